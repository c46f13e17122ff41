/*
 * Shows a list of FriendInfo entries fetched for one user id, and each row offers a follow action.
 * load reads the id from the arguments, asks the presenter for data and picks the empty-state
 * text. The presenter answers through showData, which refills the list that the adapter was built
 * on in initView and shows or hides the empty placeholder. A follow tap reaches this fragment
 * through the listener kept on the FansViewHolder class. It sends a follow request and, on
 * success, shows a toast and calls load again to refresh the rows.
 */
package com.project.mengquan.androidbase.view.fragment

import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import android.view.View

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseFragment
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.contract.my.MyFansContract
import com.project.mengquan.androidbase.model.FriendInfo
import com.project.mengquan.androidbase.presenter.my.MyFansPresenter
import com.project.mengquan.androidbase.view.viewholder.my.FansViewHolder
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.MqToastHelper

class MyFansFragment : BaseFragment<MyFansContract.IPresenter>(), MyFansContract.IView {
    /**
     * The adapter is given this same ArrayList instance, so it is refilled in place and never
     * reassigned.
     */
    var list: ArrayList<FriendInfo> = ArrayList<FriendInfo>()
    var adapter: CommonRecyclerAdapter<FriendInfo>? = null
    /**
     * Kept in a field so that onDestroyView can check whether the class-level listener is still
     * this fragment's before clearing it.
     */
    private var focusListener: FansViewHolder.OnFocusClickListener? = null

    /**
     * Clearing first makes each response replace the rows instead of adding to them. A null list
     * ends up empty, so with 3 items llNoContent goes GONE, and with null or 0 items it becomes
     * VISIBLE.
     */
    override fun showData(list: List<FriendInfo>?) {
        this.list.clear()
        if (list != null) {
            this.list.addAll(list)
        }
        adapter?.notifyDataSetChanged()
        requireView().findViewById<View>(R.id.llNoContent).visibility =
            if (this.list.size > 0) View.GONE else View.VISIBLE
    }

    override fun initView() {
        adapter =
                CommonRecyclerAdapter<FriendInfo>(
                    list,
                    FansViewHolder(context)
                )
        // The listener is set through the class name rather than on one holder, so every
        // FansViewHolder shares it; onResume gives it to the fragment on show and onDestroyView
        // lets it go.
        focusListener = object :
                FansViewHolder.OnFocusClickListener {
            // Gets the id of the user to follow. Nothing changes on screen until the request
            // succeeds.
            override fun onFocus(userId: Int) {
                // 关注用户
                NetSubscribe.doFollow(
                    userId,
                    object : CallBackSub<Any>(context) {
                        override fun onSuccess(data: Any?) {
                            MqToastHelper.showToast(R.string.TOAST_FOUCUS)
                            // Reloading fetches again with the fragment's own argument id, so the
                            // rows reflect the new follow.
                            load()
                        }
                    })
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Default empty text. load replaces it depending on whether the shown id belongs to the
        // logged-in user.
        requireView().findViewById<TextView>(R.id.tv_empty_text).text =
            resources.getString(R.string.empty_no_focus)
        requireView().findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_empty_focus)
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume, so the fragment that resumed most recently receives the clicks from all
        // FansViewHolder rows.
        FansViewHolder.onFocusClickListener = focusListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The identity check leaves the listener alone if another fragment installed its own after
        // this one resumed.
        if (FansViewHolder.onFocusClickListener === focusListener) FansViewHolder.onFocusClickListener = null
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_recyclerview
    }

    override fun getPresenter(): MyFansContract.IPresenter {
        return MyFansPresenter(this)
    }

    override fun load() {
        arguments?.let{
            // A missing "id" argument arrives as -1 and is still passed to getData.
            val usedId = it.getInt("id", -1)
            presenter.getData(usedId)
            // 当前用户页面，显示自定义文本
            if (usedId == AppConfigLib.getUserInfo()?.id) {
                requireView().findViewById<TextView>(R.id.tv_empty_text).text =
                    resources.getString(R.string.empty_no_focus)
            } else{
                requireView().findViewById<TextView>(R.id.tv_empty_text).text =
                    resources.getString(R.string.empty_no_focus_ta)
            }
        }

    }
}
