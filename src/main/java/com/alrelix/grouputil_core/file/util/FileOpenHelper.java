package com.alrelix.grouputil_core.file.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * 用系统里能处理该类型的应用打开本地文件（小说、音乐等）
 */
public class FileOpenHelper {

    /**
     * The type comes from the extension of fileName, which may differ from the stored file's own
     * name (downloads are saved under generated names).
     */
    public static void openFile(Context context, File file, String fileName) {
        String mimeType = null;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            // Lower-cased with Locale.US, so the lookup does not depend on the device locale.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileName.substring(dot + 1).toLowerCase(Locale.US));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        try {
            // The chooser intent needs NEW_TASK as well, since context may not be an Activity.
            context.startActivity(Intent.createChooser(intent, "打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Logger2.error("FileOpenHelper", "open " + file + " failed", e);
            ToastUtils.show(context, "没有可以打开该文件的应用");
        }
    }
}
