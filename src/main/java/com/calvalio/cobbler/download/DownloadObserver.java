/*
 * One callback per state change of a download, each keyed by taskId so that one observer can
 * follow several tasks; onFinish gives the directory and file name.
 */
package com.calvalio.cobbler.download;

/**
 * Hears a download's state changes, on the main thread.
 */
public interface DownloadObserver {

    void onCreate(long taskId);

    void onReady(long taskId);

    void onLoading(long taskId, float speed, long totalSize, long loadedSize, int progress);

    void onPause(long taskId, long totalSize, long loadedSize);

    void onFinish(long taskId, String dir, String fileName);

    void onCancel(long taskId);

    void onError(long taskId, String msg, long totalSize, long loadedSize);
}
