/*
 * Plays one video from intent extras in a JzvdStd player and, when a PreviewModel is passed, shows
 * its author, caption and like, comment and share counts, and lets the user like, follow, share
 * and post a comment. initView reads the "hide", "url", "thumbnail" and "data" extras once and
 * wires every listener. A global layout listener on the decor view tracks the keyboard height and,
 * together with the showPanel field and setPanelState, decides whether the comment bar and emoji
 * panel stay open. Picker activities return through onActivityResult, which appends text and sets
 * the static flag so the text watcher reformats it once. Like and comment requests go through
 * NetSubscribe and, on success, update data's counters and the bottom labels.
 */
package com.project.mengquan.androidbase.view.activity.imagePreview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppApplication;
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
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;
import com.project.mengquan.androidbase.view.activity.moments.ChooseTopicActivity;

import java.util.List;

/**
 * Reached through the router path; the activity keeps all of its views in fields that initView
 * fills, so every other method assumes initView has already run.
 */
@Route(path = "/app/videopreview")
public class VideoPreviewActivity extends BaseActivity {
    /**
     * Request code for the @ button. onActivityResult appends the returned "friends" text
     * unchanged for this code, while code 4 (a typed '@') strips the first '@'.
     */
    public static final int ACTION_AITE = 1;
    /**
     * Static and public, so it is shared by every instance. onActivityResult sets it just before
     * appending, so the next afterTextChanged reformats the whole text once and then clears it.
     */
    public static boolean flag;
    /**
     * Set when the emoji button swaps between keyboard and panel, so the layout pass caused by the
     * keyboard hiding is not read as the user closing the comment bar; the layout listener resets
     * it.
     */
    private boolean showPanel = false;
    private RelativeLayout rlTouch;

    @Override
    protected void initView() {
        // The like, comment and share bar; its child views are looked up through it and it is
        // hidden in hide mode.
        View bottomView = findViewById(R.id.view_bottom);
        tvBottomCommentCount=bottomView.findViewById(R.id.tv_bottom_comment_count);
        tvSend = findViewById(R.id.tv_send);
        etComment=findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        ivEmoji = findViewById(R.id.iv_emoji);
        ivCancel=findViewById(R.id.iv_cancel);
        ivHead=findViewById(R.id.iv_head_portrait);
        tvName=findViewById(R.id.tv_name);
        tvTime=findViewById(R.id.tv_time);
        ivShare = findViewById(R.id.iv_title_more_preview);
        tvFocus=findViewById(R.id.tv_focus);
        ivLike=findViewById(R.id.iv_like);
        tvLike=findViewById(R.id.tv_bottom_like_count);
        rlTouch=findViewById(R.id.rl_touch);
        videoView=findViewById(R.id.video);
        // The caption and rotate button sit inside the player's own layout, so they are found
        // through videoView rather than the activity.
        tvContent=videoView.findViewById(R.id.tv_content);
        ivTransfer=videoView.findViewById(R.id.iv_transfer);
        // In hide mode only the player is left: the author row, follow and share buttons and the
        // bottom bar are removed.
        boolean hide = getIntent().getBooleanExtra("hide", false);
        if(hide){
            ivHead.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        // String.valueOf turns a missing extra into the text "null" instead of a null reference,
        // so setUp and getProxyUrl never receive null.
        url = String.valueOf(getIntent().getStringExtra("url"));
        if(!hide){
            // Only in normal mode is the URL rewritten through the application's proxy before
            // playback. The share dialogs later receive this possibly rewritten url.
            url=AppApplication.getProxy(this).getProxyUrl(url);
        }
        videoView.setUp(url, "视频");
        // The thumbnail is drawn into the player's thumb view, which shows before playback starts.
        Glide.with(this).load(String.valueOf(getIntent().getStringExtra("thumbnail"))).into(videoView.thumbImageView);

        // data may be null. In that case only the player, close, rotate and comment input are
        // wired, and the send button does nothing.
        data = (PreviewModel) getIntent().getSerializableExtra("data");
        if(data!=null){
            if(data.user!=null){
                // Moment text wins. Otherwise the article blocks are scanned, and the first list
                // with more than one item, or with a single item of type 1, becomes the caption.
                // For example, lists of sizes [1 with type 2, 3] choose the second list.
                if(data.momentsContent!=null) {
                    tvContent.setText(CommonUtils.getSpannableStringBuilder(getContext(), data.momentsContent).toString());
                }else{
                    if(data.articleContent!=null){
                        for (List<ArticleDetailModel.CircleContent> contentList:data.articleContent) {
                            if(contentList.size()>1){
                                tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(),contentList).toString());
                                break;
                            }else{
                                if(contentList.size()==1){
                                    if(contentList.get(0).type==1){
                                        tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(),contentList).toString());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Each counter shows a fixed word instead of 0. For example, likes_count 0 shows
                // the like label and 12 shows "12".
                ivHead.setImageURI(CommonUtils.getImgUri(data.user.avatar));
                tvName.setText(String.valueOf(data.user.name));
                tvTime.setText(String.valueOf(data.created));
                ivLike.setSelected(data.is_like);
                tvLike.setText(data.likes_count==0?"赞":data.likes_count+"");
                // Same view id as tvBottomCommentCount, so this is the view that commentAdd later
                // updates.
                TextView comment=bottomView.findViewById(R.id.tv_bottom_comment_count);
                comment.setText(data.comments_count==0?"评论":data.comments_count+"");
                TextView share=bottomView.findViewById(R.id.tv_bottom_share_count);
                share.setText(data.shares_count==0?"分享":data.shares_count+"");
                ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 0 is a moment's video; an article's video (type 1) likes the article.
                        if (data.type == 0) {
                            doMomentsLikeAndUnLike(data.id);
                        } else {
                            doFeedsLikeAndUnLike(data.id);
                        }
                    }
                });
                // The follow button only makes sense for other users' posts, and needs a login
                if(AppConfigLib.getUserInfo()!=null&&!AppConfigLib.getUserInfo().id.equals(data.user.id)){
                    // The selected state is the inverse of is_follow. The view itself is passed to
                    // CommonUtils.doFollowAndUnFollow on click.
                    tvFocus.setSelected(!data.is_follow);
                    tvFocus.setText(data.is_follow?"已关注":"关注");
                    tvFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.doFollowAndUnFollow(data.user.id,tvFocus);
                        }
                    });
                }else{
                    tvFocus.setVisibility(View.GONE);
                }
            }
            // The title button and the bottom share button open the same dialog with data and url.
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtils.showArticleShareDialog(VideoPreviewActivity.this,data,url,1);
                }
            });
            bottomView.findViewById(R.id.ll_bottom_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtils.showArticleShareDialog(VideoPreviewActivity.this,data,url,1);
                }
            });
        }
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFinish();
            }
        });
        // ivTransfer is selected while the player is in landscape. A click requests the opposite
        // orientation, and onConfigurationChanged, not this handler, updates the selection.
        ivTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ivTransfer.isSelected()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        // Initial sizing uses the orientation at creation: portrait makes the player full width,
        // landscape makes it full height. Any other value leaves the layout params untouched.
        int screenOrientation = CommonUtils.getScreenOrientation(this);
        if(screenOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            ConstraintLayout.LayoutParams layoutParams=( ConstraintLayout.LayoutParams)videoView.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(layoutParams);
            ivTransfer.setSelected(false);

        }else if(screenOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            ConstraintLayout.LayoutParams layoutParams=( ConstraintLayout.LayoutParams)videoView.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(layoutParams);
            ivTransfer.setSelected(true);
        }
        // Runs on every layout pass of the window to measure the keyboard and pad view_edit_pop
        // above it; see getGlobalLayoutListener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop)));
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When text is deleted, start can be at or past the new length, and charAt would
                // throw, so such changes are skipped.
                if (s.length() <= start) {
                    return;
                }
                // Only a single typed character opens a picker, so multi-character inserts such as
                // the appends from onActivityResult do not reopen one. Requests 4 and 3 tell
                // onActivityResult to strip the duplicate symbol.
                if (count == 1) {
                    if (s.charAt(start) == '@') {
                        //打开艾特好友
                        startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), 4);
                    } else if (s.charAt(start) == '#') {
                        //打开选择话题
                        startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), 3);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while replacing the text so that setText does not
                // re-enter it. The cursor moves to the end, and flag is cleared before the watcher
                // reattaches.
                if (flag) {
                    etComment.removeTextChangedListener(this);
                    etComment.setText(CommonUtils.formatEditContent(s.toString()));
                    etComment.setSelection(etComment.getText().length());
                    flag = false;
                    etComment.addTextChangedListener(this);
                }
                // Above 100 characters, tv_above shows the excess and send is disabled. For
                // example, 104 characters shows "-4".
                TextView textView = findViewById(R.id.tv_above);
                if (s.length() > 100) {
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("-" + (s.length() - 100));
                    }
                    tvSend.setEnabled(false);
                } else {
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                    // Within the limit, send is enabled for any text or when an emoji image is
                    // shown, so a sticker-only comment can be sent.
                    tvSend.setEnabled(s.length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches set showPanel, so the layout pass caused by the keyboard hiding or
                // showing is not taken as a dismissal. Closing the panel brings the keyboard back.
                if (rlPanel.getVisibility()== View.GONE) {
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
        // doComment later reads the emoji layout's visibility and the chosen sticker id through
        // getInstance, so these attachments must come first.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        // 绑定评论的editText
        globalOnItemClickManager.attachToEditText(etComment);
        globalOnItemClickManager.attachToEmojiLayout(findViewById(R.id.tv_send),findViewById(R.id.rl_emoji));
        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开艾特好友
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class),ACTION_AITE);
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without data there is nothing to comment on.
                if (data != null) {
                    // commentParentId starts as null and is sent as the comment's parent_id.
                    doComment(data.id,commentParentId);
                }
            }
        });
    }
    private EditText etComment;
    private TextView tvLike;
    private ImageView ivLike;
    private TextView tvContent;
    private RelativeLayout rlPanel;
    private ImageView ivEmoji;
    private ImageView ivHead;
    private TextView tvFocus;
    private TextView tvName;
    private TextView tvTime;
    private ImageView ivCancel;
    private JzvdStd videoView;
    private String url;
    private TextView tvBottomCommentCount;
    private TextView tvSend;
    /**
     * Passed as parent_id in doComment; it is not assigned anywhere in this class after its
     * initial null.
     */
    private Integer commentParentId=null;
    /**
     * Set once in initView. The like and comment callbacks change its counters in place, so later
     * label updates start from the current values.
     */
    private PreviewModel data;
    /**
     * Derives the keyboard height as the screen height minus the bottom of the visible frame. For
     * example, heightPixels 2200 and rect.bottom 1400 give 800. It drives the padding of
     * contentView, the edit bar, and the height of the emoji panel.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // 计算出可见屏幕的高度
                int displayHight = rect.bottom;
                // 获得屏幕整体的高度
                int hight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                // 获得键盘高度
                int keyboardHeight = hight - displayHight;
                // A new or changed height pads the edit bar up, shows it, focuses the input and
                // resizes the emoji panel to the keyboard height, so swapping keyboard and panel
                // keeps the bar in place.
                if (keyboardHeight != 0) {
                    if (contentView.getPaddingBottom() != keyboardHeight) {
                        contentView.setPadding(0, 0, 0, keyboardHeight);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, keyboardHeight);
                    } else {
                        // The same height again, with the panel open and no toggle pending, means
                        // the keyboard came back over the panel, so the panel is closed.
                        if (rlPanel.getVisibility() == View.VISIBLE&&!showPanel) {
                            setPanelState(false);
                        }
                    }
                } else {
                    // The keyboard is gone. With the panel closed and padding still set, this is a
                    // dismissal unless showPanel shows that the emoji button hid it; then only the
                    // flag is cleared. With the panel open, the padding stays so the panel fills
                    // the keyboard's space.
                    if (rlPanel.getVisibility() == View.GONE) {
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
                        showPanel = false;
                    }
                }
            }
        };
    }

    /**
     * Keeps the panel's visibility and the emoji icon's selection in step. The layout listener
     * reads the panel's visibility to tell a dismissal from a swap.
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

    /**
     * Repeats the sizing from initView for the new orientation. ivTransfer's selection follows, so
     * its next click requests the other orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            ConstraintLayout.LayoutParams layoutParams=( ConstraintLayout.LayoutParams)videoView.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(layoutParams);
            ivTransfer.setSelected(true);
        } else {
            //竖屏
            ConstraintLayout.LayoutParams layoutParams=( ConstraintLayout.LayoutParams)videoView.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(layoutParams);
            ivTransfer.setSelected(false);
        }
    }

    private ImageView ivTransfer;
    private ImageView ivShare;
    @Override
    protected void loadData() {

    }

    /**
     * No presenter is used; all requests are made directly through NetSubscribe.
     */
    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the activity is not in front.
        JzvdStd.goOnPlayOnPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave its own fullscreen. Only when it
        // does not is the activity closed.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_preview;
    }

    /**
     * An id of -1 is ignored. The direction comes from ivLike's selection, and on success the
     * local count moves by one.
     */
    private void doMomentsLikeAndUnLike(int id) {
        if(id!=-1){
            if(ivLike.isSelected()){
                showLoading("");
                NetSubscribe.doMomentsUnLike(id, new OnSuccessAndFaultSub<BaseResponse<MomentsModel>>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> result) {
                        hideLoading();
                        // The UI changes only when the response carries data; otherwise only the
                        // loading indicator is hidden.
                        if(result!=null&&result.getData()!=null){
                            ivLike.setSelected(false);
                            // Pre-decrement and then assignment of the same value, so the net
                            // effect is one less. For example, 5 becomes 4.
                            data.likes_count=--data.likes_count;
                            tvLike.setText(data.likes_count==0?"赞":data.likes_count+"");
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse result) {
                        hideLoading();
                        // A failed request leaves the selection and the count unchanged and shows
                        // the server message.
                        MqToastHelper.showWarning(getContext(), result.getMsg());
                    }
                }));
            }else{
                showLoading("");
                NetSubscribe.doMomentsLike(id, new OnSuccessAndFaultSub<BaseResponse<MomentsModel>>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> result) {
                        hideLoading();
                        if(result!=null&&result.getData()!=null){
                            ivLike.setSelected(true);
                            data.likes_count=++data.likes_count;
                            tvLike.setText(data.likes_count==0?"赞":data.likes_count+"");
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse result) {
                        hideLoading();
                        MqToastHelper.showWarning(getContext(), result.getMsg());
                    }
                }));
            }
        }
    }
    /**
     * Like / unlike of an article; the count shown is the one the server returns.
     */
    private void doFeedsLikeAndUnLike(int id) {
        // The direction is fixed from the current selection before the request and captured, so
        // the success callback sets exactly that state. The count comes from the server's
        // response, not from local arithmetic.
        final boolean like = !ivLike.isSelected();
        OnSuccessAndFaultSub<BaseResponse<ArticleDetailModel>> sub = new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
            @Override
            public void onSuccess(BaseResponse<ArticleDetailModel> result) {
                hideLoading();
                if (result != null && result.getData() != null) {
                    ivLike.setSelected(like);
                    data.likes_count = result.getData().likes_count;
                    tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                }
            }

            @Override
            public void onFailure(BaseResponse result) {
                hideLoading();
                MqToastHelper.showWarning(getContext(), result.getMsg());
            }
        });
        // Loading is shown before either request, and both callbacks hide it.
        showLoading("");
        if (like) {
            NetSubscribe.doFeedLike(id, sub);
        } else {
            NetSubscribe.doFeedUnLike(id, sub);
        }
    }
    /**
     * Reached only from the send button, which checks that data is not null. A sticker id is added
     * only while the emoji layout is visible, and the content is parsed from the input text.
     * data.type chooses the moments or feeds endpoint, as with the like button.
     */
    private void doComment(int id,Integer parent_id) {
        showLoading("");
        DoCommentRequest request=new DoCommentRequest();
        if(GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility()== View.VISIBLE){
            request.sticker_id=GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        request.content=CommonUtils.getContentDataList(etComment.getText().toString());
        request.parent_id=parent_id;
        if(data.type==0) {
            NetSubscribe.doMomentsComment(id, request, new OnSuccessAndFaultSub<BaseResponse>(new OnSuccessAndFaultListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result) {
                    hideLoading();
                    // A non-null result clears the sticker, empties and closes the input, and adds
                    // one to the comment count. The toast is shown even when the result is null.
                    if(result!=null){
                        //清空表情
                        GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                        initCommentEt();
                        commentAdd();
                    }
                    MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
                }

                @Override
                public void onFailure(BaseResponse result) {
                    hideLoading();
                    // On failure the input is kept, so the user can retry sending the same text.
                    showWarning(result.getMsg());
                }
            }));
        }else{
            NetSubscribe.doFeedsComment(id, request, new OnSuccessAndFaultSub<BaseResponse>(new OnSuccessAndFaultListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result) {
                    hideLoading();
                    if(result!=null){
                        //清空表情
                        GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                        initCommentEt();
                        commentAdd();
                    }
                    MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
                }

                @Override
                public void onFailure(BaseResponse result) {
                    hideLoading();
                    showWarning(result.getMsg());
                }
            }));
        }
    }
    /**
     * Emptying the text runs the text watcher, which disables send unless an emoji image is still
     * shown; clearEmoji runs just before this.
     */
    private void initCommentEt(){
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }
    private void commentAdd() {
        // The counter is raised locally by one without a refetch. For example, 5 becomes 6, and
        // the label then shows "6".
        data.comments_count=++data.comments_count;
        tvBottomCommentCount.setText(data.comments_count==0?"评论":data.comments_count+"");
    }

    /**
     * A friend picked with the @ button (1) or after a typed '@' (4), or a topic picked after a
     * typed '#' (3), is appended to the comment; flag makes the text watcher reformat it once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A picker closed without returning an intent leaves the input untouched; resultCode is
        // not checked.
        super.onActivityResult(requestCode, resultCode, result);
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
        // The keyboard reopens so typing can continue after the inserted mention or topic.
        KeyboardUtil.showKeyboard(etComment);
    }
}
