/*
 * Maps each stage of an upload's stored record to an integer code and a Chinese description, and
 * getEnumFromInt turns a stored code back into its constant. Codes rise through the stages, from
 * mission added through web init and the bs2 upload to finishing on the web. Each failure code
 * lies between the success codes of the stages around it.
 */
package com.alrelix.grouputil_core.file.upload.enums;

public enum  UploadDbStatus{
    missionAdded(10, "任务已添加"),
    fileNotExists(15, "文件已不存在"),
    failAddMissionCaseCalHashFail(16, "任务添加失败,计算hash码失败"),
    failAddMissionCaseSameHash(18, "任务添加失败,存在相同文件内容任务"),

    appInit(20, "客户端已初始化"),
    failInitWeb(25, "初始化web失败"),
    webInit(30, "web已初始化"),

    failUploadBs2(48, "上传文件到bs2失败"),
    sucUploadBs2(60,"成功上传到bs2"),
    failFinishWeb(65, "finish Web 失败"),
    sucUploadWeb(70, "成功上传到web"),
    ;

    /**
     * Codes are distinct, so the first match in the lookup is the only match.
     */
    private int status;
    private String desc;

    /**
     * Returns the first constant in declaration order whose code equals s, or null when none
     * matches.
     */
    public static UploadDbStatus getEnumFromInt(int s) {
        for (UploadDbStatus dbStatus : UploadDbStatus.values()) {
            if (dbStatus.getStatus() == s) {
                return dbStatus;
            }
        }
        return null;
    }

    UploadDbStatus(Integer status, String desc) {
        this.status= status;
        this.desc=desc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes the code on the shared constant itself, so later getEnumFromInt calls match the new
     * value. Passing null throws NullPointerException when it is unboxed.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
