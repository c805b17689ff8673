/*
 * Request for a resumable transfer that pairs a PersistedUpload with a progress listener; setters
 * return this request to chain with the BaseRequest setters.
 */
package com.yy.yycloud.bs2.request;

import com.yy.yycloud.bs2.event.ProgressListener;
import com.yy.yycloud.bs2.transfer2.PersistedUpload;

/**
 * 断点上传
 */
public class TransferRequest extends BaseRequest<TransferRequest> {
    private PersistedUpload transferMode;
    /**
     * Starts as NO_OP, so getEventType is non-null unless a caller passes null to the setter.
     */
    private ProgressListener eventType = ProgressListener.NO_OP;

    public TransferRequest() { }

    public PersistedUpload getTransferMode() {
        return transferMode;
    }

    public TransferRequest setTransferMode(PersistedUpload mode) {
        this.transferMode = mode;
        return this;
    }

    public ProgressListener getEventType() {
        return eventType;
    }

    public TransferRequest setEventType(ProgressListener event) {
        eventType = event;
        return this;
    }
}
