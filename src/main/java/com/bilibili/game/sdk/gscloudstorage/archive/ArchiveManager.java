/*
 * Wraps the cloud-save endpoints for upload, download, delete and info, plus a local size query.
 * Each public call fires callback.onStart at once and normally ends with onSuccess, onFailure or
 * onError, followed by onFinish. Requests go through post, which parses the JSON answer and passes
 * only code 0 on. Zip and Base64 work runs on a single worker thread, and its results are posted
 * to the main looper. Upload packs the save first and then sends it; download fetches the archive
 * first and then unpacks it into the given path.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.Base2Model;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.Request;

/**
 * The player's one archive on the cloud store, for the game's local save (a file or a folder). The
 * save is packed into a zip for upload and unpacked in its place on download; file work runs on a
 * worker thread, every callback on the main thread.
 */
public class ArchiveManager {
    /**
     * A lazy singleton created under the class lock. Its worker thread lives as long as the
     * instance does.
     */
    private static ArchiveManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so packing, unpacking and size jobs never overlap and run in the order they
     * were submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Only getLocalArchiveSize reads it; upload and download take their own path argument.
     */
    private String localFilePath;

    public static synchronized ArchiveManager getInstance() {
        if (instance == null) {
            instance = new ArchiveManager();
        }
        return instance;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void uploadArchive(final String path, final String desc, final long time, final CSCallback<Void> callback) {
        // onStart runs on the caller's thread before any work is queued.
        callback.onStart();
        work(callback, new Job() {
            @Override
            public void run() throws IOException {
                // Both values are computed on the worker. The size is the raw files' total, not
                // the size of the zip or of its Base64 text.
                final long size = sizeOf(new File(path));
                final String content = Base64.encodeToString(pack(new File(path)), Base64.NO_WRAP);
                // The request starts from the main thread, and only after packing has finished.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> params = userParams();
                        params.put("archive_desc", desc);
                        params.put("archive_time", time);
                        params.put("archive_size", size);
                        params.put("content", content);
                        post("/api/cloud/archive/upload", params, callback, new Answer() {
                            @Override
                            public void onAnswer(ArchiveResModel res) {
                                callback.onSuccess(null);
                                callback.onFinish();
                            }
                        });
                    }
                });
            }
        });
    }

    public void downloadArchive(String id, final String path, final CSCallback<Void> callback) {
        callback.onStart();
        Map<String, Object> params = userParams();
        params.put("id", id);
        post("/api/cloud/archive/download", params, callback, new Answer() {
            @Override
            public void onAnswer(final ArchiveResModel res) {
                work(callback, new Job() {
                    @Override
                    public void run() throws IOException {
                        // Decoded without line breaks, matching upload's encoding. unpack deletes
                        // whatever is at path before it writes.
                        unpack(Base64.decode(res.content, Base64.NO_WRAP), new File(path));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(null);
                                callback.onFinish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * No worker step here: the server's answer alone completes the call.
     */
    public void deleteArchive(String id, final CSCallback<Void> callback) {
        callback.onStart();
        Map<String, Object> params = userParams();
        params.put("id", id);
        post("/api/cloud/archive/delete", params, callback, new Answer() {
            @Override
            public void onAnswer(ArchiveResModel res) {
                callback.onSuccess(null);
                callback.onFinish();
            }
        });
    }

    /**
     * The save's size in bytes: the file's, or the sum of the folder's files.
     */
    public void getLocalArchiveSize(final CSCallback<Long> callback) {
        callback.onStart();
        work(callback, new Job() {
            @Override
            public void run() {
                // A path that does not exist counts as 0, because it is not a file and listFiles
                // returns null.
                final long size = sizeOf(new File(localFilePath));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(size);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * The archive on the store, or null when the player has none.
     */
    public void fetchRemoteArchiveInfo(final CSCallback<ArchiveInfo> callback) {
        callback.onStart();
        post("/api/cloud/archive/info", userParams(), callback, new Answer() {
            @Override
            public void onAnswer(ArchiveResModel res) {
                // data holds whatever the answer's data field parsed to, and is null when that
                // field is absent.
                callback.onSuccess(res.data);
                callback.onFinish();
            }
        });
    }

    private Map<String, Object> userParams() {
        Map<String, Object> params = new HashMap<>();
        // The player's identity is read from UpDataModel on every call, so each request reflects
        // the current user.
        params.put("app_id", UpDataModel.getApp_id());
        params.put("uid", UpDataModel.getUid());
        return params;
    }

    /**
     * Code 0 goes to the answer; any other code is the store's refusal, no answer is an error.
     */
    private void post(String path, Map<String, Object> params, final CSCallback<?> callback, final Answer answer) {
        new ArchiveModel().execute(params, path, new StringCallback() {
            @Override
            public void onSuccess(Request request, String result) {
                ArchiveResModel res;
                try {
                    // A body that Gson cannot parse goes to onError with the parse exception.
                    res = new Gson().fromJson(result, ArchiveResModel.class);
                } catch (Exception e) {
                    callback.onError(e);
                    callback.onFinish();
                    return;
                }
                // For example, {"code":0,...} reaches the answer, and {"code":7,"message":"m"}
                // gives onFailure("7", "m").
                if (res.code == 0) {
                    answer.onAnswer(res);
                } else {
                    callback.onFailure(String.valueOf(res.code), res.message);
                    callback.onFinish();
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onError(e);
                callback.onFinish();
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                // Replaces the shared API host order with the order the HTTP layer chose.
                GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getApiUrls(), new LinkedList<>(list));
            }
        });
    }

    /**
     * Only an IOException becomes onError here. On success, the job itself posts the result.
     */
    private void work(final CSCallback<?> callback, final Job job) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                            callback.onFinish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Recursive. A folder holding a.dat (10 bytes) and sub/b.dat (5 bytes) gives 15; a folder that
     * cannot be listed adds 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Entries are named from the save's own name down ("save/slot1.dat", or "save.dat" for a file),
     * so one zip carries a file or a folder.
     */
    private static byte[] pack(File root) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entry names start from the save's own name, which unpack later strips.
            addEntries(zip, root, root.getName());
        }
        return bytes.toByteArray();
    }

    private static void addEntries(ZipOutputStream zip, File file, String name) throws IOException {
        // Folders get no entry of their own, so an empty folder is not carried in the zip.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntries(zip, child, name + "/" + child.getName());
                }
            }
            return;
        }
        // One entry per file, with its bytes streamed through the shared copy loop.
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, zip);
        }
        zip.closeEntry();
    }

    /**
     * Replaces the save with the zip's content; the zip's first name segment stands for the save
     * itself, whatever it was called where it was packed.
     */
    private static void unpack(byte[] data, File target) throws IOException {
        // The whole old save, file or folder, is removed before writing. An IOException partway
        // through leaves only the entries written so far.
        delete(target);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                int slash = name.indexOf('/');
                // With target /data/save, the entry save/slot1.dat becomes /data/save/slot1.dat,
                // and the entry save.dat (no slash) becomes /data/save itself.
                File out = slash < 0 ? target : new File(target, name.substring(slash + 1));
                // Parent folders are created on demand, because pack writes no folder entries.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os);
                }
            }
        }
    }

    /**
     * Children are deleted first, so each folder is empty by the time its own delete runs. A path
     * that does not exist is left as it is.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Used by both pack and unpack. Reading from a ZipInputStream stops at the end of the
        // current entry.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private interface Answer {
        void onAnswer(ArchiveResModel res);
    }

    /**
     * The store's answer: code 0 and the archive info (download: with the zip in base64), or a
     * refusal code and message.
     */
    public static class ArchiveResModel {
        /**
         * 0 means success, and post checks this field before anything else.
         */
        public int code;
        public String message;
        public ArchiveInfo data;
        public String content;
    }

    /**
     * The store's requests, on the API hosts.
     */
    public static class ArchiveModel extends Base2Model {
        /**
         * Each request goes to the current API host list, whose order switchLines can change.
         */
        @Override
        public List<String> getUrls() {
            return GSCBaseConfig.getInstance().getApiUrls();
        }
    }
}
