/*
 * Builds a horizontal row in code. The label is added in the constructor. After inflation, a value
 * view and an arrow are appended after any XML children. setValue writes to whichever value view
 * exists: either an image loaded with the value as its URI, or single-line text. getValue returns
 * the stored string in both cases.
 */
package com.project.mengquan.androidbase.common.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 表单的一行：左边是标题（布局里的 android:text），右边是值和箭头。
 * 布局里放在它里面的 SimpleDraweeView（如头像行）用来显示值所指的图片，此时不显示文字值。
 */
public class FormItemView extends LinearLayout {
    private TextView tvLabel;
    private TextView tvValue;
    private SimpleDraweeView imgValue;
    private String value;

    public FormItemView(Context context) {
        this(context, null);
    }

    public FormItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int padding = dp(16);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(52));
        // Reads android:text from the XML attributes as the label. If the attribute is absent, the
        // label stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence label = a.getText(0);
        a.recycle();

        tvLabel = new TextView(context);
        tvLabel.setText(label);
        tvLabel.setTextColor(Color.parseColor("#333333"));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1, against the value view's weight 2, splits the spare width 1:2.
        addView(tvLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several image views are present, the last one wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SimpleDraweeView) {
                imgValue = (SimpleDraweeView) child;
            }
        }
        // Only rows without an image get a text value view.
        if (imgValue == null) {
            tvValue = new TextView(getContext());
            tvValue.setTextColor(Color.parseColor("#999999"));
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvValue.setGravity(Gravity.END);
            tvValue.setSingleLine(true);
            addView(tvValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        }
        TextView arrow = new TextView(getContext());
        arrow.setText("›");
        arrow.setTextColor(Color.parseColor("#BBBBBB"));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrow.setPadding(dp(8), 0, 0, 0);
        addView(arrow);
    }

    public String getValue() {
        return value;
    }

    /**
     * When the view is built in code, onFinishInflate never runs, so neither value view exists and
     * the value is only stored.
     */
    public void setValue(String value) {
        this.value = value;
        if (imgValue != null) {
            imgValue.setImageURI(value);
        } else if (tvValue != null) {
            tvValue.setText(value);
        }
    }

    /**
     * Example: 16dp at density 2.5 gives 40px. Any fraction is truncated.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
