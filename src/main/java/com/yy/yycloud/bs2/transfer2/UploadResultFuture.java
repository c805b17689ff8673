/*
 * Wraps the executor's future for one MultipartUploadTask: it waits for the result and unwraps
 * errors, and uses the task to cancel and get resume data.
 */
package com.yy.yycloud.bs2.transfer2;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.transfer.model.UploadResult;
import com.yy.yycloud.bs2.util.BS2Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class UploadResultFuture implements Upload {

    private static BS2Logger logger = BS2Logger.forClass(UploadResultFuture.class);

    private Future<UploadResult> future;
    private MultipartUploadTask uploadTask;

    public UploadResultFuture(Future<UploadResult> future, MultipartUploadTask uploadTask) {
        this.future = future;
        this.uploadTask = uploadTask;
    }

    @Override
    public UploadResult waitForCompletion() throws InterruptedException {

        try {
            // Blocks until the task ends; an interrupt of the waiting thread passes straight
            // through.
            return future.get();
        } catch (ExecutionException ee) {

            logger.warn("get future result exception , ee:%s ", ee.toString());
            ee.printStackTrace();

            // The task's own BS2ClientException and cancel InterruptedException are rethrown
            // unchanged; any other cause is wrapped.
            Throwable cause = ee.getCause();
            if (cause instanceof BS2ClientException) {
                throw (BS2ClientException) cause;
            } else if (cause instanceof InterruptedException) {
                throw (InterruptedException) cause;
            } else {
                throw new BS2ClientException(cause.toString(), cause);
            }
        }
    }

    @Override
    public PersistedUpload getPersistableUpload() {
        // This cancels the running task as well as returning its resume info.
        return uploadTask.cancel();
    }

}
