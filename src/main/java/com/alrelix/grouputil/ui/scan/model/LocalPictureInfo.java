/*
 * Model holding one local URI string, extending DbManager with its own class as the type argument.
 */
package com.alrelix.grouputil.ui.scan.model;

import com.alrelix.grouputil_core.db.DbManager;

public class LocalPictureInfo extends DbManager<LocalPictureInfo> {

    private String localUri;

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
