/*
 * Holds what a multipart upload needs to be resumed: bucket, key, local file path, upload id and
 * part size. toJson writes these with a fixed version tag, and fromJson reads them back and
 * ignores the version. TransferManager.resume reads the package-private getters getUploadId and
 * getPartSize to rebuild the upload.
 */
package com.yy.yycloud.bs2.transfer2;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.util.CommonUtils;

import org.json.JSONObject;

public class PersistedUpload implements Persistable {

    private String bucket;
    private String key;
    private String file;
    private String uploadId;
    private long partSize;

    public PersistedUpload() {

    }

    /**
     * Package-private, so only transfer2 code can create a filled record; outside code starts from
     * the no-arg constructor and fromJson.
     */
    PersistedUpload(String bucket, String key, String file, String uploadId, long partSize) {
        this.bucket = bucket;
        this.key = key;
        this.file = file;
        this.uploadId = uploadId;
        this.partSize = partSize;
    }


    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public String getFile() {
        return file;
    }

    String getUploadId() {
        return uploadId;
    }

    long getPartSize() {
        return partSize;
    }

    /**
     * Each string is quoted as JSON, so a quote or backslash in any field reads back unchanged.
     */
    public String toJson() {
        return String.format("{\"version\":\"1.0\",\"bucket\":%s,\"key\":%s,\"uploadId\":%s,\"file\":%s,\"partSize\":%d}",
                JSONObject.quote(bucket),JSONObject.quote(key),JSONObject.quote(uploadId),JSONObject.quote(file),partSize);
    }

    /**
     * Every failure, whether a missing key (JSONException), a value of the wrong type
     * (ClassCastException) or a failed check, is rethrown as BS2ClientException. Fields are
     * assigned before the checks run, so a failed call can leave the object partly overwritten.
     */
    public void fromJson(String jsonString) {
        try {
            JSONObject config = new JSONObject(jsonString);
            bucket = (String) config.get("bucket");
            key = (String) config.get("key");
            uploadId = (String) config.get("uploadId");
            file = (String) config.get("file");
            // partSize must arrive as an int-sized JSON number; a larger number is not parsed as
            // an Integer and fails this cast.
            partSize = (Integer) config.get("partSize");

            /* check valid params */
            CommonUtils.checkNotNull(bucket,"bucketname is not setted");
            CommonUtils.checkNotNull(key,"keyname is not setted");
            CommonUtils.checkNotNull(uploadId,"uploadId is not setted");
            CommonUtils.checkNotNull(file,"file is not setted");
            CommonUtils.checkNotEmpty(bucket,"bucketname can't be empty string");
            CommonUtils.checkNotEmpty(key,"keyname can't be empty string");
            CommonUtils.checkNotEmpty(uploadId,"uploadId can't be empty string");
            CommonUtils.checkNotEmpty(file,"file can't be empty string");
            CommonUtils.checkNonZero(partSize,"partSize can't be empty string");

        } catch (Exception e) {
            throw new BS2ClientException("deserialize from string error", e);
        }
    }
}
