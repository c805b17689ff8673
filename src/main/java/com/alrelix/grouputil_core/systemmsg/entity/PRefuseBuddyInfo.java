package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：对方拒绝了好友请求
 */
public class PRefuseBuddyInfo {
}
