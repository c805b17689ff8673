package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：请求加好友
 */
public class AddBuddyInfo {
}
