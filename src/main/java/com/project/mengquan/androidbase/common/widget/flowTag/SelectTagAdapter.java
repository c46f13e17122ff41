/*
 * Inflates one vh_select_tag view per impression, showing its name and wiring the delete control
 * to report that item's position. clearAndAddAll swaps the contents and notifies observers, which
 * makes a bound FlowTagLayout rebuild every tag. The adapter does not remove an item itself on
 * delete. The listener receives only the index and must update the data through clearAndAddAll.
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
 * Selected impression tags, each with a delete button that reports its index.
 */
public class SelectTagAdapter<T extends ImpressionResponse> extends BaseAdapter {

    private Context context;
    private List<T> dataList = new ArrayList<>();
    private OnItemDeleteClickListener onItemDeleteClickListener;

    public SelectTagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the list, so the caller may go on changing its own list.
     */
    public void clearAndAddAll(List<T> data) {
        // data must not be null. addAll would throw after the old items were already cleared.
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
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
        // Ids are plain positions, so they shift whenever items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new view.
        View view = LayoutInflater.from(context).inflate(R.layout.vh_select_tag, parent, false);
        ((TextView) view.findViewById(R.id.tv_tag)).setText(dataList.get(position).name);
        // position is fixed per view. It stays right only until the data changes and the views are
        // rebuilt.
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete taps are dropped while no listener is set.
                if (onItemDeleteClickListener != null) {
                    onItemDeleteClickListener.onDelete(position);
                }
            }
        });
        return view;
    }

    public interface OnItemDeleteClickListener {
        void onDelete(int index);
    }
}
