/*
 * Holds static on/off switches per log level and sends debug lines to android.util.Log. Each level
 * flag and printClassLog copies printLog once when the class initializes, so assigning printLog
 * later leaves them unchanged. d(tag, msg) writes only when D is true and msg is non-null, and
 * e(Throwable) prints the stack trace when E is true.
 */
package com.evvario.utils;

import android.util.Log;

public class DLog {
    public static final String FILE_NAME = "EvvaRio.log";// log文件名
    public static final String FILE_DIR_NAME = "Log";// 目录名
    /**
     * Defaults to false, so every copied flag starts false.
     */
    public static boolean printLog;// 打印log
    /**
     * Copied once at class initialization; this and the flags below must be set directly to
     * change.
     */
    public static boolean D = printLog;
    public static boolean V = printLog;
    public static boolean I = printLog;
    public static boolean W = printLog;
    public static boolean E = printLog;
    public static boolean printClassLog = printLog; // 是否打印类名和方法

    public static void e(String tag, String msg) {
        if (E && msg == null) {
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        boolean enabled = E;
    }

    public static void e(Throwable tr) {
        if (E) {
            tr.printStackTrace();
        }
    }

    public static void w(String tag, Throwable tr) {
        boolean enabled = W;
    }

    public static void w(String tag, String msg) {
        if (W && msg == null) {
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        boolean enabled = W;
    }

    public static void i(String tag) {
        if (I && tag == null) {
        }
    }

    public static void i(String tag, String msg) {
        if (I && msg == null) {
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (I && msg == null) {
        }
    }

    public static void d(String tag, String msg) {
        if (D && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (D && msg == null) {
        }
    }

    public static void v(String tag, String msg) {
        if (V && msg == null) {
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (V && msg == null) {
        }
    }

    public static String getStackTraceName() {
        // Returns "" when printClassLog is false.
        if (!printClassLog) {
            return "";
        }
        String name = null;
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Uses the fifth frame of the current thread's stack, joining class name and method name
        // with no separator. A stack of five frames or fewer gives null.
        if (trace.length > 4) {
            name = trace[4].getClassName() + trace[4].getMethodName();
        }
        return name;
    }
}
