/*
 * Serializable base class holding one burn-after-reading flag that defaults to false. The setter
 * drops the field's "is" prefix, so the bean property is burnAfterReading.
 */
package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class BaseInfo implements Serializable {
    private boolean isBurnAfterReading;

    public boolean isBurnAfterReading() {
        return isBurnAfterReading;
    }

    public void setBurnAfterReading(boolean burnAfterReading) {
        isBurnAfterReading = burnAfterReading;
    }
}
