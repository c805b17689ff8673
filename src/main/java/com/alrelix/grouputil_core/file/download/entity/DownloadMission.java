/*
 * Holds one download task, persisted through DbManager, along with progress state that lives only
 * at runtime. Fields marked @Column(ignore = true) are left out of the LitePal table. The static
 * factories stamp the current account uid, a DownloadType code and a creation time. Open-info
 * missions carry a bucket and bs2 name from which getDownloadUrl builds the address; the other two
 * kinds carry only a resource id. calTransferInfo is fed the running byte count and derives speed
 * and percent, which getSpeedStr and getReadableSizeStr turn into text.
 */
package com.alrelix.grouputil_core.file.download.entity;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.file.download.enums.DownloadType;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;
import com.yy.yycloud.bs2.conf.HostConfig;

import java.util.Date;

import org.litepal.annotation.Column;

/**
 * 下载任务表
 */
@DontProguardClass
public class DownloadMission extends DbManager<DownloadMission> {

    @Column(ignore = true)
    private static final String B = "B";
    @Column(ignore = true)
    private static final String KB = "KB";
    @Column(ignore = true)
    private static final String MB = "MB";
    /**
     * Static and volatile, so this one edit-mode flag is shared by every mission and across
     * threads. It is not stored per row.
     */
    @Column(ignore = true)
    private static volatile boolean unDownloadedEditStatus = false;
    @Column(ignore = true)
    private static volatile boolean downloadedEditStatus = false;
    private Long id;
    /**
     * 是否已完成下载
     */
    private boolean isDownloaded = false;
    private String bs2Name;
    private String bucketName;
    private String fileName;
    /**
     * 文件路径
     */
    private String filePath;
    private String fromGrpName;
    private long fromGroupId;

    //下载任务类型
    private Integer downloadType;
    /**
     * 是否在前台列表展示
     */
    private boolean isVisibleInFrontUiList = false;
    /**
     * Defaults to the open file type, so a mission built without a type still has a non-null
     * value.
     */
    private Integer fileType = UploadFileType.open.getType();

    /**
     * 状态
     */
    @Column(ignore = true)
    private volatile DownloadUiStatus uiStatus = DownloadUiStatus.paused;

    /**
     * 已下载的字节数
     */
    @Column(ignore = true)
    private long bytesDownloaded = 0;
    /**
     * 下载速度
     */
    @Column(ignore = true)
    private long speed = 0;

    /**
     * 下载内容总大小（字节数）
     */
    private long size;
    /**
     * 下载内容的ETag值
     */
    private String eTag;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 下载完成的时间
     */
    private Date finishTime;
    /**
     * 下载进度百分比
     */
    private float percent;


    /**
     * 是否选中
     */
    @Column(ignore = true)
    private boolean isSelected = false;
    private Long resId;

    private long uid;
    /*获取到的token*/
    private String token;

    /**
     * Timestamp of the last speed calculation. Starting at 0 means the first calTransferInfo call
     * always passes the one-second check.
     */
    @Column(ignore = true)
    private volatile long lastCalTimeMills = 0;

    /**
     * The factory methods below create missions through this constructor and then fill in their
     * fields with setters.
     */
    @Deprecated
    public DownloadMission() {
    }

    /**
     * @param bucketName        bs2 bucket -- 不包含域名
     * @param bs2Name           bs2 name
     * @param fileType          文件类型
     * @param isVisibleInUiList 是否在列表展示
     */
    public static DownloadMission downloadOpenInfoMission(String bucketName, String bs2Name, String fileName, UploadFileType fileType, boolean isVisibleInUiList) {
        // Builds a mission addressed by bucket and bs2 name; getDownloadUrl later depends on both
        // being set.
        DownloadMission mission = new DownloadMission();
        // Ties the mission to the account that is signed in when it is created.
        mission.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        mission.setDownloadType(DownloadType.openInfo.getType());
        mission.setBucketName(bucketName);
        mission.setBs2Name(bs2Name);
        mission.setFileName(fileName);
        // A null type falls back to the open type, matching the field's default.
        mission.setFileType(fileType == null ? UploadFileType.open.getType() : fileType.getType());
        mission.setVisibleInFrontUiList(isVisibleInUiList);
        mission.setCreateTime(new Date());
        return mission;
    }

    public static DownloadMission downloadPublicRes(long resId, boolean isVisibleInUiList) {
        // Resource missions carry a resId in place of a bucket and bs2 name.
        DownloadMission mission = new DownloadMission();
        mission.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        mission.setDownloadType(DownloadType.publicRes.getType());
        mission.setResId(resId);
        mission.setCreateTime(new Date());
        mission.setVisibleInFrontUiList(true);
        return mission;
    }

    public static DownloadMission downloadReadOnceInfo(long resId, boolean isVisibleInUiList) {
        DownloadMission mission = new DownloadMission();
        mission.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        mission.setDownloadType(DownloadType.readOnceRes.getType());
        mission.setResId(resId);
        mission.setCreateTime(new Date());
        mission.setVisibleInFrontUiList(true);
        return mission;
    }

    /**
     * Scales by 1024 at most twice and uses integer division, so the fraction is cut off. For
     * example, 1536 gives "1KB", 3145728 gives "3MB", and a gigabyte still comes out in MB, as
     * "1024MB".
     */
    public String getReadableSizeStr(long sizeByte) {
        String sizeStr = B;
        // The check is strictly greater than, so exactly 1024 bytes stays "1024B".
        if (sizeByte > 1024) {
            sizeByte = sizeByte / 1024;
            sizeStr = KB;
            if (sizeByte > 1024) {
                sizeByte = sizeByte / 1024;
                sizeStr = MB;
            }
        }
        return sizeByte + sizeStr;
    }

    public String getSpeedStr() {
        // Example: a speed of 524288 bytes per second gives "512KB/s".
        return getReadableSizeStr(speed) + "/s";
    }

    /**
     * Takes the cumulative byte count for the download, not the amount added since the last call.
     */
    public void calTransferInfo(long bytesDownloaded) {
        long current = System.currentTimeMillis();
        double sec = (current - lastCalTimeMills) / 1000.0;
        // Calls that come within a second of the last calculation change nothing, including
        // bytesDownloaded. The stored count can therefore lag behind the latest value passed in.
        if (sec > 1.0) {
            //每秒计算一次传输速率
            long deltaBytes = bytesDownloaded - this.bytesDownloaded;
            // Worked case: 1048576 more bytes over 2.0 seconds gives a speed of 524288. On the
            // first call the elapsed time is measured from 0, so the speed comes out near zero
            // while the baseline is being set.
            speed = (long) (deltaBytes / sec);
            lastCalTimeMills = current;

            this.bytesDownloaded = bytesDownloaded;
            // Produces a fraction, not a value out of 100: 5 MB of a 10 MB size gives 0.5. When
            // size is 0, float division yields Infinity, or NaN if no bytes have come in yet.
            percent = this.bytesDownloaded / (size + 0.0f);
        }
    }
    public String getDownloadUrl() {
        // Builds the URL as the bucket name plus the bs2 download domain suffix, then the bs2 name,
        // over plain http.
        return String.format("http://%s/%s", bucketName + HostConfig.getDownloadHost(), bs2Name);
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getBs2Name() {
        return bs2Name;
    }

    public void setBs2Name(String bs2Name) {
        this.bs2Name = bs2Name;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public Long getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public boolean isVisibleInFrontUiList() {
        return isVisibleInFrontUiList;
    }

    public void setVisibleInFrontUiList(boolean visibleInFrontUiList) {
        isVisibleInFrontUiList = visibleInFrontUiList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Integer getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(Integer downloadType) {
        this.downloadType = downloadType;
    }

    public DownloadUiStatus getUiStatus() {
        return uiStatus;
    }

    public void setUiStatus(DownloadUiStatus uiStatus) {
        this.uiStatus = uiStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Reads the edit flag that is shared by all missions, not a per-instance state.
     */
    public static boolean isUnDownloadedEditStatus() {
        return unDownloadedEditStatus;
    }

    public static void setUnDownloadedEditStatus(boolean unDownloadedEditStatus) {
        DownloadMission.unDownloadedEditStatus = unDownloadedEditStatus;
    }

    public static boolean isDownloadedEditStatus() {
        return downloadedEditStatus;
    }

    public static void setDownloadedEditStatus(boolean downloadedEditStatus) {
        DownloadMission.downloadedEditStatus = downloadedEditStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public long getFromGroupId() {
        return fromGroupId;
    }

    public void setFromGroupId(long fromGroupId) {
        this.fromGroupId = fromGroupId;
    }

    public String getFromGrpName() {
        return fromGrpName;
    }

    public void setFromGrpName(String fromGrpName) {
        this.fromGrpName = fromGrpName;
    }
}
