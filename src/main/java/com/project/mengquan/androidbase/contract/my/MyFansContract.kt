/*
 * Declares a view and presenter pair. Both the list passed to the view and the userId passed to
 * the presenter may be null.
 */
package com.project.mengquan.androidbase.contract.my

import com.project.mengquan.androidbase.common.IBasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.model.FriendInfo

/**
 * 粉丝列表
 */
interface MyFansContract {

    interface IView : IBaseView {
        fun showData(list: List<FriendInfo>?)
    }

    interface IPresenter : IBasePresenter {
        fun getData(userId: Int?)
    }
}
