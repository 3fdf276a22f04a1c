/*
 * Runs tasks off the main thread on one background HandlerThread and delivers results back on the
 * main looper. execute queues a task on the worker handler, which runs it, parks the result in
 * pendingResults keyed by the task and messages the UI handler. The UI handler then calls
 * onComplete and removes the entry. The UI handler also handles the reverse route, running a task
 * on the main thread and completing it on the worker.
 */
package com.lornetec.live800lib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 程序任务执行者，大部分情况下任务在工作线程中执行，完成后在主线程中进行回调，防止程序的界面卡顿
 */
public class TaskExecutor {

    private WorkerHandler workerHandler;
    private UiHandler uiHandler;
    /**
     * Results are keyed by task instance, so one instance should be in flight only once at a time:
     * a second run overwrites the entry and the first completion removes it, leaving null for the
     * other.
     */
    private Map<Task, Object> pendingResults;
    private static HandlerThread workerThread;
    private static TaskExecutor instance = new TaskExecutor();

    private TaskExecutor() {
        pendingResults = Collections.synchronizedMap(new HashMap<Task, Object>(16));
        workerThread = new HandlerThread("AsyncTask");
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
        uiHandler = new UiHandler(Looper.getMainLooper());
    }

    public static TaskExecutor getInstance() {
        // If the worker thread has died, a new executor with a fresh thread replaces the old one.
        if (workerThread == null || !workerThread.isAlive()) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public <Result> void execute(@NonNull Task<Result> task) {
        Message msg = workerHandler.obtainMessage();
        msg.obj = task;
        msg.what = WorkerHandler.MESSAGE_POST_TASK;
        msg.sendToTarget();
    }

    public void postToMainThread(@NonNull Runnable runnable) {
        uiHandler.post(runnable);
    }

    private class WorkerHandler extends Handler {
        /**
         * Message codes are read only by the handler they are sent to, so each handler has its own
         * numbering; the worker sends UiHandler.MESSAGE_POST_RESULT, not its own code.
         */
        static final int MESSAGE_POST_TASK = 1;
        static final int MESSAGE_POST_RESULT = 2;

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            if (inputMessage == null || inputMessage.obj == null) {
                return;
            }
            Task task = (Task) inputMessage.obj;
            switch (inputMessage.what) {
                //传递过来的任务消息
                case MESSAGE_POST_TASK:
                    Object result = task.run();
                    //缓存当前的任务和对应的任务结果
                    pendingResults.put(task, result);
                    Message msg = uiHandler.obtainMessage();
                    msg.obj = task;
                    msg.what = UiHandler.MESSAGE_POST_RESULT;
                    msg.sendToTarget();
                    break;
                //主线程传递的任务结果消息
                case MESSAGE_POST_RESULT:
                    // Reached from the UI handler's MESSAGE_POST_COMPLETE path, so onComplete runs
                    // on the worker thread.
                    task.onComplete(pendingResults.get(task));
                    //工作线程中调用任务回调后都移除对应的任务,防止内存泄漏
                    pendingResults.remove(task);
                    break;
                default:
                    break;
            }
        }
    }

    private class UiHandler extends Handler {

        static final int MESSAGE_POST_RESULT = 1;
        static final int MESSAGE_POST_COMPLETE = 2;

        UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                return;
            }
            Task task = (Task) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    task.onComplete(pendingResults.get(task));
                    //主线程处理完任务回调后都移除对应的任务,防止内存泄漏
                    pendingResults.remove(task);
                    break;
                case MESSAGE_POST_COMPLETE:
                    // The result is stored and sent on only while the worker thread is alive;
                    // otherwise onComplete is never called for this task.
                    Object result = task.run();
                    //如果workerThread已经为null或者已经停止，那么就不再处理
                    if (workerThread != null && workerThread.isAlive()) {
                        //缓存当前的任务和对应的任务结果
                        pendingResults.put(task, result);
                        Message msg_to_work = workerHandler.obtainMessage();
                        msg_to_work.obj = task;
                        msg_to_work.what = WorkerHandler.MESSAGE_POST_RESULT;
                        msg_to_work.sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface Task<Result> {
        Result run();
        void onComplete(Result result);
    }
}
