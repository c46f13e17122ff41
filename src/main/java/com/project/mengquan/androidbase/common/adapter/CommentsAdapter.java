/*
 * Shows the comments of a detail screen as flat rows, with an optional footer after the last one.
 * Rows come from dataList; expand and collapse rows change isExpand in originList and then rebuild
 * dataList from it through CommonUtils.getCommentList. Likes write the server's answer into the
 * tapped row and into the matching comments in originList, so a later rebuild keeps them. Delete
 * and report first open a dialog and then call NetSubscribe; after a delete the adapter only
 * notifies the caller, which reloads the list itself.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.DoCommentLikeResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.EmojiUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.dialog.DeleteDialog;
import com.project.mengquan.androidbase.view.dialog.ReportDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list of the detail screens. dataList is the flat list from CommonUtils.getCommentList
 * (5 comment, 6 reply, 7 "expand" row, 8 "collapse" row); originList holds the comments as the
 * server sent them, where the expanded state is kept. Both are the callers' lists, changed in
 * place. A row tap asks the caller to reply to that comment; the like, delete (own comments) and
 * report (others') run here.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COMMENT = 5;
    private static final int TYPE_REPLY = 6;
    private static final int TYPE_EXPAND = 7;
    private static final int TYPE_COLLAPSE = 8;
    /**
     * Kept apart from the row types 5 to 8, so the footer never collides with a type taken from
     * the data.
     */
    private static final int TYPE_FOOTER = 100;

    private List<MomentsModel.SubComment> dataList;
    private List<MomentsModel.Comment> originList;
    private Context context;
    private View footerView;
    /**
     * The footer is only counted when a view is set and this flag is on; see hasFooter.
     */
    private boolean footerVisible = true;
    private OnCommentListener onCommentListener;

    public interface OnCommentListener {
        /**
         * position -1 and a null commentId mean a comment on the subject itself.
         */
        void onComment(int position, Integer commentId);

        void onDeleteSuccess();
    }

    public CommentsAdapter(List<MomentsModel.SubComment> dataList, List<MomentsModel.Comment> originList, Context context) {
        this.dataList = dataList;
        this.originList = originList;
        this.context = context;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        notifyDataSetChanged();
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    private boolean hasFooter() {
        return footerView != null && footerVisible;
    }

    @Override
    public int getItemCount() {
        // With 10 rows and a visible footer this gives 11, and position 10 is the footer.
        return dataList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= dataList.size()) {
            return TYPE_FOOTER;
        }
        // The row's own type field becomes the RecyclerView view type, so comment, reply, expand
        // and collapse rows are recycled separately.
        return dataList.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A view can have only one parent, so the footer is taken out of any earlier parent
            // before a new holder adopts it. This type is only returned while hasFooter() is true,
            // so footerView is not null here.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new JustViewHolder(footerView);
        }
        if (viewType == TYPE_EXPAND || viewType == TYPE_COLLAPSE) {
            return new JustViewHolder(LayoutInflater.from(context).inflate(R.layout.vh_comment_more, parent, false));
        }
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.vh_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row needs no binding.
        if (position >= dataList.size()) {
            return;
        }
        final MomentsModel.SubComment item = dataList.get(position);
        // Captured so the click handlers below report this row's position in dataList.
        final int index = position;
        if (item.type == TYPE_EXPAND || item.type == TYPE_COLLAPSE) {
            TextView tvMore = holder.itemView.findViewById(R.id.tv_more);
            // The expand row shows the number of hidden replies, taken from expandSize; the
            // collapse row shows a fixed label.
            tvMore.setText(item.type == TYPE_EXPAND ? "展开" + item.expandSize + "条回复" : "收起");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setExpand(index, item.type == TYPE_EXPAND);
                }
            });
            return;
        }
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // Replies are indented under their comment.
        viewHolder.itemView.setPadding(item.type == TYPE_REPLY ? CommonUtils.getDimensionPixel(R.dimen.x96) : 0, 0, 0, 0);
        if (item.user != null) {
            viewHolder.ivAvatar.setImageURI(Uri.parse(String.valueOf(item.user.avatar)));
            viewHolder.tvName.setText(String.valueOf(item.user.name));
            viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.goUserHome(context, item.user.id);
                }
            });
        }
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (item.reply_user != null && item.reply_user.name != null) {
            content.append("回复@").append(item.reply_user.name).append("：");
        }
        // The "回复@name：" prefix comes first when the row is a reply to someone, then the text that
        // CommonUtils builds. LinkMovementMethod lets clickable spans in that text react to taps.
        content.append(CommonUtils.getSpannableStringBuilder(context, item.content));
        viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tvContent.setText(content);
        // Sticker ids are the sticker's position in EmojiUtils.getDrawable plus one.
        List<Drawable> stickers = EmojiUtils.getDrawable(context);
        // For example, sticker_id 3 shows stickers.get(2). A value of 0, null, or past the end of
        // the list hides the sticker view.
        if (item.sticker_id != null && item.sticker_id > 0 && item.sticker_id <= stickers.size()) {
            viewHolder.ivSticker.setVisibility(View.VISIBLE);
            // newDrawable gives each row its own drawable instance, so rows do not share state
            // with the list from EmojiUtils.
            viewHolder.ivSticker.setImageDrawable(stickers.get(item.sticker_id - 1).getConstantState().newDrawable());
        } else {
            viewHolder.ivSticker.setVisibility(View.GONE);
        }
        viewHolder.tvTime.setText(String.valueOf(item.created));
        viewHolder.llLike.setSelected(item.is_like);
        // A count of 0 shows the label "赞" in place of a number.
        viewHolder.tvLikeCount.setText(item.likes_count > 0 ? String.valueOf(item.likes_count) : "赞");
        viewHolder.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike(item);
            }
        });
        // A comment counts as the user's own only when a user is logged in and both ids are
        // present and equal. When nobody is logged in, every row offers report.
        final boolean mine = item.user != null && AppConfigLib.getUserInfo() != null && item.user.id != null
                && item.user.id.equals(AppConfigLib.getUserInfo().id);
        viewHolder.tvOperate.setText(mine ? "删除" : "举报");
        viewHolder.tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mine) {
                    delete(item);
                } else {
                    report(item);
                }
            }
        });
        // Tapping the row body asks the caller to reply to this comment or reply.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentListener != null) {
                    onCommentListener.onComment(index, item.id);
                }
            }
        });
    }

    /**
     * Expands or collapses the replies of the comment that the row at position belongs to (the
     * nearest comment row above it) and rebuilds the flat list.
     */
    private void setExpand(int position, boolean expand) {
        // Walks up from the tapped row to the nearest comment row. For rows [comment A, reply,
        // expand] a tap at index 2 stops at index 0, so A's expanded state changes.
        for (int i = position; i >= 0; i--) {
            if (dataList.get(i).type == TYPE_COMMENT) {
                int commentId = dataList.get(i).id;
                for (MomentsModel.Comment comment : originList) {
                    if (comment.id == commentId) {
                        comment.isExpand = expand;
                    }
                }
                break;
            }
        }
        // The list is rebuilt even when no comment row was found above. dataList is cleared and
        // refilled in place, so the caller's list object stays the same.
        List<MomentsModel.SubComment> list = CommonUtils.getCommentList(originList);
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    private void doLike(final MomentsModel.SubComment item) {
        // is_like and likes_count are taken from the server response, not toggled locally, so the
        // row shows the server's count.
        CallBackSub<DoCommentLikeResponse> callBack = new CallBackSub<DoCommentLikeResponse>(context) {
            @Override
            public void onSuccess(DoCommentLikeResponse response) {
                if (response != null) {
                    item.is_like = response.is_like;
                    item.likes_count = response.likes_count;
                    // The flat rows are copies: the server's comment is updated too, so a rebuild
                    // on expand or collapse keeps the like.
                    for (MomentsModel.Comment comment : originList) {
                        // Each comment is checked together with its replies, so a like on a reply
                        // also reaches originList.
                        List<MomentsModel.SubComment> same = new ArrayList<>();
                        same.add(comment);
                        if (comment.sub_comments != null) {
                            same.addAll(comment.sub_comments);
                        }
                        for (MomentsModel.SubComment subComment : same) {
                            if (subComment.id == item.id) {
                                subComment.is_like = response.is_like;
                                subComment.likes_count = response.likes_count;
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        };
        // The current state picks the request: a liked row sends an unlike, any other row sends a
        // like.
        if (item.is_like) {
            NetSubscribe.doCommentUnLike(item.id, callBack);
        } else {
            NetSubscribe.doCommentLike(item.id, callBack);
        }
    }

    private void delete(final MomentsModel.SubComment item) {
        DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.setOnDeleteClickListener(new DeleteDialog.OnDelelteClickListener() {
            @Override
            public void onDelete() {
                // The server delete runs only after the dialog is confirmed. The row is not
                // removed here; the caller reloads in onDeleteSuccess.
                NetSubscribe.deleteComment(item.id, new CallBackSub<Object>(context) {
                    @Override
                    public void onSuccess(Object o) {
                        MqToastHelper.showToast(context, R.string.TOAST_MOMENTS_DELETE);
                        if (onCommentListener != null) {
                            onCommentListener.onDeleteSuccess();
                        }
                    }
                });
            }
        });
        deleteDialog.show();
    }

    private void report(final MomentsModel.SubComment item) {
        ReportDialog reportDialog = new ReportDialog(context);
        reportDialog.setOnClickListener(new ReportDialog.onClickListener() {
            @Override
            public void onChoose(int type) {
                // The reason type picked in the dialog is sent as is with the comment id.
                NetSubscribe.reportComment(item.id, type, new CallBackSub<Object>(context) {
                    @Override
                    public void onSuccess(Object o) {
                        MqToastHelper.showToast(context, R.string.TOAST_REPORT);
                    }
                });
            }
        });
        reportDialog.show();
    }

    private static class JustViewHolder extends RecyclerView.ViewHolder {
        JustViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One layout serves both comment and reply rows; replies differ only by the left padding set
     * on bind.
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar, ivSticker;
        TextView tvName, tvContent, tvTime, tvLikeCount, tvOperate;
        View llLike;

        CommentViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivSticker = itemView.findViewById(R.id.iv_sticker);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count);
            tvOperate = itemView.findViewById(R.id.tv_operate);
            llLike = itemView.findViewById(R.id.ll_like);
        }
    }
}
