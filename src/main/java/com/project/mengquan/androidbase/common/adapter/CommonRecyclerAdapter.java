/*
 * Adapts a data list to RecyclerView rows, with an optional header row at position 0 and an
 * optional footer row at the last position. getItemViewType classifies each position.
 * onCreateViewHolder wraps the header or footer view as it is, or builds a fresh row holder from
 * the prototype. onBindViewHolder shifts the adapter position by the header count to index the
 * list. The header, footer, list and click listener are shared state, read again on every count,
 * type and bind call.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.common.BaseViewHolder;

import java.util.List;

/**
 * Shows the caller's list (the same instance, so the caller changes it in place and notifies)
 * with one BaseViewHolder per row, taken from the prototype's getInstance(). An optional header
 * comes before the rows and an optional footer after them; click positions are data indexes.
 */
public class CommonRecyclerAdapter<T> extends BaseLoadMoreAdapter {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; only their
     * being distinct matters.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private List<T> dataList;
    /**
     * Prototype only: each item row gets its own holder from getInstance, so this instance is not
     * bound to data here.
     */
    private BaseViewHolder<T> viewHolder;
    private View headerView;
    private View footerView;
    private OnItemClickListener onItemClickListenr;

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    public CommonRecyclerAdapter(List<T> dataList, BaseViewHolder<T> viewHolder) {
        this.dataList = dataList;
        this.viewHolder = viewHolder;
    }

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * null removes the footer.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: with a header, 3 items and a footer there are 5 rows: the header at 0, items at
        // 1 to 3, the footer at 4.
        return headerCount() + dataList.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // Checked after the header test, so with an empty list and both views set, position 0 is
        // the header and 1 is the footer.
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The same header View instance is handed over each time a header holder is created,
            // so it is first taken out of any earlier parent.
            return new JustViewHolder(detach(headerView));
        }
        if (viewType == TYPE_FOOTER) {
            return new JustViewHolder(detach(footerView));
        }
        BaseViewHolder<T> holder = viewHolder.getInstance();
        holder.initview(parent);
        return new ItemViewHolder<>(holder);
    }

    /**
     * A header or footer view can only sit in one row holder at a time.
     */
    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        // Example: with a header, adapter position 3 becomes data index 2; without one it stays 3.
        final int index = position - headerCount();
        final ItemViewHolder<T> itemViewHolder = (ItemViewHolder<T>) holder;
        // A new listener is set on each bind, replacing the one from the row's earlier position,
        // so the reported index matches the item now shown.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenr != null) {
                    onItemClickListenr.onItemClicked(itemViewHolder.itemView, index);
                }
            }
        });
        itemViewHolder.viewholder.setData(dataList.get(index), index);
    }

    private static class JustViewHolder extends RecyclerView.ViewHolder {
        JustViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ItemViewHolder<Model> extends RecyclerView.ViewHolder {
        final BaseViewHolder<Model> viewholder;

        ItemViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;
        }
    }
}
