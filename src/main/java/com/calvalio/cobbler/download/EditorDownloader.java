/*
 * Static entry point for downloads: it validates requests, registers tasks in TaskQueue, attaches
 * observers through DownloadObserverManager and moves each task's state before handing it to the
 * pool. Adding a task does not start it; startTask moves state 1 or 4 to 3 and submits it.
 * pauseTask and cancelTask only change the state, which a running download reads in its loop to
 * stop and keep its partial file.
 */
package com.calvalio.cobbler.download;

import android.text.TextUtils;

import java.util.List;

public class EditorDownloader {

    public static void setCorePoolSize(int num) {
        DownloadTaskPoolManager.getInstance().setCorePoolSize(num);
    }

    public static void setMaxPoolSize(int num) {
        DownloadTaskPoolManager.getInstance().setMaxPoolSize(num);
    }
    
    public static void setKeepAliveTime(long time) {
        DownloadTaskPoolManager.getInstance().setKeepAliveTime(time);
    }
    
    public static int getCorePoolSize() {
        return DownloadTaskPoolManager.getInstance().getCorePoolSize();
    }

    public static int getMaxPoolSize() {
        return DownloadTaskPoolManager.getInstance().getMaxPoolSize();
    }

    public static long getKeepAliveTime() {
        return DownloadTaskPoolManager.getInstance().getKeepAliveTime();
    }

    public static void addTask(List<DownloadRequest> requests) {
        for (DownloadRequest r : requests) {
            addTask(r);
        }
    }

    public static void addTask(DownloadRequest request) {
        addTask(request, null);
    }

    /**
     * Tasks are matched first by id and then by URL; when the URL is already held by another task,
     * its id is written back into request.taskId, so after this call the request names the task
     * actually tracked.
     */
    public static void addTask(DownloadRequest request, DownloadObserver observer) {
        if (TextUtils.isEmpty(request.fileName) || TextUtils.isEmpty(request.filePath) || TextUtils.isEmpty(request.url)) {
            if (observer != null) {
                // Both sizes are reported as 0 because no task was created.
                observer.onError(request.taskId, "Task info is incomplete", 0L, 0L);
            }
            return;
        }
        
        // 如果任务已存在则只注册观察者后返回
        if (TaskQueue.getTaskById(request.taskId) != null) {
            if (observer != null) {
                subjectTask(request.taskId, observer);
            }
            return;
        }
        
        DownloadTask task = TaskQueue.getTaskByUrl(request.url);
        if (task == null) {
            if (observer != null) {
                subjectTask(request.taskId, observer);
            }
            DownloadTaskInfo taskInfo = new DownloadTaskInfo(request);
            DownloadTask newTask = new DownloadTask(taskInfo);
            TaskQueue.addTask(newTask);
        } else {
            long oldTaskId = task.getTaskInfo().getTaskId();
            if (observer != null) {
                // 如果同一url已存在下载任务，不替换任务id，使用已存在任务id
                subjectTask(oldTaskId, observer);
            }
            // Example: request 9 for a URL held by task 4 leaves request.taskId as 4 and creates
            // no new task.
            request.taskId = oldTaskId;
        }
    }
    
    public static DownloadTask getTask(long taskId) {
        return TaskQueue.getTaskById(taskId);
    }

    public static void subjectTask(long taskId, DownloadObserver observer) {
        DownloadObserverManager.getInstance().registerObserver(taskId, observer);
    }

    public static void removeTaskObservers(long taskId) {
        DownloadObserverManager.getInstance().removeObservers(taskId);
    }

    public static void removeTaskObserver(long taskId, DownloadObserver observer) {
        DownloadObserverManager.getInstance().removeObserver(taskId, observer);
    }

    public static void cancelTask(long taskId) {
        cancelTask(taskId, false);
    }

    public static void cancelTask(String url) {
        cancelTask(url, false);
    }

    public static void cancelTasks(String... urls) {
        for (String url : urls) {
            cancelTask(url);
        }
    }
    
    public static void cancelTask(long taskId, boolean isDeleteFile) {
        DownloadTask task = TaskQueue.getTaskById(taskId);
        if (task != null) {
            // Only the flag is recorded here; a null task still goes on to cancelTask, which
            // ignores it.
            task.getTaskInfo().setDeleteFile(isDeleteFile);
        }
        cancelTask(task);
    }
    
    public static void cancelTask(String url, boolean isDeleteFile) {
        DownloadTask task = TaskQueue.getTaskByUrl(url);
        if (task != null) {
            task.getTaskInfo().setDeleteFile(isDeleteFile);
        }
        cancelTask(task);
    }
    
    /**
     * Sets the state. A running download sees it in its read loop and cancels; a task created (1)
     * or paused (4) has no run to see it, so its observers hear the cancel here and it is removed.
     */
    public static void cancelTask(DownloadTask task) {
        if (task != null) {
            // 7: cancel state
            if (task.getTaskInfo().checkAndSetState(1, 7) || task.getTaskInfo().checkAndSetState(4, 7)) {
                DownloadObserverManager.getInstance().notifyObservers(task.getTaskInfo().getTaskId());
            }
            // Set in every case: a task in state 3 breaks out of its read loop, renames its
            // partial file to the temp file and reports cancel from its own thread, and a finished
            // (5) or failed (6) task is also marked 7.
            task.getTaskInfo().setDownloadState(7);
        }
    }

    public static void cancelAllTask() {
        cancelAllTask(false);
    }

    public static void cancelAllTask(boolean includeBackground) {
        for (DownloadTask task : TaskQueue.getAllTasks(includeBackground)) {
            cancelTask(task);
        }
    }
    
    public static void pauseTask(long taskId) {
        DownloadTask task = TaskQueue.getTaskById(taskId);
        if (task == null) {
            return;
        }

        // downloading (3) -> paused (4)
        if (task.getTaskInfo().checkAndSetState(3, 4)) {
            task.getTaskInfo().setDownloadSpeed(0);
            // Drops the task from the pool queue if no thread has taken it yet; a running download
            // sees state 4 in its loop and keeps its partial data in the temp file for the next
            // start.
            DownloadTaskPoolManager.getInstance().remove(task);
        }
    }

    public static void startTask(long taskId) {
        DownloadTask task = TaskQueue.getTaskById(taskId);
        if (task == null) {
            return;
        }
        // 1 or paused (4) -> downloading (3)
        if (task.getTaskInfo().checkAndSetState(1, 3) || task.getTaskInfo().checkAndSetState(4, 3)) {
            // Other states, including cancelled (7) and finished (5), are ignored here. Resuming
            // from 4 makes the run read the temp file length as the loaded size and ask for the
            // rest with a Range header.
            DownloadTaskPoolManager.getInstance().start(task);
        }
    }

    public static void removeTask(long taskId) {
        removeTask(TaskQueue.getTaskById(taskId));
    }

    public static void removeTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Queue entries and observers are removed but the state is left as is, so a download
        // already running keeps going without listeners.
        DownloadTaskPoolManager.getInstance().remove(task);
        TaskQueue.removeTask(task.getTaskInfo().getTaskId());
        DownloadObserverManager.getInstance().removeObservers(task.getTaskInfo().getTaskId());
    }

    public static void release() {
        // Only foreground tasks are cancelled before the pool shuts down.
        cancelAllTask();
        DownloadTaskPoolManager.getInstance().release();
    }

}
