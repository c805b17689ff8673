package com.alrelix.grouputil.widget.viewpager.tab;

/**
 * tabView 的标记接口
 */
public interface TabView {
}
