/*
 * Declares a view and presenter pair. The presenter can fetch a UserInfo and send back an edited
 * one, and the view displays a UserInfo.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.UserInfo;

/**
 * 主人信息
 */
public interface MyPersonInfoContract {

    interface IView extends IBaseView {
        void showUserInfo(UserInfo userInfo);
    }

    interface IPresenter extends IBasePresenter {
        void getUserInfo();

        void updateUserInfo(UserInfo userInfo);
    }
}
