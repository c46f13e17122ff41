package com.project.mengquan.androidbase.model.request;

/**
 * 解绑第三方账号：type 为 "wechat" 或 "qq"
 */
public class UnBindRequest {
    public String type;

    public UnBindRequest(String type) {
        this.type = type;
    }
}
