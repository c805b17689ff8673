package com.alrelix.player.video.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class VideoUtils {
    private static final Random RANDOM = new Random();

    /**
     * A new file name, without extension, from the current time and a random number.
     */
    public static String generateFileName() {
        // 17 digits of local time to the millisecond, then "_" and 0–99999. Two calls in the same
        // millisecond clash only if their random parts match.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return time + "_" + RANDOM.nextInt(100000);
    }

    /**
     * True for urls the player cannot open: empty, or of a scheme other than http, https, rtmp,
     * file or content, or a plain path.
     */
    public static boolean isUnsupportedUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.toLowerCase(Locale.US);
        return !(lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtmp://")
                || lower.startsWith("file://") || lower.startsWith("content://") || lower.startsWith("/"));
    }

    /**
     * True for an on-demand http(s) video, whose data is kept in a local buffer file; live
     * streams (m3u8, rtmp) and local files are not.
     */
    public static boolean isBufferRequired(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        // contains() searches the whole url, so ".m3u8" in a query parameter also turns off the
        // buffer. rtmp and local files are never buffered.
        return (lower.startsWith("http://") || lower.startsWith("https://")) && !lower.contains(".m3u8");
    }
}
