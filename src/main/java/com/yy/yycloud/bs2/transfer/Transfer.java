package com.yy.yycloud.bs2.transfer;

public interface Transfer {

    /**
     * Listener callbacks for one transfer. In DownloadTask, onStateChanged carries a ResultCode
     * and is used for errors and for any unrecognised event kind. onFinish carries the path built
     * in setTarget.
     */
    interface TransferListener {
        void onStart(Transfer transfer);
        void onProgress(Transfer transfer, float percent, long total, long offset);
        void onFinish(Transfer transfer, String localPath);
        void onStateChanged(Transfer transfer, int state);
    }

    /**
     *   设置下载文件指定
     * @param host (Bucket在Bs2服务器上的域名)
     * @param objectKey (Bucket对应http get的url objectKey)
     * @return 错误码
     */
    int setTarget(String host, String objectKey);

    /**
     *   设置文件保存目录
     * @param savePath
     * @return 错误码
     */
    int setSavePath(String savePath);

    /**
     *   添加任务监听者
     * @param listener (监听者)
     * @return 错误码
     */
    int addListener(TransferListener listener);

    /**
     *   启动任务(Start)
     * @return 错误码
     */
    int start();

    /**
     *   暂停任务(Pause)
     * @return 错误码
     */
    int pause();

    /**
     *   取消整个任务(Cancel)
     * @return 错误码
     */
    int cancel();
}
