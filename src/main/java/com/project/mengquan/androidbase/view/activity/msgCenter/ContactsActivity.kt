package com.project.mengquan.androidbase.view.activity.msgCenter

import android.view.View
import android.widget.LinearLayout
import android.support.v7.widget.RecyclerView
import com.netease.nim.uikit.api.NimUIKit
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.SimpleFriendViewHolder

class ContactsActivity : SimpleBaseActivity() {

    private val dataList = ArrayList<UserInfo>()

    var adapter: CommonRecyclerAdapter<UserInfo>? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_contacts
    }

    override fun getTitleStr(): String? {
        return "发起私信"
    }

    override fun initView() {
        adapter = CommonRecyclerAdapter(dataList, SimpleFriendViewHolder(this))
        val recyclerView = this.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
            override fun onItemClicked(view: View?, i: Int) {
                NimUIKit.startP2PSession(this@ContactsActivity, dataList[i].nim_accid)
            }
        })
    }

    override fun loadData() {
        NetSubscribe.searchFriends(object : CallBackSub<List<UserInfo>>(this) {

            override fun onSuccess(ts: List<UserInfo>?) {
                if (null != ts) {
                    dataList.addAll(ts)
                    adapter?.notifyDataSetChanged()
                }

                if (dataList.size == 0) {
                    this@ContactsActivity.findViewById<LinearLayout>(R.id.llNoContent).visibility = View.VISIBLE
                } else {
                    this@ContactsActivity.findViewById<LinearLayout>(R.id.llNoContent).visibility = View.GONE
                }
            }

        })

    }
}
