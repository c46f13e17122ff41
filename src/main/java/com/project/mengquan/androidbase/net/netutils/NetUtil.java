/*
 * Reports whether the device has a connected active network, using the application context from
 * AppConfigLib.
 */
package com.project.mengquan.androidbase.net.netutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.project.mengquan.androidbase.app.AppConfigLib;

public class NetUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppConfigLib.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network the value is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
