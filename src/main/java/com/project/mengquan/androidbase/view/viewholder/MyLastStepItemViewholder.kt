/*
 * Fills one card from a LastStepModel with either the pet or its owner, chosen by flat position
 * and by which of the two is present. Position 0 shows the pet when there is one; any other
 * position, or position 0 without a pet, shows the user. If both are null, only the padding and
 * listeners change and the views keep what they showed before. The switch button reports its
 * position through a listener kept in the companion object, so all instances share it. The
 * download button saves a snapshot of the inner card.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.LastStepModel
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.utils.ImageUtil
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * Binding runs again on every setData call, so each field must be set in both branches or a reused
 * view shows stale values.
 */
class MyLastStepItemViewholder(context: Context) : BaseViewHolder<LastStepModel>(context) {
    interface OnChangeClickListener {
        fun onChange(index: Int)
    }

    companion object {

        /**
         * Being in the companion object, this listener is shared by every instance, and the last
         * setOnChangeClickListener call replaces it for all of them.
         */
        var onChangeClickListener: OnChangeClickListener? = null
    }

    fun setOnChangeClickListener(clickListener: OnChangeClickListener) {
        onChangeClickListener = clickListener
    }

    override fun setData(friendInfo: LastStepModel, flatPosition: Int) {
        // The card at position 0 is padded on the left and the one at position 1 on the right,
        // using the x44 dimension. Other positions keep whatever padding the view already had.
        if (flatPosition == 0) {
            rootView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.x44), 0, 0, 0)
        } else if (flatPosition == 1) {
            rootView.setPadding(0, 0, context.resources.getDimensionPixelOffset(R.dimen.x44), 0)
        }
        // A new listener is set on each bind, so a reused view reports its current flatPosition
        // and not the one it was first bound with.
        rootView.findViewById<TextView>(R.id.tv_change).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onChangeClickListener?.onChange(flatPosition)
            }
        })
        if (flatPosition == 0 && friendInfo.pet != null) {
            rootView.findViewById<TextView>(R.id.tv_name).text = friendInfo.pet!!.name
            rootView.findViewById<TextView>(R.id.tv_id).text = "萌宠ID：" + friendInfo.pet!!.no
            // Only gender 2 selects the icon; any other value leaves it unselected.
            rootView.findViewById<ImageView>(R.id.iv_gender).isSelected = friendInfo.pet!!.gender == 2
            rootView.findViewById<TextView>(R.id.tv_age).text = "" + friendInfo.pet!!.age
            rootView.findViewById<TextView>(R.id.tv_location).text = if (friendInfo.pet!!.is_sterilization == 1) "已绝育" else "未绝育"
            if (friendInfo.pet!!.kind != null) {
                rootView.findViewById<TextView>(R.id.tv_bottom).text = "" + friendInfo.pet!!.kind!!.name
            } else {
                rootView.findViewById<TextView>(R.id.tv_bottom).text = "未知品种"
            }
            rootView.findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(friendInfo.pet!!.avatar)
            // The user card below shows the level row again.
            rootView.findViewById<LinearLayout>(R.id.ll_level).visibility = View.GONE
            // INVISIBLE keeps the button's space in the layout while hiding it when there is no
            // owner to switch to.
            if (friendInfo.user == null) {
                rootView.findViewById<TextView>(R.id.tv_change).visibility = View.INVISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.tv_change).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_change).text = "查看主人"
            }


            // The QR bitmap is a square whose side in pixels comes from the x196 dimension, and it
            // is rebuilt on every bind.
            val widthHeight200 = CommonUtils.getDimensionPixel(R.dimen.x196)
            val qrCode = CodeUtils.createImage(if (friendInfo.pet != null) friendInfo.pet!!.qr_link else null, widthHeight200, widthHeight200, null)
            rootView.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrCode)

        } else if (friendInfo.user != null) {
            rootView.findViewById<TextView>(R.id.tv_name).text = friendInfo.user!!.name
            rootView.findViewById<TextView>(R.id.tv_id).text = "会员ID：" + friendInfo.user!!.no
            rootView.findViewById<TextView>(R.id.tv_level).text = friendInfo.user!!.user_level_name
            rootView.findViewById<LinearLayout>(R.id.ll_level).visibility = View.VISIBLE
            // A null gender counts the same as any value other than 2 and leaves the icon
            // unselected.
            rootView.findViewById<ImageView>(R.id.iv_gender).isSelected = if (friendInfo.user!!.gender != null && friendInfo.user!!.gender == 2) true else false
            // A null age shows the fallback text instead of a number.
            rootView.findViewById<TextView>(R.id.tv_age).text = "" + (if (friendInfo.user!!.age == null) "未知" else friendInfo.user!!.age.toString())
            rootView.findViewById<TextView>(R.id.tv_location).text = friendInfo.user!!.city
            rootView.findViewById<TextView>(R.id.tv_bottom).text = if (friendInfo.user!!.slogan != null) friendInfo.user!!.slogan else ""
            rootView.findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(friendInfo.user!!.avatar)
            // This mirrors the pet branch: the switch button is shown only when the other side
            // exists.
            if (friendInfo.pet == null) {
                rootView.findViewById<TextView>(R.id.tv_change).visibility = View.INVISIBLE
            } else {//点击查宝贝
                rootView.findViewById<TextView>(R.id.tv_change).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_change).text = "查看宝贝"
            }
            val widthHeight200 = CommonUtils.getDimensionPixel(R.dimen.x196)
            val qrCode = CodeUtils.createImage(if (friendInfo.user != null) friendInfo.user!!.qr_link else null, widthHeight200, widthHeight200, null)
            rootView.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrCode)
        }

        // The button is hidden before viewShotCache captures view_card_inner and shown again
        // afterwards, so it does not appear in the saved image. Reordering these calls would put
        // it in the snapshot.
        rootView.findViewById<ImageView>(R.id.iv_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //截图
                rootView.findViewById<ImageView>(R.id.iv_download)!!.visibility = View.GONE
                ImageUtil.viewShotCache(rootView.findViewById<ConstraintLayout>(R.id.view_card_inner))
                rootView.findViewById<ImageView>(R.id.iv_download)!!.visibility = View.VISIBLE
            }
        })
    }

    override fun onCreateView() {
        //nothing to do
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_step_last_item
    }
}
