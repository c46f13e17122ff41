/*
 * Shows system messages as a paged list in the message center. The paged base class asks
 * `loadData` for each page and hands it a callback for the result, and `MsgSysViewHolder` binds
 * each `MsgSysModel` row.
 */
package com.project.mengquan.androidbase.view.activity.msgCenter;

import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.SimplePagedListActivity;
import com.project.mengquan.androidbase.model.MsgSysModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.MsgSysViewHolder;

/**
 * 系统消息（消息中心的系统消息入口）
 */
public class MsgSysActivity extends SimplePagedListActivity<MsgSysModel> {

    @Override
    public BaseViewHolder<MsgSysModel> getViewHolder() {
        return new MsgSysViewHolder(getContext());
    }

    @Override
    protected String getTitleStr() {
        return "系统消息";
    }

    @Override
    public void loadData(int page, CallBackSub<PagedResponse<MsgSysModel>> callBackSub) {
        // The page number comes from the paged base class as is, and the server answer goes back
        // to it through the same callback.
        NetSubscribe.getSysMsg(page, callBackSub);
    }
}
