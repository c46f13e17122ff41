package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MsgFansModel;
import com.project.mengquan.androidbase.router.Router;

/**
 * 新增粉丝：谁关注了我；点击打开他的主页
 */
public class MsgFansViewHolder extends BaseViewHolder<MsgFansModel> {
    private SimpleDraweeView imgAvatar;
    private TextView tvName, tvContent, tvTime;

    public MsgFansViewHolder(Context context) {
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
    public void setData(MsgFansModel data, int position) {
        if (data.user != null) {
            imgAvatar.setImageURI(data.user.avatar);
            tvName.setText(data.user.name);
        }
        tvContent.setText("关注了你");
        tvTime.setText(data.created);
        rootView.setOnClickListener(v -> {
            if (data.user != null) {
                Router.goUserHome(getContext(), data.user.id);
            }
        });
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_msg_item;
    }
}
