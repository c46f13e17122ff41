/*
 * Lists the FriendInfo entries the presenter returns for a user id, with an empty placeholder and
 * a link to find new friends. initView binds the adapter to the list field and points the link at
 * MyFindNewFriendsActivity. load requests the data and sets the link's visibility and the empty
 * text. showData refills the list in place.
 */
package com.project.mengquan.androidbase.view.fragment

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import android.view.View

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseFragment
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.contract.my.MyFollowContract
import com.project.mengquan.androidbase.model.FriendInfo
import com.project.mengquan.androidbase.presenter.my.MyFollowPresenter
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity
import com.project.mengquan.androidbase.view.viewholder.my.FollowViewHolder

class MyFollowFragment : BaseFragment<MyFollowContract.IPresenter>(), MyFollowContract.IView {
    /**
     * The same instance is handed to the adapter, so it is only ever cleared and refilled.
     */
    var list: ArrayList<FriendInfo> = ArrayList<FriendInfo>()
    var adapter: CommonRecyclerAdapter<FriendInfo>? = null

    /**
     * Each response replaces all rows. A null list counts as empty, so llNoContent becomes VISIBLE
     * when 0 rows remain and GONE otherwise.
     */
    override fun showData(list: List<FriendInfo>?) {
        this.list.clear()
        if (list != null) {
            this.list.addAll(list)
        }
        adapter?.notifyDataSetChanged()
        requireView().findViewById<LinearLayout>(R.id.llNoContent).visibility =
            if (this.list.size > 0) View.GONE else View.VISIBLE
    }

    override fun initView() {
        adapter =
                CommonRecyclerAdapter<FriendInfo>(
                    list,
                    FollowViewHolder(context)
                )
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The click is wired for every user, but load hides the link unless the shown id is the
        // logged-in user's.
        requireView().findViewById<TextView>(R.id.tv_find_friends)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(Intent(context, MyFindNewFriendsActivity::class.java))
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_focus
    }

    override fun getPresenter(): MyFollowContract.IPresenter {
        return MyFollowPresenter(this)
    }

    override fun load() {
        arguments?.let{
            // If there is no "id" argument, -1 is used and is still sent to the presenter.
            val usedId = it.getInt("id", -1)
            presenter.getData(usedId)
            // 当前用户页面，显示自定义文本
            if (usedId == AppConfigLib.getUserInfo()?.id) {
                requireView().findViewById<TextView>(R.id.tv_find_friends).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_empty_text).text =
                    resources.getString(R.string.empty_no_following)
            } else{
                requireView().findViewById<TextView>(R.id.tv_find_friends).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_empty_text).text =
                    resources.getString(R.string.empty_no_following_ta)
            }
        }
    }
}
