package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MsgLikeModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

/**
 * 收到的点赞：谁赞了什么；点击打开被赞的动态、文章或活动
 */
public class MsgLikeViewHolder extends BaseViewHolder<MsgLikeModel> {
    private SimpleDraweeView imgAvatar;
    private TextView tvName, tvContent, tvTime;

    public MsgLikeViewHolder(Context context) {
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
    public void setData(MsgLikeModel data, int position) {
        if (data.user != null) {
            imgAvatar.setImageURI(data.user.avatar);
            tvName.setText(data.user.name);
        }
        if (data.comment_id != null) {
            tvContent.setText("赞了你的评论");
        } else if ("feed".equals(data.target)) {
            tvContent.setText("赞了你的文章");
        } else {
            tvContent.setText("赞了你的动态");
        }
        tvTime.setText(data.created);
        rootView.setOnClickListener(v -> openTarget(getContext(), data.target, data.target_id));
    }

    /**
     * Opens what a message is about: a moment, an article or a party.
     */
    static void openTarget(Context context, String target, int targetId) {
        if ("moment".equals(target)) {
            Router.goMomentDetail(context, targetId);
        } else if ("feed".equals(target)) {
            Intent intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("id", targetId);
            context.startActivity(intent);
        } else if ("event".equals(target)) {
            Router.goPartyDetail(context, targetId);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_msg_item;
    }
}
