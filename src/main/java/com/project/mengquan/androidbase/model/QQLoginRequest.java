/*
 * Fields keep snake_case names so JSON keys map onto them directly. expires_time is the only long,
 * and the other numeric fields are int.
 */
package com.project.mengquan.androidbase.model;

/**
 * QQ 登录请求体，字段照抄 QQ SDK 登录返回的 JSON
 */
public class QQLoginRequest {
    public int ret;
    public String openid;
    public String access_token;
    public String pay_token;
    public int expires_in;
    public String pf;
    public String pfkey;
    public String msg;
    public int login_cost;
    public int query_authority_cost;
    public int authority_cost;
    public long expires_time;
}
