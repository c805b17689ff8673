/*
 * Describes a selectable list entry: title, pinyin, numeric id, a way to load its logo into an
 * ImageView, and the search indexes it can be found by.
 */
package com.alrelix.grouputil.component;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;

import java.util.Collection;

/**
 * 列表选择条目数据对象
 */
public interface IEntryItem extends Parcelable {
    enum SearchIndexType {
        STRING, NUMBER
    }

    String getTitle();

    String getPinyin();

    long getId();

    void applyLogo(Context context, ImageView into);

    class SearchIndex {
        public SearchIndex(String value) {
            this.value = value;
        }

        /**
         * Each index defaults to STRING with the given value; numericValue stays 0 unless set.
         */
        SearchIndexType type = SearchIndexType.STRING;
        String value;
        long numericValue;
    }

    Collection<SearchIndex> getSearchIndexes();
}
