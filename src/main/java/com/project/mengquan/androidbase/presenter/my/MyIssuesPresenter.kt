package com.project.mengquan.androidbase.presenter.my

import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.contract.my.MyIssuesContract

/**
 * The topics list pages through SimplePagedListDelegate in the activity; nothing is loaded here.
 */
class MyIssuesPresenter(view: MyIssuesContract.IView) :
        BasePresenter<MyIssuesContract.IView>(view), MyIssuesContract.IPresenter
