/*
 * Holds one dated heading and its ordered items for the sectioned grid.
 */
package com.alrelix.grouputil.ui.display.model;

import java.util.List;

public class Section {
    private String title;
    private List<RecentFileItem> items;

    public List<RecentFileItem> getItems() {
        return items;
    }

    public void setItems(List<RecentFileItem> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
