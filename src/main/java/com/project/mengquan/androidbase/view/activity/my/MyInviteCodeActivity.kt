/*
 * Fetches the user's invite data and renders its link as a QR code image. The image is built only
 * inside the success callback of the network request, then placed into the layout's imgCode view.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.graphics.Bitmap
import android.widget.ImageView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.model.response.InviteCodeModel
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.uuzuche.lib_zxing.DisplayUtil
import com.uuzuche.lib_zxing.activity.CodeUtils

class MyInviteCodeActivity : SimpleBaseActivity() {

    override fun initView() {
        
    }

    override fun loadData() {
        NetSubscribe.getInviteCode(object : CallBackSub<InviteCodeModel>(context) {
            override fun onSuccess(data: InviteCodeModel?) {
                // 240dp converted to pixels, so at density 3 the square code is 720 by 720 px.
                val dip2px = DisplayUtil.dip2px(context, 240f)
                // Width and height use the same value, giving a square bitmap of the link.
                val bitmap: Bitmap = CodeUtils.createImage(data?.link, dip2px, dip2px, null)
                findViewById<ImageView>(R.id.imgCode).setImageBitmap(bitmap)

            }
        })
    }

    override fun getContentLayout() = R.layout.activity_invite_code
    override fun getTitleStr() = "我的邀请码"
}
