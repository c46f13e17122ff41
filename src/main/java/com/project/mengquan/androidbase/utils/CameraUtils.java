/*
 * Builds a Uri for a named file in the app's external files directory. getImageUri checks that
 * storage is mounted, gets a File from createFile, and wraps it with FileProvider on Android 7.0
 * and later or as a plain file Uri before that. Uri.EMPTY is returned when storage or the
 * directory is unavailable.
 */
package com.project.mengquan.androidbase.utils;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.project.mengquan.androidbase.app.AppConfigLib;

import java.io.File;

/**
 * 相机工具
 */
public class CameraUtils {
    /**
     * 是否有存储设备
     */
    public static boolean isSdCardExist() {
        // Only the MEDIA_MOUNTED state counts as present; read-only and every other state return
        // false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * file转onUri
     *
     * @param fileName
     * @return
     */

    public static Uri getImageUri(String fileName) {
        Uri uri = Uri.EMPTY;
        if (isSdCardExist()) {
            File output = createFile(fileName);
            if (output != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(AppConfigLib.getContext(), "com.project.mengquan.androidbase", output);
                } else {
                    uri = Uri.fromFile(output);

                }
            }
        }

        return uri;

    }

    /**
     * 创建拍摄文件
     *
     * @param fileName
     * @return
     */

    private static File createFile(String fileName) {
        File localFile = null;
        if (isSdCardExist()) {
            File[] dirs = ContextCompat.getExternalFilesDirs(AppConfigLib.getContext(), null);

            if (dirs != null && dirs.length > 0) {
                // Index 0 is the primary external storage; only a File object is built and nothing
                // is created on disk.
                File dir = dirs[0];
                localFile = new File(dir, fileName);
            }
        }

        return localFile;
    }

}
