package com.alrelix.grouputil.widget.viewpager.bounds;

import android.graphics.Rect;

/**
 * 保存 visibleRect 和 View的位置, 作为状态信息
 */

public class ViewBounds {
    private final int[] location = new int[2];
    private final Rect visibleRect = new Rect();
}
