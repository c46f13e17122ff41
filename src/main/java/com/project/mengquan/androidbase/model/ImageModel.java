package com.project.mengquan.androidbase.model;

/**
 * 发布页选中的本地图片或视频：path 为文件路径，type 为 mime 类型（如 "image/jpeg"、"video/mp4"）
 */
public class ImageModel {
    public String path;
    public String type;

    public ImageModel(String path, String type) {
        this.path = path;
        this.type = type;
    }
}
