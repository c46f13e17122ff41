/*
 * Receives the result of a WeChat login or share request. onCreate passes the incoming intent to
 * the WeChat SDK's handleIntent, which calls back onResp. onResp branches first on the error code
 * and then on the response type. A successful login hands the auth code to goLogin. goLogin either
 * logs the user in or, when someone is already logged in, binds WeChat to that account, and it
 * finishes the activity from its network callbacks. A successful share reports the share using the
 * static fields of ShareUtils and then clears share_type.
 */
package com.project.mengquan.androidbase.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginRequest;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.login.PhoneLoginActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Compared with baseResp.getType() to tell a login response from a share response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatches the WeChat result to onResp or onReq on this activity.
        AppApplication.mWxApi.handleIntent(getIntent(), this);
        // 使状态栏透明，同时view能填充到状态栏
        QMUIStatusBarHelper.translucent(this);
    }

    /**
     * 接口回调
     * @param baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "onResp:------>");
        Log.i(TAG, "error_code:---->" + baseResp.errCode);
        String feedback = "";
        int result = baseResp.getType(); //01登陆 02分享
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (result == RETURN_MSG_TYPE_LOGIN) {
                    // This cast is valid only because the type check above confirmed a login
                    // response.
                    String code = ((SendAuth.Resp) baseResp).code;
                    // goLogin finishes the activity later, from its callbacks. The return below
                    // skips the finish at the end of the method, so the activity stays open until
                    // the network reply arrives.
                    goLogin(code);
                } else if (result == RETURN_MSG_TYPE_SHARE) { //分享
                    MqToastHelper.showToast(R.string.TOAST_SHARE);
                    // share_type 1 and 0 each report the share to a different endpoint; other
                    // values (or none, as for a topic or a home page) report nothing.
                    if (ShareUtils.id != null) {
                        if (Integer.valueOf(1).equals(ShareUtils.share_type)) {
                            NetSubscribe.doFeedshareCallBack(ShareUtils.id);
                        } else if (Integer.valueOf(0).equals(ShareUtils.share_type)) {
                            NetSubscribe.doMomentshareCallBack(ShareUtils.id);
                        }
                    }
                    // Cleared after each successful share so the next share starts with no type
                    // left over. The cancel branch below clears it as well.
                    ShareUtils.share_type = null;
                    WXEntryActivity.this.finish();
                }
                return;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                MqToastHelper.showWarning(getApplicationContext(), "拒绝授权微信登录");
                this.finish();
                // falls through to the cancel handling
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Reached both for a user cancel and, through the fall-through, for a denied
                // authorization. In the denied case finish has already been called.
                if (result == RETURN_MSG_TYPE_LOGIN) {
                    feedback = "取消了微信登录";
                } else if (result == RETURN_MSG_TYPE_SHARE) {
                    feedback = "取消了微信分享";
                    ShareUtils.share_type = null;
                }
                MqToastHelper.showToast(getApplicationContext(), feedback);
                break;
        }
        // Also reached for any error code that no case matches, since the switch has no default.
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    private void goLogin(String code) {
        // The request carries only the WeChat auth code; its first argument is left null.
        LoginRequest loginRequest = new LoginRequest(null, code);
        // With no user logged in, the code is used to log in. Otherwise it binds WeChat to the
        // logged-in account.
        if (!LoginUtils.isLogin()) {
            NetSubscribe.goWxLogin(loginRequest, new CallBackSub<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    if (loginResponse != null && loginResponse.user != null) {
                        // When is_register is false, the token, user info and completion state are
                        // stored. LoginActivity is then opened with success set to true.
                        if (!loginResponse.user.is_register) {
                            AppConfigLib.setToken(loginResponse.token);
                            AppConfigLib.updateUserInfo(loginResponse.user);
                            LoginUtils.updateLoginState(loginResponse.pets_complete, loginResponse.user_complete);
                            // finish only marks the activity to close, so the startActivity call
                            // after it still runs.
                            WXEntryActivity.this.finish();
                            Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                            intent.putExtra("success", true);
                            WXEntryActivity.this.startActivity(intent);
                        } else {
                            WXEntryActivity.this.finish();
                            // Without a wechat_openid there is nothing to pass to
                            // PhoneLoginActivity, so only a failure toast is shown.
                            if (loginResponse.user.wechat_openid != null) {
                                Intent intent = new Intent(WXEntryActivity.this, PhoneLoginActivity.class);
                                intent.putExtra("wechat_openid", loginResponse.user.wechat_openid);
                                WXEntryActivity.this.startActivity(intent);
                            } else {
                                MqToastHelper.showToast(AppConfigLib.getContext(), "微信登录失败");
                            }
                        }
                    } else {
                        WXEntryActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(BaseResponse errorResponse) {
                    super.onFailure(errorResponse);
                    WXEntryActivity.this.finish();
                }
            });
        } else {
            // This callback is given the activity, unlike the login callback above.
            NetSubscribe.goBindWx(loginRequest, new CallBackSub<LoginResponse>(this) {
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    // After binding, the user info is fetched again and stored, so the saved user
                    // reflects the new binding before the activity closes.
                    NetSubscribe.getUserInfo(new CallBackSub<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            AppConfigLib.updateUserInfo(userInfo);
                            WXEntryActivity.this.finish();
                        }

                        @Override
                        public void onFailure(BaseResponse errorResponse) {
                            super.onFailure(errorResponse);
                            WXEntryActivity.this.finish();
                        }
                    });
                }

                @Override
                public void onFailure(BaseResponse errorResponse) {
                    super.onFailure(errorResponse);
                    WXEntryActivity.this.finish();
                }
            });
        }
    }

}
