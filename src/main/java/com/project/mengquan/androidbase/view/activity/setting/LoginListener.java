/*
 * Takes the QQ SDK's authorization result, copies it into a QQLoginRequest and chains two
 * requests. It first binds the QQ account; on success it fetches the user info, stores it through
 * AppConfigLib, and makes the owning AccountSettingActivity reload. Each step runs only inside the
 * previous step's success callback.
 */
package com.project.mengquan.androidbase.view.activity.setting;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.QQLoginRequest;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 授权结果：绑定到当前账号（api/bind/qq），再取一次用户信息并刷新账号与绑定页面
 */
public class LoginListener implements IUiListener {
    /**
     * The screen that started authorization. It supplies the callbacks' context and is reloaded at
     * the end.
     */
    private AccountSettingActivity activity;

    public LoginListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object object) {
        // The result is cast to JSONObject. The opt calls return 0 or "" for a missing key instead
        // of throwing, so absent fields are sent as those defaults.
        JSONObject json = (JSONObject) object;
        QQLoginRequest bean = new QQLoginRequest();
        bean.ret = json.optInt("ret");
        bean.openid = json.optString("openid");
        bean.access_token = json.optString("access_token");
        bean.pay_token = json.optString("pay_token");
        bean.expires_in = json.optInt("expires_in");
        bean.pf = json.optString("pf");
        bean.pfkey = json.optString("pfkey");
        bean.msg = json.optString("msg");
        bean.login_cost = json.optInt("login_cost");
        bean.query_authority_cost = json.optInt("query_authority_cost");
        bean.authority_cost = json.optInt("authority_cost");
        bean.expires_time = json.optLong("expires_time");
        NetSubscribe.goBindQQ(bean, new CallBackSub<LoginResponse>(activity) {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                NetSubscribe.getUserInfo(new CallBackSub<UserInfo>(activity) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // The new user info is stored before the screen reloads.
                        AppConfigLib.updateUserInfo(userInfo);
                        activity.loadData();
                    }
                });
            }
        });
    }

    // QQ errors and cancellation leave the screen as it is, as on the login screen.
    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }
}
