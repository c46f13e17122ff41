/*
 * Invite-code reply that carries a single field, the link string.
 */
package com.project.mengquan.androidbase.model.response;

/**
 * 我的邀请码：link 生成二维码
 */
public class InviteCodeModel {
    public String link;
}
