/*
 * Binds one RankModel into a ranking row and tolerates a missing user. Rank and points are always
 * shown, while avatar and name fall back to placeholders when user is null.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.RankModel;

/**
 * Points ranking row of the members screen: place, avatar, name and points.
 */
public class MemberRankViewHolder extends BaseViewHolder<RankModel> {
    private TextView tvRank, tvName, tvPoints;
    private ImageView ivAvatar;

    public MemberRankViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvRank = findViewById(R.id.tv_rank);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvPoints = findViewById(R.id.tv_points);
    }

    @Override
    public void setData(RankModel data, int position) {
        tvRank.setText(String.valueOf(data.rank));
        // When user is null, the ternary yields null and String.valueOf turns it into the text
        // "null", which is parsed as the image URI instead of passing null.
        ivAvatar.setImageURI(Uri.parse(String.valueOf(data.user == null ? null : data.user.avatar)));
        // A missing user gives an empty name rather than the previous row's text.
        tvName.setText(data.user == null ? "" : data.user.name);
        // Points get the 积分 unit appended, so 120 shows as "120积分".
        tvPoints.setText(data.points + "积分");
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_member_rank;
    }
}
