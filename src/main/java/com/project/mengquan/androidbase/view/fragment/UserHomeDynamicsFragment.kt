/*
 * Shows one user's moments in a RecyclerView and keeps that list in step with deletions. initView
 * registers the fragment on the default EventBus, wires a MomentsAdapter over the shared dataList
 * and picks the empty-state text from the "type" argument. load() fetches moments for the user id
 * in the arguments, or for the logged-in user, and replaces dataList with the result. A
 * MomentDeleteEvent removes matching items locally, while a delete from the adapter triggers a
 * full reload. The register call in initView is paired with the unregister call in onDestroy.
 */
package com.project.mengquan.androidbase.view.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.SimpleBaseFragment
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent
import com.project.mengquan.androidbase.model.MomentsModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import kotlinx.android.synthetic.main.fragment_user_home_dynamics.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserHomeDynamicsFragment : SimpleBaseFragment() {

    companion object {

        const val ARG_KEY_USER_ID = "ARG_KEY_USER_ID"
    }

    /**
     * The adapter holds this same list instance, and load and deleteItem change it in place before
     * notifying. Reassigning dataList would leave the adapter showing a stale list.
     */
    var dataList = arrayListOf<MomentsModel>()
    var adapter: MomentsAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_home_dynamics
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // Null arguments give null and fall to the else branch, which keeps the layout's own text.
        // Arguments that lack the "type" key make getInt return 0, so they get the "no moments"
        // text.
        val type = arguments?.getInt("type")
        adapter = MomentsAdapter(dataList, activity)
        recyclerview.adapter = adapter
        adapter?.setOnFunctionClickListener(object : MomentsAdapter.OnFunctionClickListener {
            // Rather than dropping the row at position, this refetches the whole list from the
            // server.
            override fun onDelete(position: Int) {
                load()
            }

            override fun onLike(position: Int) {
            }
        })
        when (type) {
            0 -> {
                tv_empty.text = resources.getString(R.string.empty_no_moments)
            }
            1 -> {
                tv_empty.text = resources.getString(R.string.empty_no_moments_ta)
            }
            else -> {
            }
        }
    }


    override fun load() {
        // If arguments exist but have no user id, getInt returns 0 and 0 is sent unchanged. Only
        // null arguments or a negative id fall back to the logged-in user.
        val userId = arguments?.getInt(ARG_KEY_USER_ID)
        // Without a valid user id, show the current user's moments
        NetSubscribe.getOthersMoments(if (userId == null || userId < 0) AppConfigLib.getUserInfo().id else userId,
                object : CallBackSub<PagedResponse<MomentsModel>>() {
                    override fun onSuccess(data: PagedResponse<MomentsModel>?) {
                        val list = data?.data
                        // A load replaces dataList; a null or empty page shows llNoContent but
                        // keeps earlier items.
                        if (list != null && list.size > 0) {
                            llNoContent.visibility = View.GONE
                            dataList.clear()
                            dataList.addAll(list)
                            adapter?.notifyDataSetChanged()
                        } else {
                            llNoContent.visibility = View.VISIBLE
                        }
                    }
                })
    }

    /**
     * Removes every moment whose id equals momentId and notifies the adapter after each removal. A
     * null momentId removes nothing. Removing through the iterator avoids a
     * ConcurrentModificationException during the loop.
     */
    fun deleteItem(momentId: Int?) {
        val iterator = dataList.iterator()
        while (iterator.hasNext()) {
            val momentsModel = iterator.next()
            if (momentId != null && momentsModel.id == momentId) {
                iterator.remove()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this call the default bus keeps a reference to the destroyed fragment and still
        // delivers events to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onEvent(event: MomentDeleteEvent) {
        deleteItem(event.id)
    }
}
