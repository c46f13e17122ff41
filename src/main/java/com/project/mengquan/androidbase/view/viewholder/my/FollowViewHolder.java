/*
 * Shows one followed user in a list: avatar, name, description and a mutual-follow badge. There is
 * no follow button here. Tapping the row opens that user's home page through Router.
 */
package com.project.mengquan.androidbase.view.viewholder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.router.Router;

public class FollowViewHolder extends BaseViewHolder<FriendInfo> {
    private TextView tvName, tvDesc;
    private SimpleDraweeView imgAvatar;
    private ImageView imgFocusEachOther;

    public FollowViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tv_name);
        imgAvatar = findViewById(R.id.img_avatar);
        imgFocusEachOther = findViewById(R.id.img_focus_each_other);
        tvDesc = findViewById(R.id.tv_desc);
    }

    @Override
    public void setData(FriendInfo friendInfo, int i) {
        // The listener is set again on every bind, so a reused row opens the user it currently
        // shows and not an earlier one.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.goUserHome(getContext(), friendInfo.id);
            }
        });
        // The badge is shown only when both flags are true. Otherwise it is set to GONE
        // explicitly, so a reused row cannot keep a badge from an earlier item.
        if (friendInfo.is_following && friendInfo.is_follower) {
            imgFocusEachOther.setVisibility(View.VISIBLE);
        } else {
            imgFocusEachOther.setVisibility(View.GONE);
        }

        imgAvatar.setImageURI(friendInfo.avatar);
        tvName.setText(friendInfo.name);
        tvDesc.setText(friendInfo.desc);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_follow;
    }
}
