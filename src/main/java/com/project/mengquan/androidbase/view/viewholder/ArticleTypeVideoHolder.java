package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.ImageView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.utils.CommonUtils;

/**
 * Article row with a video: the title over the video's cover. The row opens the article like the
 * others; the video plays on the detail page.
 */
public class ArticleTypeVideoHolder extends BaseViewHolder<ArticleModel> {
    private ImageView ivImage;

    public ArticleTypeVideoHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        ivImage = findViewById(R.id.iv_image);
    }

    @Override
    public void setData(ArticleModel model, int position) {
        ArticleTypePicNoHolder.showArticleInfo(this, model);
        ivImage.setImageURI(CommonUtils.getImgUri(model.assets.get(0).thumbnail));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_article_video;
    }
}
