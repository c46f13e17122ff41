/*
 * Full-screen picker dialog offering camera or album. Each row forwards its click to the listener
 * and leaves the dialog open, so closing it is up to the listener. Cancel dismisses, and outside
 * touches do not close the dialog.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

public class ChooseCameraDialog extends BaseFullScreenDialog {

    private TextView tvCancel;
    /**
     * Used by both rows, so it must be set before either row is tapped.
     */
    private onClickListener onClickListener;

    public ChooseCameraDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_stepthree_camera;
    }

    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.rl_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after this call; the listener decides whether to dismiss
                // it.
                onClickListener.onCamera();
            }
        });
        findViewById(R.id.rl_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onAlbum();
            }
        });
        setCanceledOnTouchOutside(false); // 点击外部不取消
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void onCamera();
        void onAlbum();
    }
}
