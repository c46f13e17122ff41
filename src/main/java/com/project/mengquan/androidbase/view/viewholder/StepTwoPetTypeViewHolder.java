/*
 * Binds a pet type as a single line of text showing its name.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetTypeModel;

public class StepTwoPetTypeViewHolder extends BaseViewHolder<PetTypeModel> {

    private TextView tvName;

    public StepTwoPetTypeViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tv_name);
    }

    @Override
    public void setData(final PetTypeModel obj, int flatPosition) {
        // Only the name is bound; no click handling is set here.
        tvName.setText(String.valueOf(obj.name));
    }

    @Override
    public BaseViewHolder<PetTypeModel> getInstance() {
        // Creates a new holder on the same Context.
        return new StepTwoPetTypeViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_steptwo_pet_type;
    }

}
