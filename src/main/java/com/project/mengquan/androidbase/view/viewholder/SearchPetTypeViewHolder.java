/*
 * Binds a pet type name in a search result list, with a margin view on every row but the first.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetTypeModel;

/**
 * 宠物类型（搜索）
 */
public class SearchPetTypeViewHolder extends BaseViewHolder<PetTypeModel> {


    private TextView tvName;
    private View marginView;

    public SearchPetTypeViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tv_name);
        marginView = findViewById(R.id.marginView);

    }

    @Override
    public void setData(PetTypeModel item, int position) {
        // Only position 0 hides the margin view. Both branches set its visibility, because a
        // reused row may have had either state.
        if (position == 0) {
            marginView.setVisibility(View.GONE);
        } else {
            marginView.setVisibility(View.VISIBLE);
        }
        tvName.setText(item.name);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_type;
    }

}
