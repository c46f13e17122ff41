/*
 * Shows one follower in a list: avatar, name, description, and either a mutual-follow badge or a
 * follow button, chosen from the two relationship flags. Tapping the row opens that user's home
 * page through Router. Tapping the follow button passes the user id to the static
 * onFocusClickListener, which the owner of the list sets and which all instances share.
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

public class FansViewHolder extends BaseViewHolder<FriendInfo> {
    /**
     * Static, so the last listener assigned serves every fans row. While it is null, follow taps
     * do nothing.
     */
    public static OnFocusClickListener onFocusClickListener;
    private TextView tvFocus;
    private TextView tvName, tvDesc;
    private SimpleDraweeView imgAvatar;
    private ImageView imgFocusEachOther;

    public FansViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tv_name);
        imgAvatar = findViewById(R.id.img_avatar);
        imgFocusEachOther = findViewById(R.id.img_focus_each_other);
        tvDesc = findViewById(R.id.tv_desc);
        tvFocus = findViewById(R.id.tv_focus);
    }

    @Override
    public void setData(FriendInfo info, int pos) {
        // The listener is set again on every bind, so a reused row always opens the user it
        // currently shows.
        rootView.setOnClickListener(view -> {
            Router.goUserHome(getContext(), info.id);
        });

        // Both flags set gives the mutual badge with no button. Only is_following set hides both
        // views. Any other case shows the follow button.
        if (info.is_following && info.is_follower) {
            imgFocusEachOther.setVisibility(View.VISIBLE);
            tvFocus.setVisibility(View.GONE);
        } else if (info.is_following) {
            imgFocusEachOther.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
        } else {
            imgFocusEachOther.setVisibility(View.GONE);
            tvFocus.setVisibility(View.VISIBLE);
            // The listener is attached only in this branch. In the other branches an earlier
            // listener may remain, but the button is hidden.
            tvFocus.setOnClickListener(v -> {
                if (onFocusClickListener != null) {
                    onFocusClickListener.onFocus(info.id);
                }
            });
        }

        imgAvatar.setImageURI(info.avatar);
        tvName.setText(info.name);
        tvDesc.setText(info.desc);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_fans;
    }

    /**
     * Implemented by the screen that owns the list, which receives the id of the user to follow.
     */
    public interface OnFocusClickListener {
        void onFocus(int id);
    }
}
