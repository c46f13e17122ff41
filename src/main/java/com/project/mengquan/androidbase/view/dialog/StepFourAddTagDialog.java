/*
 * Keeps the ensure button in step with the text field through a TextWatcher, and clears the field
 * on both exits so the dialog opens empty the next time it is shown. The typed text, untrimmed,
 * goes to onClickListener.onEnsure after the dialog is dismissed.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

/**
 * Full-screen dialog for typing a new impression tag; the text is handed back through onEnsure.
 * The dialog is reused, so the field is emptied whenever it closes.
 */
public class StepFourAddTagDialog extends BaseFullScreenDialog {

    private TextView tvEnsure;
    private EditText etTag;
    private onClickListener onClickListener;

    public StepFourAddTagDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_stepfour_add_tag;
    }

    @Override
    protected void onViewCreated() {
        etTag = findViewById(R.id.et_tag);
        tvEnsure = findViewById(R.id.tv_ensure);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field also fires the watcher, which disables ensure again for the
                // next opening.
                etTag.setText("");
                dismiss();
            }
        });
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before the field is cleared. Surrounding spaces are kept, so " cat " is
                // passed on as " cat ".
                String tag = etTag.getText().toString();
                etTag.setText("");
                // The order is: read the text, empty the field, dismiss, then call the listener.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onEnsure(tag);
                }
            }
        });
        // Ensure stays disabled until the field holds text.
        tvEnsure.setEnabled(false);
        etTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed length decides: "  " keeps ensure disabled, while " a" enables it.
                tvEnsure.setEnabled(editable.toString().trim().length() > 0);
            }
        });
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void onEnsure(String tag);
    }
}
