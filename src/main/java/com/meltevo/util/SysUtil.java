package com.meltevo.util;

import java.util.Properties;

/**
 * @filename SysUtil.java
 * @description: 读取 JVM 系统属性（-D 参数）
 */
public class SysUtil {

    public static Properties getSysProperties() {
        // This is the JVM's own Properties object, so changing it changes the system properties.
        return System.getProperties();
    }

    public static String getSysConfig(String key) {
        // Null when no -D value for key is set.
        return System.getProperty(key);
    }
}
