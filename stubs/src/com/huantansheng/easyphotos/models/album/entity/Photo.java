/*
 * Stand-in for EasyPhotos' Photo: one picked picture or video, its file path and MIME type
 * (e.g. "image/jpeg", "video/mp4"). Returned by the album picker under EasyPhotos.RESULT_PHOTOS.
 */
package com.huantansheng.easyphotos.models.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    public String path;
    public String type;

    public Photo(String path, String type) {
        this.path = path;
        this.type = type;
    }

    protected Photo(Parcel in) {
        path = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
