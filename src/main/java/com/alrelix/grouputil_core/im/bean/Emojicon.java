package com.alrelix.grouputil_core.im.bean;

import java.io.Serializable;

/**
 * One emoji of the chat panel; value is the text appended to the input box when it is picked.
 */
public class Emojicon implements Serializable {
    /**
     * No serialVersionUID is declared, so editing this class breaks reading older serialized
     * copies.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
