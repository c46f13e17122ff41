/*
 * Full-screen dialog for entering a tag. The ensure button is enabled only while the field holds
 * at least one character. Ensure hands the raw text to the listener and then dismisses. Cancel
 * dismisses, and clears the field when a listener is set.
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

public class AddTopicDialog extends BaseFullScreenDialog {

    private TextView tvCancel;
    private TextView tvEnsure;
    private EditText etTag;
    /**
     * Optional; without a listener both buttons only dismiss the dialog.
     */
    private onClickListener onClickListener;

    public AddTopicDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_add_topic;
    }

    @Override
    protected void onViewCreated() {
        etTag = findViewById(R.id.et_tag);
        tvCancel = findViewById(R.id.tv_cancel);
        tvEnsure = findViewById(R.id.tv_ensure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null){
                    // Clearing here means the field starts empty if the same dialog is shown
                    // again.
                    etTag.setText("");
                }
                dismiss();
            }
        });
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null){
                    onClickListener.onEnsure(etTag.getText().toString());
                }
                dismiss();
            }
        });
        // Starts disabled, and the watcher below re-enables it for any non-empty text. A single
        // space counts as input.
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
                if (editable.toString().length()>0){
                    tvEnsure.setEnabled(true);
                }else {
                    tvEnsure.setEnabled(false);
                }
            }
        });
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the untrimmed text exactly as typed.
     */
    public interface onClickListener{
        void onEnsure(String tag);
    }
}
