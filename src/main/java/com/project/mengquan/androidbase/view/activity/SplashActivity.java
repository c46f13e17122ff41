/*
 * Splash screen that requests base permissions, stores the status bar height and then, after a
 * one-second delay, opens the main screen or the login screen. The route is taken from either
 * permission callback, whatever the user granted, so denial does not keep the app on the splash.
 */
package com.project.mengquan.androidbase.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds to wait in startHome before routing.
     */
    private int delayTime = 1000;//1s
    private Handler handler = new Handler();


    @Override
    protected int getContentLayout() {
        return R.layout.activity_splash;
    }


    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        requestBasePermission();
        // Stored globally so other screens can read the status bar height.
        AppConfigLib.statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(this);
    }

    @Override
    protected void loadData() {

    }

    private void requestBasePermission() {
        PermissionUtils.checkPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE},
                new PermissionUtils.OnPermissionRequestListener() {
                    @Override
                    public void onPermissionRequest(boolean allGranted, @NonNull String[] permissions, int[] grantResults) {
                        // Both callbacks go on to startHome without checking grant results.
                        startHome();
                    }

                    @Override
                    public void onPermissionRequest(boolean isGranted, String requestPermission) {
                        startHome();
                    }
                });
    }


    public void startHome() {
        handler.postDelayed(() -> {
            // Logged in with a true login state opens the main screen; logged in with a false
            // state only finishes; not logged in opens login. The splash finishes in every case.
            if (LoginUtils.isLogin()) {
                if (LoginUtils.getLoginState()) {
                    startActivity(new Intent(getContext(), MainActivity.class));
                }
                doFinish();
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
                doFinish();
            }

        }, delayTime);

    }

    @Override
    protected int getFullBackground() {
        return R.mipmap.page_splash;
    }

    /**
     * A splash left before its delay ends opens nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback on this handler, including the delayed routing posted by
        // startHome.
        handler.removeCallbacksAndMessages(null);
    }

}
