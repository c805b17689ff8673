package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：群被举报
 */
public class PReportGrpInfo {
}
