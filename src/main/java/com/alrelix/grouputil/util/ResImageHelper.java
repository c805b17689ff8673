/*
 * Puts a thumbnail, or a placeholder chosen by file type, into an ImageView for upload missions,
 * download missions, chat resources, targets and local file items. Most entry points take the
 * thumbnail path from ThumbHelper and pass it to loadByFileType, which maps the numeric file type
 * to an UploadFileType and picks the placeholder drawable. loadImage then loads either the path or
 * just the placeholder, with rounded corners of radius 7 when the circle flag is set. loadFileItem
 * instead switches on the item's own type and uses its local path. A null input is logged and
 * leaves the view unchanged.
 */
package com.alrelix.grouputil.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.file.bean.FileItem;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.profile.model.TargetInfo;
import com.alrelix.grouputil_core.utils.ThumbHelper;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.RoundedCornersTransformation;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.File;

/**
 * 加载相关资源图片
 */

public class ResImageHelper {
    /**
     * The optional trailing flag defaults to true, so callers that omit it get rounded corners;
     * only the first element is read.
     */
    public static void loadByFileType(Context context, ImageView iv, String path, Integer fileType, Boolean... isCircle) {
        boolean circle=true;
        if (isCircle != null) {
            if (isCircle.length > 0) {
                circle = isCircle[0];
            }
        }
        // A null file type is looked up as 100. If no enum value matches, open is used, which has
        // no case below and so falls to the default book placeholder.
        UploadFileType uft = UploadFileType.getEnumFromInt((fileType!=null)?fileType:100);
        if (uft == null) uft = UploadFileType.open;
        switch (uft) {

            case picture:// 图片.
                loadImage(context, path, iv, R.drawable.default_pic, circle);
                break;
            // magnet and btVideo share the same placeholder.
            case magnet:
            case btVideo: // 磁力下载.
                // 磁力或其他文件.
                loadImage(context, path, iv, R.drawable.derault_file_bt, circle);
                break;
            case video: // 视频.
                loadImage(context, path, iv, R.drawable.default_video_no_play, circle);
                break;
            case music:// 音频.
                loadImage(context, path, iv, R.drawable.deralut_file_music, circle);
                break;
            default:
                loadImage(context, path, iv, R.drawable.default_book, circle);
                break;
        }
    }

    /**
     * The drawable serves as both the placeholder and the error image, so a failed load still
     * shows the type icon. An empty path skips loading and shows the drawable alone.
     */
    private static void loadImage(Context context, String path, ImageView iv, int resId, boolean isCircle) {
        if (isCircle) {
            if (StringUtils2.isEmpty(path)) {
                ImageLoader.loadRoundedResource(context, resId, iv, 7);
            } else {
                ImageLoader.loadRoundedImageWithPlaceholders(context, path, iv, resId, resId, 7);
            }
        } else {
            if (StringUtils2.isEmpty(path)) {
                ImageLoader.loadResourceImage(context, resId, iv);
            } else {
                ImageLoader.loadImageWithPlaceholders(context, path, iv, resId, resId);
            }
        }
    }

    /**
     * 加载资源图片
     *
     * @param context
     * @param iv
     * @param uploadMission
     */
    public static void loadUploadMission(Context context, ImageView iv, UploadMission uploadMission) {
        if (uploadMission == null) {
            Logger2.i("LoadResImgHelper", "loadResImg uploadMission == null");
        } else {
            String path = ThumbHelper.getUploadThumb(uploadMission);
            // No circle flag is passed, so this view gets rounded corners by default.
            loadByFileType(context, iv, path, uploadMission.getFileType());
        }
    }

    public static void loadDownloadMission(Context context, ImageView iv, DownloadMission downloadMission) {
        if (downloadMission == null) {
            Logger2.i("LoadResImgHelper", "loadResImg downloadMission == null");
        } else {
            String path = ThumbHelper.getDownloadThumb(downloadMission);
            loadByFileType(context, iv, path, downloadMission.getFileType());
        }
    }

    /**
     * 加载资源图片
     *  @param context
     * @param iv
     * @param logicResource
     * @param isCircle
     */
    public static void loadLogicResource(Context context, ImageView iv, LogicResource logicResource, Boolean... isCircle) {
        if (logicResource == null) {
            Logger2.i("LoadResImgHelper", "loadResImg logicResource == null");
        } else {
            String path = ThumbHelper.getLogicResourceThumb(logicResource);
            // Unlike the other wrappers, this one forwards the caller's circle flag.
            loadByFileType(context, iv, path, logicResource.getFileType(), isCircle);
        }
    }

    /**
     * 加载资源图片
     *
     * @param context
     * @param iv
     * @param resourceInfo
     */
    public static void loadResourceInfo(Context context, ImageView iv, ResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            Logger2.i("LoadResImgHelper", "loadResImg resourceInfo == null");
        } else {
            String path = ThumbHelper.getResourceThumb(resourceInfo);
            loadByFileType(context, iv, path, resourceInfo.getFileType());
        }
    }

    /**
     * 加载目标图片
     *
     * @param context
     * @param iv
     * @param targetInfo
     */
    public static void loadTargetInfo(Context context, ImageView iv, TargetInfo targetInfo) {
        if (targetInfo == null) {
            Logger2.i("LoadResImgHelper", "loadResImg targetInfo == null");
        } else {
            String path = ThumbHelper.getTargetThumb(targetInfo);
            loadByFileType(context, iv, path, targetInfo.getFileType());
        }
    }

    /**
     * 加载资源图片
     *
     * @param context
     * @param iv
     * @param pFileItem
     */
    public static void loadFileItem(Context context, ImageView iv, FileItem pFileItem, boolean isCircle) {
        if (pFileItem == null) {
            Logger2.i("LoadResImgHelper", "loadResImg pFileItem == null");
        } else {
            // Here the flag is a plain boolean with no default, and the item's type is used
            // directly instead of a numeric code.
            UploadFileType uft = pFileItem.getType();
            if (uft == null) uft = UploadFileType.open;
            switch (uft) {

                case picture:// 图片.
                    // 图片文件.
                    loadImage(context, pFileItem.getPath(), iv, R.drawable.default_pic, isCircle);
                    break;
                case magnet:
                case btVideo: // 磁力下载.
                    // 磁力或其他文件.
                    loadImage(context, "", iv, R.drawable.derault_file_bt, isCircle);
                    break;
                case video: // 视频.
                    // Video loads straight from the local file through Glide with no placeholder;
                    // the rounded-corner transformation is added only when isCircle is set.
                    DrawableTypeRequest<Uri> loader = Glide.with(context).load(Uri.fromFile(new File(pFileItem.getPath())));
                    if (isCircle) {
                        loader.bitmapTransform(new RoundedCornersTransformation(context, 7));
                    }
                    loader.into(iv);
                    break;
                case music:// 音频.
                    loadImage(context, pFileItem.getPath(), iv, R.drawable.deralut_file_music, isCircle);
                    break;
                default:
                    loadImage(context, pFileItem.getPath(), iv, R.drawable.default_book, isCircle);
                    break;
            }
        }
    }
}
