/*
 * Adapts a list of ArticleModel items into RecyclerView rows, with an optional header view before
 * them and an optional footer view after them. getItemCount and getItemViewType map adapter
 * positions onto data indexes by offsetting one for the header. onCreateViewHolder turns the
 * chosen type into a holder, and onBindViewHolder pushes the item into it and wires a row click
 * that reports the data index. Header and footer rows get a bare holder and are never bound. Each
 * article layout is built by a BaseViewHolder subclass and wrapped in the nested ViewHolder, which
 * forwards data to it.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypePicNoHolder;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypePicOneHolder;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypePicThreeHolder;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypeVideoHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedsAdapter extends BaseLoadMoreAdapter {
    /**
     * View type ids; the header and footer ids differ from the four article ids, so a header or
     * footer type never matches an article type.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_NO_PIC = 5;
    private static final int TYPE_PIC_ONE = 6;
    private static final int TYPE_PIC_THREE = 7;
    private static final int TYPE_VIDEO = 8;
    /**
     * Held by reference, not copied; a null list passed to the constructor becomes an empty one,
     * so the size and get calls never meet null.
     */
    private List<ArticleModel> dataList;
    private Context context;
    /**
     * A null header or footer means that row is absent and takes up no position.
     */
    private View mHeaderView;
    private View mFooterView;

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    private OnItemClickListener onItemClickListenr;

    public interface OnItemClickListener {
        void onItemClicked(View view, int pos);
    }

    public FeedsAdapter(List<ArticleModel> dataList, Context context) {
        this.dataList = dataList==null?new ArrayList<>():dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Adds one row for each present header or footer: with both set and 3 articles the count
        // is 5, with the header at 0, articles at 1 to 3 and the footer at 4.
        return (mHeaderView == null && mFooterView == null) ? dataList.size() : mHeaderView == null ? dataList.size() + 1 : mFooterView == null ? dataList.size() + 1 : dataList.size() + 2;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The field is set before the insert is announced, so getItemCount already includes the
        // header when the RecyclerView asks for it.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Computed after the assignment, so getItemCount() - 1 is the footer's new last position.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // From here position is a data index into dataList.
        if (mHeaderView != null) {
            position -= 1;
        }
        // The layout is chosen by the number of assets, capped at 3: three or more give the
        // three-picture layout (5 assets count as 3), none gives no-picture, and one gives video
        // when that asset's type is 2 and one-picture otherwise; exactly two assets, a null item
        // or null assets all fall through to the no-picture layout.
        if (dataList.get(position) != null && dataList.get(position).assets != null) {
            int itemcount = Math.min(dataList.get(position).assets.size(), 3);
            if (itemcount == 3) {
                return TYPE_PIC_THREE;
            } else {
                switch (itemcount) {
                    case 0:
                        return TYPE_NO_PIC;
                    case 1:
                        if (dataList.get(position).assets.get(0).type == 2) {
                            return TYPE_VIDEO;
                        } else {
                            return TYPE_PIC_ONE;
                        }
                }
            }
        }
        return TYPE_NO_PIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer views are handed over as they are in a plain holder; the null checks
        // keep a header or footer type from wrapping a missing view.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new JustViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new JustViewHolder(mFooterView);
        }
        // Each branch calls initview(parent) before wrapping, because the ViewHolder constructor
        // takes the article holder's getRootView() as its item view; an unknown type gets the same
        // no-picture layout as TYPE_NO_PIC.
        switch (viewType) {
            case TYPE_NO_PIC: {
                ArticleTypePicNoHolder articleTypePicNoHolder = new ArticleTypePicNoHolder(context);
                articleTypePicNoHolder.initview(parent);
                return new ViewHolder(articleTypePicNoHolder);
            }
            case TYPE_PIC_ONE: {
                ArticleTypePicOneHolder articleTypePicOneHolder = new ArticleTypePicOneHolder(context);
                articleTypePicOneHolder.initview(parent);
                return new ViewHolder(articleTypePicOneHolder);
            }
            case TYPE_PIC_THREE: {
                ArticleTypePicThreeHolder articleTypePicThreeHolder = new ArticleTypePicThreeHolder(context);
                articleTypePicThreeHolder.initview(parent);
                return new ViewHolder(articleTypePicThreeHolder);
            }
            case TYPE_VIDEO: {
                ArticleTypeVideoHolder articleTypeVideoHolder = new ArticleTypeVideoHolder(context);
                articleTypeVideoHolder.initview(parent);
                return new ViewHolder(articleTypeVideoHolder);
            }
            default:
                ArticleTypePicNoHolder articleTypePicNoHolder = new ArticleTypePicNoHolder(context);
                articleTypePicNoHolder.initview(parent);
                return new ViewHolder(articleTypePicNoHolder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are JustViewHolder and fail this test, so they are never
        // bound.
        if (holder instanceof ViewHolder) {
            if (getHeaderView() != null) {
                position -= 1;
            }
            // index is the data index fixed at this bind; the listener is replaced on every bind,
            // so a recycled row reports its current item.
            final int index = position;
            ((ViewHolder) holder).getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListenr != null) {
                        onItemClickListenr.onItemClicked(((ViewHolder) holder).getRootView(), index);
                    }
                }
            });
            ((ViewHolder) holder).bindData(dataList.get(position), position);
        }
    }


    /**
     * Carries a header or footer view with no data binding.
     */
    private class JustViewHolder extends RecyclerView.ViewHolder {

        public JustViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Bridges BaseViewHolder into RecyclerView: the wrapped holder's root view becomes itemView,
     * and bindData hands the model and data index to its setData.
     */
    public static class ViewHolder<Model> extends RecyclerView.ViewHolder {
        public ViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;
        }

        BaseViewHolder<Model> viewholder;

        public void bindData(Model model, int position) {
            viewholder.setData(model, position);
        }

        public View getRootView() {
            return itemView;
        }
    }
}
