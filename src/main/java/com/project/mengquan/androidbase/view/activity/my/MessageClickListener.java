/*
 * Opens a one-to-one NIM chat with the user shown on a profile page, using the account id stored
 * in that user's `UserInfo`.
 */
package com.project.mengquan.androidbase.view.activity.my;

import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.api.NimUIKit;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.utils.MqToastHelper;

/**
 * 主页"私信"：与该用户的云信账号开始单聊
 */
public class MessageClickListener implements View.OnClickListener {
    private UserHomePageActivity activity;
    private UserInfo userInfo;

    public MessageClickListener(UserHomePageActivity activity, UserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // A missing user, or one with no NIM account id, gets a toast and no chat.
        if (userInfo == null || TextUtils.isEmpty(userInfo.nim_accid)) {
            MqToastHelper.showToast(activity, "对方暂时无法接收私信");
            return;
        }
        // The account id is the chat partner's identity in NIM UIKit.
        NimUIKit.startP2PSession(activity, userInfo.nim_accid);
    }
}
