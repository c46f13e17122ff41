/*
 * Full-screen action dialog for one IM account. Tapping the background or cancel closes it. The
 * home row closes it and opens MemberHomeActivity with the account as the "account" extra. The
 * llLahei row sends that account to addBlackList.
 */
package com.project.mengquan.androidbase.view.dialog

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.netease.nimlib.sdk.NIMClient
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog
import com.project.mengquan.androidbase.net.CallBackSubHasMsg
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.CustomToastUtil
import com.project.mengquan.androidbase.view.activity.MemberHomeActivity

/**
 * IM私聊弹窗
 */
class IMUserDialog : BaseFullScreenDialog {
    /**
     * Empty until the constructor sets it; each action below passes this value on.
     */
    var account = ""

    constructor(context: Context, account: String) : super(context) {
        this.account = account
    }

    override fun onViewCreated() {
        findViewById<LinearLayout>(R.id.llBg)?.setOnClickListener{
            this.dismiss()
        }
        findViewById<LinearLayout>(R.id.llGoUserHome)?.setOnClickListener{
            this.dismiss()
            context.startActivity(Intent(context, MemberHomeActivity::class.java)
                    .putExtra("account", account))
        }
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener { this.dismiss() }
        findViewById<LinearLayout>(R.id.llLahei)?.setOnClickListener {
            // The dialog stays open while the request runs; only the onSuccess here calls
            // sendImMsg, shows a toast and dismisses it.
            NetSubscribe.addBlackList(account,object : CallBackSubHasMsg<Any>() {
                override fun onSuccess(data: Any?) {
                    sendImMsg(NIMClient.getCurrentAccount(), account, 2, "您已被对方拉黑！")
                    CustomToastUtil.show(context, "已成功拉黑")
                    dismiss()
                }
            })
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_im_user
    }
}
