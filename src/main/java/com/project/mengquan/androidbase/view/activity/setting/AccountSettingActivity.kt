/*
 * Shows the phone number and the WeChat and QQ binding state from the locally cached user info,
 * and wires each binding row to either an unbind flow or a third-party login. Unbinding runs
 * confirm dialog, then NetSubscribe.unBind, then getUserInfo, then AppConfigLib.updateUserInfo,
 * then loadData, so the rows re-render from the refreshed cache. loadData also runs on every
 * onResume, so the rows are re-read each time the screen returns to the front. QQ login results
 * arrive through onActivityResult and are forwarded to the Tencent SDK with the shared
 * loginListener.
 */
package com.project.mengquan.androidbase.view.activity.setting

import android.content.Intent
import android.view.View

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.activity_account_setting.*

class AccountSettingActivity : SimpleBaseActivity() {
    // One instance is kept so the same object handed to openQQLogin also receives the result
    // forwarded in onActivityResult.
    private val loginListener = LoginListener(this@AccountSettingActivity)

    override fun initView() {
    }

    override fun loadData() {
        // Reads only the cached profile; nothing here fetches it, so the screen is as current as
        // the last updateUserInfo.
        val userInfo = AppConfigLib.getUserInfo()
        formPhoneNo.setValue(userInfo.mobile)

        if (userInfo.bind_wechat) {
            formWexin.setValue("已绑定")
            // Since loadData re-runs on each resume and after each unbind, setOnClickListener
            // replaces the previous handler rather than stacking another one.
            formWexin.setOnClickListener(View.OnClickListener {
                val dialog = AlertMsgDialog(this@AccountSettingActivity)
                dialog.setTitle("确定解除绑定？")
                dialog.setmCancelText("取消")
                dialog.setOkText("确定")
                dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                    override fun onCancel() {

                    }

                    override fun onComplete() {
                        // After the server accepts the unbind, the profile is fetched again
                        // instead of flipping bind_wechat locally, so the cache follows the
                        // server.
                        NetSubscribe.unBind("wechat", object : CallBackSub<Any?>(context) {
                            override fun onSuccess(data: Any?) {
                                NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(context) {
                                    override fun onSuccess(data: UserInfo?) {
                                        AppConfigLib.updateUserInfo(data)
                                        loadData()
                                    }
                                })
                            }
                        })
                    }
                })
                dialog.showDialog()
            })
        } else {
            // Resets a row that showed bound before loadData re-ran after an unbind.
            formWexin.setValue(null)
            formWexin.setOnClickListener(View.OnClickListener {
                // No listener or result forwarding is wired for WeChat in this class; only the
                // onResume reload re-reads the cached binding.
                CommonUtils.openWxLogin(this@AccountSettingActivity)
            })
        }

        if (userInfo.bind_qq) {
            formQQ.setValue("已绑定")
            formQQ.setOnClickListener(View.OnClickListener {
                val dialog = AlertMsgDialog(this@AccountSettingActivity)
                dialog.setTitle("确定解除绑定？")
                dialog.setmCancelText("取消")
                dialog.setOkText("确定")
                dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                    override fun onCancel() {

                    }

                    override fun onComplete() {
                        // Same flow as the WeChat branch, with "qq" as the platform key.
                        NetSubscribe.unBind("qq", object : CallBackSub<Any?>(context) {
                            override fun onSuccess(data: Any?) {
                                NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(context) {
                                    override fun onSuccess(data: UserInfo?) {
                                        AppConfigLib.updateUserInfo(data)
                                        loadData()
                                    }
                                })
                            }
                        })
                    }
                })
                dialog.showDialog()
            })
        } else {
            formQQ.setValue(null)
            formQQ.setOnClickListener(View.OnClickListener {
                // loginListener only receives the QQ result once onActivityResult forwards it.
                CommonUtils.openQQLogin(this@AccountSettingActivity, loginListener)
            })
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Tencent SDK delivers the QQ login outcome to the listener only when the activity
        // result is passed to it here.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
    }

    override fun getFullBackground(): Int = R.drawable.bg_common

    override fun hasTitle(): Boolean = true

    override fun getContentLayout(): Int = R.layout.activity_account_setting

    override fun getTitleStr(): String = "账号与绑定"

    override fun onResume() {
        super.onResume()
        // Re-renders from the cache each time the screen comes back to the front, such as after a
        // login screen closes.
        loadData()
    }
}
