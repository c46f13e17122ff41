package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;

/**
 * Article row without pictures: title, then the promoted tag, author and comment count.
 */
public class ArticleTypePicNoHolder extends BaseViewHolder<ArticleModel> {

    public ArticleTypePicNoHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
    }

    @Override
    public void setData(ArticleModel model, int position) {
        showArticleInfo(this, model);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_article_no_pic;
    }

    /**
     * Fills the parts every article row has: tv_title, tv_hot, tv_name and tv_comment_count. An
     * empty promoted tag hides tv_hot; "推荐" is grey and any other tag red, as on the detail page.
     */
    static void showArticleInfo(BaseViewHolder<ArticleModel> holder, ArticleModel model) {
        TextView tvTitle = holder.findViewById(R.id.tv_title);
        TextView tvHot = holder.findViewById(R.id.tv_hot);
        TextView tvName = holder.findViewById(R.id.tv_name);
        TextView tvCommentCount = holder.findViewById(R.id.tv_comment_count);
        Context context = holder.getContext();
        tvTitle.setText(String.valueOf(model.title));
        if (TextUtils.isEmpty(model.promoted_tag)) {
            tvHot.setVisibility(View.GONE);
        } else {
            tvHot.setVisibility(View.VISIBLE);
            tvHot.setText(model.promoted_tag);
            if ("推荐".equals(model.promoted_tag)) {
                tvHot.setTextColor(context.getResources().getColor(R.color.black_45));
                tvHot.setBackgroundResource(R.drawable.bg_round_gray_x3);
            } else {
                tvHot.setTextColor(context.getResources().getColor(R.color.hot_color));
                tvHot.setBackgroundResource(R.drawable.bg_round_red_x3);
            }
        }
        tvName.setText(model.user == null ? "" : String.valueOf(model.user.name));
        tvCommentCount.setText(model.comments_count + "评论");
    }
}
