/*
 * Fetches the list that NetSubscribe.getFocus returns for a user id and passes its rows to the
 * view's showData. The total in the paged response is not used, so only the rows this single
 * request returns are shown.
 */
package com.project.mengquan.androidbase.presenter.my

import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.contract.my.MyFollowContract
import com.project.mengquan.androidbase.model.FriendInfo
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe

class MyFollowPresenter(view: MyFollowContract.IView) :
        BasePresenter<MyFollowContract.IView>(view), MyFollowContract.IPresenter {
    override fun getData(userId: Int?) {
        // Throws NullPointerException when userId is null.
        getData(userId!!)
    }

    fun getData(id: Int) {

        // The callback is built without a context and overrides only onSuccess.
        NetSubscribe.getFocus(id, object : CallBackSub<PagedResponse<FriendInfo>>() {
            override fun onSuccess(data: PagedResponse<FriendInfo>?) {
                // The this@ label reaches the presenter, not the callback. If there is no view,
                // nothing is shown; if the data is null, showData receives null.
                this@MyFollowPresenter.getView()?.showData(data?.data)
            }

        })
    }
}
