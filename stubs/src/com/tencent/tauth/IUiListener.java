/*
 * Stand-in for the QQ SDK's IUiListener: the outcome of a QQ login or share.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** Success; for a login, a JSONObject with the QQ credentials. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
