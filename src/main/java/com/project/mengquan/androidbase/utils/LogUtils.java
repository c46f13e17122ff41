package com.project.mengquan.androidbase.utils;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    /**
     * A null message (e.g. from Throwable.getMessage()) is logged as "null".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
