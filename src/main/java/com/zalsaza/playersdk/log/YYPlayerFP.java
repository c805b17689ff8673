package com.zalsaza.playersdk.log;

import java.util.Collection;
import java.util.Map;

/**
 * Null counts as empty.
 */
public class YYPlayerFP {
    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean empty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
