/*
 * Callback contract with two notifications, one for progress events and one for a changed
 * Persistable; NO_OP implements both as empty methods, so it can be passed wherever a non-null
 * listener is required.
 */
package com.yy.yycloud.bs2.event;

import com.yy.yycloud.bs2.transfer2.Persistable;

public interface ProgressListener {
    public ProgressListener NO_OP = new ProgressListener() {
            public void progressChanged(ProgressEvent progressEvent) {
            }

        @Override
        public void persistableChanged(Persistable persistable) {

        }
    };

    public void persistableChanged(Persistable persistable);
    public void progressChanged(ProgressEvent progressEvent);
}
