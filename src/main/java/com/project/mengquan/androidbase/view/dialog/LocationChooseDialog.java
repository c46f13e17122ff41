/*
 * Full-screen dialog that lists location choices and reports the index of the tapped one.
 * setDataList must run after onViewCreated has found the row container, and it rebuilds every row
 * from scratch. Each row captures its index, and the caller maps that index back into the list it
 * passed in.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.LocationModel;

import java.util.List;

/**
 * One row per location entry; an entry without city and district reads "不显示位置". Tapping a row
 * reports its position and closes the dialog.
 */
public class LocationChooseDialog extends BaseFullScreenDialog {

    private LinearLayout llLocationList;
    private OnLocationChooseListener onLocationChooseListener;

    public LocationChooseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_location_choose;
    }

    @Override
    protected void onViewCreated() {
        llLocationList = findViewById(R.id.ll_location_list);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setDataList(List<LocationModel> dataList) {
        // Removing the old rows first lets the list be set again without duplicating them.
        llLocationList.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            LocationModel model = dataList.get(i);
            StringBuilder sb = new StringBuilder();
            // City and district are joined by a space when both are present. For example, city "A"
            // and district "B" read "A B".
            if (!TextUtils.isEmpty(model.city)) {
                sb.append(model.city).append(" ");
            }
            if (!TextUtils.isEmpty(model.district)) {
                sb.append(model.district);
            }
            // Inflated with the container as parent but not attached, so the row gets the
            // container's layout params; addView attaches it afterwards.
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_location_choose, llLocationList, false);
            // trim removes the trailing space left when only the city is present. An entry with
            // neither value shows the hide-location string.
            textView.setText(sb.length() == 0 ? getContext().getString(R.string.publish_location_hide) : sb.toString().trim());
            // A final copy of i for the listener; the reported value is the row's index in
            // dataList.
            final int pos = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before reporting; with no listener set, a tap only closes
                    // it.
                    dismiss();
                    if (onLocationChooseListener != null) {
                        onLocationChooseListener.onChoose(pos);
                    }
                }
            });
            llLocationList.addView(textView);
        }
    }

    public void setOnLocationChooseListener(OnLocationChooseListener onLocationChooseListener) {
        this.onLocationChooseListener = onLocationChooseListener;
    }

    public interface OnLocationChooseListener {
        void onChoose(int pos);
    }
}
