/*
 * Static file logger. init opens a file in append mode, and info, warn and error write timestamped
 * lines to it. Messages are dropped before init, after clean, or when opening failed. Every method
 * that touches the shared writer is synchronized on the class.
 */
package com.meltevo.kgsp.core.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @filename LogUtil.java
 * @description: 日志工具类，把带时间和级别的日志行追加到 init 指定的文件；未 init 或 clean 之后不写日志
 */
public class LogUtil {

    private static PrintWriter writer = null;

    public static synchronized void init(String logFile) {
        // Closes any earlier writer so a second init switches files.
        clean();
        try {
            // Append mode keeps existing content, and autoflush flushes on each println.
            writer = new PrintWriter(new FileWriter(logFile, true), true);
        } catch (IOException e) {
            // A failed open leaves writer null, so later messages are dropped.
            e.printStackTrace();
        }
    }

    public static synchronized void clean() {
        if (null != writer) {
            writer.close();
            writer = null;
        }
    }

    public static void info(String message) {
        write("INFO", message);
    }

    public static void warn(String message) {
        write("WARN", message);
    }

    public static void error(String message) {
        write("ERROR", message);
    }

    private static synchronized void write(String level, String message) {
        if (null != writer) {
            // Line layout: timestamp to milliseconds in the default time zone, the level in
            // brackets, then the message.
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " [" + level + "] " + message);
        }
    }
}
