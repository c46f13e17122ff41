/*
 * Stand-in for EasyPhotos' EasyPhotos entry point: createAlbum starts the album picker builder,
 * and the RESULT_ keys name the extras of the result Intent the picker returns.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /** ArrayList of models.album.entity.Photo, in the order picked. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    /** ArrayList of the picked files' paths, same order. */
    public static final String RESULT_PATHS = "keyOfEasyPhotosResultPaths";
    /** boolean: whether the "原图" (original) box was ticked. */
    public static final String RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal";

    private EasyPhotos() {
    }

    /**
     * @param showCamera offers a "拍照" button that takes a new picture through the camera app
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, showCamera, imageEngine);
    }
}
