package com.project.mengquan.androidbase.view.activity.msgCenter

import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListActivity
import com.project.mengquan.androidbase.model.MsgCommentsModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MsgCommentsViewHolder

class MsgCommentsActivity : SimplePagedListActivity<MsgCommentsModel>() {
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_empty_text).text = resources.getString(R.string.empty_no_comment)
        findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_empty_comment)
    }

    override fun getViewHolder(): BaseViewHolder<MsgCommentsModel>? {
        return MsgCommentsViewHolder(getContext())
    }

    override fun getTitleStr(): String {
        return "收到的评论"
    }

    override fun onResume() {
        super.onResume()
        loadData();
    }

    override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<MsgCommentsModel>>) {
        NetSubscribe.getCommentsMsg(page,callBackSub);
    }
}
