/*
 * A static header row whose content comes entirely from its layout, so onCreateView and setData do
 * nothing.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;

/**
 * Fixed "hot kinds" heading above the hot grid; it shows no data.
 */
public class PetTypeHotHeaderViewHolder extends BaseViewHolder<Object> {

    public PetTypeHotHeaderViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {

    }

    /**
     * The item and position the list passes are ignored; the row looks the same wherever it
     * appears.
     */
    @Override
    public void setData(Object data, int position) {

    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_type_hot_header;
    }

}
