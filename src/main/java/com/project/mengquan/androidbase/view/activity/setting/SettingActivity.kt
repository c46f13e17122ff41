/*
 * Builds the settings screen, where each form row opens a sub-screen, opens a web page or runs an
 * action. The autoplay row reads its label from the cached user info, whose wifi_type is a 1-based
 * index into wifi_datas. That row launches SelectActivity for a result. onActivityResult maps the
 * returned label back to its index and sends it to the server, and it updates the row and the
 * cache only after a non-null reply.
 */
package com.project.mengquan.androidbase.view.activity.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.netease.nim.uikit.api.NimUIKit
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.widget.form.FormItemView
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.router.RouterPathConstants
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.view.activity.MainActivity
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置页面
 */
@Route(path = "/app/setting")
class SettingActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {

    override fun getPresenter(): BasePresenter<IBaseView>? {
        return null
    }

    override fun loadData() {
    }

    override fun initView() {

        formAccount.setOnClickListener {
            _startActivity(AccountSettingActivity::class.java)
        }

        formBlackList.setOnClickListener {
            _startActivity(BlackListSettingActivity::class.java)
        }

        formAbout.setOnClickListener {
            _startActivity(AboutActivity::class.java)
        }
        formAbout.value = "v" + "1.0.0"

        var selectedText = ""
        // wifi_type is stored 1-based, so 1 shows wifi_datas[0] and 3 shows the last label.
        // Without user info or a wifi_type the row stays blank.
        if (AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().wifi_type != null) {
            selectedText = wifi_datas[AppConfigLib.getUserInfo().wifi_type!!.toInt() - 1]
        }
        formVideo.value = selectedText
        formVideo.setOnClickListener {
            val bundle = Bundle()
            bundle.putStringArrayList("list", wifi_datas)
            // The current label goes out as "selected" along with the same list that
            // onActivityResult later searches.
            bundle.putString("selected", formVideo.value)
            bundle.putString("name", "视频自动播放")
            val intent = Intent(this, SelectActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, REQUEST_VIDEO_SETTING)
        }

        formLogout.setOnClickListener {
            val dialog = AlertMsgDialog(this)
            dialog.setTitle("确认退出登录？")
            dialog.setmCancelText("取消")
            dialog.setOkText("确认")
            dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                override fun onComplete() {
                    // The chat session and the cached user info are cleared first, then
                    // MainActivity is started with the quit extra set to true.
                    NimUIKit.logout()
                    AppConfigLib.clearUserInfo()
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("quit", true)
                    startActivity(intent)
                }

                override fun onCancel() {
                }
            })
            dialog.showDialog()
        }
        formCache.setOnClickListener {
            // Deletes Glide's photo cache folder and its contents. The ?. skips deletion when
            // Glide returns no folder, and the toast shows either way.
            Glide.getPhotoCacheDir(applicationContext)?.deleteRecursively()
            MqToastHelper.showToast(applicationContext, "清除缓存成功")
        }
        formFWXY.setOnClickListener {
            Router.goWebPage(this@SettingActivity, RouterPathConstants.WEB_TERMS)
        }
        formYSXY.setOnClickListener {
            Router.goWebPage(this@SettingActivity, RouterPathConstants.WEB_PRIVACY)

        }
        formGY.setOnClickListener {
            Router.goWebPage(this@SettingActivity, RouterPathConstants.WEB_REGULATION)

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the autoplay request is handled. Other results stop after
        // the base call.
        if (resultCode == RESULT_OK && requestCode == REQUEST_VIDEO_SETTING) {//视频自动播放设置

            val value = data?.getStringExtra("value")
            // Maps the label back to its position. For example, "仅WIFI" gives 1 and is sent as 2.
            // A missing or unknown label gives -1 and nothing is sent.
            val indexOf = wifi_datas.indexOf(value)
            if (indexOf != -1) {
                NetSubscribe.setVideoPlay(indexOf + 1, object : CallBackSub<UserInfo>(this) {
                    override fun onSuccess(data: UserInfo?) {
                        // A null reply leaves both the shown choice and the cached user info
                        // unchanged.
                        if (data != null) {
                            formVideo.value = value
                            AppConfigLib.updateUserInfo(data)
                        }
                    }
                })
            }
        }
    }


    override fun getTitleStr(): String {
        return "设置"
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_setting
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    companion object {
        /**
         * Links the autoplay launch in initView to its handling in onActivityResult.
         */
        var REQUEST_VIDEO_SETTING = 100
    }

    // Ordered labels, where position plus one is the value stored in wifi_type and sent by
    // setVideoPlay.
    val wifi_datas: ArrayList<String> = arrayListOf(
            "移动流量和WIFI",
            "仅WIFI",
            "关闭")
}
