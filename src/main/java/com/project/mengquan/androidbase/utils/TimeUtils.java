/*
 * Returns the current year from a Calendar in the device's default time zone and locale.
 */
package com.project.mengquan.androidbase.utils;

import java.util.Calendar;

public class TimeUtils {
    //获取年份
    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }
}
