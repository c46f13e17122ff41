/*
 * Binds an article title row and chooses its tap target from the article type. Entries of type
 * baike that have a link open that link as a web page; all others open ArticleDetailActivity by
 * id.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

public class TipViewHolder extends BaseViewHolder<ArticleModel> {
    private TextView tvTitle;

    public TipViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTitle = rootView.findViewById(R.id.tvTitle);
    }

    @Override
    public void setData(final ArticleModel articleModel, int position) {
        tvTitle.setText(articleModel.title);
        // The literal comes first, so a null type falls to the else branch instead of throwing.
        if ("baike".equals(articleModel.type) && articleModel.link != null){
            // A listener is set in both branches, replacing the previous row's, since the view is
            // reused.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.goWebPage(getContext(), articleModel.link);
                }
            });
        }else {
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    // The article id travels in the extra named id.
                    intent.putExtra("id", articleModel.id);
                    getContext().startActivity(intent);

                }
            });
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_tip;
    }
}
