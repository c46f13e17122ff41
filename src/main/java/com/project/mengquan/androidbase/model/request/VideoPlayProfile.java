package com.project.mengquan.androidbase.model.request;

/**
 * 视频自动播放设置，写入个人资料的 wifi_type（1 移动网络和 WiFi，2 仅 WiFi，3 关闭）
 */
public class VideoPlayProfile {
    public int wifi_type;

    public VideoPlayProfile(int wifi_type) {
        this.wifi_type = wifi_type;
    }
}
