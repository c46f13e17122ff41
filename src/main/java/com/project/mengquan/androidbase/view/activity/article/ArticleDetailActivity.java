/*
 * Shows one article, chosen by the "id" intent extra, with its paged comments and a comment box
 * that has an emoji panel, @-friend and #-topic pickers. loadData resets paging, fetches the
 * detail (bound by showData) and then the first comment page (appended by showComments), while
 * load-more fetches the next pages. The comment input, the emoji panel and a window layout
 * listener share showPanel, flag and commentParentId to decide whether to show the keyboard or the
 * panel and which comment a reply goes to. Like, favorite, follow and share each send their own
 * request and change the UI only when it succeeds.
 */
package com.project.mengquan.androidbase.view.activity.article;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommentsAdapter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.model.response.PagedResponse;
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
import com.project.mengquan.androidbase.view.dialog.ShareArticleDialog;
import com.project.mengquan.androidbase.view.viewholder.MomentsTagViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * description：文章详情
 */
public class ArticleDetailActivity extends BaseActivity {

    /**
     * Request code used by the @ button; onActivityResult appends the returned friends text
     * unchanged for it, unlike code 4, which comes from a typed '@'.
     */
    public static final int ACTION_AITE = 1;

    private TextView tvHot;
    private TextView tvTitle;
    private ImageView ivHeadPortrait;
    private TextView tvName;
    private TextView tvFocus;
    private LinearLayout llContent;
    private TextView tvWx;
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter tagAdapter;
    /**
     * Backing list shared with tagAdapter; the item click listener casts each entry to
     * MomentsModel.Hashtag, so only hashtags should go in.
     */
    private List<Object> tagList = new ArrayList<>();
    private RelativeLayout rlPanel;
    /**
     * Set by the emoji button just before it swaps keyboard and panel, so the next global layout
     * pass treats that swap as intended instead of collapsing the input; the layout listener
     * clears it again.
     */
    private boolean showPanel=false;


    private EditText etComment;

    private TextView tvEditor;
    private LinearLayout llLike;
    private LinearLayout llLikeBottom;
    private LinearLayout llFavorite;
    private TextView tvLikeCount;
    private TextView tvFavoriteCount;
    private ArticleDetailModel articleDetailModel;
    private TextView tvSend;

    private RecyclerView commentsRecyclerView;
    /**
     * Flattened rows built by CommonUtils.getCommentList; the reply hint reads a row's user by
     * adapter position from this list.
     */
    private List<MomentsModel.SubComment> comments = new ArrayList<>();
    /**
     * Raw comment pages as the server returned them, handed to the adapter next to the flattened
     * list; showComments clears both on page 1.
     */
    private List<MomentsModel.Comment> originComments = new ArrayList<>();
    private CommentsAdapter commentsAdapter;

    private TextView tvFocusToolbar;
    private TextView tvNameToolbar;
    private ImageView ivHeadPortraitToolbar;

    /**
     * Parent comment for the next send; null means a top-level comment on the article. It is read
     * when send is tapped, not when the send listener is bound.
     */
    private Integer commentParentId = null;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Lets the first onResume skip loadData, so only later returns to this screen refresh the
     * data.
     */
    private boolean isFirst = true;
    /**
     * Static, so it is shared by every instance. onActivityResult sets it before appending a
     * picked name; the next afterTextChanged reformats the whole text once and clears it.
     */
    public static boolean flag;
    private ImageView ivEmoji;

    // 分页
    private int page = 1;
    /**
     * Article id from the intent; -1 means none was passed, and requestComment then does nothing.
     */
    private int id = -1;
    private LinearLayout llShareBottomBar;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_detail_article;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter; every request goes straight through NetSubscribe.
        return null;
    }


    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_article;
    }

    @Override
    protected void initView() {
        // Runs first so the toolbar background height and collapsing padding are set before the
        // rest of the views are bound.
        initToolBar();
        tvHot = findViewById(R.id.tv_hot);
        smartRefreshLayout=findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh is off; this layout is used only for load-more paging of comments.
        smartRefreshLayout.setEnableRefresh(false);
        tvTitle = findViewById(R.id.tv_title);
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitToolbar = findViewById(R.id.iv_head_portrait_toolbar);
        tvName = findViewById(R.id.tv_name);
        tvNameToolbar = findViewById(R.id.tv_name_toolbar);
        tvFocus = findViewById(R.id.tv_focus);

        tvFocusToolbar = findViewById(R.id.tv_focus_toolbar);

        llContent = findViewById(R.id.ll_content);
        recyclerView = findViewById(R.id.recyclerView);
        etComment = findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        tvWx = findViewById(R.id.tv_wx);

        tvEditor = findViewById(R.id.tv_editor);
        llLike = findViewById(R.id.ll_like);
        llLikeBottom = findViewById(R.id.ll_bottom_like);

        llFavorite = findViewById(R.id.ll_favorite);
        tvLikeCount = findViewById(R.id.tv_like_count);
        tvFavoriteCount = findViewById(R.id.tv_favorite_count);
        tvSend = findViewById(R.id.tv_send);

        llShareBottomBar=findViewById(R.id.ll_bottom_share);

        findViewById(R.id.iv_common_back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        // Hashtags scroll in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        tagAdapter = new CommonRecyclerAdapter<Object>(tagList, new MomentsTagViewHolder(getContext()));
        tagAdapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int pos) {
                Router.goTopic(getContext(), ((MomentsModel.Hashtag) tagList.get(pos)).id);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tagAdapter);

        // Watches window layout changes on the decor view to detect the soft keyboard and to pad
        // view_edit_pop above it; see getGlobalLayoutListener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop)));

        commentsAdapter = new CommentsAdapter(comments, originComments, getContext());
        // The bottom footer stays hidden until requestComment reaches the last page.
        commentsAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_comment, null));
        commentsAdapter.setFooterVisible(false);
        commentsRecyclerView = findViewById(R.id.recyclerview_comments);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        commentsRecyclerView.setAdapter(commentsAdapter);

        CommentsAdapter.OnCommentListener onCommentListener = new CommentsAdapter.OnCommentListener() {
            @Override
            public void onComment(int pos, Integer commentId) {
                // Focus first: gaining focus resets the target (listener below), so the reply
                // target set next is kept.
                etComment.requestFocus();
                commentParentId = commentId;
                if (pos != -1) {
                    // pos -1 is the "comment on the article" case; any other pos indexes the
                    // flattened comments list to name the user being answered.
                    etComment.setHint("回复@" + comments.get(pos).user.name);
                } else {
                    etComment.setHint(R.string.comment_default_hint);
                }
                KeyboardUtil.showKeyboard(etComment);
            }

            @Override
            public void onDeleteSuccess() {
                // A deleted comment changes the list, so everything is reloaded from page 1.
                loadData();
            }
        };

        commentsAdapter.setOnCommentListener(onCommentListener);

        findViewById(R.id.et_content).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Any focus gain on the input sets the target back to the article itself,
                    // which is why onComment asks for focus before storing its own target.
                    onCommentListener.onComment(-1, null);
                }
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The length check keeps charAt(start) in range; count 1 means exactly one
                // character was inserted at start.
                if (s.length()>start) {
                    // Only a single typed character opens a picker. Typing "hi@" gives start 2 and
                    // count 1 with '@' at index 2, so the friend picker opens with code 4. Pasting
                    // "@bob" has count 4 and opens nothing.
                    if(count==1) {
                        if (s.charAt(start) == '@') {
                            startActivityForResult(new Intent(getContext(),
                                    ChooseAiteFriendActivity.class), 4);
                        } else if (s.charAt(start) == '#') {
                            startActivityForResult(new Intent(getContext(),ChooseTopicActivity
                                    .class),3);
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(flag){
                    // The watcher is detached while the text is replaced, so setText does not
                    // re-enter this method or the picker check in onTextChanged; it is attached
                    // again afterwards.
                    etComment.removeTextChangedListener(this);
                    etComment.setText(CommonUtils.formatEditContent(s.toString()));
                    // Replacing the text puts the cursor at the start, so it is moved back to the
                    // end.
                    etComment.setSelection(etComment.getText().length());
                    flag=false;
                    etComment.addTextChangedListener(this);

                }

                TextView tvAbove=findViewById(R.id.tv_above);
                // 100 characters is the limit. At 103 characters the counter shows "-3" and send
                // is disabled.
                if (s.length() > 100) {
                    if(tvAbove!=null) {
                        tvAbove.setVisibility(View.VISIBLE);
                        tvAbove.setText("-" + (s.length() - 100));
                    }
                    tvSend.setEnabled(false);
                } else {
                    if(tvAbove!=null) {
                        tvAbove.setVisibility(View.GONE);
                    }
                    // Within the limit, send is enabled if there is text or an emoji image has
                    // been chosen, the same rule as checkComment.
                    tvSend.setEnabled(s.length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });

        ivEmoji=findViewById(R.id.iv_emoji);
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel hidden: hide the keyboard and show the panel. Panel shown: bring the
                // keyboard back and hide the panel. Both paths set showPanel so the layout
                // listener does not undo the switch.
                if(rlPanel.getVisibility()== View.GONE){
                    showPanel=true;
                    KeyboardUtil.hideKeyboard(etComment);
                    setPanelState(true);
                }else{
                    showPanel =true;
                    KeyboardUtil.showKeyboard(etComment);
                    setPanelState(false);
                }
            }
        });


        GlobalOnItemClickManagerUtils manager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        manager.attachToEditText(etComment);
        // Binds the shared emoji manager to this input, the send button and the emoji area;
        // doComment later reads the chosen sticker from the same singleton.
        manager.attachToEmojiLayout(findViewById(R.id.tv_send), findViewById(R.id.rl_emoji));

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), ACTION_AITE);

            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doLikeAndUnLike();
            }
        });

        llLikeBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLikeAndUnLike();
            }
        });

        llFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavoriteAndUnFavorite();
            }
        });

        findViewById(R.id.ll_bottom_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the comment section's top is already at or above the toolbar's bottom edge,
                // the button scrolls back to the top. For example, a rect.top of 150 with a 180 px
                // toolbar gives -30 ≤ 0, so it scrolls up. Otherwise it jumps to the comments, but
                // only if any exist.
                RelativeLayout rlComment = findViewById(R.id.rl_bottom_comment);
                Rect rect = new Rect();
                rlComment.getGlobalVisibleRect(rect);
                int toolbarHeight = findViewById(R.id.toolbar).getHeight();
                if ((rect.top - toolbarHeight) <= 0) {
                    scrollToTop();
                } else {
                    if (comments.size() > 0) {
                        scrollToComment();
                    }
                }
            }
        });

        // The activity itself is the click listener for the overlay shown above the keyboard.
        findViewById(R.id.view_edittext).setOnClickListener(this);

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is advanced before the request; requestComment's failure branch steps
                // it back.
                page++;
                requestComment();
            }
        });
    }




    private void scrollToTop() {
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        AppBarLayout appBarLayout = findViewById(com.netease.nim.uikit.R.id.app_bar_layout);
        // Stopping the nested scroll first keeps an ongoing fling from fighting the jump. The app
        // bar is expanded without animation so offset 0 is the real top.
        scrollView.stopNestedScroll();
        appBarLayout.setExpanded(true, false);
        scrollView.scrollTo(0, 0);
    }

    private void scrollToComment() {
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        AppBarLayout appBarLayout = findViewById(com.netease.nim.uikit.R.id.app_bar_layout);
        scrollView.stopNestedScroll();
        // The app bar is collapsed first so the scroll offset to the comment header is not shifted
        // by the header's height.
        appBarLayout.setExpanded(false, false);
        RelativeLayout rlComment = findViewById(R.id.rl_bottom_comment);
        scrollView.scrollTo(0, rlComment.getTop());
    }


    private void initToolBar() {
        // Toolbar height is the x88 dimension plus the status bar height. The background image is
        // sized to it, and the collapsing content is pushed below it plus x40.
        int toolbarHeight = CommonUtils.getDimensionPixel(R.dimen.x88) + QMUIDisplayHelper.getStatusBarHeight(getContext());
        View imageView = findViewById(R.id.iv_top_bg_toolbar);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = toolbarHeight;
        imageView.setLayoutParams(params);
        findViewById(R.id.ll_collapsing).setPadding(CommonUtils.getDimensionPixel(R.dimen.x40), toolbarHeight + CommonUtils.getDimensionPixel(R.dimen.x40), CommonUtils.getDimensionPixel(R.dimen.x40), 0);

        final TextView tvTitleToolbar = findViewById(R.id.tv_title_text_toolbar);

        final ConstraintLayout viewHiddenToolbar = findViewById(R.id.view_hide_toolbar);

        AppBarLayout appBarLayout = findViewById(com.netease.nim.uikit.R.id.app_bar_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // alpha is the fraction of the app bar scrolled away. At offset 0 it is 0, so the
                // title is opaque and the compact toolbar is transparent. At half the scroll range
                // both are at 0.5. Fully collapsed, the result is the reverse of offset 0.
                float alpha = -verticalOffset / (appBarLayout.getTotalScrollRange() * 1.0f);
                tvTitleToolbar.setAlpha(1 - alpha);
                viewHiddenToolbar.setAlpha(alpha);
            }
        });
    }

    /**
     * Keyboard height is taken as the screen height minus the bottom of the visible window frame.
     * With a 2000 px screen and r.bottom 1200, diff is 800.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                int diff = height - r.bottom;
                if (diff != 0) {
                    // A new keyboard height pads the input area up by that amount, shows the
                    // overlay, focuses the input and sizes the emoji panel to the same height, so
                    // the panel can replace the keyboard without the input moving.
                    if (contentView.getPaddingBottom() != diff) {
                        contentView.setPadding(0, 0, 0, diff);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel,diff);
                    } else {
                        // Same height as before: a panel still open without being asked for by the
                        // emoji button is closed, so keyboard and panel are not both shown.
                        if (rlPanel.getVisibility()==View.VISIBLE&&!showPanel) {
                            setPanelState(false);
                        }
                    }

                } else {
                    // Keyboard gone and no panel: unless this follows an emoji-button switch, the
                    // padding, overlay, panel and focus are all reset. During a switch the flag is
                    // only consumed, and the padding stays.
                    if (rlPanel.getVisibility()==View.GONE) {
                        if (contentView.getPaddingBottom() != 0) {
                            if (!showPanel) {
                                contentView.setPadding(0, 0, 0, 0);
                                findViewById(R.id.view_edittext).setVisibility(View.GONE);
                                setPanelState(false);
                                etComment.clearFocus();
                            } else {
                                showPanel = false;
                            }
                        }
                    } else {
                        // The panel is open in the keyboard's place, so the padding is kept and
                        // only the flag is cleared.
                        showPanel = false;
                    }
                }
            }

        };
    }

    /**
     * 设置表情面板状态
     *
     * @param isShow
     */
    private void setPanelState(boolean isShow) {
        // The emoji button's selected state always mirrors the panel's visibility, which other
        // code checks through rlPanel.
        if (isShow) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }

    }

    @Override
    protected void loadData() {
        // Page 1 makes showComments replace the comment lists instead of appending. This method
        // also runs after sending a comment, after a delete and on each resume after the first.
        page=1;
        id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            // The detail request and the first comment request are sent one after the other,
            // without waiting, so either may finish first.
            NetSubscribe.getFeedDetail(id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                @Override
                public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                    if (response != null && response.getData() != null) {
                        showData(response.getData());

                    }

                }

                @Override
                public void onFailure(BaseResponse response) {
                    MqToastHelper.showWarning(getContext(), response.getMsg());
                }
            }));

            requestComment();
        }
    }

    private void requestComment() {
        if(id!=-1) {
            NetSubscribe.getFeedDetailComments(page, id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<PagedResponse<MomentsModel.Comment>>>() {
                @Override
                public void onSuccess(BaseResponse<PagedResponse<MomentsModel.Comment>> response) {
                    // A response without data leaves the lists untouched, but the load-more
                    // spinner is still stopped below.
                    if (response != null && response.getData() != null && response.getData().data!=null) {
                        showComments(response.getData().data);
                        // More pages can be loaded only while page < last_page. On page 2 of 3
                        // load-more stays on. On page 3 it turns off and the bottom footer shows.
                        smartRefreshLayout.setEnableLoadMore(page<response.getData().last_page);
                        commentsAdapter.setFooterVisible(page>=response.getData().last_page);
                    }
                    smartRefreshLayout.finishLoadMore();
                }

                @Override
                public void onFailure(BaseResponse response) {
                    MqToastHelper.showWarning(getContext(), response.getMsg());
                    smartRefreshLayout.finishLoadMore();
                    // Rolled back, so the next load more asks for the failed page again.
                    page--;
                }
            }));
        }
    }

    private void showData(final ArticleDetailModel response) {
        // Kept for the share dialog, whose favorite state must follow later like and favorite
        // responses that replace this model.
        articleDetailModel = response;

        // Send is wired only once a detail has loaded. The listener captures the article id but
        // reads commentParentId at tap time.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComment(response.id, commentParentId);
            }
        });

        // A count of 0 shows a fixed text label instead of the number; the same rule is used for
        // likes, comments, shares and favorites across both bars.
        llLikeBottom.setSelected(response.is_like);
        ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(response.likes_count > 0 ? response.likes_count : "赞"));
        ((TextView) findViewById(R.id.tv_bottom_comment_count)).setText(String.valueOf(response.comments_count > 0 ? response.comments_count : "评论"));
        ((TextView) findViewById(R.id.tv_bottom_share_count)).setText(String.valueOf(response.shares_count > 0 ? response.shares_count : "分享"));

        llLike.setSelected(response.is_like);
        tvLikeCount.setText(String.valueOf(response.likes_count > 0 ? response.likes_count : "赞"));
        tvFavoriteCount.setText(String.valueOf(response.favorites_count > 0 ? response.favorites_count : "收藏"));
        llFavorite.setSelected(response.is_favorite);
        tvTitle.setText(String.valueOf(response.title));
        // Already following hides both follow buttons. Otherwise both are shown selected, and
        // either one triggers the same follow call for the author.
        if (response.is_follow) {
            tvFocus.setVisibility(View.GONE);
            tvFocusToolbar.setVisibility(View.GONE);
        } else {
            tvFocus.setSelected(true);
            tvFocus.setVisibility(View.VISIBLE);
            tvFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null) {
                        doFollow(response.user.id);
                    }
                }
            });

            tvFocusToolbar.setSelected(true);
            tvFocusToolbar.setVisibility(View.VISIBLE);
            tvFocusToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null) {
                        doFollow(response.user.id);
                    }
                }
            });

        }
        // An empty promoted tag hides the label. The literal "推荐" gets a gray style, and any other
        // value gets the red style.
        tvHot.setText(String.valueOf(response.promoted_tag));
        if (TextUtils.isEmpty(response.promoted_tag)) {
            tvHot.setVisibility(View.GONE);
        } else {
            if ("推荐".equals(response.promoted_tag)) {
                tvHot.setTextColor(getContext().getResources().getColor(R.color.black_45));
                tvHot.setBackground(getContext().getResources().getDrawable(R.drawable.bg_round_gray_x3));
            } else {
                tvHot.setTextColor(getContext().getResources().getColor(R.color.hot_color));
                tvHot.setBackground(getContext().getResources().getDrawable(R.drawable.bg_round_red_x3));
            }
        }
        // Without a user, the avatar and name views keep whatever they showed before.
        if (response.user != null) {
            ivHeadPortrait.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
            ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.goUserHome(getContext(), response.user.id);
                }
            });

            ivHeadPortraitToolbar.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
            ivHeadPortraitToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.goUserHome(getContext(), response.user.id);
                }
            });

            tvName.setText(String.valueOf(response.user.name));
            tvNameToolbar.setText(String.valueOf(response.user.name));
        }
        tvWx.setText("来源：" + response.source);
        tvEditor.setText("编辑：" + response.editor);
        ((TextView) findViewById(R.id.tv_time)).setText(String.valueOf(response.created));
        // Cleared first so that reloads on resume or after commenting do not duplicate the blocks.
        llContent.removeAllViews();
        // Media width is the screen width minus the x80 margin; images are square at this width,
        // and video height is scaled from it.
        final int imageWidth = QMUIDisplayHelper.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.x80);
        for (int i = 0; i < response.content.size(); i++) {
            final List<ArticleDetailModel.CircleContent> list = response.content.get(i);
            // Each content entry is a list of pieces. More than one piece is always rendered as
            // one span-built text view. A single piece is rendered by its type: 1 text, 3 image, 4
            // video. Other types add nothing.
            if (list.size() > 1) {

                TextView tvContent = new TextView(getContext());
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x30));
                tvContent.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.x6), 1);
                tvContent.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);
                // LinkMovementMethod makes the clickable spans from
                // getArticleSpannableStringBuilder respond to taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), list));
                llContent.addView(tvContent);

            } else {

                if (list.get(0).type == 1) {
                    TextView tvContent = new TextView(getContext());
                    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x30));
                    tvContent.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.x6), 1);
                    tvContent.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), list));
                    llContent.addView(tvContent);

                } else if (list.get(0).type == 3) {
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
                    simpleDraweeView.setImageURI(Uri.parse(String.valueOf(list.get(0).thumbnail)));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    simpleDraweeView.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);
                    simpleDraweeView.setLayoutParams(params);
                    llContent.addView(simpleDraweeView);
                    simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview gets a copy of the article's counters, author and flags
                            // with type 1. The start position is found by looking this piece up in
                            // the full content.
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
                            previewModel.type = 1;
                            previewModel.articleContent = response.content;
                            Router.goArticleImagePreview(getContext(), previewModel,response.content, CommonUtils.getFindsImagePreviewPosition(response.content,list.get(0)));
                        }
                    });
                } else if (list.get(0).type == 4) {
                    // Videos without file dimensions are skipped, since the height comes from
                    // them.
                    if (list.get(0).file != null) {
                        // Height keeps the file's aspect ratio. A 1920x1080 file at an imageWidth
                        // of 1000 gives 1080 * 1000 / 1920 = 562.5, truncated to 562.
                        int videoHeight = (int) (list.get(0).file.height * imageWidth * 1.0f / list.get(0).file.width);
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_moments_video, null);
                        ImageView ivVideoPreview = view.findViewById(R.id.iv_video_preview);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivVideoPreview.getLayoutParams();
                        params.width = imageWidth;
                        params.height = videoHeight;
                        ivVideoPreview.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);
                        ivVideoPreview.setLayoutParams(params);
                        ivVideoPreview.setImageURI(Uri.parse(String.valueOf(list.get(0).thumbnail)));
                        llContent.addView(view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same preview data as for images; the player gets the piece's
                                // link and thumbnail instead of a position.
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
                                previewModel.type = 1;
                                previewModel.articleContent = response.content;
                                Router.goVideoPreview(getContext(), previewModel, list.get(0).link, list.get(0).thumbnail);
                            }
                        });
                    }
                }
            }
        }

        // Tags are rebuilt on every load; with none, the tag row and its margin view are hidden.
        tagList.clear();
        if(response.hashtags!=null && response.hashtags.size()>0) {
            tagList.addAll(response.hashtags);
            tagAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.marginView).setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.marginView).setVisibility(View.GONE);
        }
        findViewById(R.id.iv_title_more_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 and the article id are written into the share object right before the
                // dialog opens. The favorite flag comes from articleDetailModel so it reflects the
                // latest favorite response.
                articleDetailModel.share.type = 1;
                articleDetailModel.share.id = response.id;
                ShareUtils.showArticleShareDialog(ArticleDetailActivity.this, articleDetailModel.is_favorite, articleDetailModel.share, new ShareArticleDialog.OnFunctionListener() {
                    @Override
                    public void onFavorite() {
                        doFavoriteAndUnFavorite();
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });

        llShareBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom-bar share: it fills in the share data and opens the same dialog as the
                // toolbar's more button.
                articleDetailModel.share.type = 1;
                articleDetailModel.share.id = response.id;
                ShareUtils.showArticleShareDialog(ArticleDetailActivity.this, articleDetailModel.is_favorite, articleDetailModel.share, new ShareArticleDialog.OnFunctionListener() {
                    @Override
                    public void onFavorite() {
                        doFavoriteAndUnFavorite();
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });


    }

    private void showComments(List<MomentsModel.Comment> responseList) {
        // Page 1 replaces both lists, while later pages append. The raw list and the flattened
        // list always grow together.
        if(page==1) {
            originComments.clear();
            comments.clear();
        }
        originComments.addAll(responseList);
        List<MomentsModel.SubComment> commentList = CommonUtils.getCommentList(responseList);
        comments.addAll(commentList);
        commentsAdapter.notifyDataSetChanged();
        // The tv_total_comment view is shown only when there are no comments at all.
        if (this.comments.size() == 0) {
            findViewById(R.id.tv_total_comment).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_total_comment).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A layout pass is forced on resume, which also triggers the keyboard layout listener
        // again.
        getRootView().requestLayout();
        // Every return to this screen after the first resume refreshes the article and comments
        // from page 1.
        if (!isFirst) {
            loadData();
        } else {
            isFirst = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setting flag before appending makes afterTextChanged reformat the text once. The
        // keyboard is reopened whether or not a friend was picked.
        if (requestCode == ACTION_AITE) {
            if (data != null) {
                flag=true;
                etComment.append(String.valueOf(data.getStringExtra("friends")));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 0) {
            if (data != null) {
                flag=true;
                etComment.append(String.valueOf(data.getStringExtra("topics")));
                KeyboardUtil.showKeyboard(etComment);
            }
        }else if(requestCode==4){
            if(data!=null){
                flag=true;
                // The typed '@' already precedes the cursor, so the first '@' in the returned text
                // is removed to avoid doubling it.
                etComment.append(String.valueOf(data.getStringExtra("friends")).replaceFirst("@",""));
            }
            KeyboardUtil.showKeyboard(etComment);
        }else if(requestCode==3){

            if(data!=null) {
                flag = true;
                // Same as the '@' case: the first '#' of the returned topic text is removed
                // because one was already typed.
                etComment.append(String.valueOf(data.getStringExtra("topics")).replaceFirst("#",""));
                KeyboardUtil.showKeyboard(etComment);
            }
        }

    }

    private void doLikeAndUnLike() {
        // The id is read from the intent again instead of the field; -1 makes it do nothing.
        int id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            // The like button's selected state chooses unlike or like. Both buttons and both
            // counters change only after the request succeeds, and the returned model replaces
            // articleDetailModel.
            if (llLike.isSelected()) {
                NetSubscribe.doFeedUnLike(id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                        if (response != null && response.getData() != null) {
                            articleDetailModel = response.getData();
                            llLike.setSelected(false);
                            llLikeBottom.setSelected(false);
                            tvLikeCount.setText(String.valueOf(articleDetailModel.likes_count > 0 ? articleDetailModel.likes_count : "赞"));
                            ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(articleDetailModel.likes_count > 0 ? articleDetailModel.likes_count : "赞"));
                        }

                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        showWarning(response.getMsg());
                    }
                }));
            } else {
                NetSubscribe.doFeedLike(id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                        if (response != null && response.getData() != null) {
                            articleDetailModel = response.getData();
                            llLike.setSelected(true);
                            llLikeBottom.setSelected(true);

                            tvLikeCount.setText(String.valueOf(articleDetailModel.likes_count > 0 ? articleDetailModel.likes_count : "赞"));
                            ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(articleDetailModel.likes_count > 0 ? articleDetailModel.likes_count : "赞"));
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

    private void doFavoriteAndUnFavorite() {
        int id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            // The favorite button's selected state chooses unfavorite or favorite; the count and
            // state come from the returned model. The toast is shown on any success, even one
            // without data.
            if (llFavorite.isSelected()) {
                NetSubscribe.doFeedUnFavorite(id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                        if (response != null && response.getData() != null) {
                            articleDetailModel = response.getData();
                            llFavorite.setSelected(false);
                            tvFavoriteCount.setText(String.valueOf(articleDetailModel.favorites_count > 0 ? articleDetailModel.favorites_count : "收藏"));
                        }
                        MqToastHelper.showToast(R.string.TOAST_UNFAVORITE);
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        showWarning(response.getMsg());
                    }
                }));
            } else {
                NetSubscribe.doFeedFavorite(id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                        if (response != null && response.getData() != null) {
                            articleDetailModel = response.getData();
                            llFavorite.setSelected(true);
                            tvFavoriteCount.setText(String.valueOf(articleDetailModel.favorites_count > 0 ? articleDetailModel.favorites_count : "收藏"));

                        }
                        MqToastHelper.showToast(R.string.TOAST_FAVORITE);
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        showWarning(response.getMsg());
                    }
                }));
            }
        }
    }

    private void doFollow(int userId) {
        // One request; both follow buttons are updated from it.
        CommonUtils.doFollowAndUnFollow(userId, tvFocus, tvFocusToolbar);
    }

    private void doComment(int articleId, Integer parent_id) {
        // The loading indicator is hidden again in both callbacks.
        showLoading("");
        DoCommentRequest request = new DoCommentRequest();
        // A sticker is sent only while the emoji area is visible; its id comes from the shared
        // emoji manager.
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            request.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        // The raw input text is turned into the request's content list by
        // CommonUtils.getContentDataList; parent_id null posts a top-level comment.
        request.content = CommonUtils.getContentDataList(etComment.getText().toString());
        request.parent_id = parent_id;
        NetSubscribe.doFeedsComment(articleId, request, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideLoading();
                if (response != null) {
                    // On success the chosen emoji and the input are reset and everything reloads
                    // from page 1, so the new comment appears in the list.
                    GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                    initCommentEt();
                    loadData();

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

    private void initCommentEt() {
        // Closes the panel, empties the input (which makes the text watcher re-check the send
        // button) and hides the keyboard.
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }

    private boolean checkComment() {
        // Same rule the text watcher uses for the send button: there is text, or an emoji image
        // has been chosen.
        return etComment.getText().length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
