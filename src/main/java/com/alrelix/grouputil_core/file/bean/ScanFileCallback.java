package com.alrelix.grouputil_core.file.bean;

import java.util.List;

/**
 * All methods are called on the scanning thread.
 */
public interface ScanFileCallback {
    /**
     * 发现文件通知
     *
     * @param pFileItem  找到的文件对象
     * @param pFileCount 已经找到的文件数量.
     */
    void onFileFound(FileItem pFileItem, long pFileCount);

    /**
     * 进度。
     * 以1%为单位。
     *
     * @param pProgress  进度.范围0～100。
     * @param pFileCount 已经找文件数量.
     */
    void onProgress(int pProgress, long pFileCount);

    /**
     * 完成通知
     *
     * @param pIsOk      是否成功完成
     * @param pFileItems 如果失败，返回的列表可能不完整。
     */
    void onFinished(boolean pIsOk, List<FileItem> pFileItems, long pFileCount);
}
