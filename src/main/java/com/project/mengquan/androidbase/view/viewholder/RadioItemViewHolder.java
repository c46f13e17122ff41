/*
 * Binds one option of a single-choice list: its string label, plus a check mark that shows only
 * when the item is checked.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.CheckedItem;

public class RadioItemViewHolder extends BaseViewHolder<CheckedItem<String>> {
    private TextView tvName;
    private ImageView imgSelected;

    public RadioItemViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tvName);
        imgSelected = findViewById(R.id.imgSelected);
    }

    @Override
    public void setData(CheckedItem<String> data, int position) {
        tvName.setText(data.item);
        // GONE rather than INVISIBLE, so an unchecked row leaves no space for the mark. It is set
        // on every bind because rows are reused.
        imgSelected.setVisibility(data.checked ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_radio_item;
    }

}
