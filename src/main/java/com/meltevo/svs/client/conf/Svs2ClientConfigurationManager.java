/*
 * Keeps one shared Svs2ClientConfig, created lazily with double-checked locking, and merges
 * external Properties into it.
 */
package com.meltevo.svs.client.conf;

import java.util.Map;
import java.util.Properties;

/**
 * @filename Svs2ClientConfigurationManager.java
 * @description: Svs2ClientConfig 管理类
 */
public class Svs2ClientConfigurationManager {

    /**
     * Volatile so that a write made inside the lock is seen by threads that check the field
     * outside it.
     */
    static volatile Svs2ClientConfig instance = null;

    /**
     * 获取配置参数
     *
     */
    public static Svs2ClientConfig getConfigInstance() {
        return getConfigInstance(false);
    }

    /**
     * 获取配置参数
     *
     * @param flag 为 true 时不加载默认属性
     */
    protected static Svs2ClientConfig getConfigInstance(boolean flag) {
        if (instance == null) {
            synchronized (Svs2ClientConfigurationManager.class) {
                if (instance == null) {
                    instance = new Svs2ClientConfig();
                    // Only the first call decides this: if it passes true, defaults are never
                    // loaded, and later calls with false get that same empty config.
                    if (!flag) {
                        instance.defaultProperties();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 加载配置参数
     *
     * @param properties
     */
    public static void loadProperties(Properties properties) {

        if (instance == null) {
            instance = Svs2ClientConfigurationManager.getConfigInstance();
        }

        // Entries override same-named defaults; a non-String key or value throws
        // ClassCastException.
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            instance.setProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }
}
