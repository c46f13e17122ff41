/*
 * Fills the shared message row for a received comment; tapping the row sends its target kind and
 * id to openTarget.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;

import com.project.mengquan.androidbase.model.MsgCommentsModel;

/**
 * 收到的评论：谁评论了什么；点击打开被评论的动态、文章或活动
 */
public class MsgCommentsViewHolder extends MsgItemViewHolder<MsgCommentsModel> {

    public MsgCommentsViewHolder(Context context) {
        super(context);
    }

    @Override
    public void setData(MsgCommentsModel data, int position) {
        // A null text becomes an empty string, so the row reads just "评论了你：".
        show(data.user, "评论了你：" + (data.text == null ? "" : data.text), data.created);
        rootView.setOnClickListener(v -> openTarget(getContext(), data.target, data.target_id));
    }
}
