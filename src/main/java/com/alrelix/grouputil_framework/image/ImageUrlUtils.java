package com.alrelix.grouputil_framework.image;

import android.view.View;

/**
 * URLs of server-side scaled copies of images. Only http(s) URLs are changed; local paths are
 * returned as given.
 */
public class ImageUrlUtils {

    /**
     * The URL of a copy at most {@code width} x {@code height} pixels.
     */
    public static String thumbnailUrl(String url, long width, long height) {
        return withParams(url, "thumbnail=" + width + "x" + height);
    }

    /**
     * A thumbnail sized to the view, or to {@code size} when the view has no size yet.
     */
    public static String thumbnailUrlForView(String url, View view, int size) {
        int[] wh = sizeOf(view, size);
        return thumbnailUrl(url, wh[0], wh[1]);
    }

    /**
     * Like {@link #thumbnailUrlForView(String, View, int)}, encoded as JPEG.
     */
    public static String jpegThumbnailUrlForView(String url, View view, int size) {
        int[] wh = sizeOf(view, size);
        return withParams(url, "thumbnail=" + wh[0] + "x" + wh[1] + "&format=jpg");
    }

    private static int[] sizeOf(View view, int size) {
        int w = view == null ? 0 : view.getWidth();
        int h = view == null ? 0 : view.getHeight();
        // A view that has not been laid out reports 0. If either side is 0, size is used for both
        // sides.
        if (w <= 0 || h <= 0) {
            w = size;
            h = size;
        }
        return new int[]{w, h};
    }

    private static String withParams(String url, String params) {
        // startsWith("http") also matches https. Null and local paths pass through unchanged.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        // Uses & when the URL already has a query. For example, "a.jpg?v=2" gives
        // "a.jpg?v=2&thumbnail=100x100".
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
