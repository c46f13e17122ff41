package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. Each check calls exactly one listener method, once: at once when
 * everything is already granted, otherwise after the system dialog (the result comes through
 * BaseActivity.onRequestPermissionsResult).
 */
public class PermissionUtils {
    private static final int REQUEST_CODE_SINGLE = 1001;
    private static final int REQUEST_CODE_MULTI = 1002;

    private static OnPermissionRequestListener singleListener;
    private static OnPermissionRequestListener multiListener;

    public interface OnPermissionRequestListener {
        /**
         * Single permission asked, or all permissions already granted.
         */
        void onPermissionRequest(boolean isGranted, String permission);

        /**
         * Result of the dialog for a set of permissions.
         */
        void onPermissionRequest(boolean allGranted, @NonNull String[] permissions, int[] grantResults);
    }

    public static boolean hasGrantedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkPermission(Activity activity, String permission, OnPermissionRequestListener listener) {
        if (hasGrantedPermission(activity, permission)) {
            listener.onPermissionRequest(true, permission);
            return;
        }
        singleListener = listener;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_SINGLE);
    }

    /**
     * Only the permissions not yet granted are asked for.
     */
    public static void checkPermission(Activity activity, String[] permissions, OnPermissionRequestListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasGrantedPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionRequest(true, TextUtils.join(",", permissions));
            return;
        }
        multiListener = listener;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE_MULTI);
    }

    /**
     * Called by BaseActivity with every permission result it receives.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A cancelled dialog gives empty results, which count as not granted.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (requestCode == REQUEST_CODE_SINGLE && singleListener != null) {
            OnPermissionRequestListener listener = singleListener;
            singleListener = null;
            listener.onPermissionRequest(allGranted, permissions.length > 0 ? permissions[0] : "");
        } else if (requestCode == REQUEST_CODE_MULTI && multiListener != null) {
            OnPermissionRequestListener listener = multiListener;
            multiListener = null;
            listener.onPermissionRequest(allGranted, permissions, grantResults);
        }
    }
}
