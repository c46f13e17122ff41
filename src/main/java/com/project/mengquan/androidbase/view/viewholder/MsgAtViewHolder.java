/*
 * Fills the shared message row for an @-mention and makes a tap open its target through
 * openTarget.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;

import com.project.mengquan.androidbase.model.MsgAtModel;

/**
 * @我：谁在哪里@了我；点击打开那条动态、文章或活动
 */
public class MsgAtViewHolder extends MsgItemViewHolder<MsgAtModel> {

    public MsgAtViewHolder(Context context) {
        super(context);
    }

    @Override
    public void setData(MsgAtModel data, int position) {
        // A null text leaves just the prefix "@了你：" instead of ending in "null".
        show(data.user, "@了你：" + (data.text == null ? "" : data.text), data.created);
        rootView.setOnClickListener(v -> openTarget(getContext(), data.target, data.target_id));
    }
}
