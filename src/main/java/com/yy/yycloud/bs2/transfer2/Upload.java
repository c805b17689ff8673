package com.yy.yycloud.bs2.transfer2;

import com.yy.yycloud.bs2.transfer.model.UploadResult;

/**
 * Represents an upload. The class allows retrieving the result of the upload operation.
 */
public interface Upload extends Transfer {

    /**
     * Blocks until the upload finishes.
     */
    public UploadResult waitForCompletion() throws InterruptedException;

    /**
     * Returns the state needed to resume this upload later.
     */
    public PersistedUpload getPersistableUpload();
}
