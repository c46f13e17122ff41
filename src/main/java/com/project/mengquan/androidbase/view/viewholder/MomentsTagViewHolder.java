package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;

/**
 * Hashtag chip of a moment or an article, shown as "#title#". The lists hold the hashtags as
 * Object, so the item is cast here.
 */
public class MomentsTagViewHolder extends BaseViewHolder<Object> {

    private TextView tvTag;

    public MomentsTagViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTag = findViewById(R.id.tv_tag);
    }

    @Override
    public void setData(Object data, int position) {
        tvTag.setText("#" + ((MomentsModel.Hashtag) data).title + "#");
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_moments_tag;
    }
}
