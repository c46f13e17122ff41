/*
 * Server reply envelope: success is a public field, msg and data are read through getters, and
 * only msg can be set.
 */
package com.project.mengquan.androidbase.net;

/**
 * The server's envelope: {"success": true|false, "msg": "...", "data": ...}.
 */
public class BaseResponse<T> {
    public boolean success;
    private String msg;
    private T data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}
