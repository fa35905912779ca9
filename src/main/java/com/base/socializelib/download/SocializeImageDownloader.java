/*
 * downloadDirectly starts a new thread for each call and copies the HTTP body into "<target>.tmp".
 * The file is renamed onto the target only after the whole body has been written. The result goes
 * to the listener as the target's absolute path, or as the original URL on failure.
 */
package com.base.socializelib.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image on a worker thread into the target file (through a temporary file, so a broken
 * fetch leaves no file behind) and reports on the main thread.
 */
public class SocializeImageDownloader extends AbsImageDownloader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void downloadDirectly(final String url, final String targetFilePath, final IImageDownloader.OnImageDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(targetFilePath);
                File temp = new File(targetFilePath + ".tmp");
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // Stops at end of stream, when read returns -1. With a non-empty buffer,
                        // read blocks rather than return 0.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // Success needs both a full copy and a successful rename. If renameTo returns
                    // false, failure is reported without any exception.
                    ok = temp.renameTo(target);
                } catch (Exception e) {
                    temp.delete();
                }
                final boolean success = ok;
                // With no listener the file is still downloaded; the result just goes unreported.
                if (listener == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(target.getAbsolutePath());
                        } else {
                            listener.onFailed(url);
                        }
                    }
                });
            }
        }).start();
    }
}
