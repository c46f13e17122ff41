/*
 * Shows a swipeable full-screen preview of the image URLs passed in the Intent, plus the author,
 * text, like, follow, share and comment controls for the post described by the optional "data"
 * extra. initView reads the extras, builds one page view per image and wires every listener; the
 * like, comment and share handlers later read and update the shared PreviewModel and the
 * bottom-bar labels. A global layout listener measures the soft keyboard so it can pad the comment
 * bar and size the emoji panel, and the showPanel field tells it when a keyboard change comes from
 * the emoji toggle. Friend and topic pickers return through onActivityResult, which sets the
 * static flag so the text watcher reformats the comment once.
 */
package com.project.mengquan.androidbase.view.activity.imagePreview;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;
import com.project.mengquan.androidbase.view.activity.moments.ChooseTopicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 现实的图片预览界面
 */
@Route(path = "/app/imagepreview")
public class ImagePreviewActivity extends BaseActivity {

    /**
     * Request code for the @ button; onActivityResult appends the returned friends text unchanged
     * for this code.
     */
    public static final int ACTION_AITE = 1;

    /**
     * Static, so it is shared by every instance: onActivityResult sets it before appending picked
     * text, and afterTextChanged clears it after reformatting the comment once.
     */
    public static boolean flag = false;

    private ViewPager viewPager;
    private ArrayList<String> dataList = new ArrayList<>();
    private ArrayList<String> thumbDatas = new ArrayList<>();
    /**
     * One inflated page per image, built in initView and kept for the activity's life; the adapter
     * only attaches and detaches these same views.
     */
    private List<View> views = new ArrayList<>();
    private TextView tvCount;
    private TextView tvSend;
    private EditText etComment;
    private RelativeLayout rlPanel;
    private ImageView ivEmoji;
    private TextView tvContent;
    /**
     * Sent as parent_id with each comment; null posts a top-level comment.
     */
    private Integer commentParentId = null;//如果是回复某条评论数据
    private PreviewModel data;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvFocus;
    private ImageView ivCancel;
    private ImageView ivHead;
    private ImageView ivShare;
    private ImageView ivLike;
    private TextView tvLike;
    private TextView tvBottomCommentCount;
    /**
     * Set by any scroll callback and cleared on each page selection, so the last-image toast only
     * follows a real drag.
     */
    private boolean hasScroll = false;
    /**
     * Set by the emoji button before it hides or shows the keyboard, so the layout listener's next
     * keyboard change is treated as a panel toggle rather than the user closing the comment bar;
     * the listener clears it again.
     */
    private boolean showPanel = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_imagepreview;
    }

    @Override
    protected IBasePresenter getPresenter() {
        // No presenter; likes and comments call NetSubscribe directly.
        return null;
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_preview;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.view_hide_toolbar).setOnClickListener(this);
        findViewById(R.id.view_bottom).setOnClickListener(this);
        tvSend = findViewById(R.id.tv_send);
        etComment = findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        ivEmoji = findViewById(R.id.iv_emoji);

        tvContent = findViewById(R.id.tv_content);
        tvCount = findViewById(R.id.tv_count);
        ivCancel = findViewById(R.id.iv_cancel);
        ivHead = findViewById(R.id.iv_head_portrait);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        ivShare = findViewById(R.id.iv_title_more_preview);
        tvFocus = findViewById(R.id.tv_focus);
        ivLike = findViewById(R.id.iv_like);
        tvLike = findViewById(R.id.tv_bottom_like_count);
        View bottomView = findViewById(R.id.view_bottom);
        tvBottomCommentCount = bottomView.findViewById(R.id.tv_bottom_comment_count);
        // When true, the author, follow, share and bottom bar are hidden, and the last-image toast
        // is also suppressed.
        final boolean hide = getIntent().getBooleanExtra("hide", false);

        //获取传递进来显示图片
        dataList = (ArrayList<String>) getIntent().getSerializableExtra("images");
        thumbDatas = (ArrayList<String>) getIntent().getSerializableExtra("thumbImages");
        data = (PreviewModel) getIntent().getSerializableExtra("data");
        if (hide) {
            ivHead.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        if (data != null) {
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // Moment text takes priority; article content is used only when there is no moment
            // text.
            if (data.momentsContent != null) {
                tvContent.setText(CommonUtils.getSpannableStringBuilder(getContext(), data.momentsContent));
            } else if (data.articleContent != null) {
                // Takes the first article block that has more than one element, or exactly one
                // element whose type is 1; later blocks are ignored once one is shown.
                for (List<ArticleDetailModel.CircleContent> circleContents : data.articleContent) {
                    if (circleContents.size() > 1) {
                        tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), circleContents));
                        break;
                    } else {
                        if (circleContents.size() == 1 && circleContents.get(0).type == 1) {
                            tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), circleContents));
                            break;
                        }
                    }
                }
            }


            // Everything below, including share, like and follow listeners, is only set up when
            // the post has an author, so without one those controls do nothing.
            if (data.user != null) {
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Router.goUserHome(getContext(), data.user.id);
                    }
                });

                ivHead.setImageURI(CommonUtils.getImgUri(data.user.avatar));

                tvName.setText(String.valueOf(data.user.name));
                tvTime.setText(String.valueOf(data.created));

                ivLike.setSelected(data.is_like);
                // Zero shows the word label instead of a number, and the same rule is applied each
                // time the count changes later.
                tvLike.setText(data.likes_count == 0 ? "赞" : (data.likes_count + ""));

                ((TextView) bottomView.findViewById(R.id.tv_bottom_comment_count))
                        .setText(data.comments_count == 0 ? "评论" : (data.comments_count + ""));
                ((TextView) bottomView.findViewById(R.id.tv_bottom_share_count))
                        .setText(data.shares_count == 0 ? "分享" : (data.shares_count + ""));

                bottomView.findViewById(R.id.ll_bottom_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goShare();
                    }
                });
                ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goShare();
                    }
                });
                ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // type 0 uses the moments like API and type 1 the feeds like API; any
                        // other type ignores the tap.
                        if (data.type == 0) {
                            doMomentsLikeAndUnLike(data.id);
                        } else if (data.type == 1) {
                            doFeedsLikeAndUnLike(data.id);
                        }
                    }
                });

                // The follow button shows only for a logged-in user who is not the author; both
                // other branches hide it.
                if (AppConfigLib.getUserInfo() != null && !AppConfigLib.getUserInfo().id.equals(data.user.id)) {
                    //判断是否已经关注
                    tvFocus.setSelected(!data.is_follow);
                    tvFocus.setText(data.is_follow ? "已关注" : "关注");
                    tvFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.doFollowAndUnFollow(data.user.id, tvFocus);
                        }
                    });
                } else if (AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().id.equals(data.user.id)) {
                    tvFocus.setVisibility(View.GONE);
                } else {
                    tvFocus.setVisibility(View.GONE);
                }
            }
        }

        // The pager is only created when at least one image was passed; goShare relies on it
        // existing.
        if (dataList != null && dataList.size() > 0) {
            //index:需要显示的位置
            int index = getIntent().getIntExtra("index", 0);
            //图片数据
            if (dataList != null) {

                //遍历创建ImageView并加载图片
                for (int i = 0; i < dataList.size(); i++) {
                    String imgPath = dataList.get(i);
                    // viewPager is still unassigned at this point, so each page is inflated with
                    // no parent and returned as its own root; assigning the pager first would
                    // attach it here and return the pager instead.
                    View view = LayoutInflater.from(getContext())
                            .inflate(R.layout.view_preview_photo, viewPager);
                    ImageView imageView = view.findViewById(R.id.imageview);
                    ImageView imageThumbView = view.findViewById(R.id.image_thumb);
                    // Thumbnails are optional and matched by index; a missing or shorter list just
                    // leaves the thumbnail empty.
                    if (thumbDatas != null && thumbDatas.size() > i) {
                        Glide.with(this).load(String.valueOf(thumbDatas.get(i))).into(imageThumbView);
                    }
                    Glide.with(this).load(String.valueOf(imgPath)).into(imageView);
                    views.add(view);
                }
            }
            if (dataList.size() != 1) {
                //显示数量
                tvCount.setVisibility(View.VISIBLE);
                // Adds 1 before concatenating, e.g. index 2 of 5 images gives "3/5".
                tvCount.setText(index + 1 + "/" + dataList.size());
            } else {
                //显示单个图片的时候
                ivCancel.setVisibility(View.VISIBLE);
                //点击关闭按钮退出
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doFinish();
                    }
                });
            }
            //显示图片轮播
            viewPager = findViewById(R.id.view_pager_preview);
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return views.size();
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // Re-adds the prebuilt view for the position; the returned view is the key
                    // that isViewFromObject compares by identity.
                    container.addView(views.get(position));
                    return views.get(position);
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    // Only detaches the view; it stays in views so it can be added again when the
                    // user swipes back.
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                    return view == o;
                }
            });

            //滚动监听
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    hasScroll = true;
                }

                @Override
                public void onPageSelected(int i) {
                    if (dataList.size() != 1) {
                        //数量发生改变
                        tvCount.setText(i + 1 + "/" + dataList.size());
                    }
                    // The toast needs the last page, a scroll since the previous selection and a
                    // visible bottom bar.
                    if (i == dataList.size() - 1 && hasScroll && !hide) {
                        //最后一张图片
                        MqToastHelper.showToast(R.string.TOAST_IMAGE_LAST);
                    }
                    hasScroll = false;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            //显示指定的位置的图片
            viewPager.setCurrentItem(index);
        }
        // Watches every layout pass of the window to detect the soft keyboard opening or closing
        // around the edit area.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop)));
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i is the start and i2 the number of inserted characters, so this only reacts to
                // a single typed character, with the length check guarding charAt.
                if (charSequence.length() > i && i2 == 1) {
                    if (charSequence.charAt(i) == '@') {
                        //输入@时选择好友
                        startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), 4);
                    } else if (charSequence.charAt(i) == '#') {
                        //输入#时选择话题
                        startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), 3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener is removed while replacing the text, because setText would call
                // this watcher again, then added back with the cursor moved to the end.
                if (flag) {
                    etComment.removeTextChangedListener(this);
                    etComment.setText(CommonUtils.formatEditContent(editable.toString()));
                    etComment.setSelection(etComment.getText().length());
                    flag = false;
                    etComment.addTextChangedListener(this);
                }
                TextView tv = findViewById(R.id.tv_above);
                // 100-character limit: e.g. 105 characters shows "-5" and disables sending.
                int length = 100;
                if (editable.length() > length) {
                    if (tv != null) {
                        tv.setVisibility(View.VISIBLE);
                        int n = editable.length() - length;
                        tv.setText("-" + n);
                    }
                    tvSend.setEnabled(false);
                } else {
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                    // Within the limit, sending is allowed when there is text or an emoji image is
                    // set, so a sticker alone can be sent.
                    tvSend.setEnabled(editable.length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });
        //点击显示表情面板
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches set showPanel first so the layout listener does not treat the
                // keyboard change as closing the comment bar.
                if (rlPanel.getVisibility() == View.GONE) {
                    showPanel = true;
                    KeyboardUtil.hideKeyboard(etComment);
                    setPanelState(true);
                } else{
                    showPanel = true;
                    KeyboardUtil.showKeyboard(etComment);
                    setPanelState(false);
                }

            }
        });

        // Registers the comment box, send button and emoji layout with the shared emoji manager,
        // whose emoji layout visibility and current emoji id doComment reads later.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        globalOnItemClickManager.attachToEditText(etComment);
        globalOnItemClickManager.attachToEmojiLayout(findViewById(R.id.tv_send), findViewById(R.id.rl_emoji));

        //@事件
        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), ACTION_AITE);
            }
        });

        //发送评论
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts for data.id, so this needs the "data" extra to be present.
                doComment(data.id, commentParentId);
            }
        });
    }

    /**
     * Returns a listener that pads contentView by the keyboard height while the keyboard is up,
     * and resets the comment bar when the keyboard closes without an emoji toggle pending.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                //屏幕高度与可视区域底部之差即为软键盘高度
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference != 0) { //表示软件盘弹起了
                    //用软键盘的高度设置评论区域的底部padding，并让表情面板高度与之一致
                    if (contentView.getPaddingBottom() != heightDifference) {
                        contentView.setPadding(0, 0, 0, heightDifference);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, heightDifference);
                    } else {
                        //软件盘弹起的情况下，点击表情按钮
                        if (rlPanel.getVisibility() == View.VISIBLE && !showPanel) {
                            setPanelState(false);
                        }
                    }
                } else { //否则表示软件盘收起了
                    if (rlPanel.getVisibility() == View.GONE) {
                        if (contentView.getPaddingBottom() != 0) {
                            // A pending toggle means the keyboard closed to reveal the panel, so
                            // the bar is kept and only the flag is consumed.
                            if (!showPanel) {
                                //重置底部评论栏
                                contentView.setPadding(0, 0, 0, 0);
                                findViewById(R.id.view_edittext).setVisibility(View.GONE);
                                setPanelState(false);
                                etComment.clearFocus();
                            } else {
                                showPanel = false;
                            }
                        }
                    } else {
                        // The panel is showing, so the toggle flag is consumed without touching
                        // the bar.
                        showPanel = false;
                    }
                }
            }

        };
    }

    /**
     * Keeps the panel's visibility and the emoji button's selected state in step.
     */
    private void setPanelState(boolean isShow) {
        if (isShow) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    private void doMomentsLikeAndUnLike(final int id) {
        // -1 is treated as no moment id and skips the request.
        if (id != -1) {
            // The button's current selected state chooses unlike or like.
            if (ivLike.isSelected()) {
                //取消点赞
                NetSubscribe.doMomentsUnLike(id, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        // State and count change only after the server returns data, so a failed
                        // or empty response leaves the button unchanged.
                        if (response != null && response.getData() != null) {
                            ivLike.setSelected(false);
                            data.likes_count = --data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : (data.likes_count + ""));
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(), response.getMsg());
                    }
                }));
            } else {
                //点赞
                NetSubscribe.doMomentsLike(id, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if (response != null && response.getData() != null) {
                            ivLike.setSelected(true);
                            data.likes_count = ++data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : (data.likes_count + ""));
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(), response.getMsg());
                    }
                }));
            }
        }
    }

    private void doFeedsLikeAndUnLike(final int id) {
        // 0 is treated as no feed id and skips the request.
        if (id != 0) {
            if (ivLike.isSelected()) {
                //取消点赞
                NetSubscribe.doFeedUnLike(id, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                        // As with moments, the like state and count change only after a successful
                        // response with data.
                        if (response != null && response.getData() != null) {
                            ivLike.setSelected(false);
                            data.likes_count = --data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : (data.likes_count + ""));
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        showWarning(response.getMsg());
                    }
                }));
            } else {
                //点赞
                NetSubscribe.doFeedLike(id, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                        if (response != null && response.getData() != null) {
                            ivLike.setSelected(true);
                            data.likes_count = ++data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : (data.likes_count + ""));
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        showWarning(response.getMsg());
                    }
                }));
            }
        }
    }

    /**
     * 执行评论操作
     */
    private void doComment(int id, Integer commentParentId) {
        // The loading indicator is hidden in both callbacks of the chosen request.
        showLoading("");
        final DoCommentRequest request = new DoCommentRequest();
        // A sticker id is sent only while the emoji layout is visible, using the emoji the manager
        // currently holds.
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            request.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        // The raw text is converted by CommonUtils into the content list the request expects.
        request.content = CommonUtils.getContentDataList(etComment.getText().toString());
        request.parent_id = commentParentId;


        // type 0 posts to the moments API; every other type posts to the feeds API.
        if (data.type == 0) {
            NetSubscribe.doMomentsComment(id, request, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    hideLoading();
                    // The emoji, input and count are reset only for a non-null response, while the
                    // success toast is shown either way.
                    if (response != null) {
                        //清空表情
                        GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                        initCommentEt();
                        commentAdd();
                    }
                    MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
                }

                @Override
                public void onFailure(BaseResponse response) {
                    hideLoading();
                    showWarning(response.getMsg());
                }
            }));
        } else {
            NetSubscribe.doFeedsComment(id, request, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    hideLoading();
                    if (response != null) {
                        //清空表情
                        GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                        initCommentEt();
                        commentAdd();
                    }
                    MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
                }

                @Override
                public void onFailure(BaseResponse response) {
                    hideLoading();
                    showWarning(response.getMsg());
                }
            }));
        }
    }

    /**
     * 清除输入框及父布局
     */
    private void initCommentEt() {
        // Hides the emoji panel, empties the box and closes the keyboard so the layout listener
        // can reset the bar.
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }

    /**
     * 增加评论数目
     */
    private void commentAdd() {
        // Increments before formatting, e.g. 0 becomes 1 and shows "1".
        tvBottomCommentCount.setText((++data.comments_count == 0 ? "评论" : (data.comments_count + "")));
    }

    /**
     * 分享当前图片
     */
    private void goShare() {
        // Shares the URL of the page being viewed, which needs the pager and a non-empty image
        // list.
        int index = viewPager.getCurrentItem();
        ShareUtils.showArticleShareDialog(this, data, dataList.get(index), 0);
    }

    /**
     * A friend picked with the @ button (1) or after a typed '@' (4), or a topic picked after a
     * typed '#' (3), is appended to the comment; flag makes the text watcher reformat it once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A picker closed without returning an Intent leaves the comment text unchanged.
        if (result == null) {
            return;
        }
        if (requestCode == ACTION_AITE) {
            flag = true;
            etComment.append(String.valueOf(result.getStringExtra("friends")));
        } else if (requestCode == 4) {
            flag = true;
            etComment.append(String.valueOf(result.getStringExtra("friends")).replaceFirst("@", ""));
        } else if (requestCode == 3) {
            flag = true;
            etComment.append(String.valueOf(result.getStringExtra("topics")).replaceFirst("#", ""));
        }
        // Reopens the keyboard so the user keeps typing after the picker returns.
        KeyboardUtil.showKeyboard(etComment);
    }
}
