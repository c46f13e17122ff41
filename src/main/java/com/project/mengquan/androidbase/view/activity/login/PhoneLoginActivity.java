/*
 * Logs in with a phone number and SMS code, and can also send a WeChat or QQ openid taken from the
 * launching intent. Two text watchers decide which buttons are enabled. The login button needs
 * both fields non-empty and a phone that passes CommonUtils.isPhoneNumber; the get-code button
 * needs only a valid phone. Asking for a code starts a countdown: runnable r is posted on a static
 * Handler, reposts itself every second and keeps the button disabled until it ends. After a
 * successful login, the token, user and the two completion flags are stored, and those flags
 * choose the next screen.
 */
package com.project.mengquan.androidbase.view.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.LoginRequest;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.request.SendCodeRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.activity.step.UpdateUserInfoActivty;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends BaseActivity {

    private TextView tvlogin;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected int getFullBackground() {
        return R.mipmap.bg_login_mask_shade;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // The saved phone is read first and applied at the end of initView, once both watchers are
        // attached.
        String phone = AppConfigLib.getSavedPhone();
        tvlogin = findViewById(R.id.tv_btn_login);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_getcode);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // check() validates only the phone, so any non-empty code enables login together
                // with a valid phone number.
                if (!TextUtils.isEmpty(etPhone.getText().toString()) && !TextUtils.isEmpty(etCode.getText().toString())) {
                    if (check()) {
                        tvlogin.setEnabled(true);
                    } else {
                        tvlogin.setEnabled(false);
                    }
                } else {
                    tvlogin.setEnabled(false);
                }
                // Only the phone watcher updates the get-code button, because editing the code
                // never changes whether a code can be requested.
                if (CommonUtils.isPhoneNumber(etPhone.getText().toString())) {
                    tvGetCode.setEnabled(true);
                } else {
                    tvGetCode.setEnabled(false);
                }
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as in the phone watcher, repeated because an edit to either field can
                // change the result.
                if (!TextUtils.isEmpty(etPhone.getText().toString()) && !TextUtils.isEmpty(etCode.getText().toString())) {
                    if (check()) {
                        tvlogin.setEnabled(true);
                    } else {
                        tvlogin.setEnabled(false);
                    }
                } else {
                    tvlogin.setEnabled(false);
                }
            }
        });

        tvlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("");
                // Both openids are null when the screen is opened from the plain phone-login
                // button; LoginActivity supplies qq_openid for a QQ account that still needs a
                // phone.
                String wechat_openid = PhoneLoginActivity.this.getIntent().getStringExtra("wechat_openid");
                String qq_openid = PhoneLoginActivity.this.getIntent().getStringExtra("qq_openid");
                // isThirdLogin is true if either openid is present; it is passed only to the
                // pet-setup screen.
                boolean isThirdLogin = wechat_openid != null || qq_openid != null;
                NetSubscribe.goLogin(new LoginRequest(etPhone.getText().toString(), etCode.getText().toString(), wechat_openid, qq_openid), new CallBackSub<LoginResponse>(getContext()) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        hideLoading();
                        // A null response only hides the loading indicator; nothing is stored and
                        // no screen opens.
                        if (response != null) {
                            AppConfigLib.setToken(response.token);
                            AppConfigLib.updateUserInfo(response.user);
                            LoginUtils.updateLoginState(response.pets_complete, response.user_complete);
                            Intent intent = null;
                            // Routing by the two flags: both true returns to LoginActivity with
                            // success. A false pets_complete goes to AddPetStepOneActivity with
                            // needJump, whatever user_complete is. Only pets_complete=true with
                            // user_complete=false reaches UpdateUserInfoActivty.
                            if (response.pets_complete && response.user_complete) {
                                intent = new Intent(PhoneLoginActivity.this.getContext(), LoginActivity.class);
                                intent.putExtra("success", true);
                            } else if (!response.pets_complete && !response.user_complete) {
                                intent = new Intent(PhoneLoginActivity.this.getContext(), AddPetStepOneActivity.class);
                                intent.putExtra("needJump", true);
                                intent.putExtra("isThirdLogin", isThirdLogin);
                            } else if (!response.pets_complete) {
                                intent = new Intent(PhoneLoginActivity.this.getContext(), AddPetStepOneActivity.class);
                                intent.putExtra("needJump", true);
                                intent.putExtra("isThirdLogin", isThirdLogin);
                            } else {
                                intent = new Intent(PhoneLoginActivity.this.getContext(), UpdateUserInfoActivty.class);
                            }
                            // This activity is not finished, so it stays under whichever screen
                            // was opened.
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        super.onFailure(response);
                        hideLoading();
                    }
                });
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is checked again on click even though the watcher already controls
                // whether the button is enabled.
                if (CommonUtils.isPhoneNumber(etPhone.getText().toString())) {
                    // The countdown starts before the request is sent, so it keeps running even if
                    // sending the code fails.
                    startCountDown();
                    showLoading("");
                    NetSubscribe.getCode(new SendCodeRequest(etPhone.getText().toString()), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            hideLoading();
                        }

                        @Override
                        public void onFailure(BaseResponse response) {
                            hideLoading();
                            // On failure the server's own message is shown as the warning text.
                            MqToastHelper.showWarning(PhoneLoginActivity.this.getContext(), response.getMsg());
                        }
                    }));
                } else {
                    MqToastHelper.showWarning(PhoneLoginActivity.this.getContext(), "请输入正确的手机号");
                }
            }
        });

        // setText fires the phone watcher, so a saved valid number enables get-code straight away
        // and the keyboard opens on the code field.
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            KeyboardUtil.showKeyboard(etCode);
        } else {
            KeyboardUtil.showKeyboard(etPhone);
        }
    }

    /**
     * Being static, the handler is shared by every instance of this screen, which is why onDestroy
     * has to remove r.
     */
    private static Handler myHandler = new Handler();
    /**
     * seconds equal to countDownTime means no countdown is running; startCountDown relies on this
     * to post the first tick with no delay.
     */
    private int countDownTime = 60;//倒计时间

    private int seconds = countDownTime;//记录时间
    //创建倒计时的任务
    Runnable r = new Runnable() {
        public void run() {
            // Trace: the first tick takes seconds from 60 to 59 and shows 59, then each later tick
            // follows 1 s after the last. The tick that reaches 0 resets seconds to 60, restores
            // the label and enables the button, so the countdown shows 59 down to 1.
            seconds--;
            if (seconds != 0) {
                tvGetCode.setText(String.format(getResources().getString(R.string.login_phone_code_countdown), seconds));
                tvGetCode.setEnabled(false);
                startCountDown();
            } else {
                seconds = countDownTime;
                tvGetCode.setText(getResources().getString(R.string.login_phone_get_code));
                tvGetCode.setEnabled(true);
            }
        }
    };

    /**
     * The countdown ends with the screen: the static handler keeps no runnable of it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing r stops any pending tick from touching the views of a destroyed screen.
        myHandler.removeCallbacks(r);
    }

    /**
     * Each call posts one tick. r calls it again until seconds reaches zero, so a single call
     * drives the whole countdown.
     */
    private void startCountDown() {
        if (seconds == countDownTime) {
            //提交倒数计时任务，首次立即执行
            myHandler.postDelayed(r, 0);
        } else {
            //在count为默认值时是立即启动的，其他情况时是1秒后启动
            myHandler.postDelayed(r, 1000);
        }
    }

    /**
     * True only when the phone field holds a valid phone number; the code field is not checked
     * here.
     */
    private boolean check() {
        if (CommonUtils.isPhoneNumber(etPhone.getText().toString())) {
            return true;
        }
        return false;
    }

}
