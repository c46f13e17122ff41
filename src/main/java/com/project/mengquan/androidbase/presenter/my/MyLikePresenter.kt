package com.project.mengquan.androidbase.presenter.my

import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.contract.my.MyLikeContract

/**
 * The liked articles and moments are loaded by the two fragments themselves, so this presenter
 * only holds the view.
 */
class MyLikePresenter(view: MyLikeContract.IView) :
        BasePresenter<MyLikeContract.IView>(view), MyLikeContract.IPresenter
