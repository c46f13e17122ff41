/*
 * Binds one party-type feed entry into a list row: the event title, join count and a join button
 * that opens the party detail, the author's avatar and name, a body text cut to the content view's
 * line limit with an inline "...全文 " marker, a thumbnail grid sized by asset count, and a
 * report/delete button handled by an outside listener. onCreateView must run first, because it
 * looks up the views and fixes the content width at the screen width minus x172. setData uses that
 * same width when getLimitStringStartIndex and deepLimitStringStartIndex measure the text with
 * StaticLayout. Every tap goes out through Router or the listener, and this row holds no state of
 * its own between binds.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * @function 朋友圈的聚会样式
 */
public class PetCircleTypePartyViewholder extends BaseViewHolder<MomentsModel> {

    private ImageView ivHeadPortrait;
    private ImageView ivHeadPortraitComment;
    private TextView tvName, tvJoinNum, tvTitle, tvContent;
    private View marginView;
    private GridLayout gridLayout;
    /**
     * Kept only so getInstance can build a sibling holder for the same activity.
     */
    private Activity activity;
    /**
     * Set from outside through setOnLikeClickListener; while it is null, the report icon does
     * nothing.
     */
    private PetCircleTypeOneViewholder.OnLikeClickListener onLikeClickListener;

    public PetCircleTypePartyViewholder(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_circle_party;
    }

    @Override
    public void onCreateView() {

        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitComment = findViewById(R.id.iv_head_portrait_comment);
        tvName = findViewById(R.id.tv_name);
        tvJoinNum = findViewById(R.id.tv_num);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        marginView = findViewById(R.id.marginView);
        gridLayout = findViewById(R.id.gridlayout);

        // This width must match maxWidth in getLimitStringStartIndex: truncation is measured at
        // that width, so if the two differ the marker can land on the wrong line.
        int maxWidth = QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x172);
        ViewGroup.LayoutParams layoutParams = tvContent.getLayoutParams();
        layoutParams.width = maxWidth;
        tvContent.setLayoutParams(layoutParams);

    }

    @Override
    public void setData(final MomentsModel response, final int flatPosition) {

        // Only the first row hides the spacer, so there is no gap above the list's first item.
        if (flatPosition == 0) {
            marginView.setVisibility(View.GONE);
        } else {
            marginView.setVisibility(View.VISIBLE);
        }

        // A null entry leaves every view as it was from the row's last bind.
        if (response != null) {

            // When event is null, the title and join count are cleared and tv_join opens nothing.
            if (response.event!=null){
                final PartyModel model=response.event;
                tvTitle.setText(model.title + "");
                // The join listener is replaced on every bind and captures this bind's party id,
                // so a recycled row opens the party it now shows.
                findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.goPartyDetail(getContext(),model.id);
                    }
                });
                // The count reads response.event, which is the same object as model here, so both
                // refer to one party.
                tvJoinNum.setText(response.event.applicant_num+"人已参加");
            } else {
                tvTitle.setText("");
                tvJoinNum.setText("");
                findViewById(R.id.tv_join).setOnClickListener(null);
            }

            ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the user id at tap time, not at bind time; no user, no page.
                    if (response.user != null)
                        Router.goUserHome(getContext(), response.user.id);
                }
            });

            // Without a user, the avatar and name are cleared so that a recycled row does not keep
            // the previous author.
            if (response.user != null) {

                // 头像
                ivHeadPortrait.setImageURI(Uri.parse(response.user.avatar + ""));
                tvName.setText(response.user.name + "");
            } else {
                ivHeadPortrait.setImageURI(null);
                tvName.setText("");
            }

            // The text is cleared before the body check, so stale content never shows, even for a
            // moment.
            tvContent.setText("");
            if (response.body != null && response.body.size() != 0) {
                tvContent.setVisibility(View.VISIBLE);

                SpannableStringBuilder stringBuilder = CommonUtils.getSpannableStringBuilder(getContext(), response.body);

                // -1 means the whole body fits within the content view's max lines; any other
                // value is the char offset where the marker is inserted.
                int limitStringStartIndex = getLimitStringStartIndex(stringBuilder);
                if (limitStringStartIndex != -1) {
                    // 如果全部字符串显示不下，就做处理
                    stringBuilder = stringBuilder.replace(limitStringStartIndex, limitStringStartIndex, "...全文 ");
                    ForegroundColorSpan transformBlackColorSpan = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_85));
                    // The first three chars, "...", are colored black_85; e.g. with the marker at
                    // 57 this covers 57 to 60.
                    stringBuilder.setSpan(transformBlackColorSpan, limitStringStartIndex, limitStringStartIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan transformColorSpan = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
                    // The remaining three chars, "全文 ", get the theme color; with the marker at 57
                    // this covers 60 to 63.
                    stringBuilder.setSpan(transformColorSpan, limitStringStartIndex + 3, limitStringStartIndex + "...全文 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // LinkMovementMethod lets any clickable spans in the built text respond to taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(stringBuilder);
                
            } else {
                tvContent.setVisibility(View.GONE);
            }

            if (response.assets != null && response.assets.size() != 0) {

                // Count maps to column count: 1 asset gives one column, 2 and 4 give two (4
                // becomes a 2x2 block), and 3 or 5 to 9 give three.
                switch (response.assets.size()) {

                    case 1:
                        // 宽高问题处理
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
                gridLayout.setVisibility(View.GONE);
            }

            // flatPosition is captured at bind time; the listener gets onDelete for the viewer's
            // own entry and onReport for anyone else's.
            findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClickListener != null) {
                       if (response.is_mine){
                           onLikeClickListener.onDelete(flatPosition);
                       }else {
                           onLikeClickListener.onReport(flatPosition);
                       }
                    }
                }
            });
        }

    }

    /**
     * type is both the layout mode and the grid column count: 1 shows one asset at its own aspect
     * ratio, while 2 or 3 shows square cells for every asset.
     */
    private void showPic(final MomentsModel response, int type) {
        if (type == 1) {
            final MomentsModel.Assets item = response.assets.get(0);

            int maxWidth = AppConfigLib.getContext().getResources().getDimensionPixelSize(R.dimen.x500);
            int videoW = maxWidth;
            // Height scales with the asset's aspect ratio at width x500; e.g. a 1000x500 asset
            // gives a height of half of x500.
            int videoH = (int) ((double) item.height * (double) maxWidth * 1.0 / item.width);

            // For a box CommonUtils.isLongImage treats as long, the height is pinned at x560 and
            // the width is scaled down to keep the asset's ratio.
            if (CommonUtils.isLongImage(videoW, videoH)) {
                videoH = CommonUtils.getDimensionPixel(R.dimen.x560);
                videoW = (int) ((double) videoH / (double) item.height * item.width);
            }

            gridLayout.setVisibility(View.VISIBLE);
            // Old children are removed first, so a recycled row does not stack the previous
            // entry's thumbnails.
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(type);

            // Asset type 2 is shown as a video preview; any other type is shown as an image.
            if (item.type == 2) {

                // 视频
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_moments_video, null);
                ImageView image = view.findViewById(R.id.iv_video_preview);
                // The cast requires the preview image's parent in view_moments_video to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                layoutParams.width = videoW;
                layoutParams.height = videoH;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);

                image.setLayoutParams(layoutParams);
                image.setImageURI(Uri.parse(item.thumbnail + ""));
                gridLayout.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Copies the entry's counters, author, share and like/follow state into
                        // the preview model; this video model leaves type unset, unlike the image
                        // paths.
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

                        // The video's link and thumbnail go to the video preview together with the
                        // copied entry data.
                        Router.goVideoPreview(getContext(), previewModel, item.link, item.thumbnail);
                    }
                });


            } else {

                // 图片
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = videoW;
                layoutParams.height = videoH;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);

                simpleDraweeView.setLayoutParams(layoutParams);
                simpleDraweeView.setImageURI(Uri.parse(item.thumbnail + ""));
                gridLayout.addView(simpleDraweeView);

                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 拼装一下动态的数据
                        final PreviewModel previewModel = new PreviewModel();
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

                        // The full asset list is passed, opening at index 0, the single asset
                        // shown.
                        Router.goImagePreview(getContext(), previewModel, response.assets, 0);

                    }
                });

            }

        } else {


            // This holds a dimension resource id, not pixels: x180 is subtracted for two columns
            // and x188 for three.
            int defaultPicWidth = type == 2 ? R.dimen.x180 : R.dimen.x188;

            // Cell side = (screen width - chosen dimen) / columns; e.g. a 1080 px screen with a
            // 180 px dimen and two columns gives 450 px cells.
            int videoW = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext()) - AppConfigLib.getContext().getResources().getDimensionPixelSize(defaultPicWidth)) / (type * 1.0f));
            // Cells are square, whatever the asset's own shape.
            int videoH = videoW;

            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(type);

            for (int j = 0; j < response.assets.size(); j++) {
                final MomentsModel.Assets assets = response.assets.get(j);

                // 图片
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = videoW;
                layoutParams.height = videoH;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);

                // Every cell except the first in its row gets an x8 left gap; with three columns
                // and six assets, indexes 1, 2, 4 and 5 get it.
                if ((type == 2 && (j % 2) == 1) || (type == 3 && (j % 3) != 0)) {
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                }

                simpleDraweeView.setLayoutParams(layoutParams);
                simpleDraweeView.setImageURI(Uri.parse(assets.thumbnail + ""));
                gridLayout.addView(simpleDraweeView);

                // This is a per-cell copy of j, so each click listener opens the preview at its
                // own asset.
                final int position = j;

                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 拼装一下动态的数据
                        final PreviewModel previewModel = new PreviewModel();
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

                        // The whole asset list is passed, so the preview can page through all
                        // thumbnails starting at the tapped one.
                        Router.goImagePreview(getContext(), previewModel, response.assets, position);
                    }
                });
            }
        }
    }

    @Override
    public BaseViewHolder<MomentsModel> getInstance() {
        // Returns a new holder for the same activity rather than this bound instance.
        return new PetCircleTypePartyViewholder(activity);
    }

    public void setOnLikeClickListener(PetCircleTypeOneViewholder.OnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    /**
     * 获取显示不全的字符串的开始的index
     * 如果全部可以显示，就返回-1
     */
    private int getLimitStringStartIndex(SpannableStringBuilder stringBuilder) {

        // Same width as set on the content view in onCreateView; both must change together.
        int maxWidth = QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x172);
        CommonUtils.getMeasureWidth(tvContent);
        TextPaint textPaint = tvContent.getPaint();
        // The layout is built from plain text (toString drops spans) with the content view's
        // paint; alignment does not affect where lines break.
        StaticLayout stl = new StaticLayout(stringBuilder.toString(), textPaint,
                maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        if (stl.getLineCount() > tvContent.getMaxLines()) {
            int lineEndIndex = stl.getLineStart(tvContent.getMaxLines()) - 1;
            return deepLimitStringStartIndex(stringBuilder.toString(), lineEndIndex, tvContent.getMaxLines(), textPaint, maxWidth);
        }

        return -1;
    }

    // 逐字回退，直到插入"...全文 "后仍能在最大行数内显示完
    private int deepLimitStringStartIndex(String s, int lineEndIndex, int maxLines, TextPaint textPaint, int maxWidth) {
        // The body is rebuilt with the marker placed at lineEndIndex, then laid out again under
        // the same paint and width.
        String tempStr = s.substring(0, lineEndIndex) + "...全文 " + s.substring(lineEndIndex, s.length());
        StaticLayout stl = new StaticLayout(tempStr, textPaint,
                maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        // Start offset of the first line past the limit in the rebuilt text.
        int nextLineStartIndex = stl.getLineStart(maxLines);
        // If that line starts before the marker ends, the marker spills out of the visible lines;
        // e.g. marker at 59 ends at 65, and a hidden line starting at 62 makes the search retry at
        // 58.
        if (nextLineStartIndex < tempStr.lastIndexOf("...全文 ") + "...全文 ".length()) {
            // Each retry moves back one char, so recursion depth grows with how far the marker has
            // to move.
            return deepLimitStringStartIndex(s, lineEndIndex - 1, maxLines, textPaint, maxWidth);
        } else {
            return lineEndIndex;
        }
    }
}
