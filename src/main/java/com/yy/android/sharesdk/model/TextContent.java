/*
 * Holds a title and description, both starting empty rather than null. The setters accept any
 * value, including null.
 */
package com.yy.android.sharesdk.model;

public class TextContent {

    private String title = "";
    private String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
