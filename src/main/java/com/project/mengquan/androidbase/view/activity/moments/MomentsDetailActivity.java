/*
 * Displays one post fetched by the int "id" intent extra and lets the viewer like it, follow its
 * author, share or delete it, and comment or reply. initView wires the views and listeners once.
 * loadData fetches the post, and showData fills every section from the result and re-binds the
 * listeners that need the post, so each reload after a comment or deletion refreshes the whole
 * screen. A global layout listener measures the soft keyboard and, together with the emoji button,
 * the showPanel field and setPanelState, switches the bottom edit area between keyboard, emoji
 * panel and hidden. Picker activities return @-mentions and #-topics through onActivityResult, and
 * the static flag tells the text watcher to reformat the appended text once.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommentsAdapter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.dialog.ShareArticleDialog;
import com.project.mengquan.androidbase.view.viewholder.MomentsTagViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity with no presenter and no standard title bar; its content layout and top header come
 * from the overrides below.
 */
public class MomentsDetailActivity extends BaseActivity {
    /**
     * Request code for the friend picker opened from the @ button; the picker opened by typing '@'
     * uses 4 instead, and the topic picker opened by typing '#' uses 3.
     */
    public static final int ACTION_AITE = 1;
    /**
     * Static, so it is shared by every instance: set just before text from a picker result is
     * appended, and cleared by the text watcher after it reformats that text once.
     */
    public static boolean flag = false;
    private EditText etComment;
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter tagAdapter;
    /**
     * Hashtags of the post shown in the horizontal tag list; cleared and refilled in place by
     * showData so the adapter keeps the same list object.
     */
    private List<Object> tagList = new ArrayList<>();
    /**
     * The focus buttons exist twice, in the expanded header and in the collapsed toolbar, and are
     * always updated together.
     */
    private TextView tvNameToolbar, tvFocus, tvFocusToolbar;

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_detail_moments;
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_moments;
    }

    private ImageView ivHeadPortrait, ivHeadPortraitToolbar;
    private TextView tvName, tvContent;
    private RelativeLayout rlPanel;
    private LinearLayout llShareBottomBar, llLikeBottomBar;
    private CommentsAdapter commentsAdapter;
    private RecyclerView commentsRecyclerView;
    /**
     * Flattened comment rows built from originComments by CommonUtils.getCommentList; the
     * positions passed to onComment index into this list.
     */
    private List<MomentsModel.SubComment> comments = new ArrayList<>();
    /**
     * Comments as returned by the server. Both lists are handed to the adapter and refilled in
     * place by showData, so the adapter always reads the current data.
     */
    private List<MomentsModel.Comment> originComments = new ArrayList<>();
    /**
     * Last post received, from the detail request or a like/unlike reply; null until the first
     * load succeeds.
     */
    private MomentsModel petCircleModel;
    /**
     * Parent comment id for the next send; null means a top-level comment. It is set by onComment
     * and read only when the send button is tapped.
     */
    private Integer commentParentId = null;
    private TextView tvSend;
    private ImageView ivEmoji;

    @Override
    protected void initView() {
        initToolBar();
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitToolbar = findViewById(R.id.iv_head_portrait_toolbar);
        tvName = findViewById(R.id.tv_name);
        tvNameToolbar = findViewById(R.id.tv_name_toolbar);
        tvFocus = findViewById(R.id.tv_focus);
        tvFocusToolbar = findViewById(R.id.tv_focus_toolbar);
        tvContent = findViewById(R.id.tv_content);
        recyclerView = findViewById(R.id.recyclerView);
        etComment = findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        tvFocus = findViewById(R.id.tv_focus);
        tvSend = findViewById(R.id.tv_send);
        llShareBottomBar = findViewById(R.id.ll_bottom_share);
        llLikeBottomBar = findViewById(R.id.ll_bottom_like);
        View ivBackToolbar = findViewById(R.id.iv_common_back_toolbar);

        ivBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tags scroll horizontally in a single row.
        LinearLayoutManager tagLayoutManager = new LinearLayoutManager(getContext());
        tagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagAdapter = new CommonRecyclerAdapter<>(tagList,new MomentsTagViewHolder(getContext()));
        recyclerView.setLayoutManager(tagLayoutManager);
        recyclerView.setAdapter(tagAdapter);
        // The keyboard listener watches the whole window and pads the view_edit_pop area by the
        // keyboard height; see getGlobalLayoutListener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop)));

        // The adapter reads the same two list objects that showData later clears and refills.
        commentsAdapter = new CommentsAdapter(comments, originComments, getContext());
        // The footer row is inflated without a parent and is shown after the comment rows.
        commentsAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_comment, null));
        commentsRecyclerView = findViewById(R.id.recyclerview_comments);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        commentsRecyclerView.setAdapter(commentsAdapter);
        final CommentsAdapter.OnCommentListener onCommentListener = new CommentsAdapter.OnCommentListener() {
            @Override
            public void onComment(int position, final Integer commentId) {
                // Focus first: gaining focus resets the target (listener below), so the reply
                // target set next is kept.
                etComment.requestFocus();
                commentParentId = commentId;
                // Position -1 is the plain-comment case used by the focus listener; any other
                // value indexes comments for a reply hint naming that commenter, e.g. position 2
                // uses comments.get(2).user.name.
                if (position != -1) {
                    etComment.setHint("回复@" + comments.get(position).user.name);
                } else {
                    etComment.setHint(R.string.comment_default_hint);
                }
                KeyboardUtil.showKeyboard(etComment);
            }

            @Override
            public void onDeleteSuccess() {
                loadData();
            }
        };
        commentsAdapter.setOnCommentListener(onCommentListener);
        // Gaining focus always resets to a top-level comment with the default hint; a reply tap
        // focuses first and only then sets its own target, so the reply target survives.
        findViewById(R.id.et_content).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onCommentListener.onComment(-1, null);
                }
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Here i is the start index and i2 the number of inserted characters, so only a
                // single typed '@' or '#' opens a picker, e.g. typing "@" at index 5 gives i = 5,
                // i2 = 1 and charAt(5) == '@'. Pasting several characters at once never opens one.
                if (charSequence.length() > i) {
                    if (i2 == 1) {
                        if (charSequence.charAt(i) == '@') {
                            startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), 4);
                        } else if (charSequence.charAt(i) == '#') {
                            startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), 3);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher is removed while the text is replaced so setText does not re-enter
                // this method; the cursor is then moved to the end of the reformatted text.
                if (flag) {
                    etComment.removeTextChangedListener(this);
                    etComment.setText(CommonUtils.formatEditContent(editable.toString()));
                    etComment.setSelection(etComment.getText().length());
                    flag = false;
                    etComment.addTextChangedListener(this);
                }
                TextView tvCount = findViewById(R.id.tv_above);
                // Above 100 characters the overflow is shown as a negative count and sending is
                // disabled, e.g. 105 characters shows "-5".
                if (editable.length() > 100) {
                    if (tvCount != null) {
                        tvCount.setVisibility(View.VISIBLE);
                        tvCount.setText("-" + (editable.length() - 100));
                    }
                    tvSend.setEnabled(false);
                } else {
                    if (tvCount != null) {
                        tvCount.setVisibility(View.GONE);
                        tvSend.setEnabled(true);
                    }
                    // Within the limit, sending needs either text or a chosen sticker image; an
                    // empty field with no sticker keeps the button disabled.
                    tvSend.setEnabled(editable.length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });
        ivEmoji = findViewById(R.id.iv_emoji);
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches set showPanel, which the layout listener checks before hiding the
                // panel or collapsing the edit area, and which it clears once the keyboard closes.
                if (rlPanel.getVisibility() == View.GONE) {
                    showPanel = true;
                    KeyboardUtil.hideKeyboard(etComment);
                    setPanelState(true);
                } else {
                    showPanel = true;
                    KeyboardUtil.showKeyboard(etComment);
                    setPanelState(false);
                }
            }
        });

        // Links the shared emoji helper to this input, so picked emoji go into etComment, and the
        // send button and emoji layout are handled by the same helper.
        GlobalOnItemClickManagerUtils instance = GlobalOnItemClickManagerUtils.getInstance(getContext());
        instance.attachToEditText(etComment);
        instance.attachToEmojiLayout(findViewById(R.id.tv_send), findViewById(R.id.rl_emoji));

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), ACTION_AITE);
            }
        });
        llLikeBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLikeAndUnLike();
            }
        });
        findViewById(R.id.ll_bottom_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.showKeyboard(etComment);
            }
        });
        // The activity itself handles clicks on the edit bar container.
        findViewById(R.id.view_edittext).setOnClickListener(this);
    }

    private void initToolBar() {
        // Header height is the x88 dimension plus the status bar height; the collapsing area is
        // padded by that height plus a further x40 so its content starts below the toolbar.
        int topMargin = CommonUtils.getDimensionPixel(R.dimen.x88) + QMUIDisplayHelper.getStatusBarHeight(getContext());
        View viewTopBgToolbar = findViewById(R.id.iv_top_bg_toolbar);
        ViewGroup.LayoutParams layoutParams = viewTopBgToolbar.getLayoutParams();
        layoutParams.height = topMargin;
        viewTopBgToolbar.setLayoutParams(layoutParams);
        findViewById(R.id.ll_collapsing).setPadding(CommonUtils.getDimensionPixel(R.dimen.x40), topMargin + CommonUtils.getDimensionPixel(R.dimen.x40), CommonUtils.getDimensionPixel(R.dimen.x40), 0);

        final TextView tvTitleToolbar = findViewById(R.id.tv_title_text_toolbar);
        final ConstraintLayout viewHideToolbar = findViewById(R.id.view_hide_toolbar);

        ((AppBarLayout) findViewById(com.netease.nim.uikit.R.id.app_bar_layout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction of the app bar collapsed, from 0 when expanded to 1 when fully
                // collapsed. For example, a range of 200 and an offset of -50 give 0.25, so the
                // title fades to 0.75 alpha while the collapsed toolbar fades in to 0.25.
                float offset = -verticalOffset / (appBarLayout.getTotalScrollRange() * 1.0f);
                tvTitleToolbar.setAlpha(1 - offset);
                viewHideToolbar.setAlpha(offset);
            }
        });
    }

    /**
     * Returns a listener that runs on each layout of the window. It takes the keyboard height as
     * screen height minus the bottom of the visible frame, e.g. 2000 - 1200 = 800 px, and compares
     * it with the bottom padding of view to detect a change.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View view) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                final int keyBoardHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
                if (keyBoardHeight != 0) {
                    int mPaddingBottom = view.getPaddingBottom();
                    // A new keyboard height pads the edit area up by that height, shows the input
                    // bar, focuses it and sizes the emoji panel to match, so swapping the keyboard
                    // for the panel keeps the bar in the same place.
                    if (mPaddingBottom != keyBoardHeight) {
                        view.setPadding(0, 0, 0, keyBoardHeight);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, keyBoardHeight);
                    } else if (rlPanel.getVisibility() == View.VISIBLE) {
                        if (!showPanel) {
                            setPanelState(false);
                        }
                    }
                } else {
                    // Keyboard gone with no panel showing: the edit area collapses and loses
                    // focus, unless showPanel is set, in which case the flag is only consumed and
                    // the padding stays.
                    if (rlPanel.getVisibility() == View.GONE) {
                        int mPaddingBottom = view.getPaddingBottom();
                        if (mPaddingBottom != 0) {
                            if (!showPanel) {
                                view.setPadding(0, 0, 0, 0);
                                findViewById(R.id.view_edittext).setVisibility(View.GONE);
                                setPanelState(false);
                                etComment.clearFocus();
                            } else {
                                showPanel = false;
                            }
                        }
                    } else {
                        // Keyboard gone while the panel is visible: the padding stays so the panel
                        // fills the space the keyboard left, and the pending flag is cleared.
                        showPanel = false;
                    }
                }
            }
        };
    }

    // Set when the emoji button toggles the panel, so the next layout pass keeps the panel state
    private boolean showPanel = false;

    /**
     * Shows or hides the emoji panel and keeps the emoji button's selected state in step with it.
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

    @Override
    protected void loadData() {
        // Without an "id" extra, the default of -1 skips the request and the screen is left
        // unfilled.
        int petCircleId = getIntent().getIntExtra("id", -1);
        if (petCircleId != -1) {
            NetSubscribe.getPetCircleDetail(petCircleId, new OnSuccessAndFaultSub<BaseResponse<MomentsModel>>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                @Override
                public void onSuccess(BaseResponse<MomentsModel> petCircleModelBaseResult) {
                    // A null reply or missing data leaves the screen unchanged; a failure shows
                    // the server's message as a warning.
                    if (petCircleModelBaseResult != null && petCircleModelBaseResult.getData() != null) {
                        showData(petCircleModelBaseResult.getData());
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    MqToastHelper.showWarning(getContext(), response.getMsg());
                }
            }));
        }
    }

    /**
     * Fills every section from one post. Most sections are set both ways, shown or hidden, because
     * showData runs again after each comment and deletion.
     */
    private void showData(final MomentsModel response) {
        // Type 3 posts use the birthday layout. The location and content rows are hidden, the like
        // icon changes, and a greeting is built from the pet's name and age, with the pronoun
        // chosen by gender 0 versus any other value.
        if (response.moment_type == 3) {
            findViewById(R.id.ll_location).setVisibility(View.GONE);
            findViewById(R.id.ll_content).setVisibility(View.GONE);
            findViewById(R.id.view_birth).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_like)).setImageResource(R.drawable.selector_moments_like_birth);
            if (response.pet != null) {
                ((ImageView) findViewById(R.id.iv_pet_head_portrait)).setImageURI(CommonUtils.getImgUri(response.pet.avatar));
                StringBuilder sb = new StringBuilder();
                sb.append("今天是").append(CommonUtils.formatName(response.pet.name)).append("的").append(response.pet.age)
                        .append("岁生日，")
                        .append(" 祝").append(response.pet.gender == 0 ? "他" : "她").append("生日快乐！");
                ((TextView) findViewById(R.id.tv_birthday)).setText(sb.toString());
            }
        }

        // addAll needs response.comments to be non-null; originComments is refilled here before
        // the flattened list is rebuilt below.
        originComments.clear();
        originComments.addAll(response.comments);
        petCircleModel = response;
        // The like bar's selected state mirrors is_like. The two counts below show the number when
        // it is above zero and a text label otherwise.
        llLikeBottomBar.setSelected(response.is_like);
        ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(response.likes_count > 0 ? response.likes_count : "赞"));
        ((TextView) findViewById(R.id.tv_bottom_comment_count)).setText(String.valueOf(response.comments_count > 0 ? response.comments_count : "评论"));

        // Avatar and name appear in both the expanded header and the collapsed toolbar, and either
        // avatar opens the author's home page.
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

        ((TextView) findViewById(R.id.tv_time)).setText(String.valueOf(response.created));

        // Location shows when either city or district is known, joined with a space when both are,
        // e.g. city "A" and district "B" give "A B".
        if (response.address != null && (response.address.city != null || response.address.district != null)) {
            findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
            StringBuffer address = new StringBuffer();
            if (response.address.city != null) {
                address.append(response.address.city);
                address.append(" ");
            }
            if (response.address.district != null) {
                address.append(response.address.district);
            }
            ((TextView) findViewById(R.id.tv_location)).setText(address);
        } else {
            findViewById(R.id.ll_location).setVisibility(View.GONE);
        }
        // Cleared first so a reload with no body leaves no stale text; LinkMovementMethod makes
        // the spans built from body clickable.
        tvContent.setText("");
        if (response.body != null && response.body.size() != 0) {
            tvContent.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = CommonUtils.getSpannableStringBuilder(getContext(), response.body);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(spannableStringBuilder);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // Follow buttons show only when the viewer does not follow the author and is not the
        // author. If either user is unknown, the author check is skipped and the buttons still
        // show.
        if (!response.is_follow && (AppConfigLib.getUserInfo() == null || response.user == null || !AppConfigLib.getUserInfo().id.equals(response.user.id))) {
            tvFocus.setSelected(true);
            tvFocus.setVisibility(View.VISIBLE);
            tvFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null) {
                        // Both follow buttons are passed, so one tap updates the header and the
                        // toolbar together.
                        CommonUtils.doFollowAndUnFollow(response.user.id, tvFocus, tvFocusToolbar);
                    }
                }
            });
            tvFocusToolbar.setSelected(true);
            tvFocusToolbar.setVisibility(View.VISIBLE);
            tvFocusToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null) {
                        CommonUtils.doFollowAndUnFollow(response.user.id, tvFocus, tvFocusToolbar);
                    }
                }
            });
        } else {
            tvFocus.setVisibility(View.GONE);
            tvFocusToolbar.setVisibility(View.GONE);
        }

        if (response.assets != null) {
            // The asset count picks the grid columns: 1 uses the single-item layout, 2 and 4 use
            // two columns, and 3 and 5 to 9 use three. Any other count leaves the grid as it was.
            switch (response.assets.size()) {
                case 1:
                    showPic(response, 1);
                    break;

                case 2:
                    showPic(response, 2);
                    break;

                case 3:
                    showPic(response, 3);
                    break;
                case 4:
                    showPic(response, 2);
                    break;

                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    showPic(response, 3);
                    break;
                default:
                    break;
            }
        }
        // The tag row and its spacer show only when there is at least one hashtag.
        if (response.hashtags!=null&&response.hashtags.size()>0) {
            tagList.clear();
            tagList.addAll(response.hashtags);
            tagAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.marginView).setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.marginView).setVisibility(View.GONE);
        }
        comments.clear();
        // comments holds the flattened rows the adapter shows; the empty-state label appears only
        // when there are none.
        List<MomentsModel.SubComment> subComments = CommonUtils.getCommentList(response.comments);
        comments.addAll(subComments);
        commentsAdapter.notifyDataSetChanged();
        if (comments.size() == 0) {
            findViewById(R.id.tv_comment).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_comment).setVisibility(View.GONE);
        }
        // Send, share and more are re-bound on each load so they act on the newest post; the send
        // click reads commentParentId when tapped, not when bound.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComment(response.id, commentParentId);
            }
        });
        llShareBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(response);
            }
        });
        findViewById(R.id.iv_title_more_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(response);
            }
        });
    }

    /**
     * Opens the share dialog for the post. Its delete action deletes the post, posts a
     * MomentDeleteEvent with its id so subscribers can drop it, and closes this screen; the
     * loading indicator is hidden on both success and failure.
     */
    private void goShare(final MomentsModel response) {
        ShareUtils.showMomentsShareDialog(this, response.user.id, response.share, new ShareArticleDialog.OnFunctionListener() {
            @Override
            public void onDelete() {
                showLoading("");
                NetSubscribe.deleteMoment(response.id, new CallBackSub<Object>(getContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        hideLoading();
                        EventBus.getDefault().post(new MomentDeleteEvent(response.id));
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResponse baseResponse) {
                        super.onFailure(baseResponse);
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFavorite() {
            }
        });

    }

    /**
     * Lays out the post's assets in the grid. A spanCount of 1 sizes the first asset from its own
     * aspect ratio; any other value makes square cells sized from the screen width.
     */
    private void showPic(final MomentsModel response, int spanCount) {
        int width, height;
        GridLayout gridLayout = findViewById(R.id.gridlayout);
        boolean isLongImg = false;
        if (spanCount == 1) {
            final MomentsModel.Assets item = response.assets.get(0);
            width = AppConfigLib.getContext().getResources().getDimensionPixelSize(R.dimen.x500);
            // Height keeps the asset's aspect ratio at the x500 width, e.g. with a 500 px width
            // and an 800x600 asset it is 600 * 500 / 800 = 375.
            height = (int) (item.height * width * 1.0 / item.width);
            // Long images get a fixed box of x234 by x416 and are fitted inside it. Other images
            // taller than x416 are capped at that height, with the width scaled by the same ratio.
            if (CommonUtils.isLongImage(width, height)) {
                isLongImg = true;
                height = CommonUtils.getDimensionPixel(R.dimen.x416);
                width = CommonUtils.getDimensionPixel(R.dimen.x234);
            } else if (height > CommonUtils.getDimensionPixel(R.dimen.x416)) {
                height = CommonUtils.getDimensionPixel(R.dimen.x416);
                width = (int) (height / (item.height * 1.0) * item.width);
            }

            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(spanCount);
            // Type 2 is a video: its thumbnail is shown in the video layout, and a tap opens the
            // video preview with the link and thumbnail. Any other type is treated as an image
            // that opens the image preview at index 0.
            if (item.type == 2) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_moments_video,null);
                ImageView ivPreview = view.findViewById(R.id.iv_video_preview);
                if (isLongImg) {
                    ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPreview.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                ivPreview.setLayoutParams(layoutParams);
                ivPreview.setImageURI(Uri.parse(String.valueOf(item.thumbnail)));
                gridLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview gets the post's counters, author, share data and flags so it
                        // can show them alongside the media.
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
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
                if (isLongImg) {
                    simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                simpleDraweeView.setLayoutParams(layoutParams);
                simpleDraweeView.setImageURI(Uri.parse(String.valueOf(item.thumbnail)));
                gridLayout.addView(simpleDraweeView);
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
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
                        Router.goImagePreview(getContext(), previewModel, response.assets, 0);
                    }
                });
            }
        } else {
            // Cells are square, sized as (screen width minus the x180 or x188 offset) divided by
            // the column count, e.g. (1080 - 180) / 3 = 300 px each.
            int offset = spanCount == 2 ? R.dimen.x180 : R.dimen.x188;
            width = height =
                    (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext())
                            - AppConfigLib.getContext().getResources().getDimensionPixelSize(offset)) / ((spanCount) * 1.0f));
            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(spanCount);
            for (int i = 0; i < response.assets.size(); i++) {
                MomentsModel.Assets item = response.assets.get(i);
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                // Every cell except the first in its row gets a left gap: with two columns that is
                // odd indices, and with three it is any index not divisible by 3, e.g. 1, 2, 4 and
                // 5.
                if (spanCount == 2 && i % 2 == 1 || spanCount == 3 && i % 3 != 0) {
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                }
                simpleDraweeView.setLayoutParams(layoutParams);
                simpleDraweeView.setImageURI(Uri.parse(String.valueOf(item.thumbnail)));
                gridLayout.addView(simpleDraweeView);
                // Captured so each cell opens the image preview at its own asset.
                final int position = i;
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Forcing a layout pass on return makes the global layout listener re-check the keyboard,
        // for example after a picker activity closes.
        getRootView().requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended with flag set so the watcher reformats once. Requests 4 and
        // 3 come from typing '@' or '#', so the first such symbol in the result is removed to
        // avoid doubling the one already typed; the @ button's result is appended whole.
        if (requestCode == ACTION_AITE) {
            if (data != null) {
                flag = true;
                etComment.append(String.valueOf(data.getStringExtra("friends")));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 0) {
            if (data != null) {
                flag = true;
                etComment.append(String.valueOf(data.getStringExtra("topics")));
                KeyboardUtil.showKeyboard(etComment);
            }
        } else if (requestCode == 4) {
            if (data != null) {
                flag = true;
                etComment.append(String.valueOf(data.getStringExtra("friends")).replaceFirst("@", ""));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 3) {
            if (data != null) {
                flag = true;
                etComment.append(String.valueOf(data.getStringExtra("topics")).replaceFirst("#", ""));
                KeyboardUtil.showKeyboard(etComment);
            }
        }
    }

    private void doComment(int id, Integer parentId) {
        showLoading("");
        final DoCommentRequest request = new DoCommentRequest();
        // The typed text is converted into the request's content list; a sticker id is added only
        // while the emoji layout is visible.
        request.content = CommonUtils.getContentDataList(etComment.getText().toString());
        request.parent_id = parentId;
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            request.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }

        NetSubscribe.doMomentsComment(id, request, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                hideLoading();
                // On a non-null reply, the sticker, input, panel and keyboard are reset and the
                // post is reloaded so the new comment appears.
                if (result != null) {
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

    /**
     * Clears the input and hides both the emoji panel and the keyboard after a comment is sent.
     */
    private void initCommentEt() {
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }

    private void doLikeAndUnLike() {
        // Likes or unlikes based on the last known is_like. The model is replaced by the server's
        // copy, so the next tap uses the updated state. Before the moment has loaded there is none.
        int id = petCircleModel == null ? -1 : petCircleModel.id;
        if (id != -1) {
            if (petCircleModel.is_like) {
                NetSubscribe.doMomentsUnLike(id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> petCircleModelBaseResult) {
                        if (petCircleModelBaseResult != null && petCircleModelBaseResult.getData() != null) {
                            petCircleModel = petCircleModelBaseResult.getData();
                            llLikeBottomBar.setSelected(false);
                            ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(petCircleModel.likes_count > 0 ? petCircleModel.likes_count : "赞"));
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(), response.getMsg());
                    }
                }));
            } else {
                NetSubscribe.doMomentsLike(id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> petCircleModelBaseResult) {
                        if (petCircleModelBaseResult != null && petCircleModelBaseResult.getData() != null) {
                            petCircleModel = petCircleModelBaseResult.getData();
                            llLikeBottomBar.setSelected(true);
                            ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(petCircleModel.likes_count > 0 ? petCircleModel.likes_count : "赞"));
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

    /**
     * True when there is text or a chosen sticker image, the same test the text watcher uses to
     * enable sending.
     */
    private boolean checkComment() {
        return etComment.getText().length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
