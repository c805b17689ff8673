/*
 * Chooses a thumbnail string for download and upload missions, logic resources, targets and
 * resource infos. Apart from getResourceThumb, which returns a stored URL, each method maps the
 * object's integer file type to UploadFileType and switches on it. Picture and video-like types
 * give a thumbnailUrl result with both size arguments 500, or for uploads a file or video-thumb
 * path; other types give null. Null inputs give null, and so does an absent first physical file
 * for resources and targets. The methods share no state.
 */
package com.alrelix.grouputil_core.utils;

import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.profile.model.TargetInfo;
import com.alrelix.grouputil_framework.image.ImageUrlUtils;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.List;

/**
 *  重要：TODO 当thumb有2个及以上时如何处理
 */

public class ThumbHelper {
    public ThumbHelper() {
    }

    /**
     * Only pictures yield a thumbnail here: the download URL is wrapped by thumbnailUrl, while
     * video and other types return null.
     */
    public static String getDownloadThumb(DownloadMission task) {
        if(task == null) {
            return null;
        } else {
            Integer integer = task.getFileType();
            // A null file type is passed on as 100; when getEnumFromInt returns null the type
            // becomes open, which falls to the default null result.
            UploadFileType fileType = UploadFileType.getEnumFromInt(integer == null?100:integer.intValue());
            if(fileType == null) {
                fileType = UploadFileType.open;
            }

            // Example: a picture mission with download URL u returns thumbnailUrl(u, 500, 500).
            switch(fileType) {
                case picture:
                    return ImageUrlUtils.thumbnailUrl(task.getDownloadUrl(), 500L, 500L);
                default:
                    return null;
            }
        }
    }

    /**
     * Unlike the others, no thumbnailUrl call: a picture returns the mission's file path and a
     * video its video thumb path.
     */
    public static String getUploadThumb(UploadMission task) {
        if(task == null) {
            return null;
        } else {
            Integer integer = task.getFileType();
            UploadFileType fileType = UploadFileType.getEnumFromInt(integer == null?100:integer.intValue());
            if(fileType == null) {
                fileType = UploadFileType.open;
            }

            switch(fileType) {
                case picture:
                    return task.getFilePath();
                case video:
                    return task.getVideoThumbPath();
                default:
                    return null;
            }
        }
    }

    /**
     * Only the first physical file is examined; a null or empty list, or a null first entry, is
     * logged and gives null.
     */
    public static String getLogicResourceThumb(LogicResource logicResource) {
        if(logicResource == null) {
            return null;
        } else {
            List<PhysicalFile> physicalFiles = logicResource.getPhysicalFiles();
            if(physicalFiles != null && physicalFiles.size() >= 1) {
                PhysicalFile physicalFile = physicalFiles.get(0);
                if(physicalFile == null) {
                    Logger2.i("ThumbHelper", "getLogicResourceThumbUri physicalFile==null");
                    return null;
                } else {
                    UploadFileType fileType = UploadFileType.getEnumFromInt(logicResource.getFileType());
                    if(fileType == null) {
                        fileType = UploadFileType.open;
                    }

                    // Video-like types (magnet, btVideo, video) use the file's getPicUrl, while
                    // pictures use getBs2Url instead.
                    switch(fileType) {
                        case magnet:
                        case btVideo:
                        case video:
                            return ImageUrlUtils.thumbnailUrl(physicalFile.getPicUrl(), 500L, 500L);
                        case picture:
                            return ImageUrlUtils.thumbnailUrl(physicalFile.getBs2Url(), 500L, 500L);
                        default:
                            return null;
                    }
                }
            } else {
                Logger2.i("ThumbHelper", "getLogicResourceThumbUri physicalFiles==null || physicalFiles.size()<1");
                return null;
            }
        }
    }

    /**
     * Same rules as getLogicResourceThumb, applied to the physical files and file type of a
     * TargetInfo.
     */
    public static String getTargetThumb(TargetInfo target) {
        if(target == null) {
            return null;
        } else {
            List<PhysicalFile> physicalFiles = target.getPhysicalFile();
            if(physicalFiles != null && physicalFiles.size() >= 1) {
                PhysicalFile physicalFile = physicalFiles.get(0);
                if(physicalFile == null) {
                    Logger2.i("ThumbHelper", "getLogicResourceThumbUri physicalFile==null");
                    return null;
                } else {
                    UploadFileType fileType = UploadFileType.getEnumFromInt(target.getFileType());
                    if(fileType == null) {
                        fileType = UploadFileType.open;
                    }

                    switch(fileType) {
                        case magnet:
                        case btVideo:
                        case video:
                            return ImageUrlUtils.thumbnailUrl(physicalFile.getPicUrl(), 500L, 500L);
                        case picture:
                            return ImageUrlUtils.thumbnailUrl(physicalFile.getBs2Url(), 500L, 500L);
                        default:
                            return null;
                    }
                }
            } else {
                Logger2.i("ThumbHelper", "getLogicResourceThumbUri physicalFiles==null || physicalFiles.size()<1");
                return null;
            }
        }
    }

    /**
     * No type mapping here: the stored thumbnail URL is returned as is, or null for a null input.
     */
    public static String getResourceThumb(ResourceInfo target) {
        return target == null?null:target.getThumbUrl();
    }
}
