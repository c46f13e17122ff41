/*
 * Binds one pet-circle moment to a feed row: the author header, follow button, location, counts,
 * body text cut to the view's maxLines with a "...全文 " suffix, an image or video grid, and up to
 * two comment previews. onCreateView looks up the child views and fixes the body width to the
 * screen width minus x172. getLimitStringStartIndex and deepLimitStringStartIndex measure text at
 * that same width to find where the suffix goes. Like, delete and report taps are passed with the
 * row's flatPosition to an OnLikeClickListener set by the owner, while other taps go through
 * Router to the detail, user home or preview screens.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class PetCircleTypeOneViewholder extends BaseViewHolder<MomentsModel> {

    private ImageView ivHeadPortrait, ivHeadPortraitComment;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvCommentOne, tvCommentTwo;
    private LinearLayout llComments;
    private ImageView ivLike;
    private View marginView;
    private GridLayout gridLayout;
    /**
     * Kept because the share dialog takes the Activity itself, and getInstance passes it on to new
     * holders.
     */
    private Activity activity;
    private TextView tvFocus;

    public PetCircleTypeOneViewholder(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreateView() {
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitComment = findViewById(R.id.iv_head_portrait_comment);
        tvName = findViewById(R.id.tv_name);
        tvContent = findViewById(R.id.tv_content);
        marginView = findViewById(R.id.marginView);
        llComments = findViewById(R.id.ll_comments);
        tvCommentOne = findViewById(R.id.tv_comment_one);
        tvCommentTwo = findViewById(R.id.tv_comment_two);
        ivLike = findViewById(R.id.iv_like);
        gridLayout = findViewById(R.id.gridlayout);
        tvFocus = findViewById(R.id.tv_focus);
        // The body width is the screen width minus x172 pixels, and getLimitStringStartIndex
        // measures with this same width, so its line breaks match those of the laid-out TextView.
        int w = QMUIDisplayHelper.getScreenWidth(getContext()) -
                CommonUtils.getDimensionPixel(R.dimen.x172);
        ViewGroup.LayoutParams layoutParams = tvContent.getLayoutParams();
        layoutParams.width = w;
        tvContent.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(final MomentsModel response, final int flatPosition) {
        // The top spacer is hidden only at flat position 0, so the list starts without a gap above
        // the first row.
        if (flatPosition == 0) {
            marginView.setVisibility(View.GONE);
        } else {
            marginView.setVisibility(View.VISIBLE);

        }
        // The avatar beside the comment area shows the signed-in user, not the moment's author.
        if (AppConfigLib.getUserInfo() != null) {
            ivHeadPortraitComment.setImageURI(Uri.parse(String.valueOf(AppConfigLib.getUserInfo().avatar)));
        }
        if (response != null) {
            // A tap anywhere on the row opens the moment detail by its id. Several child areas
            // below forward to this same action.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goDetail(response.id);
                }
            });
            // The follow button shows only when the model asks for it and the moment is not the
            // viewer's own. Its selected state is the inverse of is_follow, so an author who is
            // not followed shows the selected style with the "关注" label.
            if (response.needFocus && !response.is_mine) {
                tvFocus.setVisibility(View.VISIBLE);
                tvFocus.setSelected(!response.is_follow);
                tvFocus.setText(response.is_follow ? "已关注" : "关注");
                tvFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The author id and the button view are handed to the helper. This holder
                        // does not change response.is_follow itself.
                        CommonUtils.doFollowAndUnFollow(response.user.id, tvFocus);
                    }
                });
            } else {
                tvFocus.setVisibility(View.GONE);
            }
            ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.goUserHome(getContext(), response.user.id);
                }
            });
            // The like area's selected state mirrors is_like. The tap changes nothing here and
            // only reports flatPosition to the listener, so a new like state shows only after the
            // row is bound again.
            findViewById(R.id.ll_like).setSelected(response.is_like);
            findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClickListener != null) {
                        onLikeClickListener.onLike(flatPosition);
                    }
                }
            });

            if (response.user != null) {
                ivHeadPortrait.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
                tvName.setText(String.valueOf(response.user.name));
                // Expert authors and moments of type 4 show "达人推荐" in the time slot instead of the
                // created time.
                if ((response.user.is_expert != null && response.user.is_expert == 1) || response.moment_type == 4) {
                    TextView tvTime = findViewById(R.id.tv_time);
                    tvTime.setText("达人推荐");
                } else {
                    TextView tvTime = findViewById(R.id.tv_time);
                    tvTime.setText(String.valueOf(response.created));

                }
            }
            // The location row appears if either city or district is present. With both they are
            // joined by one space, so city A and district B give "A B", and a city alone keeps a
            // trailing space.
            if (response.address != null && (response.address.city != null || response.address.district != null)) {
                findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
                StringBuffer stringBuffer = new StringBuffer();
                if (response.address.city != null) {
                    stringBuffer.append(response.address.city);
                    stringBuffer.append(" ");
                }
                if (response.address.district != null) {
                    stringBuffer.append(response.address.district);
                }
                TextView tvTime = findViewById(R.id.tv_location);
                tvTime.setText(stringBuffer);
            } else {
                findViewById(R.id.ll_location).setVisibility(View.GONE);

            }
            // A zero count shows the word label instead of "0". For example, likes_count 0 shows
            // "赞" and 12 shows "12". Comments and shares follow the same rule.
            TextView tvLikeCount = findViewById(R.id.tv_like_count);
            tvLikeCount.setText(response.likes_count == 0 ? "赞" : String.valueOf(response.likes_count));

            TextView tvCommentCount = findViewById(R.id.tv_comment_count);
            tvCommentCount.setText(response.comments_count == 0 ? "评论" : String.valueOf(response.comments_count));

            TextView tvShareCount = findViewById(R.id.tv_share_count);
            tvShareCount.setText(response.shares_count == 0 ? "分享" : String.valueOf(response.shares_count));

            // The text is cleared before binding, so when the body is empty the hidden view is
            // also left with no text.
            tvContent.setText("");
            if (response.body != null && response.body.size() != 0) {
                tvContent.setVisibility(View.VISIBLE);
                SpannableStringBuilder span = CommonUtils.getSpannableStringBuilder(getContext(), response.body);
                // -1 means the text fits in maxLines. Otherwise this is the offset where the
                // suffix is spliced in, with the rest of the text kept after it, beyond the
                // visible lines.
                int endNumber = getLimitStringStartIndex(span);
                if (endNumber != -1) {
                    span = span.replace(endNumber, endNumber, "...全文 ");
                    // The three dots get black_85 and the "全文 " part gets theme_color. For
                    // example, with endNumber 40 the dots cover 40 to 43 and the label covers 43
                    // to 46, since the suffix is six characters long.
                    span.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_85)), endNumber, endNumber + "...".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color)), endNumber + "...".length(), endNumber + "...全文 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // LinkMovementMethod lets clickable spans in the built text receive taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(span);
            } else {
                tvContent.setVisibility(View.GONE);
            }

            if (response.assets != null && response.assets.size() != 0) {
                // The column count follows the number of assets. One asset gets the single sized
                // layout, two or four make two columns (so four form a 2 by 2 square), and three
                // or five to nine use three columns.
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
                gridLayout.setVisibility(View.GONE);
            }
            // Both preview lines are hidden first and shown again only for each non-null comment
            // filled in, so a single comment leaves the second line hidden.
            tvCommentOne.setVisibility(View.GONE);
            tvCommentTwo.setVisibility(View.GONE);
            if (response.comments != null && response.comments.size() > 0) {
                llComments.setVisibility(View.VISIBLE);
                // i counts non-null comments only. The first fills tvCommentOne, the second fills
                // tvCommentTwo, and a third ends the loop. For example, comments [null, a, b, c]
                // fill the lines with a and b.
                int i = 0;
                for (MomentsModel.Comment comment1 : response.comments) {
                    if (comment1 == null) {
                        continue;
                    }
                    i = i + 1;
                    if (i == 1) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // The author name span is put in front only when the comment has a user
                        // with a name. The content is appended either way.
                        if (comment1.user != null && comment1.user.name != null) {
                            builder.append(CommonUtils.getUserNameSpannable(comment1.user.name));
                        }
                        builder.append(CommonUtils.getSpannableStringBuilder(getContext(), comment1.content));
                        tvCommentOne.setMovementMethod(LinkMovementMethod.getInstance());
                        tvCommentOne.setText(builder);
                        tvCommentOne.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        if (comment1.user != null && comment1.user.name != null) {
                            builder.append(CommonUtils.getUserNameSpannable(comment1.user.name));
                        }
                        builder.append(CommonUtils.getSpannableStringBuilder(getContext(), comment1.content));
                        tvCommentTwo.setMovementMethod(LinkMovementMethod.getInstance());
                        tvCommentTwo.setText(builder);
                        tvCommentTwo.setMovementMethod(LinkMovementMethod.getInstance());
                        tvCommentTwo.setVisibility(View.VISIBLE);
                    } else {
                        break;
                    }
                }
                // Taps on a preview line run rootView's listener, opening the same detail screen
                // as the row.
                tvCommentOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootView.callOnClick();
                    }
                });
                tvCommentTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootView.callOnClick();
                    }
                });
                // tv_more shows when the raw list holds more than two entries, counting null
                // entries as well.
                if (response.comments.size() > 2) {
                    findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_more).setVisibility(View.GONE);
                }
            } else {
                llComments.setVisibility(View.GONE);
            }

            ivLike.setSelected(response.is_like);
            // The body, comment button, comment block, bottom bar and grid background all open the
            // same detail screen as the row itself.
            findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goDetail(response.id);
                }
            });
            findViewById(R.id.ll_comment_do).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });
            findViewById(R.id.ll_comments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });
            findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });
            gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goDetail(response.id);
                }
            });
            findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtils.showMomentsShareDialog(activity, response.share, response.id);

                }
            });
            // One icon serves two actions. Own moments send onDelete and other moments send
            // onReport, both with flatPosition. Without a listener the tap does nothing.
            findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClickListener != null) {
                        if (response.is_mine) {
                            onLikeClickListener.onDelete(flatPosition);
                        } else {
                            onLikeClickListener.onReport(flatPosition);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the shared GridLayout with count columns. Count 1 sizes a single image or video from
     * its aspect ratio, while 2 or 3 give every asset a square cell. The grid is cleared on each
     * call, so cells from the previous binding never remain.
     */
    private void showPic(final MomentsModel response, int count) {
        if (count == 1) {
            // long images are shown in a fixed box, scaled to fit
            final boolean isLong;
            final MomentsModel.Assets item = response.assets.get(0);

            int w = AppConfigLib.getContext().getResources().getDimensionPixelSize(R.dimen.x500);
            // scale is the height the asset would have at width w with its aspect ratio kept. For
            // example, if w is 500 px and the asset is 1000 wide by 2000 high, scale is 1000.
            int scale = (int) (1.0 * w * item.height / item.width);
            int width;
            int height;
            // A long image gets the fixed x234 by x416 box and is drawn later with FIT_CENTER.
            // Otherwise an image taller than x416 is capped at that height with its width scaled
            // to keep the ratio: a 416 px cap on a 1000 by 2000 asset gives width 208. A shorter
            // image keeps width w and height scale.
            if (CommonUtils.isLongImage(w, scale)) {
                isLong = true;
                height = CommonUtils.getDimensionPixel(R.dimen.x416);
                width = CommonUtils.getDimensionPixel(R.dimen.x234);
            } else {
                isLong = false;
                if (scale > CommonUtils.getDimensionPixel(R.dimen.x416)) {
                    height = CommonUtils.getDimensionPixel(R.dimen.x416);
                    width = (int) (1.0 * height / item.height * item.width);
                } else {
                    width = w;
                    height = scale;
                }
            }
            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(count);
            // An asset of type 2 uses the video layout and opens the video preview. Any other type
            // is shown as an image.
            if (item.type == 2) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                View v = layoutInflater.inflate(R.layout.view_moments_video, null);
                ImageView view = v.findViewById(R.id.iv_video_preview);
                if (isLong) {
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // Only the inner preview ImageView is sized. Its params are cast to
                // RelativeLayout.LayoutParams, so in view_moments_video that view must sit
                // directly inside a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                view.setLayoutParams(layoutParams);
                view.setImageURI(Uri.parse(String.valueOf(item.thumbnail)));
                gridLayout.addView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview screen gets the moment's counts, user, share data and flags
                        // in a new PreviewModel, plus this asset's link and thumbnail.
                        PreviewModel model = new PreviewModel();
                        model.created = response.created;
                        model.likes_count = response.likes_count;
                        model.comments_count = response.comments_count;
                        model.shares_count = response.shares_count;
                        model.user = response.user;
                        model.share = response.share;
                        model.is_follow = response.is_follow;
                        model.is_like = response.is_like;
                        model.id = response.id;
                        model.momentsContent = response.body;
                        Router.goVideoPreview(getContext(), model, item.link, item.thumbnail);

                    }
                });
            } else {
                SimpleDraweeView view = new SimpleDraweeView(getContext());
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                if (isLong) {
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                view.setLayoutParams(layoutParams);
                view.setImageURI(Uri.parse(String.valueOf(item.thumbnail)));
                gridLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewModel model = new PreviewModel();
                        model.created = response.created;
                        model.likes_count = response.likes_count;
                        model.comments_count = response.comments_count;
                        model.shares_count = response.shares_count;
                        model.user = response.user;
                        model.share = response.share;
                        model.is_follow = response.is_follow;
                        model.is_like = response.is_like;
                        model.id = response.id;
                        model.type = 0;
                        model.momentsContent = response.body;
                        // The single image opens the preview at index 0 of the full assets list.
                        Router.goImagePreview(getContext(), model, response.assets, 0);
                    }
                });
            }
        } else {
            // Cell width is the screen width minus x180 for two columns or x188 for three, divided
            // by count. For example, a 1080 px screen with a 180 px inset and two columns gives
            // 450 px square cells.
            int deValue = count == 2 ? R.dimen.x180 : R.dimen.x188;
            int itemWidth = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext()) -
                    AppConfigLib.getContext().getResources().getDimensionPixelSize(deValue)) / (count * 1.0f));
            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(count);
            for (int i = 0; i < response.assets.size(); i++) {
                // position is a final copy of i, so each cell's listener opens the preview at its
                // own index.
                final int position = i;
                final MomentsModel.Assets assets = response.assets.get(i);
                SimpleDraweeView view = new SimpleDraweeView(getContext());
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                // Every cell except the first in its row gets a left margin of x8: odd indexes
                // with two columns, and indexes not divisible by 3 with three. For example, with
                // three columns index 4 gets the margin and index 3 does not.
                if (((count == 2 && i % 2 == 1) || (count == 3 && i % 3 != 0))) {
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                }
                view.setLayoutParams(layoutParams);
                view.setImageURI(Uri.parse(String.valueOf(assets.thumbnail)));
                gridLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewModel model = new PreviewModel();
                        model.created = response.created;
                        model.likes_count = response.likes_count;
                        model.comments_count = response.comments_count;
                        model.shares_count = response.shares_count;
                        model.user = response.user;
                        model.share = response.share;
                        model.is_follow = response.is_follow;
                        model.is_like = response.is_like;
                        model.id = response.id;
                        model.type = 0;
                        model.momentsContent = response.body;
                        Router.goImagePreview(getContext(), model, response.assets, position);
                    }
                });
            }
        }
    }

    @Override
    public BaseViewHolder<MomentsModel> getInstance() {
        // A new holder sharing the same Activity. The like listener is not carried over and must
        // be set on it separately.
        return new PetCircleTypeOneViewholder(activity);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_circle;
    }

    /**
     * All detail navigation from this row passes through here with the moment's id.
     */
    private void goDetail(int momentId) {
        Router.goMomentDetail(getContext(), momentId);
    }

    /**
     * Set by the owner through setOnLikeClickListener. While it is null, like, delete and report
     * taps do nothing.
     */
    private OnLikeClickListener onLikeClickListener;

    /**
     * Each callback receives the flatPosition the row was bound with, not the moment id.
     */
    public interface OnLikeClickListener {
        void onLike(int position);

        void onDelete(int position);

        void onReport(int position);
    }

    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    // Returns the index where the "...全文 " suffix should be inserted, or -1 if the text fits in maxLines.
    private int getLimitStringStartIndex(SpannableStringBuilder stringBuilder) {
        int w = QMUIDisplayHelper.getScreenWidth(getContext()) -
                CommonUtils.getDimensionPixel(R.dimen.x172);
        CommonUtils.getMeasureWidth(tvContent);
        TextPaint paint = tvContent.getPaint();
        // The layout is built from the plain string, so spans are not measured, and line breaks
        // come from tvContent's paint at width w.
        StaticLayout staticLayout = new StaticLayout(stringBuilder.toString(), paint, w, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        int lineCount = staticLayout.getLineCount();
        if (lineCount > tvContent.getMaxLines()) {
            int endIndex = staticLayout.getLineStart(tvContent.getMaxLines()) - 1;
            return deepLimitStringStartIndex(stringBuilder.toString(), endIndex, tvContent.getMaxLines(), paint, w);
        }
        return -1;
    }

    // Moves the insertion point back until the text plus suffix fits within the given number of lines.
    private int deepLimitStringStartIndex(String string, int index, int line, TextPaint paint, int w) {
        // Each call puts the suffix at index, lays the text out again, and checks whether the
        // first hidden line starts before the suffix ends. If it does, the search retries one
        // character earlier. For example, a suffix ending at 95 with the hidden line starting at
        // 93 means a retry at index minus 1. Each step does a full layout.
        String concat = string.substring(0, index).concat("...全文 ").concat(string.substring(index, string.length()));
        StaticLayout staticLayout = new StaticLayout(concat, paint, w, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        int lineStart = staticLayout.getLineStart(line);
        // endIndex is the offset just after the suffix in the combined text.
        int endIndex = concat.lastIndexOf("...全文 ") + "...全文 ".length();
        if (lineStart < endIndex) {
            return deepLimitStringStartIndex(string, index - 1, line, paint, w);
        } else {
            return index;
        }
    }

    /**
     * True when width is more than 7/3 of height. For example, 800 by 300 gives about 2.67, which
     * is true. A zero or negative side gives false.
     */
    private boolean isWideImage(double w, double h) {
        if (w > 0 && h > 0) {
            double scale = w / h;
            return scale > (7.0 / 3.0);
        }
        return false;
    }
}
