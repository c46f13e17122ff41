/*
 * Binds a selectable pet entry: its avatar, its name, and a selected state on the whole row.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetModel;

public class PetViewHolder extends BaseViewHolder<PetModel> {

    private ImageView imageView;
    private TextView tvName;

    public PetViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
    }

    @Override
    public void setData(final PetModel obj, int flatPosition) {
        // The row's selected state follows the model's isSelect flag, so the flag has to change
        // and the row be bound again for the state to update.
        getRootView().setSelected(obj.isSelect);
        imageView.setImageURI(Uri.parse(String.valueOf(obj.avatar)));
        tvName.setText(String.valueOf(obj.name));
    }

    /**
     * Returns a new holder on the same Context.
     */
    @Override
    public BaseViewHolder<PetModel> getInstance() {
        return new PetViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_friend_select;
    }

}
