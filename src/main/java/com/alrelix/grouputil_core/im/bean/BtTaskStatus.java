/*
 * Lists seven BT task stages, each paired with an int status code from 1 to 7 and a Chinese
 * description.
 */
package com.alrelix.grouputil_core.im.bean;

public enum BtTaskStatus {
    BT_TASK_START(1, "BT流程开始"),
    BT_TASK_COMMIT_DOWNLOADING(2, "bt任务提交/下载中"),
    BT_FINISHED_DOWNLOAD(3, "bt下载完毕"),
    BT_TRANS_COMMMITED(4, "转码任务提交"),
    FINISHED(5, "转码完毕"),
    PART_FINISHED(6, "部分转码完毕"),
    EXPIRED(7, "过期");

    private int status;
    private String desc;

    BtTaskStatus(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Enum constants are shared singletons, so a setter call here changes the value for every user
     * of that constant for the rest of the process.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
