/*
 * Holds a download's fixed request values, copied once from a DownloadRequest, beside its changing
 * progress. The identity fields are final. The progress fields are volatile, so a write on one
 * thread is seen by readers on other threads. The state sits in an AtomicInteger, so a move from
 * one state to another can be made conditional.
 */
package com.calvalio.cobbler.download;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state of one download. States: 1 created, 2 ready, 3 downloading, 4 paused, 5 finished,
 * 6 error, 7 cancel. The state is read by the pool thread and set from others, so it is atomic.
 */
public class DownloadTaskInfo {
    public final long taskId;
    public final String url;
    public final String dir;
    public final String fileName;
    public final Map<String, String> headers;
    public final boolean background;
    public final AtomicInteger downloadState = new AtomicInteger(1);
    /**
     * Each size field is written on its own, so a reader may see loadedSize and totalSize taken at
     * different moments.
     */
    public volatile long totalSize;
    public volatile long loadedSize;
    public volatile float downloadSpeed;
    public volatile String downloadHintMsg;
    public volatile boolean deleteFile;

    public DownloadTaskInfo(DownloadRequest request) {
        this.taskId = request.taskId;
        this.url = request.url;
        this.dir = request.filePath;
        this.fileName = request.fileName;
        // The map reference is kept as given, so later changes to the request's map show here.
        this.headers = request.headers;
        this.background = request.isBackground;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isBackground() {
        return background;
    }

    public int getDownloadState() {
        return downloadState.get();
    }

    /**
     * Sets the state unconditionally and overwrites any state another thread has just written.
     */
    public void setDownloadState(int state) {
        downloadState.set(state);
    }

    /**
     * Moves to update only from expect; false when the state was another.
     */
    public boolean checkAndSetState(int expect, int update) {
        // Use this where threads may race. For example, checkAndSetState(3, 4) returns false once
        // the task has already moved to 5, so a finished task is not marked paused.
        return downloadState.compareAndSet(expect, update);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getLoadedSize() {
        return loadedSize;
    }

    public void setLoadedSize(long loadedSize) {
        this.loadedSize = loadedSize;
    }

    public float getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getDownloadHintMsg() {
        return downloadHintMsg;
    }

    public void setDownloadHintMsg(String downloadHintMsg) {
        this.downloadHintMsg = downloadHintMsg;
    }

    public boolean isDeleteFile() {
        return deleteFile;
    }

    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }
}
