/*
 * Binds a pet type tile that shows its avatar image and name.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetTypeModel;

public class StepTwoHotViewHolder extends BaseViewHolder<PetTypeModel> {

    private ImageView imageView;
    private TextView tvName;

    public StepTwoHotViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.imageview);
        tvName = findViewById(R.id.tv_name);
    }

    @Override
    public void setData(final PetTypeModel obj, int flatPosition) {
        // The avatar is parsed as a URI and handed to the image view; the name goes to the text
        // view.
        imageView.setImageURI(Uri.parse(String.valueOf(obj.avatar)));
        tvName.setText(String.valueOf(obj.name));
    }

    @Override
    public BaseViewHolder<PetTypeModel> getInstance() {
        // Each call returns a new holder on the same Context.
        return new StepTwoHotViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_steptwo_hot;
    }

}
