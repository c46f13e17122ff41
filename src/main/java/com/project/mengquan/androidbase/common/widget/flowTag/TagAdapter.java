/*
 * Supplies one inflated vh_tag view per impression, showing its name. clearAndAddAll replaces the
 * items and notifies observers, so a bound FlowTagLayout rebuilds all tags.
 */
package com.project.mengquan.androidbase.common.widget.flowTag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Impression tags shown in a FlowTagLayout, one chip per tag with its name.
 */
public class TagAdapter<T extends ImpressionResponse> extends BaseAdapter {

    private Context context;
    private List<T> dataList = new ArrayList<>();

    public TagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the list, so the caller may go on changing its own list.
     */
    public void clearAndAddAll(List<T> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates afresh.
        View view = LayoutInflater.from(context).inflate(R.layout.vh_tag, parent, false);
        TextView tvTag = view.findViewById(R.id.tv_tag);
        tvTag.setText(dataList.get(position).name);
        return view;
    }
}
