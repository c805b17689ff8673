/*
 * Callback for reporting a click on a discovery list item with its CommItemInfo.
 */
package com.alrelix.grouputil.ui.discovery.listeners;

import com.alrelix.grouputil_core.discovery.entity.CommItemInfo;

/**
 * 发现模块帖子item监听器
 */

public interface CommItemClickListener {

    void onItemClick(CommItemInfo info);

}
