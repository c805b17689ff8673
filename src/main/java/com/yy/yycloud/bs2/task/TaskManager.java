/*
 * Starts download tasks by handing their workers to a TaskExecutor, skipping any URL already
 * marked running. Workers report back through sendMessage. The main-looper handler then notifies
 * the task's listeners and, for states that end the task, releases its URL.
 */
package com.yy.yycloud.bs2.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.yycloud.bs2.TransferState;

import java.util.HashSet;
import java.util.Set;

public class TaskManager {

    /**
     * Created eagerly when the class loads, so the executor and the main-thread Handler exist
     * before the first submit.
     */
    private static TaskManager instance = new TaskManager();

    private final Set<String> runningKeys = new HashSet<String>();
    private TaskExecutor scheduler;
    private Handler handler;

    /* singleton */
    public static TaskManager getInstance() {
        return instance;
    }

    public TaskManager() {
        scheduler = new TaskExecutor();
        scheduler.prepare();

        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be a DownloadTask, as sendMessage supplies.
                DownloadTask task = (DownloadTask) msg.obj;
                int errorCode = task.getErrorCode();

                // every state except 1 and 3 ends the task and releases its key
                switch (msg.what) {
                    case -1:
                        runningKeys.remove(task.getUrl());
                        task.notifyListeners(-1, errorCode);
                        break;

                    case 1:
                        task.notifyListeners(1, errorCode);
                        break;

                    case 2:
                        runningKeys.remove(task.getUrl());
                        task.notifyListeners(2, errorCode);
                        break;

                    case 3:
                        task.notifyProgress(task.getPercent(), task.getTotal(), task.getOffset());
                        break;

                    default:
                        runningKeys.remove(task.getUrl());
                        // Any unlisted state is reported as 255, whatever its original value.
                        task.notifyListeners(255, errorCode);
                        break;

                }
            }
        };
    }

    /**
     * 提交下载任务
     * @param task 下载任务
     * @return 返回提交执行结果
     */
    public int submit(final DownloadTask task) {
        String key = task.getUrl();
        // A URL already marked running returns SUCCESS without submitting again. The mark is
        // cleared only by a final-state message, so the worker must send one before the URL can be
        // submitted again.
        if (runningKeys.contains(key)) {
            return TransferState.ResultCode.SUCCESS;
        }

        runningKeys.add(key);

        /* 提交执行 */
        return scheduler.submit(task.getWorker()) ? TransferState.ResultCode.SUCCESS : TransferState.ResultCode.SUBMIT_FAILED;
    }

    public void sendMessage(int what, DownloadTask task) {
        Message msg = handler.obtainMessage(what, task);
        msg.sendToTarget();
    }

}
