package com.project.mengquan.androidbase.presenter.my

import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.contract.my.MyPersonInfoContract
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe

class MyPersonInfoPresenter(view: MyPersonInfoContract.IView) :
        BasePresenter<MyPersonInfoContract.IView>(view), MyPersonInfoContract.IPresenter {

    override fun getUserInfo() {
        NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(getView()?.getContext()) {
            override fun onSuccess(data: UserInfo?) {
                this@MyPersonInfoPresenter.getView()?.showUserInfo(data)
            }
        })
    }

    /**
     * The server answers with the saved profile, which is shown again (and cached by the view).
     * A refused change (e.g. a nickname in use) is dropped by showing the saved profile again, so
     * that later changes are not sent with it.
     */
    override fun updateUserInfo(userInfo: UserInfo?) {
        NetSubscribe.updateUserInfo(userInfo, object : CallBackSub<UserInfo>(getView()?.getContext()) {
            override fun onSuccess(data: UserInfo?) {
                this@MyPersonInfoPresenter.getView()?.showUserInfo(data)
            }

            override fun onFailure(baseResponse: BaseResponse<*>?) {
                super.onFailure(baseResponse)
                getUserInfo()
            }
        })
    }
}
