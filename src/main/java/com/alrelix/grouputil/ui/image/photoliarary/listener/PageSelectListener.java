/*
 * Callback receiving the position of a newly selected page.
 */
package com.alrelix.grouputil.ui.image.photoliarary.listener;

public interface PageSelectListener {
    void onPageSelected(int position);
}
