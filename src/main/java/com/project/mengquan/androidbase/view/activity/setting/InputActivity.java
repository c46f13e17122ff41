/*
 * Edits one text value and returns it through setResult. initView reads the extras into fields
 * once, sets the EditText up as single- or multi-line, fills in any existing value, and keeps a
 * live counter through showCount. The ensure button runs ensure(), which checks the length bounds,
 * may ask for confirmation, and then calls back() to return the text and close.
 */
package com.project.mengquan.androidbase.view.activity.setting;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.SimpleBaseActivity;
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog;

/**
 * 输入一段文字（昵称、签名），以 "value" 返回给调用者。
 * extras: name 标题, value 原有内容, type 0 单行(min..max 个字) / 1 多行(最多 limit 个字),
 * needEnsure 保存前再确认一次。
 */
public class InputActivity extends SimpleBaseActivity {
    private EditText etInput;
    private TextView tvCount;
    /**
     * 1 means multi-line; 0 or any other value takes the single-line branch.
     */
    private int type;
    /**
     * min, max and limit come from extras, and 0 means no bound. min and max are checked only on
     * save; limit caps typing in multi-line mode.
     */
    private int min;
    private int max;
    private int limit;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_input;
    }

    @Override
    protected String getTitleStr() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        min = getIntent().getIntExtra("min", 0);
        max = getIntent().getIntExtra("max", 0);
        limit = getIntent().getIntExtra("limit", 0);

        etInput = findViewById(R.id.etInput);
        tvCount = findViewById(R.id.tvCount);
        if (type == 1) {
            etInput.setSingleLine(false);
            etInput.setMinLines(4);
            etInput.setGravity(Gravity.TOP | Gravity.START);
            if (limit > 0) {
                // The LengthFilter stops typing past limit. Single-line mode has no filter and
                // relies only on the max check in ensure.
                etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            }
        } else {
            etInput.setSingleLine(true);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        String value = getIntent().getStringExtra("value");
        if (!TextUtils.isEmpty(value)) {
            etInput.setText(value);
            // Moves the cursor to the end of the text that was filled in.
            etInput.setSelection(etInput.getText().length());
        }
        // Called directly because a missing or empty value skips setText, so the watcher would not
        // fire.
        showCount();

        findViewById(R.id.tvEnsure).setOnClickListener(v -> ensure());
    }

    @Override
    protected void loadData() {
    }

    private void showCount() {
        // The counter shows limit for multi-line and max for single-line, or just the length when
        // that bound is 0. For example, 3 characters with max 12 read "3/12".
        int most = type == 1 ? limit : max;
        int length = etInput.getText().length();
        tvCount.setText(most > 0 ? length + "/" + most : String.valueOf(length));
    }

    private void ensure() {
        // Trimmed before the checks, so surrounding spaces neither count toward the bounds nor are
        // returned. The counter, by contrast, does count them.
        final String value = etInput.getText().toString().trim();
        if (min > 0 && value.length() < min) {
            showToast("最少输入" + min + "个字");
            return;
        }
        // For example, with min 2 and max 12, "a" gets the minimum message, "ab" passes, and 13
        // characters get the maximum message.
        if (max > 0 && value.length() > max) {
            showToast("最多输入" + max + "个字");
            return;
        }
        if (getIntent().getBooleanExtra("needEnsure", false)) {
            AlertMsgDialog dialog = new AlertMsgDialog(this);
            dialog.setTitle("确定保存？");
            dialog.setmCancelText("取消");
            dialog.setOkText("确定");
            dialog.setmOnCompleteListener(new AlertMsgDialog.OnCompleteListener() {
                @Override
                public void onComplete() {
                    // Only OK returns the value; cancel leaves the screen open for more editing.
                    back(value);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.showDialog();
        } else {
            back(value);
        }
    }

    private void back(String value) {
        Intent intent = new Intent();
        intent.putExtra("value", value);
        setResult(RESULT_OK, intent);
        finish();
    }
}
