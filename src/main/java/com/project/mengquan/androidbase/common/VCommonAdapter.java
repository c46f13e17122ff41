/*
 * Turns a caller's list into one vlayout section. On creation, each row gets a fresh copy of the
 * prototype BaseViewHolder from getInstance(), inflated against the parent and wrapped in
 * ItemViewHolder. On bind, that holder's setData shows the item, and the row's click is reported
 * with the bound position. The list is read on every count and bind, so changes the caller makes
 * to it show after a notify call.
 */
package com.project.mengquan.androidbase.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

/**
 * One section of a vlayout DelegateAdapter: the caller's list shown with one BaseViewHolder per
 * row, all of one view type, laid out by the given LayoutHelper. Click positions index this
 * section's list.
 */
public class VCommonAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private List<T> dataList;
    private BaseViewHolder<T> viewHolder;
    /**
     * Returned for every position, so all rows of this section share one view type.
     */
    private int viewType;
    private LayoutHelper layoutHelper;
    private OnItemClickListener onItemClickListenr;

    public interface OnItemClickListener {
        void onItemClicked(View itemView, int position);
    }

    public VCommonAdapter(List<T> dataList, BaseViewHolder<T> viewHolder, int viewType, LayoutHelper layoutHelper) {
        this.dataList = dataList;
        this.viewHolder = viewHolder;
        this.viewType = viewType;
        this.layoutHelper = layoutHelper;
    }

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The prototype itself never becomes a row; each call gets its own instance, so rows never
        // share views.
        BaseViewHolder<T> holder = viewHolder.getInstance();
        holder.initview(parent);
        return new ItemViewHolder<>(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder<T> itemViewHolder = (ItemViewHolder<T>) holder;
        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows, not the one it was created for.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenr != null) {
                    onItemClickListenr.onItemClicked(itemViewHolder.itemView, position);
                }
            }
        });
        itemViewHolder.viewholder.setData(dataList.get(position), position);
    }

    /**
     * Bridges BaseViewHolder to RecyclerView: the item view is the holder's inflated root, so
     * initview must have run before this is built.
     */
    private static class ItemViewHolder<Model> extends RecyclerView.ViewHolder {
        final BaseViewHolder<Model> viewholder;

        ItemViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;
        }
    }
}
