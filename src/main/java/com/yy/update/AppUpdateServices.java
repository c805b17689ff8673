/*
 * A single shared instance runs the whole update flow, and every public call other than init first
 * checks that init has run. init stores the config, gets the executor, starts logging and may
 * resubmit an earlier task. startUpdate creates a fresh task record and submits a version request.
 * The two download calls reuse that same record and submit only once its state has reached the
 * level they need. All work goes to the executor as Runnables built by TaskFactory, with listeners
 * reached through the executor's callback executor.
 */
package com.yy.update;

import com.yy.update.log.Logger2;
import com.yy.update.task.ExecutorProvider;
import com.yy.update.task.RequestParams2;
import com.yy.update.task.TaskFactory;
import com.yy.update.util.PreferenceStore;
import com.yy.update.listener.DownloadListener;
import com.yy.update.listener.ResponseListener;
import com.yy.update.listener.TaskListener;

/**
 * 应用升级服务提供类.
 */
public final class AppUpdateServices {
    public boolean debugEnabled;
    public String productId;
    private static final AppUpdateServices INSTANCE = new AppUpdateServices();

    private UpdateConfig config;

    /**
     * Current task record. Every startUpdate call replaces it, and both download methods read it
     * through isRequestSatisfied.
     */
    private TaskHolder.ActiveTask task;

    private RequestParams2 executor;

    private AppUpdateServices() {
    }

    public static AppUpdateServices getInstance() {
        return INSTANCE;
    }

    /**
     * 必须在使用前调用此方法来初始化升级服务提供类.
     *
     * @param config 配置项
     */
    public void init(UpdateConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null!");
        }
        this.config = config;
        this.debugEnabled = config.debug;
        this.productId = config.serverUrl;

        // The executor must be set before Logger2.init and resumeLastTask, because both use it.
        this.executor = ExecutorProvider.get();
        Logger2.init(config.rootDir, config.httpClientConfig, this.executor);

        resumeLastTask();
    }

    /**
     * 获取服务端最新版本，可以通过TaskListener监听results.<br>
     * 调用成功后可以调用
     * {@link AppUpdateServices#downloadWithResponse(ResponseListener)}
     * 根据版本信息进行下载<br>
     *
     * @param downloadedBytes 已下载字节
     * @param totalBytes      总共字节
     * @param taskListener    版本监听
     * @return 请求是否成功的提交到Executor
     */
    public boolean startUpdate(long downloadedBytes, long totalBytes, TaskListener taskListener) {
        checkInit();

        // Any earlier task is dropped here. The new one starts at state 0, below what either
        // download call accepts.
        this.task = TaskHolder.createTask(downloadedBytes, totalBytes, this.config);
        Runnable r = TaskFactory.createVersionTask(3, task, this.executor.getCallbackExecutor(), taskListener);
        this.executor.execute(r);
        // Returns true whenever submission did not throw; the version result itself arrives only
        // through taskListener.
        return true;
    }

    /**
     * 下载升级包，可以通过DownloadListener监听下载结果. 应该在
     * {@link AppUpdateServices#startUpdate(long, long, TaskListener)}
     * 成功后，并且获取到最新的版本信息后调用
     *
     * @param downloadListener 下载监听
     * @param callback         回调，可为 null
     * @return 请求是否成功的提交
     */
    public boolean downloadWithListener(DownloadListener downloadListener, UpdateCallback callback) {
        checkInit();
        // Needs a task state of at least 1. Right after startUpdate the state is 0, so this
        // returns false until it is raised.
        if (false == isRequestSatisfied(1)) {
            return false;
        }

        Runnable r = TaskFactory.createDownloadTask(task, this.executor.getCallbackExecutor(), downloadListener);
        if (callback != null) {
            TaskFactory.attachCallback(r, callback);
        }
        this.executor.execute(r);
        return true;
    }

    /**
     * 下载文件，可以通过ResponseListener监听返回的response。 应该在
     * {@link AppUpdateServices#startUpdate(long, long, TaskListener)} 成功后，并
     * 且获取到最新的版本信息后调用
     *
     * @param responseListener 下载监听
     * @return 请求是否成功的提交
     */
    public boolean downloadWithResponse(ResponseListener responseListener) {
        checkInit();
        // Needs state 2, one step above downloadWithListener, so a task at state 1 is accepted
        // there but rejected here.
        if (false == isRequestSatisfied(2)) {
            return false;
        }

        Runnable r = TaskFactory.createResponseTask(task, this.executor.getCallbackExecutor(), responseListener);
        this.executor.execute(r);
        return true;
    }

    // 已保存的目标版本与当前源版本一致时，提交恢复任务
    private void resumeLastTask() {
        String targetVersion = new PreferenceStore(this.config.context).getString("pref_target_ver");
        // sourceVersion cannot be null after build, and equalsIgnoreCase returns false for a null
        // stored value, so a missing preference just skips the resume.
        if (this.config.sourceVersion.equalsIgnoreCase(targetVersion)) {
            Runnable r = TaskFactory.createResumeTask(this.config.context, this.config.channel, this.config.productId, this.config.secretKey, this.config.appName);
            this.executor.execute(r);
        }
    }

    private void checkInit() {
        if (this.config == null) {
            throw new IllegalStateException("AppUpdateServices must init with config first!");
        }
    }

    /**
     * Logs a reason and returns false when no task exists and when its state is below stat; for
     * example, state 1 with stat 2 is rejected.
     */
    private boolean isRequestSatisfied(int stat) {
        boolean r = false;
        if (this.task == null) {
            Logger2.error("request is null");
        } else if (this.task.state < stat) {
            Logger2.error("request is not satisfied! Is previous task success?");
        } else {
            r = true;
        }
        return r;
    }
}
