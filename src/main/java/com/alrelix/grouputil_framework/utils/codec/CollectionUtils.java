package com.alrelix.grouputil_framework.utils.codec;

import java.util.List;

/**
 * 集合工具
 * 
 */
public class CollectionUtils {
	
	/**
	 * 判断 集合是否为null或者空
	 * @param lists
	 * @return true 如果 为空或者null
	 *         false 如果 不为空
	 */
	public static <D> boolean isNullOrEmpty(List<D> lists) {
		// Null and empty both yield true, so callers need no separate null check.
		if (lists == null || lists.isEmpty()) {
			return true;
		}

		return false;
	}
}
