package com.project.mengquan.androidbase.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Base of every screen. onCreate sets the content (inside the standard title bar when hasTitle()),
 * the window background and the status bar spacer, takes the presenter, then runs initView and
 * loadData once, in that order.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from getPresenter(), before initView.
     */
    protected P presenter;
    /**
     * True until the first onResume has finished.
     */
    protected boolean isFirstResume = true;

    private View rootView;
    private TextView tvTitle;
    private View loadingView;
    private TextView tvLoading;

    protected abstract int getContentLayout();

    protected abstract P getPresenter();

    protected abstract void initView();

    protected abstract void loadData();

    /**
     * Drawable for the whole window; 0 keeps the theme's background.
     */
    protected int getFullBackground() {
        return 0;
    }

    protected boolean hasTitle() {
        return false;
    }

    protected String getTitleStr() {
        return "";
    }

    /**
     * Id of the status bar spacer; -1 when the screen has none.
     */
    protected int getTopContentId() {
        return R.id.lib_layout_header;
    }

    /**
     * Drawable for the header area; 0 leaves it transparent.
     */
    protected int getTopBackground() {
        return 0;
    }

    protected boolean customTitle() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills the @Autowired fields from the route extras before anything reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        if (getFullBackground() != 0) {
            getWindow().setBackgroundDrawableResource(getFullBackground());
        }
        if (CommonUtils.supportTranslucent()) {
            // Content is drawn under the status bar; the spacer below makes room for it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (hasTitle()) {
            setContentView(R.layout.base_layout_title);
            FrameLayout content = findViewById(R.id.fl_base_content);
            LayoutInflater.from(this).inflate(getContentLayout(), content, true);
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(getTitleStr());
            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            setContentView(getContentLayout());
        }
        rootView = findViewById(android.R.id.content);
        initTopContent();
        presenter = getPresenter();
        initView();
        loadData();
    }

    /**
     * Sizes the status bar spacer and gives the header area its background.
     */
    private void initTopContent() {
        View topContent = getTopContentId() == -1 ? null : findViewById(getTopContentId());
        if (topContent != null && CommonUtils.supportTranslucent() && !customTitle()) {
            ViewGroup.LayoutParams layoutParams = topContent.getLayoutParams();
            layoutParams.height = QMUIDisplayHelper.getStatusBarHeight(this);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topContent.setLayoutParams(layoutParams);
        }
        if (getTopBackground() != 0) {
            View header = hasTitle() ? findViewById(R.id.ll_base_header) : topContent;
            if (header != null) {
                header.setBackgroundResource(getTopBackground());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFirstResume = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Context getContext() {
        return this;
    }

    /**
     * The content root; warnings are shown on it.
     */
    public View getRootView() {
        return rootView;
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Shows a text button at the right of the title bar.
     */
    public void setRightTitle(String title, View.OnClickListener listener) {
        TextView right = findViewById(R.id.tv_title_right);
        if (right != null) {
            right.setText(title);
            right.setOnClickListener(listener);
            right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Screens register views whose clicks are only to be consumed (covers over the content).
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the loading view over the screen; a second call only changes its text.
     */
    public void showLoading(String text) {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.base_layout_loading, (ViewGroup) rootView, false);
            tvLoading = loadingView.findViewById(R.id.tv_base_loading);
            ((ViewGroup) rootView).addView(loadingView);
        }
        tvLoading.setText(text);
        tvLoading.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showWarning(String text) {
        MqToastHelper.showWarning(this, text);
    }

    public void doFinish() {
        finish();
    }

    protected void _startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Results of activities started through getParent() while this screen is a MainActivity tab.
     */
    public void onChildActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }
}
