/*
 * Keeps every added task in one of two static id-keyed arrays, foreground or background by the
 * task's own flag, and answers lookups by id or URL across both, foreground first. None of these
 * methods lock the shared arrays.
 */
package com.calvalio.cobbler.download;

import android.util.LongSparseArray;

import java.util.ArrayList;

public class TaskQueue {

    public static LongSparseArray<DownloadTask> mTaskArray = new LongSparseArray<>();
    public static LongSparseArray<DownloadTask> mBackgroundTaskArray = new LongSparseArray<>();

    public static void addTask(DownloadTask task) {
        long taskId = task.getTaskInfo().getTaskId();
        // 如果任务数组中已存在id相同的任务，则忽略
        if (mTaskArray.indexOfKey(taskId) >= 0 || mBackgroundTaskArray.indexOfKey(taskId) >= 0) {
            return;
        }
        if (task.getTaskInfo().isBackground()) {
            mBackgroundTaskArray.put(taskId, task);
        } else {
            mTaskArray.put(taskId, task);
        }
    }

    public static DownloadTask getTaskByUrl(String url) {
        // 前台任务
        for (int i = 0; i < mTaskArray.size(); i++) {
            DownloadTask task = mTaskArray.valueAt(i);
            if (task != null && task.getTaskInfo().getUrl().equals(url)) {
                return task;
            }
        }
        // 后台任务
        for (int i = 0; i < mBackgroundTaskArray.size(); i++) {
            DownloadTask task = mBackgroundTaskArray.valueAt(i);
            if (task != null && task.getTaskInfo().getUrl().equals(url)) {
                return task;
            }
        }
        return null;
    }

    public static DownloadTask getTaskById(long taskId) {
        DownloadTask task = mTaskArray.get(taskId);
        return task == null ? mBackgroundTaskArray.get(taskId) : task;
    }

    public static void removeTask(long taskId) {
        if (mTaskArray.indexOfKey(taskId) >= 0) {
            // An id found in neither array leaves both unchanged.
            mTaskArray.remove(taskId);
        } else {
            mBackgroundTaskArray.remove(taskId);
        }
    }

    public static void removeAllTask(boolean includeBackground) {
        mTaskArray.clear();
        // Background tasks survive unless includeBackground is true.
        if (includeBackground) {
            mBackgroundTaskArray.clear();
        }
    }

    public static ArrayList<DownloadTask> getAllTasks(boolean includeBackground) {
        // A new list on each call, so callers such as cancelAllTask can iterate it while the
        // arrays change.
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < mTaskArray.size(); i++) {
            DownloadTask t = mTaskArray.valueAt(i);
            if (t != null) {
                tasks.add(t);
            }
        }
        if (includeBackground) {
            for (int i = 0; i < mBackgroundTaskArray.size(); i++) {
                DownloadTask t = mBackgroundTaskArray.valueAt(i);
                if (t != null) {
                    tasks.add(t);
                }
            }
        }
        return tasks;
    }

}
