/*
 * Login request body whose three constructors each fill one set of fields and leave the rest null:
 * mobile with code and two openids, mobile with a wechat code, or a code alone.
 */
package com.project.mengquan.androidbase.model;

public class LoginRequest {

    private String mobile;
    private String code;
    private String wechat_openid;
    private String qq_openid;
    private String wechat_code;

    public LoginRequest(String mobile, String code, String wechat_openid, String qq_openid) {
        this.mobile = mobile;
        this.code = code;
        this.wechat_openid = wechat_openid;
        this.qq_openid = qq_openid;
    }

    public LoginRequest(String mobile, String wechat_code) {
        this.mobile = mobile;
        this.wechat_code = wechat_code;
    }

    public LoginRequest(String code) {
        this.code = code;
    }
}
