/*
 * Declares the lifecycle events of a single upload mission, from being committed to the queue
 * through waiting, init, uploading, pause, errors, completion and deletion. PROXY implements every
 * event by passing this interface's class, the method name as a string and the same arguments to
 * CoreManager.notifyClients. Code that fires an event therefore calls PROXY rather than any
 * particular listener, and each event reaches listeners only through that one call.
 */
package com.alrelix.grouputil_core.file.upload.client;

import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IUploadItemClient extends ICoreClient {

    /**
     * Each method repeats its own name as a string literal; that string alone identifies the event
     * passed on, so a renamed method needs its string changed too.
     */
    IUploadItemClient PROXY = new IUploadItemClient() {
        @Override
        public void onErrorWhenThreadRunning(UploadMission mm, int errorNo, String msg) {
            // errorNo is boxed to Integer as it goes into the varargs array along with mm and msg,
            // in the declared parameter order.
            CoreManager.notifyClients(IUploadItemClient.class, "onErrorWhenThreadRunning", mm, errorNo, msg);
        }

        @Override
        public void onDeleted(UploadMission mm) {
            CoreManager.notifyClients(IUploadItemClient.class, "onDeleted", mm);

        }

        @Override
        public void onNewMissionCommitted(UploadMission mm) {
            CoreManager.notifyClients(IUploadItemClient.class, "onNewMissionCommitted", mm);

        }

        @Override
        public void onWaiting(UploadMission mm) {
            CoreManager.notifyClients(IUploadItemClient.class, "onWaiting", mm);

        }

        @Override
        public void onInit(UploadMission mm) {
            CoreManager.notifyClients(IUploadItemClient.class, "onInit", mm);

        }

        @Override
        public void onUploading(UploadMission mm, float rate, long loaded, long total) {
            // rate, loaded and total are boxed to Float and Long, keeping the argument order of
            // onUploading.
            CoreManager.notifyClients(IUploadItemClient.class, "onUploading", mm, rate, loaded, total);

        }

        @Override
        public void onPause(UploadMission mm) {
            CoreManager.notifyClients(IUploadItemClient.class, "onPause", mm);

        }

        @Override
        public void onErrorBeforeUpload(UploadMission mm, int errorNo, String msg) {
            CoreManager.notifyClients(IUploadItemClient.class, "onErrorBeforeUpload", mm, errorNo, msg);

        }

        @Override
        public void onCompleted(UploadMission mm) {
            CoreManager.notifyClients(IUploadItemClient.class, "onCompleted", mm);

        }

    };

    /**
     * 某个上传任务添加到队列中..
     */
    void onNewMissionCommitted(UploadMission mm);

    /**
     * 某个上传任务准备启动
     */
    void onWaiting(UploadMission mm);

    /**
     * 某个上传任务初始化
     */
    void onInit(UploadMission mm);

    /**
     * 某个上传任务上传文件流中
     */
    void onUploading(UploadMission mm, float rate, long loaded, long total);

    /**
     * 某个上传任务暂停
     */
    void onPause(UploadMission mm);

    /**
     * 某个上传任务上传前遇到错误
     */
    void onErrorBeforeUpload(UploadMission mm, int errorNo, String msg);

    /**
     * 某个上传任务运行期间遇到错误
     */
    void onErrorWhenThreadRunning(UploadMission mm, int errorNo, String msg);

    /**
     * 某个上传任务上传完毕
     */
    void onCompleted(UploadMission mm);

    /**
     * 某个上传任务删除
     */
    void onDeleted(UploadMission mm);
}
