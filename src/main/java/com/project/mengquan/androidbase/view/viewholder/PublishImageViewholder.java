/*
 * Shows a locally picked image as a square thumbnail with a delete button. The side length is
 * given at construction and applied once, when the views are created. A delete tap reports the row
 * position to an OnOperationListener.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ImageModel;

import java.io.File;

public class PublishImageViewholder extends BaseViewHolder<ImageModel> {

    private ImageView imageView;
    /**
     * Side length in pixels. It only reaches the layout in onCreateView, so changing it later
     * through setWidth leaves existing views as they are, but getInstance passes the new value on.
     */
    private int width;
    private RelativeLayout rlDelete;
    private OnOperationListener onOperationListener;
    private TextView tvEdit;

    public PublishImageViewholder(Context context, int width, OnOperationListener onOperationListener) {
        super(context);
        this.width = width;
        this.onOperationListener = onOperationListener;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.imageview);
        rlDelete = findViewById(R.id.rl_delete);
        tvEdit = findViewById(R.id.tv_edit);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        layoutParams.height = width;
        layoutParams.width = width;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(ImageModel obj, final int flatPosition) {
        // obj.path is a file path, turned into a file URI for the image view.
        imageView.setImageURI(Uri.fromFile(new File(obj.path)));
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperationListener != null) {
                    // Reports the position captured at bind time; the listener decides what to
                    // remove.
                    onOperationListener.onDelete(flatPosition);
                }
            }
        });

    }

    @Override
    public BaseViewHolder<ImageModel> getInstance() {
        // The copy gets the current width and listener.
        return new PublishImageViewholder(getContext(), width, onOperationListener);
    }

    public interface OnOperationListener {
        void onDelete(int position);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_publish_image;
    }

}
