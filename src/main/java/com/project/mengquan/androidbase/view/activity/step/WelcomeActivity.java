package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;

/**
 * 欢迎页. Opened by the upward swipe on RegisterLastStepActivity; entering ends the sign-up flow
 * through LoginActivity, which opens the main screen and, for this first time, find new friends.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getFullBackground() {
        return R.color.theme_color;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginActivity is singleTask: it closes the sign-up screens above it, then opens
                // MainActivity with the find-friends flag.
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("success", true);
                intent.putExtra("first_need_findfriends", true);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
