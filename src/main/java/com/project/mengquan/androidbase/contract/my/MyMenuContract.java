/*
 * Declares a view and presenter pair. The presenter's loadUserInfo has no arguments, and the view
 * receives one UserInfo to display.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.UserInfo;

/**
 * 侧边菜单
 */
public interface MyMenuContract {

    interface IView extends IBaseView {
        void showUserInfo(UserInfo userInfo);
    }

    interface IPresenter extends IBasePresenter {
        void loadUserInfo();
    }
}
