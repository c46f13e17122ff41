/*
 * Presenter for another user's home page. It loads that user's profile either by user id or by
 * account id. It also follows or unfollows the user, and after either succeeds it reloads the
 * profile so the view shows the new state.
 */
package com.project.mengquan.androidbase.presenter.my

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.contract.my.UserHomePageContract
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.MqToastHelper

class UserHomePagePresenter(view: UserHomePageContract.IView) :
        BasePresenter<UserHomePageContract.IView>(view), UserHomePageContract.IPresenter {

    override fun loadOthersInfo() {
        // The id is read from the view at call time; if the view is null, null is passed.
        NetSubscribe.getOthersUserInfo(getView()?.getHomeUserId(), object : CallBackSub<UserInfo>(getView()?.getContext()) {
            override fun onSuccess(data: UserInfo?) {
                this@UserHomePagePresenter.getView()?.showUserInfo(data)
            }
        })
    }

    override fun loadOthersInfoByAccId() {
        // Same flow as loadOthersInfo, but keyed by account id.
        NetSubscribe.getOthersUserInfoByAccid(getView()?.getAccid(), object : CallBackSub<UserInfo>(getView()?.getContext()) {
            override fun onSuccess(data: UserInfo?) {
                this@UserHomePagePresenter.getView()?.showUserInfo(data)
            }
        })
    }

    override fun focus(id: Int?) {
        // A null id sends no request.
        if (id == null) return
        // The reply body is not used, hence Any.
        NetSubscribe.doFollow(id, object : CallBackSub<Any>(getView()?.getContext()) {
            override fun onSuccess(data: Any?) {
                MqToastHelper.showToast(R.string.TOAST_FOUCUS)
                // 刷新关注状态和粉丝数
                loadOthersInfo()
            }
        })
    }

    override fun unfocus(id: Int?) {
        if (id == null) return
        NetSubscribe.doUnFollow(id, object : CallBackSub<Any>(getView()?.getContext()) {
            override fun onSuccess(data: Any?) {
                MqToastHelper.showToast(R.string.TOAST_UNFOUCUS)
                // Reloaded by user id, as after following.
                loadOthersInfo()
            }
        })
    }
}
