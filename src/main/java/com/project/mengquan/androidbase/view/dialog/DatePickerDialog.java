/*
 * Full-screen dialog around a DatePicker whose ensure button reports the chosen date. The listener
 * is optional and can be set at any time before ensure is tapped. The picker's upper bound is
 * fixed when the view is created.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

import java.util.Locale;

/**
 * Birthday picker. Ensure hands the chosen day to the listener as "yyyy-MM-dd"; no day after today
 * can be chosen.
 */
public class DatePickerDialog extends BaseFullScreenDialog {

    private DatePicker datePicker;
    private OnDataPickerListener onDataPickerListener;

    public DatePickerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_date_picker;
    }

    @Override
    protected void onViewCreated() {
        datePicker = findViewById(R.id.date_picker);
        // The bound is taken once, at view creation, so a dialog left open past midnight still
        // ends at the earlier day.
        datePicker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs, and it still closes when no listener
                // is set.
                dismiss();
                // For example, year 1995, picker month 2 and day 7 are sent as "1995-03-07". %04d
                // and %02d pad with zeros, and the fixed locale keeps the output independent of
                // the device's settings.
                if (onDataPickerListener != null) {
                    // The month of DatePicker counts from 0.
                    onDataPickerListener.onEnsure(String.format(Locale.CHINA, "%04d-%02d-%02d",
                            datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                }
            }
        });
    }

    public void setOnDataPickerListener(OnDataPickerListener onDataPickerListener) {
        this.onDataPickerListener = onDataPickerListener;
    }

    /**
     * Receives only the formatted date; cancel calls nothing.
     */
    public interface OnDataPickerListener {
        void onEnsure(String date);
    }
}
