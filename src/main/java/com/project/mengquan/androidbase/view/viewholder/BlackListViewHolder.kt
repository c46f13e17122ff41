/*
 * Binds one blocked user to a vh_blacklist row. onCreateView looks up and caches the avatar, name
 * and release views. setData fills the name and avatar and attaches a release listener built from
 * this holder and the user. setData dereferences the cached views with !!, so onCreateView must
 * have run first.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.UserInfo

class BlackListViewHolder(context: Context) : BaseViewHolder<UserInfo>(context) {
    private var imgAvatar: SimpleDraweeView? = null
    private var tvName: TextView? = null
    private var tvRelease: TextView? = null

    override fun onCreateView() {
        imgAvatar = findViewById<SimpleDraweeView>(R.id.imgAvatar)
        tvName = findViewById<TextView>(R.id.tvName)
        tvRelease = findViewById<TextView>(R.id.tvRelease)
    }

    override fun setData(blackListModel: UserInfo, flatPosition: Int) {
        tvName!!.text = blackListModel.name
        imgAvatar!!.setImageURI(blackListModel.avatar)
        // A new listener is set on each bind, so a recycled row acts on its current user rather
        // than an earlier one.
        tvRelease!!.setOnClickListener(BlackListReleaseListener(this, blackListModel))
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_blacklist
    }

    companion object {
        var runnable: Runnable? = null
    }
}
