package com.alrelix.grouputil_core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * 记录一些和json转换相关的工具方法
 */
public class JsonUtils {

    /**
     * Only toPrettyJson uses this instance; the indented output is larger than the compact form.
     */
    private static final Gson prettyGson = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * json字符串 --> JavaBean
     * @param <T>       返回值类型
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * json字符串 --> java集合
     * example:
     * TypeToken<List<Person>> listType = new TypeToken<List<Person>>(){};
     * JsonUtils.fromJson(text, listType):List<Person>
     * <p>
     * Map<String, List<Person>> map = new HashMap<>();
     * map.put("1", personList);
     * map.put("2", otherPersonList);
     * TypeToken<Map<String, List<Person>>> mapType = new TypeToken<Map<String, List<Person>>>(){};
     * JsonUtils.fromJson(text, mapType):Map<String, List<Person>>
     * @param json  json字符串
     * @param <T>   返回值类型
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        // A TypeToken keeps generic parameters such as List<Person>, which a Class object would
        // lose to erasure.
        return gson.fromJson(json, typeToken.getType());
    }

    /**
     * JavaBean或集合 --> json字符串
     * @param object        java对象
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * JavaBean或集合 --> json字符串:格式化，支持换行
     * @param object    java对象
     */
    public static String toPrettyJson(Object object) {
        return prettyGson.toJson(object);
    }
}
