/*
 * Keeps a list of observers for each download task id and tells them the task's current state on
 * the main thread. notifyObservers looks the task up in TaskQueue, captures its state and posts
 * delivery to the main Looper. The posted runnable calls the matching callback on each observer.
 * For finished, cancelled and failed states it also removes the task through EditorDownloader.
 */
package com.calvalio.cobbler.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadObserverManager {
    /**
     * Created eagerly when the class loads; getInstance returns this instance.
     */
    public static DownloadObserverManager sManager = new DownloadObserverManager();
    public Map<Long, CopyOnWriteArrayList<DownloadObserver>> mTaskObservers;
    public final Handler mMainHandler;

    public DownloadObserverManager() {
        // The lists are CopyOnWriteArrayList, so observers can be added or removed while a posted
        // notice iterates over them.
        mTaskObservers = new HashMap<>();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void registerObserver(long taskId, DownloadObserver observer) {
        // A task's first observer creates its list; a second registration of the same observer is
        // ignored, so each observer is called once per notice.
        CopyOnWriteArrayList<DownloadObserver> observers = mTaskObservers.get(taskId);
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
            observers.add(observer);
        } else {
            if (observers.contains(observer)) {
                return;
            }
            observers.add(observer);
        }
        mTaskObservers.put(taskId, observers);
    }

    public void notifyObservers(long taskId) {
        CopyOnWriteArrayList<DownloadObserver> registered = mTaskObservers.get(taskId);
        // With no observer an empty list is told, so a task that ends still leaves TaskQueue.
        final CopyOnWriteArrayList<DownloadObserver> observers = registered != null ? registered : new CopyOnWriteArrayList<DownloadObserver>();
        final DownloadTask task = TaskQueue.getTaskById(taskId);
        // A task no longer in TaskQueue gets no notice at all.
        if (task == null) {
            return;
        }
        // The state is read now: a notice delivered later reports the state it was sent for.
        final int state = task.getTaskInfo().getDownloadState();
        /**
         * 这里放到主线程进行
         */
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyObserver(observers, task, state);
            }
        });

    }

    private void notifyObserver(CopyOnWriteArrayList<DownloadObserver> observers, final DownloadTask task, int state) {
        DownloadTaskInfo taskInfo = task.getTaskInfo();
        switch (state) {
            case 1:
                for (DownloadObserver observer : observers) {
                    observer.onCreate(taskInfo.getTaskId());
                }
                break;
            case 2:
                for (DownloadObserver observer : observers) {
                    observer.onReady(taskInfo.getTaskId());
                }
                break;
            case 3:
                for (DownloadObserver observer : observers) {
                    // A zero total returns from the whole method, so no observer gets this loading
                    // notice and the division by zero is avoided.
                    if (taskInfo.getTotalSize() == 0) {
                        return;
                    }
                    // Progress is a truncated percentage, e.g. 512 loaded of 2048 total gives 25.
                    int progress = (int) (taskInfo.getLoadedSize() * 100 / taskInfo.getTotalSize());
                    observer.onLoading(taskInfo.getTaskId(), taskInfo.getDownloadSpeed(), taskInfo.getTotalSize(), taskInfo.getLoadedSize(), progress);
                }
                break;
            case 4:
                for (DownloadObserver observer : observers) {
                    observer.onPause(taskInfo.getTaskId(), taskInfo.getTotalSize(), taskInfo.getLoadedSize());
                }
                break;
            case 5:
                for (DownloadObserver observer : observers) {
                    observer.onFinish(taskInfo.getTaskId(), taskInfo.getDir(), taskInfo.getFileName());
                }
                EditorDownloader.removeTask(taskInfo.getTaskId());
                break;
            case 7:
                for (DownloadObserver observer : observers) {
                    observer.onCancel(taskInfo.getTaskId());
                }

                // The temporary file is deleted only when the task asks for it, and only after
                // observers were told of the cancel.
                if (taskInfo.isDeleteFile()) {
                    File tempFile = task.getTempFile();
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                EditorDownloader.removeTask(taskInfo.getTaskId());
                break;
            // Every other state value is treated as an error and ends the task, as finish and
            // cancel do.
            default:
                for (DownloadObserver observer : observers) {
                    observer.onError(taskInfo.getTaskId(), taskInfo.getDownloadHintMsg(), taskInfo.getTotalSize(), taskInfo.getLoadedSize());
                }
                EditorDownloader.removeTask(taskInfo.getTaskId());
                break;
        }
    }

    public void removeObserver(long taskId, DownloadObserver observer) {
        CopyOnWriteArrayList<DownloadObserver> observers = mTaskObservers.get(taskId);
        if (observers == null) {
            return;
        }
        observers.remove(observer);
    }

    /**
     * Clears the list but keeps its map entry, so later registrations for this task reuse the same
     * list.
     */
    public void removeObservers(long taskId) {
        CopyOnWriteArrayList<DownloadObserver> observers = mTaskObservers.get(taskId);
        if (observers == null) {
            return;
        }
        observers.clear();
    }

    public static DownloadObserverManager getInstance() {
        return sManager;
    }
}
