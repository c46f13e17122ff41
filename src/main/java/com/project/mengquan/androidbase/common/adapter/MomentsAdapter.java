/*
 * Adapts a list of MomentsModel posts into RecyclerView cards, with optional header and footer
 * rows around them, and carries out the like, delete and report actions those cards raise. Each
 * card's view type is the moment's own moment_type, and onCreateViewHolder turns it into one of
 * three card holders, each given a listener from cardListener. That listener routes actions by
 * data index to doLikeAndUnLike, or opens a delete dialog that leads to delete, or a report dialog
 * that leads to report. Those methods call the network layer and, on success, change the model or
 * the list and redraw every row with notifyDataSetChanged.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.dialog.DeleteDialog;
import com.project.mengquan.androidbase.view.dialog.ReportDialog;
import com.project.mengquan.androidbase.view.viewholder.PetCircleTypeBirthViewholder;
import com.project.mengquan.androidbase.view.viewholder.PetCircleTypeOneViewholder;
import com.project.mengquan.androidbase.view.viewholder.PetCircleTypePartyViewholder;

import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter extends BaseLoadMoreAdapter {
    /**
     * Header and footer ids are kept apart from the moment types 1 to 4 that getItemViewType
     * passes through unchanged.
     */
    private static final int TYPE_HEADER = 100;
    private static final int TYPE_FOOTER = 200;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    /**
     * Held by reference; null from the constructor becomes an empty list. The same list is read
     * for binding and shrunk by delete.
     */
    private List<MomentsModel> dataList;
    private Activity activity;
    private View mHeaderView;
    private View mFooterView;
    private OnFunctionClickListener onFunctionClickListener;

    public void setOnFunctionClickListener(OnFunctionClickListener onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    private OnItemClickListener onItemClickListenr;

    public interface OnItemClickListener {
        void onItemClicked(View view, int pos);
    }

    public interface OnFunctionClickListener {
        void onLike(int position);

        void onDelete(int position);
    }

    public MomentsAdapter(List<MomentsModel> dataList, Activity activity) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // One extra row per present header or footer; for example, 2 moments with only a footer
        // give 3 rows, with the footer at position 2.
        return (mHeaderView == null && mFooterView == null) ? dataList.size() : mHeaderView == null ? dataList.size() + 1 : mFooterView == null ? dataList.size() + 1 : dataList.size() + 2;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The field is set first, so getItemCount already counts the header when the insert is
        // announced.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Evaluated after the assignment, so getItemCount() - 1 is the footer's position.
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
        // The moment_type is used as the view type as is, shifted by one data index when a header
        // takes position 0; with a header, position 3 reads dataList.get(2).
        if (mHeaderView != null) {
            return dataList.get(position - 1).moment_type;
        }
        return dataList.get(position).moment_type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new JustViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new JustViewHolder(mFooterView);
        }
        // Every card layout gets the like, delete and report callbacks.
        if (viewType == TYPE_THREE) {
            // Type 3 builds the birth card and type 2 the party card; every other value, types 1
            // and 4 included, builds the type-one card.
            PetCircleTypeBirthViewholder petCircleTypeBirthViewholder = new PetCircleTypeBirthViewholder(activity);
            petCircleTypeBirthViewholder.setOnLikeClickListener(cardListener());
            // The listener is set before initview(parent), and the holder is wrapped last because
            // the ViewHolder constructor reads getRootView().
            petCircleTypeBirthViewholder.initview(parent);
            return new ViewHolder(petCircleTypeBirthViewholder);
        } else if (viewType == TYPE_TWO) {
            PetCircleTypePartyViewholder petCircleTypePartyViewholder = new PetCircleTypePartyViewholder(activity);
            petCircleTypePartyViewholder.setOnLikeClickListener(cardListener());
            petCircleTypePartyViewholder.initview(parent);
            return new ViewHolder(petCircleTypePartyViewholder);
        } else {
            PetCircleTypeOneViewholder petCircleTypeOneViewholder = new PetCircleTypeOneViewholder(activity);
            petCircleTypeOneViewholder.setOnLikeClickListener(cardListener());
            petCircleTypeOneViewholder.initview(parent);
            return new ViewHolder(petCircleTypeOneViewholder);
        }
    }

    /**
     * Like, delete and report of a card, each by the card's data index.
     */
    private PetCircleTypeOneViewholder.OnLikeClickListener cardListener() {
        // A new listener object per card holder, holding no state of its own. The positions it
        // receives are used directly as dataList indexes by the methods it calls, so they must be
        // data indexes, not adapter positions.
        return new PetCircleTypeOneViewholder.OnLikeClickListener() {
            @Override
            public void onLike(int position) {
                doLikeAndUnLike(position);
            }

            @Override
            public void onDelete(int position) {
                // Nothing is deleted until the user confirms in the dialog; the confirm callback
                // still uses the position captured when the card raised the delete.
                DeleteDialog deleteDialog = new DeleteDialog(activity);
                deleteDialog.setOnDeleteClickListener(new DeleteDialog.OnDelelteClickListener() {
                    @Override
                    public void onDelete() {
                        delete(position);
                    }
                });
                deleteDialog.show();
            }

            @Override
            public void onReport(int position) {
                // The type chosen in the dialog is passed unchanged to report, together with the
                // card's position.
                ReportDialog reportDialog = new ReportDialog(activity);
                reportDialog.setOnClickListener(new ReportDialog.onClickListener() {
                    @Override
                    public void onChoose(int type) {
                        report(position, type);
                    }
                });
                reportDialog.show();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Converts the adapter position to a data index, so the row click and bindData use the
            // same index the card callbacks receive.
            if (getHeaderView() != null) {
                position -= 1;
            }
            // Captured once per bind; the click listener is replaced on each bind, so a recycled
            // row reports its current item.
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
     * Carries a header or footer view; it is never bound.
     */
    private class JustViewHolder extends RecyclerView.ViewHolder {

        public JustViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Bridges BaseViewHolder into RecyclerView: the wrapped holder's root view becomes itemView,
     * and bindData forwards the model and data index to its setData.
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

    private void doLikeAndUnLike(int position) {
        // A position outside the list is ignored, as is a moment whose id is -1, so no request is
        // sent for either.
        if (position >= dataList.size() || position < 0) return;
        MomentsModel momentsModel = dataList.get(position);
        int momentId = momentsModel.id;
        if (momentId != -1) {
            // The current is_like picks the request: a liked moment gets an unlike, any other a
            // like. The model itself is not flipped until the server answers.
            if (momentsModel.is_like) {//取消赞
                NetSubscribe.doMomentsUnLike(momentId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        // Copies the like state and count from the reply onto the captured model
                        // object, so the right moment is updated even if its index has changed
                        // since. A null response or null data leaves it untouched; otherwise every
                        // row is redrawn.
                        if (response != null && response.getData() != null) {
                            momentsModel.is_like = response.getData().is_like;
                            momentsModel.likes_count = response.getData().likes_count;
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        // On failure the server's message is shown and the model keeps its old
                        // state.
                        MqToastHelper.showWarning(activity, response.getMsg());
                    }
                }));
            } else {
                // Same success and failure handling as the unlike branch, with the like request.
                NetSubscribe.doMomentsLike(momentId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if (response != null && response.getData() != null) {
                            momentsModel.is_like = response.getData().is_like;
                            momentsModel.likes_count = response.getData().likes_count;
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(activity, response.getMsg());
                    }
                }));
            }
        }
    }

    private void delete(int position) {
        if (position >= dataList.size() || position < 0) return;
        // The model is captured here so that the success callback can remove it by object rather
        // than by index.
        MomentsModel momentsModel = dataList.get(position);
        int momentId = momentsModel.id;
        if (momentId != -1) {
            // The row is removed only in onSuccess, so the list keeps the moment until the server
            // confirms; it is removed as itself, since other rows may have moved by then.
            NetSubscribe.deleteMoment(momentId, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object data) {
                    MqToastHelper.showToast(R.string.TOAST_MOMENTS_DELETE);
                    dataList.remove(momentsModel);
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void report(int position,int type) {
        // Same guards as doLikeAndUnLike: an out-of-range position or an id of -1 sends nothing.
        if (position >= dataList.size() || position < 0) return;
        int momentId = dataList.get(position).id;
        if (momentId != -1) {
            // Sent without a callback, so the list is not changed and no result is shown here.
            NetSubscribe.reportMoment(momentId, type);
        }
    }
}
