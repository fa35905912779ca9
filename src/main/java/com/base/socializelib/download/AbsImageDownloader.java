/*
 * Gives image downloaders a cache-checking front end. download validates the URL and asks
 * createFileIfNeed for a target path under localPath. It reports success at once when that file
 * already exists, and otherwise delegates to the subclass's downloadDirectly. Outcomes reach the
 * caller only through the optional listener, which may be null.
 */
package com.base.socializelib.download;

import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.File;

public abstract class AbsImageDownloader implements IImageDownloader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Subclasses fetch url into targetFilePath and report through listener. It is called only
     * after the target path resolved and no file exists there yet, and listener may be null.
     */
    public abstract void downloadDirectly(String url, String targetFilePath, IImageDownloader.OnImageDownloadListener listener);

    @Override
    public final void download(Context context, String url, String localPath, IImageDownloader.OnImageDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{context, url, localPath, listener}, this, changeQuickRedirect, false, 10271, new Class[]{Context.class, String.class, String.class, IImageDownloader.OnImageDownloadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailed(url);
            }
            return;
        }
        // A null or empty result means context or localPath was missing or the directory could not
        // be created, and it is reported as a failure.
        String targetFilePath = createFileIfNeed(context, url, localPath);
        if (TextUtils.isEmpty(targetFilePath)) {
            if (listener != null) {
                listener.onFailed(url);
            }
            return;
        }
        File file = new File(targetFilePath);
        // Any existing file at the hashed path counts as a finished download; its size or
        // completeness is not checked.
        if (file.exists()) {
            if (listener != null) {
                listener.onSuccess(file.getAbsolutePath());
            }
            return;
        }
        downloadDirectly(url, targetFilePath, listener);
    }

    public String createFileIfNeed(Context context, String url, String localPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, url, localPath}, this, changeQuickRedirect, false, 10272, new Class[]{Context.class, String.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return null;
        }
        File file = new File(localPath);
        // The file name is the decimal hash of the URL, so a hash of -12345 gives the file
        // "-12345". Equal URLs therefore map to the same cached file.
        String fileName = String.valueOf(url.hashCode());
        File targetFile = new File(file, fileName);
        if (targetFile.exists()) {
            return targetFile.getAbsolutePath();
        }
        // Only the parent directory is created here. The returned path may point at a file that
        // does not exist yet, which download then passes to downloadDirectly.
        if (file.exists() || file.mkdirs()) {
            return targetFile.getAbsolutePath();
        }
        return null;
    }
}
