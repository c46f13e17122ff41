/*
 * Carries a token string, a UserInfo and two boolean completion flags, one for pets and one for
 * the user.
 */
package com.project.mengquan.androidbase.model;

/**
 * 登录结果
 */
public class LoginResponse {
    public String token;
    public UserInfo user;
    public boolean pets_complete;
    public boolean user_complete;
}
