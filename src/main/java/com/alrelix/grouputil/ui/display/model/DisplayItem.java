package com.alrelix.grouputil.ui.display.model;

/**
 * An entry of the recent-files grid as ResourceOpener.openDisplayItem opens it: type 1 is a
 * resource fetched again by its id, type 2 an image opened from its url.
 */
public interface DisplayItem {

    int getType();

    /**
     * Used for type 1; getImageUrl is used for type 2.
     */
    Long getResId();

    String getImageUrl();
}
