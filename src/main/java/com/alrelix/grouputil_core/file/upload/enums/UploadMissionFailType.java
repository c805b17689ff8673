/*
 * Enumerates the reasons an upload mission operation can fail, each with an integer code and a
 * Chinese message. Unlike the sibling enums it offers no lookup from a code, only getType, so
 * callers can go from a constant to its code but not back.
 */
package com.alrelix.grouputil_core.file.upload.enums;

public enum UploadMissionFailType {
    fileNotExists(10,"提示用户该文件已经不存在"),
    fileToLarge(20, "提示用户该文件太大"),
    dbSaveFailError(25, "数据库保存出错"),

    /**
     * Shares its message with existSameHashFileMission. Only the codes 30 and 60 tell a same-path
     * clash from a same-content clash.
     */
    existSamePathFileMission(30, "提示用户该文件已存在于未完成的上传任务中，请先上传完，再提交到新的上传任务"),
    commitMissionFail(35, "提交上传任务失败,请重试"),

    dbStatusNullError(40, "数据库错误,记录状态值为空，请用户删除任务后重建任务"),

    calFileHashFail(50, "提示用户分析文件出错，请重试或删除任务"),
    existSameHashFileMission(60, "提示用户该文件已存在于未完成的上传任务中，请先上传完，再提交到新的上传任务"),
    initWebFail(70, "用户初始化web失败，请重试或删除"),
    uploadBs2Fail(80, "上传文件到bs2失败，请重试或删除"),
    getBs2TokenFail(90, "获取token失败，请重试或删除"),
    finishWebFail(100, "提示用户finish web失败，请重试或删除"),

    missionNotExistInDb(110, "提示用户任务已经不在数据库中，请重启应用后重试"),
    missionIsNotRunning(120,"提示用户任务已经不在运行状态"),

    missionIsPausing(125,"任务正在暂停中,请稍后操作"),

    missionIsAlreadyRunning(130, "提示用户任务已经在运行中"),
    missionTaskInvokeWaitMethodError(140, "调用task的wait方法异常"),

    missionHasDeleted(150, "任务已经被删除"),
    resumeMissionFail(160, "恢复上传任务失败,请重试"),
    missionUnSupportUiStatus(170,"未支持的ui状态错误"),
 deleteMissionFail(180, "删除任务失败,请重试"),
 threadSleepFail(190,"线程暂停失败"),

    ;
    /**
     * Codes are distinct and rise in declaration order, from 10 to 190.
     */
    private int type;
    private String desc;

    UploadMissionFailType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }
}
