/*
 * Forwards to the user home page and closes itself at once, so it never shows a screen of its own.
 */
package com.project.mengquan.androidbase.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;

/**
 * 按云信账号（extra "account"）打开该用户的主页，即 type 2 的用户主页
 */
public class MemberHomeActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        // A missing extra gives a null accId.
        bundle.putString("accId", getIntent().getStringExtra("account"));
        Router.go(this, RouterPathConstants.USER_HOME_PAGE, bundle);
        // Finishing here keeps this activity off the back stack.
        finish();
    }
}
