package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MsgCommentsModel;

/**
 * 收到的评论：谁评论了什么；点击打开被评论的动态、文章或活动
 */
public class MsgCommentsViewHolder extends BaseViewHolder<MsgCommentsModel> {
    private SimpleDraweeView imgAvatar;
    private TextView tvName, tvContent, tvTime;

    public MsgCommentsViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imgAvatar = findViewById(R.id.imgAvatar);
        tvName = findViewById(R.id.tvName);
        tvContent = findViewById(R.id.tvContent);
        tvTime = findViewById(R.id.tvTime);
    }

    @Override
    public void setData(MsgCommentsModel data, int position) {
        if (data.user != null) {
            imgAvatar.setImageURI(data.user.avatar);
            tvName.setText(data.user.name);
        }
        tvContent.setText("评论了你：" + (data.text == null ? "" : data.text));
        tvTime.setText(data.created);
        rootView.setOnClickListener(v -> MsgLikeViewHolder.openTarget(getContext(), data.target, data.target_id));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_msg_item;
    }
}
