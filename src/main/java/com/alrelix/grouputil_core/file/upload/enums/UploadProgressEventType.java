package com.alrelix.grouputil_core.file.upload.enums;

/**
 * 上传进度事件状态的枚举类。
 * Transmission progress events status enumeration class.
 */
public enum UploadProgressEventType {

    /** Send started event */
    TRANSFER_STARTED_EVENT,

    /** Send completed event */
    TRANSFER_COMPLETED_EVENT,

    /** Send failed event */
    TRANSFER_FAILED_EVENT,

    /** Send canceled event */
    TRANSFER_CANCELED_EVENT,

    /** Partly send started event */
    TRANSFER_PART_STARTED_EVENT,

    /** Partly send completed event */
    TRANSFER_PART_COMPLETED_EVENT
}
