package com.yy.yycloud.bs2.event;

/**
 * Steps of an upload reported to a ProgressListener.
 */
public enum ProgressEventType {
    TRANSFER_STARTED_EVENT,
    TRANSFER_PART_STARTED_EVENT,
    TRANSFER_PART_COMPLETED_EVENT,
    TRANSFER_COMPLETED_EVENT,
    /**
     * Failed and canceled are separate end steps; a listener waiting for the end must handle both
     * as well as completed.
     */
    TRANSFER_FAILED_EVENT,
    TRANSFER_CANCELED_EVENT
}
