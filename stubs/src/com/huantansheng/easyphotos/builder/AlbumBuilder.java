/*
 * Stand-in for EasyPhotos' AlbumBuilder: the album picker's settings, then start(requestCode)
 * opens ui.EasyPhotosActivity for a result. Defaults: pictures only (no GIF, no video), one item,
 * no "原图" box.
 */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.ArrayList;

public class AlbumBuilder {

    private final Activity mActivity;
    private final ImageEngine mImageEngine;
    private final Intent mIntent;

    public AlbumBuilder(Activity activity, boolean showCamera, ImageEngine imageEngine) {
        mActivity = activity;
        mImageEngine = imageEngine;
        mIntent = new Intent(activity, EasyPhotosActivity.class);
        mIntent.putExtra(EasyPhotosActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    /** The FileProvider authority the camera's output file is shared through. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        mIntent.putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, authority);
        return this;
    }

    /** Lists the device's videos beside its pictures. */
    public AlbumBuilder setVideo(boolean video) {
        mIntent.putExtra(EasyPhotosActivity.EXTRA_VIDEO, video);
        return this;
    }

    /** Lists GIF pictures too. */
    public AlbumBuilder setGif(boolean gif) {
        mIntent.putExtra(EasyPhotosActivity.EXTRA_GIF, gif);
        return this;
    }

    /**
     * Shows the "原图" box, ticked at first when isChecked. When not usable, ticking it is refused
     * with unusableHint.
     */
    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        mIntent.putExtra(EasyPhotosActivity.EXTRA_ORIGINAL_MENU, true);
        mIntent.putExtra(EasyPhotosActivity.EXTRA_ORIGINAL_CHECKED, isChecked);
        mIntent.putExtra(EasyPhotosActivity.EXTRA_ORIGINAL_USABLE, usable);
        mIntent.putExtra(EasyPhotosActivity.EXTRA_ORIGINAL_HINT, unusableHint);
        return this;
    }

    /** Items that start out picked (matched by path). */
    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        mIntent.putParcelableArrayListExtra(EasyPhotosActivity.EXTRA_SELECTED, selectedPhotos);
        return this;
    }

    /** Most items that can be picked. */
    public AlbumBuilder setCount(int count) {
        mIntent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        return this;
    }

    public void start(int requestCode) {
        EasyPhotosActivity.start(mActivity, mIntent, mImageEngine, requestCode);
    }
}
