/*
 * Stand-in for NetEase IM's NIMClient, replacing the class of the served basesdk 3.2.0, which
 * lacks getCurrentAccount (the rest of that SDK, LoginInfo and RequestCallback, is used as
 * served). No IM service here: the current account is the one NimUIKit.login last accepted.
 */
package com.netease.nimlib.sdk;

import com.netease.nim.uikit.api.NimUIKit;

public class NIMClient {

    /** The logged-in IM account, or null. */
    public static String getCurrentAccount() {
        return NimUIKit.getAccount();
    }
}
