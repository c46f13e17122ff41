/*
 * Binds an article that has three pictures. showArticleInfo fills the shared text fields. Each of
 * the three image views, gathered into an array in onCreateView, then shows the thumbnail of the
 * asset at the same index.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.ImageView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.utils.CommonUtils;

/**
 * Article row with the first three pictures in a line under the title.
 */
public class ArticleTypePicThreeHolder extends BaseViewHolder<ArticleModel> {
    private ImageView[] ivImages;

    public ArticleTypePicThreeHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        // The array order fixes which asset each view shows: iv_image_one shows asset 0,
        // iv_image_two asset 1 and iv_image_three asset 2.
        ivImages = new ImageView[]{findViewById(R.id.iv_image_one), findViewById(R.id.iv_image_two),
                findViewById(R.id.iv_image_three)};
    }

    @Override
    public void setData(ArticleModel model, int position) {
        ArticleTypePicNoHolder.showArticleInfo(this, model);
        // The loop runs over the three views, not the assets, so the article needs at least three
        // assets; any beyond the third are not shown.
        for (int i = 0; i < ivImages.length; i++) {
            ivImages[i].setImageURI(CommonUtils.getImgUri(model.assets.get(i).thumbnail));
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_article_pic_three;
    }
}
