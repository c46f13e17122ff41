/*
 * Wraps one int user id set through the constructor.
 */
package com.project.mengquan.androidbase.model.request;

/**
 * 拉黑 / 取消拉黑用户
 */
public class UserIdRequest {
    public int user_id;

    public UserIdRequest(int user_id) {
        this.user_id = user_id;
    }
}
