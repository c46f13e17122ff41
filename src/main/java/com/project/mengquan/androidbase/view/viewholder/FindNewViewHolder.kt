/*
 * Binds a UserInfo to a vh_find_friends card. onCreateView caches nothing, so setData looks up
 * every view by id on each bind. The first item gets extra left padding, and empty age or city
 * falls back to a fixed text. The companion object holds a single listener shared by all
 * instances.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.UserInfo

class FindNewViewHolder(context: Context) : BaseViewHolder<UserInfo>(context) {


    override fun setData(friendInfo: UserInfo, flatPosition: Int) {

        // Padding is set in both branches because a recycled view keeps its earlier padding.
        // Without the else branch, a row first bound at position 0 would keep its x44 indent
        // elsewhere.
        if (flatPosition == 0) {
            rootView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.x44), 0x00, 0x00, 0x00)
        } else {
            rootView.setPadding(0x00, 0x00, 0x00, 0x00)
        }

        rootView.findViewById<TextView>(R.id.tv_level).text = friendInfo.user_level_name
        rootView.findViewById<TextView>(R.id.tv_name).text = friendInfo.name
        rootView.findViewById<TextView>(R.id.tv_slogan).text = friendInfo.desc
        // TextUtils.isEmpty treats null and "" alike, so either one shows the fallback text.
        rootView.findViewById<TextView>(R.id.tv_age).text = if (TextUtils.isEmpty(friendInfo.age)) "未知" else friendInfo.age
        rootView.findViewById<TextView>(R.id.tv_location).text = if (TextUtils.isEmpty(friendInfo.city)) "未知" else friendInfo.city
        rootView.findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(friendInfo.avatar)
        rootView.findViewById<TextView>(R.id.tv_slogan_name).text = friendInfo.slogan
        // The icon is selected only when gender equals 2, and every other value clears the
        // selection.
        rootView.findViewById<ImageView>(R.id.iv_gender).isSelected = (friendInfo.gender == 2)


    }

    override fun onCreateView() {

    }

    override fun getRootViewId(): Int {
        return R.layout.vh_find_friends
    }

    interface OnFunctionClickListener {

        fun onNext(position: Int)

        fun onFollow(position: Int)
    }


    companion object {
        /**
         * Being in the companion, this single listener is shared by every holder rather than set
         * per row.
         */
        var onFunctionClickListener: FindNewViewHolder.OnFunctionClickListener? = null
    }
}
