/*
 * Pairs a name with a list of keywords; ServerConfig.findKeywords matches on the name and returns
 * the list.
 */
package com.yy.android.independentlogin.entity;

import java.util.List;

public class ServerEntry {
    private String name;
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
