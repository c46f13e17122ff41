/*
 * Binds a selectable friend row: avatar and name come from the UserInfo. The root view's selected
 * state is reset from the item's select flag on each bind, so a recycled row shows the current
 * item's state.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;

/**
 * Friend row with a tick; the row's selected state follows UserInfo.select on every bind.
 */
public class FriendSelectViewHolder extends BaseViewHolder<UserInfo> {

    private ImageView imageView;
    private TextView tvName;

    public FriendSelectViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
    }

    @Override
    public void setData(UserInfo obj, int position) {
        // select is a boxed Boolean: null counts as not selected, and the null check comes first
        // so it is never unboxed.
        getRootView().setSelected(obj.select != null && obj.select);
        // String.valueOf turns a null avatar into the text "null", so Uri.parse is never handed
        // null.
        imageView.setImageURI(Uri.parse(String.valueOf(obj.avatar)));
        tvName.setText(String.valueOf(obj.name));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_friend_select;
    }
}
