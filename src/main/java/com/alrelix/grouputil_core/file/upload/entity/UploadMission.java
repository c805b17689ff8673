/*
 * Holds one file upload task both as a database row and as live progress state. Fields without
 * @Column(ignore = true) are stored through the inherited DbManager persistence, while the ignored
 * ones (UI status, bytes sent, speed, selection, last sample time) live only in memory. Static
 * factory methods build a task for each upload kind by filling in the uploader uid, an UploadType
 * code, file type, path, creation time and UI visibility. During transfer, calTransferInfo turns
 * byte counts into speed and percent, which getSpeedStr formats for display. Static finders query
 * stored rows by path, account, hash or storage names and return the first match or null.
 */
package com.alrelix.grouputil_core.file.upload.entity;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadServerExtendInfo;
import com.alrelix.grouputil_core.file.upload.enums.UploadDbStatus;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadType;
import com.alrelix.grouputil_core.file.upload.enums.UploadUiStatus;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.utils.RandomHexUtils;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.Date;
import java.util.List;

import org.litepal.annotation.Column;

/**
 * @Description: 用来保存文件的上传信息
 */

@DontProguardClass
public class UploadMission extends DbManager<UploadMission> {

    /**
     * Unit suffixes appended by getReadableSizeStr; the ignore annotation keeps them out of the
     * table mapping.
     */
    @Column(ignore = true)
    private static final String B = "B";
    @Column(ignore = true)
    private static final String KB = "KB";
    @Column(ignore = true)
    private static final String MB = "MB";
    /**
     * Class-wide edit mode switch shared by every instance and read and written only through
     * isEditStatus and setEditStatus; volatile so a change made on one thread is visible to
     * readers on others.
     */
    @Column(ignore = true)
    private static volatile boolean editStatus = false;

    private Long id;                 // 自生成自增Id, 同时保证同一张表保持唯一
    private String fileName;         // 文件名
    private String filePath;         // 文件路径
    private Long groupId;            // 群Id
    private long targetUid;          // 单聊文件上传目标uid
    private long uid;              // 上传账户uid
    /**
     * Boxed so an unknown size can stay null; getSize reads null as 0.
     */
    private Long size;              // 文件大小, 用于计算上传进度
    private String hash;             // 文件的Hash值, 属于文件的特征值
    private Long parentId;           // 父级资源Id
    private Integer uploadType;          // 见 UploadType 枚举, 用来说明是哪种类型的上传
    private Integer viewType;            // 文件将要显示的位置
    private Integer fileType;            // 文件的类型
    private Long duration;           // 文件的时长
    private String extendInfo;       // 透传的扩展信息
    private String serverExtendInfo; // 服务端扩展信息, 由 UploadServerExtendInfo 序列化得到
    private Boolean isVisibleInUi;   // 是否显示在上传界面
    /**
     * Kept apart from uploadStatus; the finders below filter on uploadStatus, not on this flag.
     */
    private boolean isUploaded;    // 默认false, 是否成功上传
    private Integer uploadStatus;    // 见 UploadDbStatus 枚举, 上传进行到哪一步
    private Long resId;              // 资源Id, 群组或私聊上传成功后的资源Id
    private String bucketName;       // 上传成功后网盘对应的BUCKET
    private String bs2Name;          // 上传成功后网盘对应的bs2Name
    private String uploadPersistStr;    // uploadPersist方法参数
    private String url;              // 上传成功后的 Url
    private Date createTime;         // 创建时间
    private Date finishTime;         // 传输完成时间
    /**
     * Fraction from 0 to 1 set by calTransferInfo as bytesTransferred divided by size; it is
     * stored, unlike the byte count and speed it is derived from.
     */
    private float percent;            // 进度(需要持久化)
    @Column(ignore = true)
    private UploadUiStatus uiStatus = UploadUiStatus.paused;//页面显示状态
    @Column(ignore = true)
    private long bytesTransferred = 0;// 已传输字节大小(不需要持久化)
    @Column(ignore = true)
    private long speed = 0; // 上传传输速度, 字节/秒(不需要持久化)
    @Column(ignore = true)
    private boolean isSelected = false;// 是否选中(不需要持久化)
    @Column(ignore = true)
    private volatile long lastCalTimeMills = 0;// 上一次计算时间(不需要持久化)
    private String seqId;//seqId,请求上传资源时的seqId,为了能匹配到发送动作

    // video
    private int videoThumbStatus;// video thumb status
    private int videoTranscodeStatus;// video transcode status
    private String videoThumbPath;// video first frame
    private String videoTranscodePath;// video transcode path

    // compress
    private String compressPicPath;// compress pic path

    // 标识哪个模块发起的上传任务
    private int uploadFrom;

    /**
     * 特殊构造
     */
    @Deprecated
    public UploadMission() {
    }

    /**
     * 上传 openInfo 文件
     *
     * @param filePath 文件路径
     */
    public static UploadMission uploadOpenInfo(String filePath, boolean isVisibleInUi) {
        // Open info upload for the logged-in account: the uid comes from AccountStore instead of a
        // parameter, and no group, target, file name or seqId is set.
        UploadMission uploadOpenMission = new UploadMission();
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        uploadOpenMission.setUid(accountStore.getAccountUid());// Uid
        uploadOpenMission.setUploadType(UploadType.openInfo.getType());
        uploadOpenMission.setFileType(UploadFileType.open.getType());
        uploadOpenMission.setFilePath(filePath);// 文件路径
        uploadOpenMission.setCreateTime(new Date()); // 设置当前时间为创建时间
        uploadOpenMission.setVisibleInUi(isVisibleInUi); // 是否显示在上传页面
        return uploadOpenMission;
    }

    /**
     * @param filePath   文件路径
     * @param groupId    群Id
     * @param uploadType 文件类型
     */
    public static UploadMission uploadGroupOpenInfo(String filePath, long groupId,
                                                    UploadFileType uploadType,
                                                    boolean isVisibleInUi) {
        // Same as uploadOpenInfo but for a group, with the group id and the caller's file type
        // stored and the group open info upload type.
        UploadMission uploadGroupOpenMission = new UploadMission();
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        uploadGroupOpenMission.setUid(accountStore.getAccountUid());// Uid
        uploadGroupOpenMission.setUploadType(UploadType.groupOpenInfo.getType());
        uploadGroupOpenMission.setFileType(uploadType.getType());
        uploadGroupOpenMission.setGroupId(groupId);
        uploadGroupOpenMission.setFilePath(filePath);// 文件路径
        uploadGroupOpenMission.setCreateTime(new Date()); // 设置当前时间为创建时间
        uploadGroupOpenMission.setVisibleInUi(isVisibleInUi); // 是否显示在上传页面
        return uploadGroupOpenMission;
    }

    /**
     * @param uid           上传文件的uid
     * @param filePath      文件路径
     * @param fileName      文件名
     * @param groupId       群Id
     * @param parentResId   父级资源Id
     * @param extendInfo    扩展信息
     * @param isVisibleInUi 是否显示在上传页面
     */
    public static UploadMission uploadGroupRes(long uid,
                                               String filePath,
                                               String fileName,
                                               long groupId,
                                               long parentResId,
                                               UploadViewType viewType,
                                               UploadFileType fileType,
                                               String extendInfo,
                                               boolean isVisibleInUi,
                                               UploadServerExtendInfo serverExtendInfo) {
        UploadMission uploadGroupResMission = new UploadMission();
        uploadGroupResMission.setUid(uid); // Uid
        // A fresh random hex seqId lets the later send action be matched to this upload request;
        // this is the only factory here that sets one.
        uploadGroupResMission.setSeqId(RandomHexUtils.nextHex());
        uploadGroupResMission.setFilePath(filePath);// 文件路径
        uploadGroupResMission.setGroupId(groupId);
        uploadGroupResMission.setParentId(parentResId);
        uploadGroupResMission.setCreateTime(new Date()); // 设置当前时间为创建时间
        uploadGroupResMission.setViewType(viewType.getType());
        uploadGroupResMission.setFileType(fileType.getType());
        // A null or empty name is skipped, leaving fileName null.
        if (!StringUtils2.isEmpty(fileName)) {
            uploadGroupResMission.setFileName(fileName);
        }
        // The view type picks the upload type: publicFile, readOnceFile and missInGroup each map
        // to their own group UploadType, and any other view type leaves uploadType null. Only
        // public-file uploads are reported, as a music upload when the file type is music and as a
        // generic file upload otherwise.
        switch (viewType) {
            case publicFile:
                uploadGroupResMission.setUploadType(UploadType.groupPublicInfo.getType());
                switch (fileType) {
                    case music:
                        ReportService.Haidu.reportMusicUpload(uploadGroupResMission.getUid(), null, 1L, 1L);
                        break;
                    default:
                        ReportService.Haidu.reportFileUpload(uploadGroupResMission.getUid(), null, 1L, 1L);
                        break;
                }
                break;
            case readOnceFile:
                uploadGroupResMission.setUploadType(UploadType.groupReadOnce.getType());
                break;
            case missInGroup:
                uploadGroupResMission.setUploadType(UploadType.groupHiddenRes.getType());
                break;
            default:
                break;
        }
        // The server extend info is stored as its serialized string; when none is given the column
        // stays null.
        if (serverExtendInfo != null) {
            uploadGroupResMission.setServerExtendInfo(serverExtendInfo.serialize());
        }
        uploadGroupResMission.setVisibleInUi(isVisibleInUi); // 是否显示在上传页面
        uploadGroupResMission.setExtendInfo(extendInfo);
        return uploadGroupResMission;
    }

    /**
     * @param uid           私聊, 上传文件的uid
     * @param filePath      文件路径
     * @param targetUid     目标用户的uid
     * @param uploadType    文件类型
     * @param isVisibleInUi 是否显示在上传页面
     */
    public static UploadMission uploadPrivateOpenInfo(long uid, String filePath,
                                                      long targetUid,
                                                      UploadFileType uploadType,
                                                      boolean isVisibleInUi) {
        // Private-chat open info: both the sender uid and the target uid come from the caller, and
        // no group id is set.
        UploadMission uploadPrivateOpenMission = new UploadMission();
        uploadPrivateOpenMission.setUploadType(UploadType.privateOpenInfo.getType());
        uploadPrivateOpenMission.setFileType(uploadType.getType());
        uploadPrivateOpenMission.setUid(uid);
        uploadPrivateOpenMission.setTargetUid(targetUid);
        uploadPrivateOpenMission.setFilePath(filePath);// 文件路径
        uploadPrivateOpenMission.setCreateTime(new Date()); // 设置当前时间为创建时间
        uploadPrivateOpenMission.setVisibleInUi(isVisibleInUi);   // 是否显示在上传页面
        return uploadPrivateOpenMission;
    }

    /**
     * 上传阅后即焚资源
     *
     * @param filePath      文件路径
     * @param targetUid     目标用户的uid
     * @param parentId      父级资源Id
     * @param uploadType    文件类型
     * @param extendInfo    扩展信息
     * @param isVisibleInUi 是否显示在上传页面
     */
    public static UploadMission uploadPrivateReadOnce(long uid, String filePath,
                                                      long targetUid,
                                                      long parentId,
                                                      UploadFileType uploadType,
                                                      String extendInfo,
                                                      boolean isVisibleInUi) {
        // Private read-once upload: the view type is fixed to readOnceFile and the upload type to
        // privateReadOnce, whatever file type is passed in.
        UploadMission uploadMission = new UploadMission();
        uploadMission.setUid(uid);
        uploadMission.setFilePath(filePath);
        uploadMission.setTargetUid(targetUid);
        uploadMission.setParentId(parentId);
        uploadMission.setViewType(UploadViewType.readOnceFile.getType());
        uploadMission.setFileType(uploadType.getType());
        uploadMission.setUploadType(UploadType.privateReadOnce.getType());
        uploadMission.setVisibleInUi(isVisibleInUi);
        uploadMission.setCreateTime(new Date()); // 设置当前时间为创建时间
        uploadMission.setExtendInfo(extendInfo);
        return uploadMission;
    }

    /**
     * Scales a byte count by 1024 at most twice with integer division, so fractions are dropped
     * and anything larger stays in MB. The limits are strict: 1024 gives "1024B", 1536 gives
     * "1KB", 3,145,728 gives "3MB". It uses only its argument, not this task's fields.
     */
    public String getReadableSizeStr(long size) {
        String s = B;
        if (size > 1024) {
            s = KB;
            size /= 1024;
            if (size > 1024) {
                s = MB;
                size /= 1024;
            }
        }
        return size + s;
    }

    /**
     * Formats the last computed speed; for example 1,572,864 bytes per second gives "1MB/s".
     */
    public String getSpeedStr() {
        return getReadableSizeStr(this.speed) + "/s";
    }

    // 计算瞬时的速度值和进度
    public void calTransferInfo(long bytesTransferred) {
        // Speed and percent are recomputed only when more than one second has passed since the
        // last accepted sample; calls inside that window change nothing, not even
        // bytesTransferred. Example: last sample 1,048,576 bytes, now 4,194,304 bytes after 2.0 s,
        // so speed is 3,145,728 / 2.0 = 1,572,864 B/s, and with size 8,388,608 percent becomes
        // 0.5.
        long now = System.currentTimeMillis();
        double during = (now - this.lastCalTimeMills) / 1000.0;
        if (during > 1) {
            // The byte delta over the elapsed seconds, cut down to whole bytes per second by the
            // cast.
            this.speed = (long) ((bytesTransferred - this.bytesTransferred) / during);
            this.lastCalTimeMills = now;
            this.bytesTransferred = bytesTransferred;
            // Adding 0.0f forces float division, so the result is a fraction instead of an integer
            // quotient that would stay 0 until the end.
            this.percent = (this.bytesTransferred / (0.0f + this.size));
        }
    }

    /**
     * Shared helper for the finders: a null or empty list gives null, otherwise the first row. The
     * queries add no ordering, so the first row is whichever the database returns first.
     */
    private static UploadMission getOneFromDbList(List<UploadMission> dbList) {
        if (StringUtils2.isListEmpty(dbList)) {
            return null;
        } else {
            return dbList.get(0);
        }
    }

    public static UploadMission findOneByBucketAndBs2Name(String bucketName, String bs2Name) {
        // Both storage names must match; the where arguments are bound in the order of the
        // placeholders.
        List<UploadMission> dbList = where(
                "bucketName=? and bs2Name=?", bucketName, bs2Name)
                .find(UploadMission.class, true);
        return getOneFromDbList(dbList);
    }

    public static UploadMission findOneByHashAndUid(String hash, Long uid, boolean isUploaded) {
        // The uid is passed as text because the where arguments are strings; the result is the
        // first matching row or null.
        List<UploadMission> dbList = where(
                "hash=? and uid=? and uploadStatus", hash, uid + "")
                .find(UploadMission.class, true);
        if (StringUtils2.isListEmpty(dbList)) {
            return null;
        } else {
            return dbList.get(0);
        }
    }

    /**
     * Looks up a record by its local file path and the uploading account.
     */
    public static UploadMission findOneByPathAndUid(String filePath, Long uid, boolean isUploaded) {
        // isUploaded picks the comparator: true keeps only rows whose uploadStatus equals
        // sucUploadWeb, false keeps every other status. Under SQL rules a row whose uploadStatus
        // is null matches neither, so such a row is never returned here.
        List<UploadMission> dbList = where(
                "filePath=? and uid=? and uploadStatus" + (isUploaded ? "=" : "!=") + "?",
                filePath, uid + "", UploadDbStatus.sucUploadWeb.getStatus() + "")
                .find(UploadMission.class, true);
        if (StringUtils2.isListEmpty(dbList)) {
            return null;
        } else {
            return dbList.get(0);
        }
    }

    public static UploadMission findOneByPath(String filePath) {
        // Matches on the path alone, across all accounts and statuses; if several rows share the
        // path, the first one returned wins.
        List<UploadMission> dbList = where(
                "filePath=?", filePath)
                .find(UploadMission.class, true);
        if (StringUtils2.isListEmpty(dbList)) {
            return null;
        } else {
            return dbList.get(0);
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long fileUid) {
        this.uid = fileUid;
    }

    public Long getSize() {
        // Null reads as 0 so callers get a number before the size is known.
        return size == null ? 0L : size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getViewType() {
        return viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBs2Name() {
        return bs2Name;
    }

    public void setBs2Name(String bs2Name) {
        this.bs2Name = bs2Name;
    }

    public String getUploadPersistStr() {
        return uploadPersistStr;
    }

    public void setUploadPersistStr(String uploadPersistStr) {
        this.uploadPersistStr = uploadPersistStr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Boolean getVisibleInUi() {
        return isVisibleInUi;
    }

    public void setVisibleInUi(Boolean visibleInUi) {
        isVisibleInUi = visibleInUi;
    }

    public Integer getUploadType() {
        return uploadType;
    }

    public void setUploadType(Integer uploadType) {
        this.uploadType = uploadType;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public UploadUiStatus getUiStatus() {
        return uiStatus;
    }

    public void setUiStatus(UploadUiStatus uiStatus) {
        this.uiStatus = uiStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Static, so this reports the one edit mode shared by all tasks, not a per-task value.
     */
    public static boolean isEditStatus() {
        return editStatus;
    }

    public static void setEditStatus(boolean status) {
        editStatus = status;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Lists most stored and in-memory fields; uploadStatus, seqId, serverExtendInfo, the video
        // and compress fields and uploadFrom are left out.
        return "UploadMission{" +
                "id=" + id +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", groupId=" + groupId +
                ", targetUid=" + targetUid +
                ", uid=" + uid +
                ", size=" + size +
                ", hash='" + hash + '\'' +
                ", parentId=" + parentId +
                ", uploadType=" + uploadType +
                ", viewType=" + viewType +
                ", fileType=" + fileType +
                ", duration=" + duration +
                ", extendInfo='" + extendInfo + '\'' +
                ", isVisibleInUi=" + isVisibleInUi +
                ", isUploaded=" + isUploaded +
                ", resId=" + resId +
                ", bucketName='" + bucketName + '\'' +
                ", bs2Name='" + bs2Name + '\'' +
                ", uploadPersistStr='" + uploadPersistStr + '\'' +
                ", url='" + url + '\'' +
                ", createTime=" + createTime +
                ", finishTime=" + finishTime +
                ", percent=" + percent +
                ", uiStatus=" + uiStatus +
                ", bytesTransferred=" + bytesTransferred +
                ", speed=" + speed +
                ", isSelected=" + isSelected +
                ", lastCalTimeMills=" + lastCalTimeMills +
                '}';
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getServerExtendInfo() {
        return serverExtendInfo;
    }

    public void setServerExtendInfo(String serverExtendInfo) {
        this.serverExtendInfo = serverExtendInfo;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        this.videoThumbPath = videoThumbPath;
    }

    public int getVideoThumbStatus() {
        // Plain int, so it reads 0 until a caller sets it.
        return videoThumbStatus;
    }

    public void setVideoThumbStatus(int videoThumbStatus) {
        this.videoThumbStatus = videoThumbStatus;
    }

    public String getVideoTranscodePath() {
        return videoTranscodePath;
    }

    public void setVideoTranscodePath(String videoTranscodePath) {
        this.videoTranscodePath = videoTranscodePath;
    }

    public int getVideoTranscodeStatus() {
        return videoTranscodeStatus;
    }

    public void setVideoTranscodeStatus(int videoTranscodeStatus) {
        this.videoTranscodeStatus = videoTranscodeStatus;
    }

    public String getCompressPicPath() {
        return compressPicPath;
    }

    public void setCompressPicPath(String compressPicPath) {
        this.compressPicPath = compressPicPath;
    }

    public int getUploadFrom() {
        // No factory here sets this, so it stays 0 unless a caller assigns it.
        return uploadFrom;
    }

    public void setUploadFrom(int uploadFrom) {
        this.uploadFrom = uploadFrom;
    }
}
