/*
 * Public-field holder for one tab's text, two image resource ids and two text colors, each in a
 * plain and a checked form, filled by the constructor.
 */
package com.alrelix.grouputil.widget.viewpager.model;

/**
 * 每个tab item的内容
 */
public class TabItemInfo {
    public String text;
    public int imgId;
    public int imgCheckId;
    public int textColor;
    public int textCheckColor;

    public TabItemInfo(String text, int imgId, int imgCheckId, int textColor, int textCheckColor) {
        this.text = text;
        this.imgId = imgId;
        this.imgCheckId = imgCheckId;
        this.textColor = textColor;
        this.textCheckColor = textCheckColor;
    }

    /**
     * Prints every field, with ids and colors as raw ints.
     */
    @Override
    public String toString() {
        return "TabItemInfo{" +
                "text='" + text + '\'' +
                ", imgId=" + imgId +
                ", imgCheckId=" + imgCheckId +
                ", textColor=" + textColor +
                ", textCheckColor=" + textCheckColor +
                '}';
    }
}
