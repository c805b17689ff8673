/*
 * Plain mutable holder for three strings (name, content, extra), with a getter and setter for each
 * and no checks.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

public class ChatItemData {
    String name;
    String content;
    String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
