/*
 * Lists blocked users in a RecyclerView and reloads the list after each row action. The adapter
 * wraps this activity's own list, so loadData refills that same list in place and then notifies.
 * Row holders report a finished action through the static BlackListViewHolder.runnable, which
 * initView sets and onDestroy clears.
 */
package com.project.mengquan.androidbase.view.activity.setting

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.BlackListViewHolder
import kotlinx.android.synthetic.main.activity_black_list.*

class BlackListSettingActivity : SimpleBaseActivity() {
    var adapter: CommonRecyclerAdapter<UserInfo>?=null

    // The adapter holds this exact instance, so it must be changed in place and never reassigned,
    // or the adapter would keep showing the old rows.
    var list: ArrayList<UserInfo> = ArrayList()

    override fun initView() {
        // Static hook shared with the row holders: each completed action shows a toast and reloads
        // the list.
        BlackListViewHolder.runnable = object: Runnable{
            override fun run() {
                showToast("操作成功")
                loadData()
            }

        }
        adapter= CommonRecyclerAdapter(list , BlackListViewHolder(this))
        recyclerview.adapter=adapter

    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing the static hook keeps it from holding this destroyed activity or running
        // loadData on it.
        BlackListViewHolder.runnable = null
    }

    override fun loadData() {
        NetSubscribe.getBlackList(object : CallBackSub<List<UserInfo>>(context) {
            override fun onSuccess(data: List<UserInfo>?) {
                // Clearing first means a null response leaves the list empty instead of keeping
                // stale rows.
                list.clear()
                data?.let{
                    list.addAll(it)
                }
                adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun getContentLayout(): Int  = R.layout.activity_black_list

    override fun getFullBackground(): Int = R.drawable.bg_common

    override fun hasTitle(): Boolean = true

    override fun getTitleStr(): String = "黑名单"
}
