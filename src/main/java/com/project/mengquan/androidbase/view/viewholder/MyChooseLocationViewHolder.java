/*
 * Binds one RegionModel into a location-picker row. The two views are found once in onCreateView,
 * and each setData writes the Chinese name and toggles the arrow.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.RegionModel;

/**
 * Region row: its Chinese name, with an arrow when it has sub-regions.
 */
public class MyChooseLocationViewHolder extends BaseViewHolder<RegionModel> {

    private TextView tvName;
    private View tvArrow;

    public MyChooseLocationViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tv_name);
        tvArrow = findViewById(R.id.tv_arrow);
    }

    @Override
    public void setData(RegionModel model, int position) {
        tvName.setText(model.name_cn);
        // GONE rather than INVISIBLE, so regions without sub-regions lose the arrow's space too.
        // It is set on every bind, so a recycled row never keeps a stale arrow.
        tvArrow.setVisibility(model.has_child ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_choose_location;
    }

}
