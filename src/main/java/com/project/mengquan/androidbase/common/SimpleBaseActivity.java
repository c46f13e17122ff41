package com.project.mengquan.androidbase.common;

import com.project.mengquan.androidbase.utils.MqToastHelper;

/**
 * A screen with the standard title bar and no presenter.
 */
public abstract class SimpleBaseActivity extends BaseActivity<IBasePresenter> {

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    protected void showToast(String text) {
        MqToastHelper.showToast(this, text);
    }
}
