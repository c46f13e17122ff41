/*
 * Binds a user's avatar and name into a compact friend row.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;

public class SimpleFriendViewHolder extends BaseViewHolder<UserInfo> {

    private ImageView imageView;
    private TextView tvName;

    public SimpleFriendViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
    }

    @Override
    public void setData(final UserInfo obj, int flatPosition) {
        // The avatar value is parsed as a URI and handed to the image view on every bind.
        imageView.setImageURI(Uri.parse(String.valueOf(obj.avatar)));
        tvName.setText(String.valueOf(obj.name));
    }

    /**
     * Creates a new, independent holder on the same Context.
     */
    @Override
    public BaseViewHolder<UserInfo> getInstance() {
        return new SimpleFriendViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_simple_friend;
    }

}
