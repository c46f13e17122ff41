/*
 * Full-screen confirmation dialog with a delete and a cancel button. Its only output is the
 * optional delete listener.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

/**
 * Asks before deleting; only "删除" calls the listener, both buttons close the dialog.
 */
public class DeleteDialog extends BaseFullScreenDialog {

    /**
     * Optional; when it is unset, the delete button only closes the dialog.
     */
    private OnDelelteClickListener onDeleteClickListener;

    public DeleteDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_delete;
    }

    @Override
    protected void onViewCreated() {
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, and then the listener runs.
                dismiss();
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDelete();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without notifying anyone.
                dismiss();
            }
        });
    }

    public void setOnDeleteClickListener(OnDelelteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Called once per tap of the delete button and never by cancel.
     */
    public interface OnDelelteClickListener {
        void onDelete();
    }
}
