/*
 * Declares an empty view and presenter pair that adds nothing beyond IBaseView and IBasePresenter.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;

/**
 * 参与的话题
 */
public interface MyIssuesContract {

    interface IView extends IBaseView {
    }

    interface IPresenter extends IBasePresenter {
    }
}
