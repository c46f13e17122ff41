/*
 * Presenter for the profile menu: loadUserInfo fetches the user's own profile and hands it to the
 * view.
 */
package com.project.mengquan.androidbase.presenter.my

import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.contract.my.MyMenuContract
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe

class MyMenuPresenter(view: MyMenuContract.IView) :
        BasePresenter<MyMenuContract.IView>(view), MyMenuContract.IPresenter {

    /**
     * The own profile (GET /api/profile) goes to the menu's summary.
     */
    override fun loadUserInfo() {
        // This callback is built without a context, unlike the callbacks in the other presenters
        // here.
        NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>() {
            override fun onSuccess(data: UserInfo?) {
                // Skipped when getView() returns null.
                this@MyMenuPresenter.getView()?.showUserInfo(data)
            }
        })
    }
}
