package com.alrelix.grouputil_core.common;

/**
 * Shared string values: a placeholder group description and a key name for red packet info.
 */
public class CommonConstants {

    /**
     * 群简介占位文本
     */
    public static String placeholderText = "群主懒癌症发作，未写群简介";


    /**
     * 红包信息的key
     */
    public static String redBagInfoKey = "red_bag_info";
}
