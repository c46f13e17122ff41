package com.project.mengquan.androidbase.common;

/**
 * A BaseFragment without a presenter.
 */
public abstract class SimpleBaseFragment extends BaseFragment<IBasePresenter> {

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }
}
