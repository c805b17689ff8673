/*
 * Search entry that exposes the int token the engine returns for its matches.
 */
package com.alrelix.grouputil_core.search.local;

public interface SearchItem {

    /**
     * 获取检索时对应的key值
     */
    public int token();
}
