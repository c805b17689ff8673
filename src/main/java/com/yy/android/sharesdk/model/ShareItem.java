/*
 * A selectable entry that pairs an integer code with a display label.
 */
package com.yy.android.sharesdk.model;

public class ShareItem {
    public int code;
    public String label;
}
