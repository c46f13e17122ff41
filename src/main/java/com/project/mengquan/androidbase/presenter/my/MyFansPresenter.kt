/*
 * Fetches the fans of a user through NetSubscribe.getFans and passes the rows of the response to
 * the view's showData. The total in the paged response is not used, so only the rows this single
 * request returns are shown.
 */
package com.project.mengquan.androidbase.presenter.my

import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.contract.my.MyFansContract
import com.project.mengquan.androidbase.model.FriendInfo
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe

class MyFansPresenter(view: MyFansContract.IView) :
        BasePresenter<MyFansContract.IView>(view), MyFansContract.IPresenter {

    /**
     * Throws NullPointerException when userId is null.
     */
    override fun getData(userId: Int?) {
        getData(userId!!)
    }

    fun getData(id:Int) {

        // The callback is built without a context, unlike the ones in the paged list classes.
        NetSubscribe.getFans(id, object : CallBackSub<PagedResponse<FriendInfo>>() {
            override fun onSuccess(data: PagedResponse<FriendInfo>?) {
                // The this@ label reaches the presenter, not the callback. If there is no view,
                // nothing is shown; if the data is null, showData receives null.
                this@MyFansPresenter.getView()?.showData(data?.data)
            }

        })
    }
}
