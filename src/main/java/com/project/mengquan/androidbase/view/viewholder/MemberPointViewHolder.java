/*
 * Binds one PointModel into a history row. The three text views are found once in onCreateView and
 * refilled on every setData, so recycled rows are fully overwritten.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.PointModel;

/**
 * Points history row of the members screen: what earned the points, when, and how many.
 */
public class MemberPointViewHolder extends BaseViewHolder<PointModel> {
    private TextView tvTitle, tvCreated, tvPoints;

    public MemberPointViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTitle = findViewById(R.id.tv_title);
        tvCreated = findViewById(R.id.tv_created);
        tvPoints = findViewById(R.id.tv_points);
    }

    @Override
    public void setData(PointModel data, int position) {
        tvTitle.setText(data.title);
        tvCreated.setText(data.created);
        // Only positive amounts get an explicit plus sign. Zero and negative amounts print as they
        // are, so 5 shows "+5", 0 shows "0" and -3 shows "-3".
        tvPoints.setText(data.points > 0 ? "+" + data.points : String.valueOf(data.points));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_member_point;
    }
}
