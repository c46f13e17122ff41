/*
 * Fills the shared message row for a new follower with fixed text and makes the row open the
 * follower's home page.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;

import com.project.mengquan.androidbase.model.MsgFansModel;
import com.project.mengquan.androidbase.router.Router;

/**
 * 新增粉丝：谁关注了我；点击打开他的主页
 */
public class MsgFansViewHolder extends MsgItemViewHolder<MsgFansModel> {

    public MsgFansViewHolder(Context context) {
        super(context);
    }

    @Override
    public void setData(MsgFansModel data, int position) {
        show(data.user, "关注了你", data.created);
        rootView.setOnClickListener(v -> {
            // Without a user there is no id to open, so the tap does nothing.
            if (data.user != null) {
                Router.goUserHome(getContext(), data.user.id);
            }
        });
    }
}
