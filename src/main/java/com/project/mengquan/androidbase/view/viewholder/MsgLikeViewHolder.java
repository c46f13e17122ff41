/*
 * Fills the shared message row for a received like, choosing its text by what was liked, and makes
 * a tap open the liked item's target.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;

import com.project.mengquan.androidbase.model.MsgLikeModel;

/**
 * 收到的点赞：谁赞了什么；点击打开被赞的动态、文章或活动
 */
public class MsgLikeViewHolder extends MsgItemViewHolder<MsgLikeModel> {

    public MsgLikeViewHolder(Context context) {
        super(context);
    }

    @Override
    public void setData(MsgLikeModel data, int position) {
        String content;
        // comment_id is checked first, so it wins even when target is "feed". Otherwise "feed"
        // gives the article text, and every other target gives the moment text.
        if (data.comment_id != null) {
            content = "赞了你的评论";
        } else if ("feed".equals(data.target)) {
            content = "赞了你的文章";
        } else {
            content = "赞了你的动态";
        }
        show(data.user, content, data.created);
        rootView.setOnClickListener(v -> openTarget(getContext(), data.target, data.target_id));
    }
}
