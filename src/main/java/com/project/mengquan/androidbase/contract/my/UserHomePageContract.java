/*
 * Declares a view and presenter pair. The view exposes the target user's id and accid, so a
 * presenter can load that user by either key. focus and unfocus take a nullable Integer id.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.UserInfo;

/**
 * 用户主页
 */
public interface UserHomePageContract {

    interface IView extends IBaseView {
        Integer getHomeUserId();

        String getAccid();

        void showUserInfo(UserInfo data);
    }

    interface IPresenter extends IBasePresenter {
        void loadOthersInfo();

        void loadOthersInfoByAccId();

        void focus(Integer id);

        void unfocus(Integer id);
    }
}
