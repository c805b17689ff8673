/*
 * Builds lists of local songs, pictures, videos and documents for the scan screens by querying the
 * MediaStore content providers. Each getter runs its own query, walks the cursor row by row and
 * closes it. readSong and readVideo turn one row into a model object, and readVideo runs a second
 * query for the video's thumbnail. getPictures and getVideos also list the parent folder of the
 * configured download directory and add files whose last extension contains guFile. No state is
 * kept between calls, so each call returns a fresh list.
 */
package com.alrelix.grouputil.ui.scan.source;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alrelix.grouputil.common.CommonConfig;
import com.alrelix.grouputil.ui.scan.model.LocalFictionInfo;
import com.alrelix.grouputil.ui.scan.model.LocalPictureInfo;
import com.alrelix.grouputil.ui.scan.model.LocalSongInfo;
import com.alrelix.grouputil.ui.scan.model.LocalVideoInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaScanner implements MediaSource
{

    /**
     * Keeps only songs whose path is non-empty and ends with .mp3 and whose size is at most
     * CommonConfig.MAX_FILE_SIZE. A .flac file or an oversized .mp3 is read but dropped.
     */
    public List<LocalSongInfo> getSongs(Context context) {
        List<LocalSongInfo> list = new ArrayList<>();
        // 媒体库查询语句
        String[] projection = {
                MediaStore.Audio.Media.TITLE,//显示的标题
                MediaStore.Audio.Media.ARTIST,//歌手
                MediaStore.Audio.Media.ALBUM,//专辑
                MediaStore.Audio.Media.DURATION,//时长
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATA, //文件路径
                MediaStore.Audio.Media.ALBUM_ID, // 专辑封面
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA};
        // The query has no selection or sort order, so every external audio row is read and then
        // filtered in Java.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null, null);
        while (cursor.moveToNext()) {
            // 过滤体积过大的文件
            LocalSongInfo localSongInfo = readSong(cursor);
            // endsWith is case-sensitive, so a file named SONG.MP3 does not pass.
            if (StringUtils2.isNotEmpty(localSongInfo.getLocalUri())
                    && localSongInfo.getLocalUri().endsWith(".mp3")
                    && localSongInfo.getSize() <= CommonConfig.MAX_FILE_SIZE)
            {
                list.add(localSongInfo);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Reads each column by name through getColumnIndex. Every name used here is in the getSongs
     * projection, so each index is found.
     */
    private LocalSongInfo readSong(Cursor cursor) {
        LocalSongInfo localSongInfo = new LocalSongInfo();
        localSongInfo.setSongName(
                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        localSongInfo.setYear(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)));
        localSongInfo.setAlbumName(
                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
        // MediaStore reports duration in milliseconds; dividing by 1000 stores whole seconds, so
        // 215500 becomes 215.
        localSongInfo.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000);
        localSongInfo.setArtistName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
        localSongInfo.setLocalUri(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        localSongInfo.setLocalId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
        localSongInfo.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
        // Album art
        int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        // The album art URI is this albumart base with the album id appended, so album id 12 gives
        // the base followed by /12.
        Uri uri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(uri, albumId);
        localSongInfo.setAlbumUri(albumArtUri);
        return localSongInfo;

    }

    /**
     * MediaStore images contribute only their file path. The download-folder pass then appends
     * matching files, so provider pictures come first in the list.
     */
    public List<LocalPictureInfo> getPictures(Context context) {
        List<LocalPictureInfo> list = new ArrayList<>();

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null, null);
        // A row whose DATA is null is still added, with a null path.
        while (cursor.moveToNext()) {
            LocalPictureInfo localPictureInfo = new LocalPictureInfo();
            localPictureInfo.setLocalUri(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            list.add(localPictureInfo);
        }
        cursor.close();
        // Only the direct children of the parent of getDownloadDir are checked; subfolders are not
        // entered.
        File downloadFolder = BasicConfig.INSTANCE.getDownloadDir().getParentFile();
        File[] files = downloadFolder != null ? downloadFolder.listFiles() : null;
        if (files != null) {
            // listFiles() returns null when the folder cannot be read; such a folder is skipped.
            for (File file : files) {
                if (file != null && file.isFile()) {

                    String path = file.getAbsolutePath();
                    // The suffix runs from the last dot to the end, e.g. "a.jpg.guFile" gives
                    // ".guFile"; a path with no dot gives an empty suffix.
                    int dotIndex = path.lastIndexOf(".");
                    String pathLast_sub = dotIndex >= 0 ? path.substring(dotIndex) : "";
                    // Both tests must hold: the last suffix contains guFile, and .png or .jpg
                    // appears anywhere in the absolute path. So photo.png.guFile passes and
                    // photo.guFile does not.
                    if (pathLast_sub.contains("guFile") && (path.contains(".png") || path.contains(".jpg"))) {
                        LocalPictureInfo pictureInfo = new LocalPictureInfo();
                        pictureInfo.setLocalUri(file.getAbsolutePath());
                        list.add(pictureInfo);
                    }
                }
            }
        }
        return list;


    }

    /**
     * Provider videos come first, each with its own thumbnail lookup, followed by guFile videos
     * from the download folder's parent.
     */
    public List<LocalVideoInfo> getVideos(Context c) {
        List<LocalVideoInfo> list = new ArrayList<LocalVideoInfo>();

        Cursor cursor = c.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.VideoColumns._ID,
                        MediaStore.Video.VideoColumns.TITLE,
                        MediaStore.Video.VideoColumns.MIME_TYPE,
                        MediaStore.Video.VideoColumns.SIZE,
                        MediaStore.Video.VideoColumns.DURATION,
                        MediaStore.Video.VideoColumns.DATE_ADDED},
                null, // No WHERE clause.
                null, // WHERE clause values replace "?" in the query.
                null); // No need to order.

        // Each row triggers a thumbnail query in readVideo, so the number of queries grows with
        // the number of videos.
        while (cursor != null && cursor.moveToNext()) {
            list.add(readVideo(cursor, c));
        }
        cursor.close();
        File downloadFolder = BasicConfig.INSTANCE.getDownloadDir().getParentFile();
        File[] files = downloadFolder != null ? downloadFolder.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file != null && file.isFile()) {

                    String path = file.getAbsolutePath();
                    int dotIndex = path.lastIndexOf(".");
                    String pathLast_sub = dotIndex >= 0 ? path.substring(dotIndex) : "";
                    // Accepts a file whose last suffix contains guFile and whose path contains
                    // .mp4, such as clip.mp4.guFile.
                    if (pathLast_sub.contains("guFile") && path.contains(".mp4")) {
                        LocalVideoInfo localVideoInfo = new LocalVideoInfo();
                        localVideoInfo.setLocalUri(file.getAbsolutePath());
                        localVideoInfo.setFileSize(file.length());
                        // Only the path, size, time and name are set for these files; the id, MIME
                        // type, duration and thumbnail path are not touched.
                        localVideoInfo.setUpdateTime(file.lastModified());
                        String name = file.getName();
                        // The display name is the text before the first dot plus .mp4, so
                        // clip.mp4.guFile gives clip.mp4 and a.b.mp4.guFile gives a.mp4.
                        name = name.substring(0, name.indexOf("."))+".mp4";
                        localVideoInfo.setVideoName(name);
                        list.add(localVideoInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Converts a Cursor to a VideoInfo instance. Cursor must not be null.
     */
    private LocalVideoInfo readVideo(final Cursor cursor, Context context) {
        LocalVideoInfo info = new LocalVideoInfo();
        info.setVideoName(
                cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE)));
        info.setLocalUri(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
        info.setLocalId(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
        info.setMimeType(
                cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE)));
        info.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)) / 1000);
        info.setFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
        // DATE_ADDED, in seconds, is stored as the update time, which VideoScanAdapter multiplies
        // by 1000 for display.
        info.setUpdateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)));

        String[] thumbCols = new String[]{MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID};
        // Looks up the thumbnail row whose VIDEO_ID equals this video's _ID. The id is joined into
        // the selection text, so id 42 gives VIDEO_ID=42.
        Cursor thumbCursor = context.getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbCols,
                MediaStore.Video.Thumbnails.VIDEO_ID + "=" + cursor
                        .getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)),
                null,
                null);
        // Only the first matching thumbnail row is used. With no match, thumbPath is not set.
        if (thumbCursor.moveToFirst()) {
            info.setThumbPath(thumbCursor.getString(thumbCursor.
                    getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
        }
        thumbCursor.close();

        return info;
    }

    /**
     * Returns document files newest first, filtered entirely by the provider query.
     */
    public List<LocalFictionInfo> getFictions(Context context) {
        List<LocalFictionInfo> list = new ArrayList<>();

        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATA,  //绝对路径
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE
        };

        // 十种文档类型之一，且不小于最小大小，且文件名后缀匹配
        String selection = "1=1 "
                + " and ( "
                + MediaStore.Files.FileColumns.MIME_TYPE + "= ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                + " ) "
                + " and " + MediaStore.Files.FileColumns.SIZE + " >= ? "
                + " and ( "
                + MediaStore.Files.FileColumns.DATA + " like ? "
                + " or " + MediaStore.Files.FileColumns.DATA + " like ? "
                + " or " + MediaStore.Files.FileColumns.DATA + " like ? "
                + ")";

        // The fourteen values fill the ? marks in order: ten MIME types, then the minimum size,
        // then three path patterns. The three groups are joined by AND, so a file must also end in
        // .txt, .zip or .rar. A 2048-byte notes.txt with text/plain passes, while a 2048-byte
        // report.pdf fails the path test. The leading 1=1 lets every later clause begin with and.
        String[] selectionArgs = {
                "text/plain",
                "application/msword",
//              PDF
                "application/pdf",
//              PPT
                "application/vnd.ms-powerpoint",
//              XLS
                "application/vnd.ms-excel",
//              PPTX
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
//              XLSX
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
//              DOCX
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
//              zip---  rar---
                "application/zip",
                "application/x-rar-compressed",
//              最小大小
                "1024",
//              文件名后缀
                "%.txt",
                "%.zip",
                "%.rar"
        };
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Files.getContentUri("external"),
                projection,
                selection,
                selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED+ " desc");
        // Each remaining row becomes one LocalFictionInfo; no further filtering happens here.
        while (cursor.moveToNext()) {

            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));//绝对路径
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
            Date date = new Date(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000L);// 秒转毫秒
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
            Logger2.i("find text",id + " -- " + title +
                    " -- " + "--" +
                    cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)) +path);

            LocalFictionInfo fictionInfo = new LocalFictionInfo();
            fictionInfo.setFileId(id);
            // The shown name is the last path segment, not the TITLE column read above;
            // /sdcard/Books/notes.txt gives notes.txt.
            fictionInfo.setFileName(new File(path).getName());
            fictionInfo.setFilePath(path);
            fictionInfo.setSize(size);
            fictionInfo.setModifiedDate(date);
            fictionInfo.setMimeType(mimeType);

            list.add(fictionInfo);

        }
        cursor.close();
        return list;

    }
}
