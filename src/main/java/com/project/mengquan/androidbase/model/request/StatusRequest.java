/*
 * Wraps one int status code set through the constructor.
 */
package com.project.mengquan.androidbase.model.request;

/**
 * 处理邀请：status 1 为同意
 */
public class StatusRequest {
    public int status;

    public StatusRequest(int status) {
        this.status = status;
    }
}
