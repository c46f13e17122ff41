package com.project.mengquan.androidbase.view.activity.msgCenter

import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListActivity
import com.project.mengquan.androidbase.model.MsgAtModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MsgAtViewHolder

//@我
class MsgAtActivity : SimplePagedListActivity<MsgAtModel>() {
    override fun initView() {
        super.initView()
        val textView = this.findViewById<TextView>(R.id.tv_empty_text)
        textView.text = getResources().getString(R.string.empty_no_at)

        val imageView = this.findViewById<ImageView>(R.id.iv_empty)
        imageView.setImageResource(R.drawable.icon_empty_at)
    }

    override fun getViewHolder(): BaseViewHolder<MsgAtModel>? {
        return MsgAtViewHolder(getContext())
    }

    override fun getTitleStr(): String {
        return "@我"
    }

    override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<MsgAtModel>>) {
        NetSubscribe.getAtsMsg(page, callBackSub)
    }

    override fun onResume() {
        super.onResume()
        loadData();
    }

}
