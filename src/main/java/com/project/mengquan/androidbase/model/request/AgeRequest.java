/*
 * Stores the birthday string exactly as given. The constructor does not check its format.
 */
package com.project.mengquan.androidbase.model.request;

/**
 * 计算年龄：birthday 为 yyyy-MM-dd
 */
public class AgeRequest {
    public String birthday;

    public AgeRequest(String birthday) {
        this.birthday = birthday;
    }
}
