/*
 * Shows the login entry screen with phone, WeChat and QQ sign-in and links to the user terms and
 * privacy web pages. For QQ, the SDK result comes back through onActivityResult to loginListener.
 * loginListener copies the returned JSON into a QQLoginRequest and hands it to goLogin for the
 * server call. A finished login is signalled by starting LoginActivity again with the "success"
 * extra; PhoneLoginActivity does the same when both profile flags are complete. onNewIntent keeps
 * the newest intent so onResume can see that flag, open MainActivity and close this screen.
 */
package com.project.mengquan.androidbase.view.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.QQLoginRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    private TextView tvLogin;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected int getFullBackground() {
        return R.mipmap.bg_login_shade;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent keeps returning the first launch intent, so onResume in a
        // reused instance would never see the "success" extra.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A plain launch carries no extra and defaults to false, so the screen simply stays; only
        // a login that completed leads on to MainActivity.
        if (getIntent().getBooleanExtra("success", false)) {
            boolean needFind = getIntent().getBooleanExtra("first_need_findfriends", false);
            Intent intent = new Intent(getContext(), MainActivity.class);
            // The find-friends flag is passed on unchanged and is false when the login that
            // finished did not set it.
            intent.putExtra("first_need_findfriends", needFind);
            startActivity(intent);
            // Finishing here takes the login screen off the back stack once the user is signed in.
            finish();
        }
    }

    @Override
    protected void initView() {
        tvLogin= findViewById(R.id.tv_login);
        // The back arrow opens MainActivity rather than just closing, so leaving login always
        // lands on the main screen.
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this.getContext(), MainActivity.class));
                LoginActivity.this.finish();
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so PhoneLoginActivity can later return to it with
                // the success flag.
                LoginActivity.this.startActivity(new Intent(getContext(),PhoneLoginActivity.class));
            }
        });
        findViewById(R.id.iv_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openWxLogin(LoginActivity.this);
            }
        });
        findViewById(R.id.iv_qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loginListener is passed here and again in onActivityResult, so the same callback
                // receives the QQ result on either path.
                CommonUtils.openQQLogin(LoginActivity.this, loginListener);
            }
        });
        findViewById(R.id.tv_contract_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.goWebPage(getContext(), RouterPathConstants.WEB_TERMS);
            }
        });
        findViewById(R.id.tv_contract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.goWebPage(getContext(), RouterPathConstants.WEB_PRIVACY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity result is handed to the Tencent SDK with loginListener as the callback;
        // this is how onComplete receives the QQ credentials.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    /**
     * Shows a loading indicator, sends the QQ credentials, and chooses between finishing the login
     * here and sending the user on to phone login.
     */
    private void goLogin(QQLoginRequest bean) {
        showLoading("");
        NetSubscribe.goQQLogin(bean, new CallBackSub<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                if (response != null && response.user != null) {
                    // When is_register is false, the token, user and completion flags are saved,
                    // and this activity is relaunched with success=true so that onResume moves on
                    // to MainActivity.
                    if (!response.user.is_register) {
                        AppConfigLib.setToken(response.token);
                        AppConfigLib.updateUserInfo(response.user);
                        LoginUtils.updateLoginState(response.pets_complete, response.user_complete);
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        intent.putExtra("success", true);
                        startActivity(intent);
                    } else {
                        if (response.user.qq_openid!=null)
                        {
                            // Otherwise the QQ openid is carried to PhoneLoginActivity, which
                            // sends it together with the phone and code in its LoginRequest.
                            Intent intent = new Intent(LoginActivity.this, PhoneLoginActivity.class);
                            intent.putExtra("qq_openid", response.user.qq_openid);
                            startActivity(intent);
                        }else {
                            MqToastHelper.showWarning(AppConfigLib.getContext(), "QQ登录失败");
                        }

                    }
                }
                // Reached on every success branch, including a null response or null user, which
                // otherwise do nothing visible.
                hideLoading();
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
    }

    /**
     * Any missing key or wrong value type makes getInt, getString or getLong throw JSONException,
     * which skips goLogin entirely and only prints the trace. Errors and cancellations are
     * ignored, and no loading indicator is open at that point.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            try {
                QQLoginRequest bean = new QQLoginRequest();
                bean.ret = ((JSONObject) object).getInt("ret");
                bean.openid = ((JSONObject) object).getString("openid");
                bean.access_token = ((JSONObject) object).getString("access_token");
                bean.pay_token = ((JSONObject) object).getString("pay_token");
                bean.expires_in = ((JSONObject) object).getInt("expires_in");
                bean.pf = ((JSONObject) object).getString("pf");
                bean.pfkey = ((JSONObject) object).getString("pfkey");
                bean.msg = ((JSONObject) object).getString("msg");
                bean.login_cost = ((JSONObject) object).getInt("login_cost");
                bean.query_authority_cost = ((JSONObject) object).getInt("query_authority_cost");
                bean.authority_cost = ((JSONObject) object).getInt("authority_cost");
                bean.expires_time = ((JSONObject) object).getLong("expires_time");

                // 请求登录
                goLogin(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };
}
