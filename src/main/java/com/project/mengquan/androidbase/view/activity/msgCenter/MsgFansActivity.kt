package com.project.mengquan.androidbase.view.activity.msgCenter

import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListActivity
import com.project.mengquan.androidbase.model.MsgFansModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MsgFansViewHolder

// 粉丝
class MsgFansActivity : SimplePagedListActivity<MsgFansModel>() {
    override fun initView() {
        super.initView()
        val textView = this.findViewById<TextView>(R.id.tv_empty_text)
        textView.text = getResources().getString(R.string.empty_no_focus)

        val imageView = this.findViewById<ImageView>(R.id.iv_empty)
        imageView.setImageResource(R.drawable.icon_empty_focus)
    }

    override fun getViewHolder(): BaseViewHolder<MsgFansModel>? {
        return MsgFansViewHolder(getContext())
    }

    override fun getTitleStr(): String {
        return "新增粉丝"
    }

    override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<MsgFansModel>>) {
        NetSubscribe.getFansMsg(page, callBackSub);
    }
}
