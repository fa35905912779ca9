package com.calvalio.cobbler.download;

import android.text.TextUtils;

import com.calvalio.cobbler.http.HttpConfig;
import com.calvalio.cobbler.utils.FileUtils;
import com.calvalio.cobbler.utils.PatchLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one download on a pool thread. It streams the URL into a per-task temp file, resumes from a
 * leftover ".temp" file, renames the result to the target name when complete, and reports every
 * state change through DownloadObserverManager.
 */
public class DownloadTask implements Runnable {

    public static final String FILE_SUFFIX_TEMP = ".temp";
    /**
     * 4096 * 1024 = 4,194,304 bytes (4 MiB), allocated fresh on each run.
     */
    public static final int BUFFER_SIZE = 4096 * 1024;
    /**
     * Minimum milliseconds between progress notifications and speed samples.
     */
    public static final long SPACE_TIME = 1000;
    public DownloadTaskInfo mDownloadTaskInfo;
    public File mDownloadedFile;   // 下载完成后目标文件
    public File mDownloadingTempFile; // 下载过程中临时文件（下载完成后会重命名为DownloadedFile）
    public File mTempFile;         // 暂停等情况下临时Temp文件
    public long mLastTime = -1;
    public long mLastLength = -1;
    public Response mResponse;

    public DownloadTask(DownloadTaskInfo downloadTaskInfo) {
        mDownloadTaskInfo = downloadTaskInfo;
        // For fileName "a.bin" and taskId 12 the three files are "a.bin.temp" (kept after a cancel
        // or error), "a.bin.temp.12" (being written) and "a.bin" (finished). The id suffix gives
        // each task its own active file.
        mTempFile = new File(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName() + FILE_SUFFIX_TEMP);
        mDownloadingTempFile = new File(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName() + FILE_SUFFIX_TEMP + "." + mDownloadTaskInfo.getTaskId());
        mDownloadedFile = new File(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName());
    }

    // A run started again soon after a pause waits here until the paused run has ended.
    @Override
    public synchronized void run() {
        // 如果文件已下载完成，则不进行下载
        if (checkoutDownloadCompleted()) {
            returnFinish();
            return;
        }

        // 初始化下载任务，包括重命名，创建临时文件等
        if (!initDownloadTask()) {
            return;
        }
        if (!initTotalSize()) {
            return;
        }

        // 开始下载
        startDownloadTask();
    }
    
    private void startDownloadTask() {
        // body() was checked for null in initTotalSize, which run always calls first.
        InputStream readStream = mResponse.body().byteStream();
        if (readStream == null) {
            processError("byte stream is null");
            return;
        }

        // 触发Downloading状态
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());

        // RandomAccessFile用于存储文件读写指针的位置，并设置读写文件的起始位置。
        RandomAccessFile accessFile = null;
        boolean isError = false;
        BufferedInputStream bufferedInputStream = new BufferedInputStream(readStream);

        // 每次读取的数据量
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        // Counting starts at the resumed offset, so loadedSize and totalSize both refer to the
        // whole file.
        long length = mDownloadTaskInfo.getLoadedSize();
        try {
            accessFile = new RandomAccessFile(mDownloadingTempFile, "rwd");
            // Appends after the bytes already in the file. With "rwd" each write reaches storage
            // before write returns.
            accessFile.seek(length);

            //读取数据
            while (length < mDownloadTaskInfo.getTotalSize() && (len = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                // 3: downloading state; any other state stops the loop
                if (mDownloadTaskInfo.getDownloadState() != 3) {
                    // A state change leaves isError false, so processDownloadResult decides
                    // between cancel, pause and an incomplete size.
                    break;
                }

                //向文件写入数据
                accessFile.write(buffer, 0, len);
                length += len;

                mDownloadTaskInfo.setLoadedSize(length);

                returnProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
            processError("IO: " + e.getMessage());
        } finally {
            try {
                if (accessFile != null) {
                    accessFile.close();
                }
                // Only the first failure is reported. A close error after a read error doesn't
                // trigger a second error callback.
                readStream.close();
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (!isError) {
                    processError("close io error: " + e.getMessage());
                }
                isError = true;
            }
            if (!isError) {
                processDownloadResult();
            }
        }
    }

    /**
     * Cancel and pause keep the partial data for a later resume. A full size renames to the
     * target, or deletes the active file and reports an error when the rename fails. Any other
     * stop short of totalSize deletes the active file and reports an error.
     */
    private void processDownloadResult() {
        // 7: cancel state, 4: paused state
        if (mDownloadTaskInfo.getDownloadState() == 7) {
            processCancel();
        } else if (mDownloadTaskInfo.getDownloadState() == 4) {
            processUnsuccessful(null, 4);
        } else if (mDownloadTaskInfo.getLoadedSize() == mDownloadTaskInfo.getTotalSize()) {
            if (!mDownloadingTempFile.renameTo(mDownloadedFile)) {
                mDownloadingTempFile.delete();
                returnError("rename downloaded file error!");
                return;
            }
            returnFinish();
        } else {
            mDownloadingTempFile.delete();
            returnError("downloaded size error! loadedSize=" + mDownloadTaskInfo.getLoadedSize() + "; totalSize=" + mDownloadTaskInfo.getTotalSize());
        }
    }

    private void processCancel() {
        processUnsuccessful(null, 7);
    }

    private void processError(String msg) {
        processUnsuccessful(msg, 6);
    }

    /**
     * Moves the active file back to the ".temp" name so the next run resumes from its length. If
     * the rename fails, the partial data is deleted and the next run starts from 0.
     */
    private void processUnsuccessful(String errMsg, int status) {
        close();
        if (!mDownloadingTempFile.renameTo(mTempFile)) {
            mDownloadingTempFile.delete();
        }

        // 6: error state, 4: paused state (observers hear onPause), otherwise cancel
        if (status == 6) {
            returnError(errMsg);
        } else if (status == 4) {
            DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
        } else {
            returnCancel();
        }
    }

    /**
     * Returns false only when a fresh temp file can't be created, after reporting the error.
     */
    private boolean initDownloadTask() {
        // 首先判断临时文件是否存在
        if (mTempFile.exists()) {
            // Set before the rename is tried. It is reset to 0 below if the rename fails.
            mDownloadTaskInfo.setLoadedSize(mTempFile.length());

            // 重命名临时文件，如果重命名成功，则不用创建新的临时文件
            if (mTempFile.renameTo(mDownloadingTempFile)) {
                return true;
            }
        }
        mDownloadTaskInfo.setLoadedSize(0);

        // 创建新临时文件
        if (!FileUtils.createFile(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName() + FILE_SUFFIX_TEMP + "." + mDownloadTaskInfo.getTaskId())) {
            returnError("create downloading temp file error!");
            return false;
        }
        return true;
    }

    /**
     * The ranged response is kept in mResponse for streaming. When resuming, its Content-Length
     * counts only the remaining bytes, so a second request without Range reads the full length and
     * is closed. Example: a 10,000-byte file with 4,000 loaded gets 6,000 from the ranged reply
     * and 10,000 from the full one, and the loop then runs from 4,000 to 10,000. A server that
     * ignores the range answers 200 with the whole file, so the download starts over at 0.
     */
    private boolean initTotalSize() {
        long totalSize;
        mResponse = getResponse(true);
        if (mResponse == null || !mResponse.isSuccessful() || mResponse.body() == null) {
            processError("response is null or response is not success");
            return false;
        }
        // 206: partial content; any other answer carries the file from its first byte
        if (mResponse.code() != 206) {
            mDownloadTaskInfo.setLoadedSize(0);
        }

        if (mDownloadTaskInfo.getLoadedSize() > 0) {
            Response newResponse = getResponse(false);
            totalSize = getTotalSize(newResponse);
            if (newResponse != null) {
                newResponse.close();
            }
        } else {
            totalSize = getTotalSize(mResponse);
        }

        // -1 means no response, a non-2xx status, or a missing or unparsable Content-Length.
        if (totalSize == -1) {
            close();
            processError("total size is -1");
            return false;
        }

        mDownloadTaskInfo.setTotalSize(totalSize);
        return true;
    }

    private void close() {
        if (mResponse == null) {
            return;
        }
        try {
            mResponse.close();
        } catch (Exception e) {
            PatchLog.printStackTrace(e);
        }
    }

    private boolean checkoutDownloadCompleted() {
        return mDownloadedFile.exists();
    }

    /**
     * Header entries with empty values are skipped. Returns null instead of throwing when the call
     * fails, and the caller must close the response.
     */
    private Response getResponse(boolean isRequestRange) {
        Call call;
        Request.Builder builder = new Request.Builder().get().url(mDownloadTaskInfo.getUrl());
        Response response = null;
        Map<String, String> requestHeader = mDownloadTaskInfo.getHeaders();
        if (requestHeader != null && !requestHeader.isEmpty()) {
            for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    builder.addHeader(name, value);
                }
            }
        }
        if (isRequestRange) {
            // Open-ended range from the current offset. For a fresh download this is "bytes=0-".
            builder.addHeader("Range", "bytes=" + mDownloadTaskInfo.getLoadedSize() + "-");
        }
        call = HttpConfig.getInstance().getHttpClient().newCall(builder.build());
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private long getTotalSize(Response response) {
        if (response == null) {
            return -1;
        }
        long totalSize = -1;
        if (response.isSuccessful()) {
            String size = response.header("Content-Length");
            if (!TextUtils.isEmpty(size)) {
                try {
                    totalSize = Long.parseLong(size);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalSize;
    }

    private void returnFinish() {
        mDownloadTaskInfo.setDownloadState(5);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    private void returnCancel() {
        mDownloadTaskInfo.setDownloadState(7);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    private void returnError(String error) {
        mDownloadTaskInfo.setDownloadHintMsg(error);
        mDownloadTaskInfo.setDownloadState(6);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    /**
     * At most one notification per SPACE_TIME. The first call only records a baseline with speed
     * 0. Elapsed time is at least 1000 ms here, so the seconds divisor is at least 1.
     * Example: 3,000,000 bytes in 1,500 ms gives 1.5 s and a speed of 2,000,000 bytes/s.
     */
    private void returnProgress() {
        if (System.currentTimeMillis() - mLastTime >= SPACE_TIME) {
            if (mLastTime > 0) {
                float t = mDownloadTaskInfo.getLoadedSize() - mLastLength;
                float calSpeedTime = (System.currentTimeMillis() - mLastTime) / 1000f;
                float speed = t / calSpeedTime;  // 每秒传输字节数
                mDownloadTaskInfo.setDownloadSpeed(speed);
            } else {
                mDownloadTaskInfo.setDownloadSpeed(0);
            }
            mLastTime = System.currentTimeMillis();
            mLastLength = mDownloadTaskInfo.getLoadedSize();
            DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
        }
    }

    public DownloadTaskInfo getTaskInfo() {
        return mDownloadTaskInfo;
    }

    public File getTempFile() {
        return mTempFile;
    }
}
