/*
 * Holds an accid and a token, both kept as strings.
 */
package com.project.mengquan.androidbase.model;

/**
 * 云信账号
 */
public class NimUserInfo {
    public String accid;
    public String token;
}
