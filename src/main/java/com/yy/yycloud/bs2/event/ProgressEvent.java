/*
 * Value pairing a non-null event type with a byte count; a null type is rejected here so
 * getEventType and toString can rely on it, while the count is stored unchecked and toString
 * prints the type followed by ", bytesTransfered: 1024".
 */
package com.yy.yycloud.bs2.event;

public class ProgressEvent {
    private ProgressEventType eventType;
    private long bytesTransfered;


    public ProgressEvent(ProgressEventType eventType, long bytesTransfered) {
        if (eventType == null) {
            throw new IllegalArgumentException("eventType must not be null.");
        }

        this.eventType = eventType;
        this.bytesTransfered = bytesTransfered;
    }

    public long getBytesTransfered() {
        return this.bytesTransfered;
    }

    public ProgressEventType getEventType() {
        return eventType;
    }

    public String toString() {
        return eventType + ", bytesTransfered: " + bytesTransfered;
    }
}
