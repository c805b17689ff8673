/*
 * Holds request parameters in a map and serializes them as key=value& pairs in sorted key order;
 * HttpTask uses this string as the GET query and splits it again into POST form fields.
 */
package com.yy.android.sharesdk.http2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * request params
 * @ClassName: RequestParams2 
 */
public class RequestParams2 {
    private static final String TAG = RequestParams2.class.getClass().getSimpleName();
    /**
     * Values are appended without encoding, so they must already be URL-encoded; the POST path in
     * HttpTask decodes them.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public Bitmap bitmap = null;

    /**
     * 按照字节升序顺序排列
     */
    @Override
    public String toString() {
        List<String> keys = new ArrayList<String>();
        for (String key : this.params.keySet()) {
            keys.add(key);
        }
        String result = "";
        if (keys.size() == 0) {
            result = "";
        } else {
            // This comparator gives the same order as String.compareTo.
            Collections.sort(keys, new Comparator<Object>() {
                public int compare(Object first, Object second) {
                    String key0 = (String) first;
                    String key1 = (String) second;
                    return compareStrings(key0, key1);
                }

                public int compareStrings(String s1, String s2) {
                    return (s1.compareTo(s2) > 0) ? 1 : ((s1.compareTo(s2) < 0) ? -1
                            : 0);
                }
            });
            StringBuffer sb = new StringBuffer();
            for (String key : keys) {
                String value = this.params.get(key);
                // Null and empty values are dropped: {b=2, a=1, c=""} serializes as "a=1&b=2&",
                // keeping the trailing '&' that HttpTask strips for GET.
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(value);
                    sb.append("&");
                }

            }
            result = sb.toString();
            // Line breaks are removed from the whole string, values included, so they cannot break
            // the query.
            result = result.replaceAll("\n", "");
            result = result.replaceAll("\r", "");
        }
        return result;
    }
}
