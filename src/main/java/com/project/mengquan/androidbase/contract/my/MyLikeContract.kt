package com.project.mengquan.androidbase.contract.my

import com.project.mengquan.androidbase.common.IBasePresenter
import com.project.mengquan.androidbase.common.IBaseView

/**
 * Likes page (MyLikeActivity). Its two tabs load their own data, so the contract has no members.
 */
interface MyLikeContract {

    interface IView : IBaseView

    interface IPresenter : IBasePresenter
}
