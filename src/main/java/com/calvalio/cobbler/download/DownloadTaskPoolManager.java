/*
 * Holds one lazily created download pool behind a double-checked singleton and passes size
 * settings through to it. start replaces a pool that was shut down before submitting, and release
 * shuts the pool and drops the singleton, so the next getInstance builds a fresh manager.
 */
package com.calvalio.cobbler.download;

import java.util.concurrent.TimeUnit;

public class DownloadTaskPoolManager {

    public static volatile DownloadTaskPoolManager sManager;
    public DownloadTaskPool mDownloadPool;

    public DownloadTaskPoolManager() { 
        mDownloadPool = DownloadTaskPool.newInstance();
    }

    public static DownloadTaskPoolManager getInstance() {
        if (sManager == null) {
            synchronized (DownloadTaskPoolManager.class) {
                if (sManager == null) {
                    sManager = new DownloadTaskPoolManager();
                }
            }
        }
        return sManager;
    }

    /**
     * A replacement pool gets the defaults from newInstance, so sizes set on the old pool are not
     * carried over.
     */
    private void initExecutorIfNeed() {
        if (mDownloadPool.isShutdown()) {
            mDownloadPool = DownloadTaskPool.newInstance();
        }
    }

    /**
     * shutdown still runs tasks already queued but accepts no new ones.
     */
    public void release() {
        mDownloadPool.shutdown();
        sManager = null;
    }
    
    public void setCorePoolSize(int corePoolSize) {
        mDownloadPool.setCorePoolSize(corePoolSize);
    }
    
    public void setMaxPoolSize(int maxPoolSize) {
        mDownloadPool.setMaximumPoolSize(maxPoolSize);
    }
    
    public void setKeepAliveTime(long keepAliveTime) {
        mDownloadPool.setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
    }

    public int getCorePoolSize() {
        return mDownloadPool.getCorePoolSize();
    }

    public int getMaxPoolSize() {
        return mDownloadPool.getMaximumPoolSize();
    }

    public long getKeepAliveTime() {
        return mDownloadPool.getKeepAliveTime(TimeUnit.MILLISECONDS);
    }
    
    public void start(DownloadTask task) {
        initExecutorIfNeed();
        mDownloadPool.execute(task);
    }

    /**
     * Only takes the task out of the queue before a thread picks it up; a download already running
     * is not interrupted.
     */
    public void remove(DownloadTask task) {
        mDownloadPool.remove(task);
    }
}
