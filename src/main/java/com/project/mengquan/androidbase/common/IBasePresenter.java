package com.project.mengquan.androidbase.common;

/**
 * Marker for what BaseActivity and BaseFragment hold as their presenter.
 */
public interface IBasePresenter {
}
