/*
 * Two-button confirm dialog: each button dismisses it first and then calls its matching listener
 * method. With no listener set, both buttons just close it.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

/**
 * Asks whether to leave the add-pet steps: ensure stays on them, cancel leaves. Both close the
 * dialog.
 */
public class StepQuitDialog extends BaseFullScreenDialog {

    private onClickListener onClickListener;

    public StepQuitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_step_quit;
    }

    @Override
    protected void onViewCreated() {
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the callback on both buttons.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onEnsure();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onClickListener != null) {
                    // Cancel reports through onCancel rather than only closing the dialog.
                    onClickListener.onCancel();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null is accepted because both buttons check for it.
     */
    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void onEnsure();

        void onCancel();
    }
}
