/*
 * Handles the release button of a blacklist row. It sends the unblock request for the stored user.
 * Only after the request reports success does it run the shared runnable held by
 * BlackListViewHolder's companion.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.view.View;

import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;

/**
 * 黑名单"解除"：取消拉黑该用户，成功后运行 BlackListViewHolder.runnable（提示并刷新列表）
 */
public class BlackListReleaseListener implements View.OnClickListener {
    private BlackListViewHolder holder;
    private UserInfo userInfo;

    public BlackListReleaseListener(BlackListViewHolder holder, UserInfo userInfo) {
        this.holder = holder;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // The holder's context is handed to the callback; this listener adds no handling of its
        // own for a failed request.
        NetSubscribe.unlahei(userInfo.id, new CallBackSub<Object>(holder.getContext()) {
            @Override
            public void onSuccess(Object data) {
                // The runnable lives in a shared static slot that may be unset, so it is checked
                // for null before running.
                Runnable runnable = BlackListViewHolder.Companion.getRunnable();
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }
}
