/*
 * Wires five fixed reason entries to the listener. Each entry dismisses the dialog and then
 * reports its 1-based position as the type.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

/**
 * Lists the report reasons; the chosen one goes to the listener as its type (1 to 5).
 */
public class ReportDialog extends BaseFullScreenDialog {

    private onClickListener onClickListener;

    public ReportDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_report;
    }

    @Override
    protected void onViewCreated() {
        // The order of this array fixes the type: tv_report_one gives 1 and tv_report_five gives
        // 5.
        int[] ids = new int[]{R.id.tv_report_one, R.id.tv_report_two, R.id.tv_report_three, R.id.tv_report_four, R.id.tv_report_five};
        for (int i = 0; i < ids.length; i++) {
            // Captured as a final value per entry so each click keeps its own type.
            final int type = i + 1;
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes on a choice even when no listener is set.
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onChoose(type);
                    }
                }
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void onChoose(int type);
    }
}
