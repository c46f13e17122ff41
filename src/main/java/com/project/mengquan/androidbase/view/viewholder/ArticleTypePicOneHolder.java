/*
 * Binds an article that has one picture. ArticleTypePicNoHolder.showArticleInfo fills the shared
 * title, tag, author and comment fields. This holder adds only the first asset's thumbnail, using
 * an image view it looks up once in onCreateView.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.ImageView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.utils.CommonUtils;

/**
 * Article row with one picture beside the title.
 */
public class ArticleTypePicOneHolder extends BaseViewHolder<ArticleModel> {
    private ImageView ivImage;

    public ArticleTypePicOneHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        ivImage = findViewById(R.id.iv_image);
    }

    @Override
    public void setData(ArticleModel model, int position) {
        ArticleTypePicNoHolder.showArticleInfo(this, model);
        // Only index 0 of assets is read, so an article given to this row needs at least one
        // asset.
        ivImage.setImageURI(CommonUtils.getImgUri(model.assets.get(0).thumbnail));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_article_pic_one;
    }
}
