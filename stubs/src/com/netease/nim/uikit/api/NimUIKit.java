/*
 * Stand-in for NetEase IM's UI kit entry point (the app's fork of NimUIKit): no IM service here.
 * login accepts any account with a token (the app's backend issued it) and remembers it as the
 * current account until logout; startP2PSession opens a plain chat screen for the other
 * account, with the buttons of the P2P customization the app set. updateSysMsg sets the fork's system-message entry (business.recent.SysMsgEntryView:
 * its text and unread count), and onSysMsgClickListener is what a tap on that entry runs.
 */
package com.netease.nim.uikit.api;

import android.content.Context;
import android.view.View;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.recent.SysMsgEntryView;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUIKit {

    /** Run when the system-message entry is tapped; set by the message centre. */
    public static View.OnClickListener onSysMsgClickListener;

    private static String sAccount;

    private static SessionCustomization sP2PCustomization;

    public static void init(Context context) {
    }

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        if (loginInfo == null || !loginInfo.valid()) {
            if (callback != null) {
                callback.onFailed(ResponseCode.RES_EUIDPASS);
            }
            return;
        }
        sAccount = loginInfo.getAccount();
        if (callback != null) {
            callback.onSuccess(loginInfo);
        }
    }

    public static void logout() {
        sAccount = null;
    }

    /** The logged-in account, or null. */
    public static String getAccount() {
        return sAccount;
    }

    /** What every one-to-one chat screen adds (its title-bar buttons). */
    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        sP2PCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return sP2PCustomization;
    }

    public static void startP2PSession(Context context, String account) {
        P2PMessageActivity.start(context, account);
    }

    /**
     * Sets the system-message entry's text (e.g. "你有新消息") and unread count.
     */
    public static void updateSysMsg(String text, int unreadCount) {
        SysMsgEntryView.update(text, unreadCount);
    }
}
