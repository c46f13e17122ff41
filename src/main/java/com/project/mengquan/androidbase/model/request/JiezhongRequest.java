package com.project.mengquan.androidbase.model.request;

/**
 * 宠物接种
 */
public class JiezhongRequest {
    /**
     * Day of the vaccination, yyyy-MM-dd.
     */
    public String date;

    public JiezhongRequest(String date) {
        this.date = date;
    }
}
