/*
 * Binds one PetHealthModel into a health row. The three text views are found once in onCreateView
 * and filled on every bind.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetHealthModel;

/**
 * Health record row of the pet home: title, plan and whether (and when) it was last done.
 */
public class PetHealthViewHolder extends BaseViewHolder<PetHealthModel> {
    private TextView tvTitle, tvDesc, tvStatus;

    public PetHealthViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvStatus = findViewById(R.id.tv_status);
    }

    @Override
    public void setData(PetHealthModel data, int position) {
        tvTitle.setText(data.title);
        tvDesc.setText(data.desc);
        // Only status 1 counts as done: it shows "已接种 " followed by the date. Every other status,
        // including 0, shows 未接种 with no date.
        tvStatus.setText(data.status == 1 ? "已接种 " + data.date : "未接种");
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_health;
    }
}
