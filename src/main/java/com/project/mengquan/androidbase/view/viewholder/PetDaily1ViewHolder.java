/*
 * Binds one moment entry in a timeline-style feed: a date header, optional location, like, comment
 * and share counts, a rich text body, and a picture or video area. setData decides whether the
 * date header shows by comparing this entry's date with the previous entry of the shared dataList.
 * It then fills the text views and hands the assets to showPic, which clears and rebuilds the
 * GridLayout on each bind. Taps go out through Router (moment detail, image preview or video
 * preview), through ShareUtils, or to the class-wide like listener. onCreateView must run before
 * setData, because setData uses the views it caches.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

/**
 * 萌宠日记
 */
public class PetDaily1ViewHolder extends BaseViewHolder<MomentsModel> {

    private TextView tvContent;
    private ImageView ivLike;
    private TextView tvDateDesc;
    private View line;
    private View dot;
    private GridLayout gridLayout;
    /**
     * Held as an Activity rather than a plain Context because the share dialog is given it;
     * getInstance also passes it on.
     */
    private Activity activity;
    /**
     * Must be the same list, in the same order, that flatPosition indexes, because the date header
     * check reads the previous entry from it.
     */
    private List<MomentsModel> dataList; //数据集合，用户控制显示数据

    public PetDaily1ViewHolder(Activity activity, List<MomentsModel> dataList) {
        super(activity);
        this.activity = activity;
        this.dataList = dataList;
    }

    /**
     * Caches the views that setData reuses on every bind; ll_like, ll_location and the count views
     * are instead looked up again on each bind.
     */
    @Override
    public void onCreateView() {
        tvDateDesc = findViewById(R.id.tvDateDesc);
        tvContent = findViewById(R.id.tv_content);
        ivLike = findViewById(R.id.iv_like);
        gridLayout = findViewById(R.id.gridlayout);
        line = findViewById(R.id.top_line);
        dot = findViewById(R.id.dot);
    }

    @Override
    public void setData(final MomentsModel response, final int flatPosition) {
        // A null entry binds nothing, so the row keeps whatever the previous bind left.
        if (response != null){
            //设置是否显示时间轴
            if (flatPosition !=0 && dataList.get(flatPosition - 1).date.equals(dataList.get(flatPosition).date)) {//判断时间相等
                // Reached only when a previous entry exists with the same date. For dates [A, A,
                // B], positions 0 and 2 show the header and position 1 hides it, so the entries of
                // one day hang under a single date.
                tvDateDesc.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                dot.setVisibility(View.GONE);
            } else {
                // First entry, or first of a new date: show the date with its line and dot.
                // Visibility is set in both branches because rows are reused.
                tvDateDesc.setText(response.date);
                tvDateDesc.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                dot.setVisibility(View.VISIBLE);
            }

            // The like area's selected state mirrors is_like. The click only reports the
            // flatPosition captured at bind time and leaves the toggle and any data update to the
            // listener.
            findViewById(R.id.ll_like).setSelected(response.is_like);
            findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is static, so whichever instance set it last receives the
                    // clicks from every row.
                    if (onLikeClickListener != null){
                        onLikeClickListener.onLike(flatPosition);
                    }
                }
            });

            //显示地址
            if(response.address != null && (response.address.city != null || response.address.district != null)){
                // Shown when at least one of city or district is present. City comes first,
                // followed by a space, so a city alone leaves a trailing space and a district
                // alone stands by itself.
                findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                if (response.address.city != null){
                    buffer.append(response.address.city);
                    buffer.append(" ");
                }
                if (response.address.district != null){
                    buffer.append(response.address.district);
                }
                ((TextView) findViewById(R.id.tv_location)).setText(buffer);
            }else {
                // Hidden when there is no address, or when both its parts are null.
                findViewById(R.id.ll_location).setVisibility(View.GONE);
            }

            //点赞数
            ((TextView) findViewById(R.id.tv_like_count)).setText(String.valueOf(response.likes_count));
            //评论数
            ((TextView) findViewById(R.id.tv_comment_count)).setText(String.valueOf(response.comments_count));
            //分享数
            ((TextView) findViewById(R.id.tv_share_count)).setText(String.valueOf(response.shares_count));
            //文本显示
            tvContent.setText("");
            // The text was just cleared so that a reused row never keeps the previous body; a null
            // or empty body also hides the view.
            if (response.body == null || response.body.size() == 0) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                // CommonUtils turns the body list into styled text for the view.
                SpannableStringBuilder builder = CommonUtils.getSpannableStringBuilder(getContext(), response.body);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());//设置后才能响应点击事件
                tvContent.setText(builder);
            }
            //显示图片
            if (response.assets != null && response.assets.size() != 0) {
                // Maps the asset count to a column count. One asset gets its own sized layout, 2
                // and 4 use two columns (4 forms a 2 by 2 square), and 3 or 5 to 9 use three
                // columns. Only counts 1 to 9 have a case here.
                switch (response.assets.size()) {
                    case 1:
                        showPic(response, 1);
                        break;

                    case 2:
                    case 4:
                        showPic(response, 2);
                        break;

                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        showPic(response, 3);
                        break;
                }

            } else {
                // No assets: hide the grid so a reused row drops the previous entry's pictures.
                gridLayout.setVisibility(View.GONE);
            }


            // ivLike tracks the same is_like flag as the like area.
            ivLike.setSelected(response.is_like);

            // The comment button, the body text and the grid background all open the moment's
            // detail page by its id.
            findViewById(R.id.ll_comment_do).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });

            findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });

            gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });

            findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs the Activity held by this holder, plus the entry's share data
                    // and id.
                    ShareUtils.showMomentsShareDialog(activity, response.share, response.id);
                }
            });
        }
    }

    /**
     * Fills the grid for gridLayoutSize columns. With 1, only the first asset is shown, sized from
     * its own aspect ratio. With 2 or 3, every asset becomes a square cell whose side is the
     * screen width, less a fixed inset, divided by the column count.
     */
    private void showPic(final MomentsModel response, int gridLayoutSize) {
        int width;
        int height;
        boolean isLong = false;
        if (gridLayoutSize == 1) {
            final MomentsModel.Assets item = response.assets.get(0);
            // Start from a fixed width and scale the height by the asset's aspect ratio. An 800 by
            // 1000 asset at a width of 500 px gets 500 * 1000 / 800 = 625 px.
            width = AppConfigLib.getContext().getResources().getDimensionPixelSize(R.dimen.x500);
            height = (int) ((double) item.height * width * 1.0 / item.width);

            // Assets that CommonUtils judges long are forced into the fixed x234 by x416 box and
            // later drawn FIT_CENTER, so the whole picture is scaled to fit inside that box.
            if (CommonUtils.isLongImage(width, height)) {
                isLong = true;
                height = CommonUtils.getDimensionPixel(R.dimen.x416);
                width = CommonUtils.getDimensionPixel(R.dimen.x234);
            }else {
                // Otherwise the height is capped at x416 and the width is rescaled to keep the
                // ratio. Taking x416 as 416 px, the 625 px example becomes 416 high and 416 / 1000
                // * 800 = 332 wide.
                if (height > CommonUtils.getDimensionPixel(R.dimen.x416)){
                    height = CommonUtils.getDimensionPixel(R.dimen.x416);
                    width = (int) (height / (item.height * 1.0) * item.width);
                }
            }

            gridLayout.setVisibility(View.VISIBLE);
            // The grid is rebuilt from scratch on each bind, because the holder is reused for
            // other entries.
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(gridLayoutSize);

            // For type 2 the preview comes from view_moments_video. Its preview image must sit in
            // a RelativeLayout, since its layout params are cast to that type.
            if (item.type == 2) {//视频
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_moments_video, null);
                ImageView imageView = contentView.findViewById(R.id.iv_video_preview);
                if (isLong){
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageURI(Uri.parse(String.valueOf(item.thumbnail)));
                gridLayout.addView(contentView);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview screen gets a copy of the moment's counts, user, share data,
                        // follow and like flags and body, plus the video link and thumbnail.
                        PreviewModel previewModel = new PreviewModel();
                        previewModel.created = response.created;
                        previewModel.likes_count = response.likes_count;
                        previewModel.comments_count = response.comments_count;
                        previewModel.shares_count = response.shares_count;
                        previewModel.user = response.user;
                        previewModel.share = response.share;
                        previewModel.is_follow = response.is_follow;
                        previewModel.is_like = response.is_like;
                        previewModel.id = response.id;
                        previewModel.momentsContent = response.body;
                        Router.goVideoPreview(getContext(), previewModel, item.link, item.thumbnail);
                    }
                });
            } else {
                // Any other type is shown as a single SimpleDraweeView thumbnail in the grid.
                SimpleDraweeView imageView = new SimpleDraweeView(getContext());
                if (isLong){
                    imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageURI(Uri.parse(String.valueOf(item.thumbnail)));
                gridLayout.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the image preview at index 0 with the full asset list; type is set
                        // to 0 here.
                        PreviewModel previewModel = new PreviewModel();
                        previewModel.created = response.created;
                        previewModel.likes_count = response.likes_count;
                        previewModel.comments_count = response.comments_count;
                        previewModel.shares_count = response.shares_count;
                        previewModel.user = response.user;
                        previewModel.share = response.share;
                        previewModel.is_follow = response.is_follow;
                        previewModel.is_like = response.is_like;
                        previewModel.id = response.id;
                        previewModel.type = 0;
                        previewModel.momentsContent = response.body;
                        Router.goImagePreview(getContext(), previewModel, response.assets, 0);
                    }
                });
            }
        } else {
            // The parent's horizontal space is taken off the screen width (x180 for two columns,
            // x188 for three), and the rest is split evenly into square cells.
            int deleteW = gridLayoutSize == 2 ? R.dimen.x180 : R.dimen.x188;//gridlayout 父组件 删除width
            // Example: a 1080 px screen and a 188 px deduction give (1080 - 188) / 3 = 297.33,
            // truncated to 297 px per side.
            width = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext()) - AppConfigLib.getContext().getResources().getDimensionPixelSize(deleteW)) / (gridLayoutSize * 1.0F));
            height = width;

            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(gridLayoutSize);
            // In this branch every asset is shown as an image thumbnail, whatever its type.
            for (int i = 0, size = response.assets.size(); i < size; i++) {
                final MomentsModel.Assets item = response.assets.get(i);
                SimpleDraweeView imageView = new SimpleDraweeView(getContext());
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                // Every cell outside the first column gets an x8 left gap: odd indexes with two
                // columns, and indexes not divisible by 3 with three columns. For 5 assets in 3
                // columns, indexes 1, 2 and 4 get the gap.
                if (gridLayoutSize == 2 && i % 2 == 1) {
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                } else if (gridLayoutSize == 3 && i % 3 != 0) {
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setImageURI(Uri.parse(String.valueOf(item.thumbnail)));
                gridLayout.addView(imageView);
                // Captured per cell, so each click opens the preview at the asset that was tapped.
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewModel previewModel = new PreviewModel();
                        previewModel.created = response.created;
                        previewModel.likes_count = response.likes_count;
                        previewModel.comments_count = response.comments_count;
                        previewModel.shares_count = response.shares_count;
                        previewModel.user = response.user;
                        previewModel.share = response.share;
                        previewModel.is_follow = response.is_follow;
                        previewModel.is_like = response.is_like;
                        previewModel.id = response.id;
                        previewModel.type = 0;
                        previewModel.momentsContent = response.body;
                        Router.goImagePreview(getContext(), previewModel, response.assets, position);
                    }
                });
            }
        }

    }

    private void goDetail(int id) {
        Router.goMomentDetail(getContext(), id);
    }

    /**
     * Static: one listener serves every instance of this holder, and each call to the instance
     * method setOnLikeClickListener replaces it for all of them.
     */
    private static OnLikeClickListener onLikeClickListener;
    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener1){
        onLikeClickListener = onLikeClickListener1;
    }
    /**
     * Receives the adapter position of the row whose like area was tapped.
     */
    public interface OnLikeClickListener {
        void onLike(int position);
    }

    /**
     * Builds a fresh holder that shares the same Activity and data list.
     */
    @Override
    public BaseViewHolder<MomentsModel> getInstance() {
        return new PetDaily1ViewHolder(activity, dataList);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_daily1;
    }

}
