package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MsgAtModel;

/**
 * @我：谁在哪里@了我；点击打开那条动态、文章或活动
 */
public class MsgAtViewHolder extends BaseViewHolder<MsgAtModel> {
    private SimpleDraweeView imgAvatar;
    private TextView tvName, tvContent, tvTime;

    public MsgAtViewHolder(Context context) {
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
    public void setData(MsgAtModel data, int position) {
        if (data.user != null) {
            imgAvatar.setImageURI(data.user.avatar);
            tvName.setText(data.user.name);
        }
        tvContent.setText("@了你：" + (data.text == null ? "" : data.text));
        tvTime.setText(data.created);
        rootView.setOnClickListener(v -> MsgLikeViewHolder.openTarget(getContext(), data.target, data.target_id));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_msg_item;
    }
}
