/*
 * Full-screen dialog showing one invitation message. onViewCreated does nothing, so all binding
 * happens in setData. setData closes the dialog on background or close-icon taps and shows the
 * invitation's pet avatar, the message content and the invitee details. On accept it dismisses the
 * dialog, sends the invitation_id to acceptInvite, and shows a toast on success.
 */
package com.project.mengquan.androidbase.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog
import com.project.mengquan.androidbase.model.MsgSysModel
import com.project.mengquan.androidbase.net.CallBackSubHasMsg
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.CustomToastUtil

/**
 * 邀请消息
 */
class InviteMsgDialog : BaseFullScreenDialog {
    constructor(context: Context) : super(context)

    /**
     * Each findViewById result is used through a safe call, so a view missing from the layout is
     * skipped silently.
     */
    fun setData(msg: MsgSysModel) {
        findViewById<RelativeLayout>(R.id.bg)?.setOnClickListener {
            this.dismiss()
        }
        findViewById<ImageView>(R.id.imgClose)?.setOnClickListener{
            this.dismiss()
        }
        /**
         * 邀请我的宠物头像
         */
        findViewById<SimpleDraweeView>(R.id.imgAvatar)?.setImageURI(msg.invitation.pet.avatar)
        findViewById<TextView>(R.id.tvInviteMsg)?.text = msg.content
        // Name and description go on two lines: name "Coco" and desc "Likes walks" give
        // "Coco\nLikes walks".
        findViewById<TextView>(R.id.tvInviteUser)?.text = "${msg.invitation.invitee.name}\n${msg.invitation.invitee.desc}"
        /**
         * 接受邀请
         */
        findViewById<TextView>(R.id.tvAccept)?.setOnClickListener{
            // Dismissal comes before the request, so the toast is the only feedback once it
            // succeeds.
            this.dismiss()
            NetSubscribe.acceptInvite(msg.invitation_id, object:CallBackSubHasMsg<Any>(context){
                override fun onSuccess(data: Any?) {
                    CustomToastUtil.show(context, "接受邀请成功")
                }
            })
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_invite_msg
    }

    override fun onViewCreated() {

    }
}
