package com.meltevo.kgsp.core.util;

import java.util.Map;

/**
 * @filename StringUtil.java
 * @description: 空值判断工具类
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(byte[] data) {
        return null == data || data.length == 0;
    }

    public static boolean isNotEmpty(byte[] data) {
        return !isEmpty(data);
    }

    /**
     * null or an empty Map (a JSONObject among them) is empty; any other object is empty when its
     * text is.
     */
    public static boolean isEmpty(Object obj) {
        // Checked before toString: an empty Map prints as "{}", which would count as not empty.
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Also reached for null, since instanceof is false for null.
        return null == obj || isEmpty(obj.toString());
    }

    public static boolean isNotNull(Object obj) {
        return null != obj;
    }
}
