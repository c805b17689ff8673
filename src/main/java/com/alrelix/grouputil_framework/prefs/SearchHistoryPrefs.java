/*
 * Persists an ordered list of search words in the "HisSearchWords" file, with one key per index
 * ("Status_0", "Status_1", and so on) and the count under "Status_size". getWords rebuilds the
 * list by reading exactly that many indexed keys.
 */
package com.alrelix.grouputil_framework.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储搜索历史记录
 */

public class SearchHistoryPrefs extends BasePrefs {
    private static SearchHistoryPrefs instance;

    public static synchronized SearchHistoryPrefs getInstance(Context context) {
        if (instance == null) {
            SharedPreferences sp = context.getSharedPreferences(Keys.TAG, Context.MODE_PRIVATE);
            instance = new SearchHistoryPrefs(sp);
        }
        return instance;
    }

    private SearchHistoryPrefs(SharedPreferences sp) {
        super(sp);
    }

    /**
     * A null or empty list returns without writing, so the earlier history stays. Saving fewer
     * words than before lowers the count, and getWords then skips the leftover higher-index keys.
     */
    public void saveWords(List<String> words) {
        if (words == null || words.isEmpty()) {
            return;
        }
        putInt(Keys.Status_size, words.size());
        for (int i = 0; i < words.size(); i++) {
            remove(Keys.Status + "_" + i);
            putString(Keys.Status + "_" + i, words.get(i));
        }

    }

    public List<String> getWords() {
        List<String> words = new ArrayList<>();
        int size = getInt(Keys.Status_size, 0);
        for (int i = 0; i < size; i++) {
            String word = getString(Keys.Status + "_" + i);
            words.add(word);
        }
        return words;
    }

    private interface Keys {
        String TAG = "HisSearchWords";
        String Status = "Status";
        String Status_size = "Status_size";
    }
}
