/*
 * Stand-in for EasyPhotos' ImageEngine: how the album picker draws a picture or video file into
 * a thumbnail. The app passes its own implementation (engine.GlideEngine) to
 * EasyPhotos.createAlbum.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    /**
     * Loads the picture (or a frame of the video) at the local file path into the view.
     */
    void loadPhoto(Context context, String path, ImageView imageView);
}
