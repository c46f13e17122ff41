package com.project.mengquan.androidbase.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Where UCrop writes a cropped image: a new file in the cache for each crop, so an image
     * view never shows an earlier crop from its cache.
     */
    public static Uri getResultUri() {
        File file = new File(AppConfigLib.getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }

    public static String getImageAbsolutePath(Context context, Uri uri) {
        return PhotoAlbumUtils.getRealPathFromUri(context, uri);
    }

    /**
     * Saves what the view shows as a PNG next to the app's downloads, then lets the gallery know
     * and tells the user.
     */
    public static void viewShotCache(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/mq/save/"
                + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            LogUtils.e("ImageUtil", e.getMessage());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        AppConfigLib.getContext().sendBroadcast(intent);
        MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_IMAGE_SAVE);
    }
}
