/*
 * Carries the phone number string, stored exactly as given.
 */
package com.project.mengquan.androidbase.model.request;

/**
 * 发送短信验证码
 */
public class SendCodeRequest {
    public String mobile;

    public SendCodeRequest(String mobile) {
        this.mobile = mobile;
    }
}
