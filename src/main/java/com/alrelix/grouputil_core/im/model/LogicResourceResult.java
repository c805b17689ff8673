/*
 * Serializable pairing of an int count with a list of LogicResource search results, the same shape
 * as ListGroupResources but without extendInfo and with an int rather than a long count.
 */
package com.alrelix.grouputil_core.im.model;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class LogicResourceResult implements Serializable {
    private int number;
    private List<LogicResource> searchResult;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<LogicResource> getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(List<LogicResource> searchResult) {
        this.searchResult = searchResult;
    }
}
