/*
 * Hosts a web page in a WebView next to a native comment sheet, an image picker and a pay-result
 * hook that the page can use. initView builds the comment dialog, loads the intent's "url" and
 * adds the MPBridge JavaScript interface only when that url is on the server_url origin. Work done
 * natively, such as a QR scan, an uploaded image link or a payment result, returns to the page
 * through loadJsCallback, which calls a named window function with JSON text. showCommentDialog
 * fetches comments for an id and binds the send button to doComment. Friends and topics picked in
 * other screens return through onActivityResult, and the static flag makes the text watcher
 * reformat the text after each append.
 */
package com.project.mengquan.androidbase.common.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommentsAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CameraUtils;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.utils.PhotoAlbumUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;
import com.project.mengquan.androidbase.view.activity.moments.ChooseTopicActivity;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;
import com.project.mengquan.androidbase.view.dialog.PartyCommentDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Router opens this screen by this path; the screen reads the "url" and "hasTitle" extras from its
 * intent.
 */
@Route(path = "/base/webview")
public class BaseWebviewActivity extends BaseActivity {
    /**
     * Result code for a scan whose returned intent carries "callbackName" and "result";
     * onActivityResult passes the result to the page as {"result": ...}.
     */
    public static final int QR_REQUEST_CODE=102;
    /**
     * Static slot checked by doWXPayResult, which delivers a pay result only while the slot is
     * non-null and clears it first, so each setting allows one delivery.
     */
    public static BaseWebviewActivity payActivity;
    /**
     * Static, so it is shared by every instance; onActivityResult sets it just before appending a
     * picked friend or topic, and afterTextChanged consumes it once.
     */
    private static boolean flag = false;
    private EditText etComment;
    private TextView tvSend;
    private RelativeLayout rlPanel;
    private ImageView ivEmoji;
    private ImageView ivAite;
    private PartyCommentDialog dialog;
    /**
     * Null means a top-level comment; a reply sets it to the parent comment's id through the
     * onComment listener.
     */
    private Integer commentParentId = null;
    /**
     * Set when the emoji button is toggled so that the next layout pass without a keyboard does
     * not collapse the editor; the layout listener clears it.
     */
    private boolean showPanel = false;
    private View realEditView;
    /**
     * Counts in-page back steps taken in onBackPressed; the close button appears only on a
     * navigation made while the count is exactly 2.
     */
    private int back_count = 0;
    public WebView webView;
    private ProgressBar progressBar;
    /**
     * Name of the page function that receives the uploaded image link; showAlbumDialog sets it and
     * it survives recreation through the saved state.
     */
    private String chooseImgcallbackName;
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int ALBUM_REQUEST_CODE = 101;
    /**
     * Camera output location: the Uri given to the camera app and the file path that is later
     * uploaded.
     */
    private Uri imageUri;
    private String imagePath;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getTopBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected int getTopContentId() {
        return hasTitle() ? super.getTopContentId() : -1;
    }

    @Override
    protected boolean hasTitle() {
        // Defaults to true, so only an explicit false extra hides the title bar and makes
        // getTopContentId return -1.
        return getIntent().getBooleanExtra("hasTitle", true);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // Runs first because it creates the dialog, tvSend and the keyboard layout listener that
        // the comment methods rely on.
        initCommentView();
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        String url = getIntent().getStringExtra("url");
        // A missing or empty url loads nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 bytes, that is 8 MiB of application cache.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);
        String cacheDirPath = getApplication().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The bridge is given to the app's own pages only (the server_url setting), never to another site's.
        if (isOwnPage(url)) {
            webView.addJavascriptInterface(new MqJavascriptInterface(this), "MPBridge");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links go to the dialer through ACTION_VIEW and are not loaded in the page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Another site's page opens in a web screen of its own, which has no bridge.
                if (isOwnPage(getIntent().getStringExtra("url")) && !isOwnPage(url)) {
                    Router.goWebPage(BaseWebviewActivity.this, url);
                    return true;
                }
                // Other links load in place, including links to another site when the screen
                // started on another site; returning true tells the WebView the host has handled
                // the load.
                view.loadUrl(url);
                // After two in-page back steps, the left title text becomes a button that closes
                // the whole screen.
                if (back_count == 2) {
                    ((TextView) findViewById(R.id.tv_title_left)).setText("关闭");
                    findViewById(R.id.tv_title_left).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; below 100 it shows the current percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                if (view != null) {
                    // Runs on every progress tick; the injected script assigns deviceInfo only
                    // while it is undefined, so repeated calls change nothing once a page has it.
                    loadDeviceInfo();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // String.valueOf turns a null title into the text "null".
                setTitle(String.valueOf(title));
            }

        });
    }

    /** Whether the url is on the app's own web origin (scheme, host and port of server_url). */
    private boolean isOwnPage(String url) {
        Uri own = Uri.parse(getString(R.string.server_url));
        Uri page = Uri.parse(String.valueOf(url));
        return own.getScheme().equals(page.getScheme()) && own.getHost().equals(page.getHost()) && own.getPort() == page.getPort();
    }

    /**
     * Builds for example "javascript:if(window.onPay){window.onPay({"result":true})};". The
     * content is inserted as raw script, so callers pass JSON text. The work is posted to the UI
     * thread because bridge calls arrive on other threads and the WebView must be used on the UI
     * thread.
     */
    public void loadJsCallback(String callBackName, String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String jsCallBack = "javascript:if(window." + callBackName + "){" + "window." + callBackName + "(" + content + ")" + "}" + ";";
                webView.loadUrl(jsCallBack);
            }
        });
    }

    /**
     * Goes through onBackPressed, so a back request from the page first walks the WebView history.
     */
    public void doback() {
        onBackPressed();
    }

    /**
     * Publishes isNavHidden, statusBarHeight in pixels and a fixed safeBottomHeight of 0 as
     * window.MPBridge.deviceInfo. Pages without the bridge get nothing because of the MPBridge
     * check, and any exception is silently dropped.
     */
    private void loadDeviceInfo() {
        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("isNavHidden", !hasTitle());
            deviceInfo.put("statusBarHeight", QMUIDisplayHelper.getStatusBarHeight(getContext()));
            deviceInfo.put("safeBottomHeight", 0);
            String deviceInfoJs = "javascript:if(window.MPBridge && typeof window.MPBridge.deviceInfo===" + "'undefined'){window.MPBridge.deviceInfo="+ deviceInfo.toString() + "}";
            webView.loadUrl(deviceInfoJs);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the comment dialog and looks up its views before any comments are loaded, so later
     * handlers can use them.
     */
    private void initCommentView() {
        dialog = new PartyCommentDialog(getContext());
        etComment = dialog.findViewById(R.id.et_content);
        rlPanel = dialog.findViewById(R.id.rl_panel);
        tvSend = dialog.findViewById(R.id.tv_send);
        ivEmoji = dialog.findViewById(R.id.iv_emoji);
        ivAite = dialog.findViewById(R.id.iv_aite);
        realEditView = dialog.findViewById(R.id.view_edittext);
        realEditView.setOnClickListener(this);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means a single character was inserted at start. A typed '@' opens the
                // friend picker with request code 4 and a typed '#' opens the topic picker with
                // code 3. Pasting several characters opens neither.
                if (s.length() > start && count == 1) {
                    if (s.charAt(start) == '@') {
                        startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), 4);
                    } else if (s.charAt(start) == '#') {
                        startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), 3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed during setText so that the rewrite neither calls this
                // watcher again nor reopens a picker; the caret then moves to the end of the
                // reformatted text.
                if (flag) {
                    etComment.removeTextChangedListener(this);
                    etComment.setText(CommonUtils.formatEditContent(s.toString()));
                    etComment.setSelection(etComment.getText().length());
                    flag = false;
                    etComment.addTextChangedListener(this);
                }
                TextView tvCanInput = dialog.findViewById(R.id.tv_above);
                // Limit of 100 characters: at 105 the counter shows "-5" and send is disabled.
                if (s.length() > 100) {
                    if (tvCanInput != null) {
                        tvCanInput.setVisibility(View.VISIBLE);
                        tvCanInput.setText(new StringBuilder().append("-").append(s.length() - 100).toString());
                    }
                    tvSend.setEnabled(false);
                } else {
                    if (tvCanInput != null) {
                        tvCanInput.setVisibility(View.GONE);
                        tvSend.setEnabled(true);
                    }
                    // Within the limit, send is enabled when there is text or a sticker image.
                    tvSend.setEnabled(s.length() > 0 || ((ImageView) dialog.findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the emoji panel and the keyboard; showPanel tells the layout
                // listener not to treat the closing keyboard as the end of editing.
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

        // Shared singleton bound to this edit text, the dialog's send button and its emoji area;
        // doComment later reads rlEmoji and currentEmojiId from it.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        globalOnItemClickManager.attachToEditText(etComment);
        globalOnItemClickManager.attachToEmojiLayout(dialog.findViewById(R.id.tv_send), dialog.findViewById(R.id.rl_emoji));

        // Watches every layout of the window to notice the keyboard opening and closing while the
        // comment dialog is in use.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(getWindow().getDecorView(), dialog.findViewById(R.id.view_edit_pop)));
        ivAite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button uses request code 1, whose result is appended unchanged, while a
                // typed '@' uses code 4, which strips the '@' the user already typed.
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), 1);
            }
        });
    }

    /**
     * Keyboard height is screen height minus the bottom of the visible frame; for example 2000
     * minus 1300 gives 700. A nonzero height that differs from the dialog root's bottom padding
     * shows and focuses the editor, sizes the panel to 700 and hides the panel. A zero height
     * collapses the editor only when the panel is hidden and showPanel is false; otherwise it just
     * clears showPanel.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View dialogRoot) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                //计算出可见屏幕的高度
                int displayHight = r.bottom;
                //获得屏幕整体的高度
                int hight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                //获得键盘高度
                int keyboardHeight = hight - displayHight;
                if (keyboardHeight != 0) {
                    if (dialogRoot.getPaddingBottom() != keyboardHeight) {
                        realEditView.setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, keyboardHeight);
                        setPanelState(false);
                    }
                } else {
                    if (rlPanel.getVisibility() == View.GONE) {
                        if (!showPanel) {
                            dialogRoot.setPadding(0, 0, 0, 0);
                            realEditView.setVisibility(View.GONE);
                            setPanelState(false);
                            etComment.clearFocus();
                        } else {
                            showPanel = false;
                        }
                    } else {
                        showPanel = false;
                    }
                }
            }
        };
    }

    /**
     * Keeps the panel's visibility and the emoji icon's selected state in step.
     */
    private void setPanelState(boolean show) {
        if (show) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    /**
     * With needShow true, it sets the comment listener, fills the dialog and shows it; with false,
     * it only refreshes an existing dialog, as after posting or deleting. Null data shows nothing
     * but still hides the loading view. Each call rebinds send to this id.
     */
    public void showCommentDialog(final int id, final boolean needShow) {
        showLoading("");
        NetSubscribe.getPartyComments(id, new CallBackSub<PagedResponse<MomentsModel.Comment>>() {
            @Override
            public void onSuccess(PagedResponse<MomentsModel.Comment> data) {
                hideLoading();
                if (data != null && data.data != null) {
                    if (needShow) {
                        if (dialog == null) {
                            dialog = new PartyCommentDialog(getContext());
                        }
                        dialog.setOnLevelOneCommentListener(new CommentsAdapter.OnCommentListener() {
                            @Override
                            public void onComment(int position, Integer id) {
                                // Position -1 is a top-level comment with the default hint; any
                                // other position shows a reply hint with that commenter's name.
                                commentParentId = id;
                                if (position != -1) {
                                    etComment.setHint("回复@" + dialog.getComments().get(position).user.name);
                                } else {
                                    etComment.setHint(R.string.comment_default_hint);
                                }
                                KeyboardUtil.showKeyboard(etComment);
                            }

                            @Override
                            public void onDeleteSuccess() {
                                // Reloads the comments without showing the dialog again.
                                showCommentDialog(id, false);
                            }
                        });
                        dialog.setData(data.data);
                        dialog.show();
                    } else {
                        if (dialog != null) {
                            dialog.setData(data.data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComment(id, commentParentId);
            }
        });
    }

    /**
     * parent_id is null for a top-level comment. A sticker id is sent only while the emoji area is
     * visible. On success the emoji is cleared, and when data is non-null the field is reset and
     * the list reloaded; the toast shows in both cases.
     */
    private void doComment(int id, Integer parentId) {
        showLoading("");
        DoCommentRequest request = new DoCommentRequest();
        request.content = CommonUtils.getContentDataList(etComment.getText().toString());
        request.parent_id = parentId;
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            request.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        NetSubscribe.doPartyComments(id, request, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object data) {
                GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                realEditView.invalidate();
                hideLoading();
                if (data != null) {
                    initCommentEt();
                    showCommentDialog(id, false);
                }
                MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });

    }

    /**
     * Hides the panel, empties the text and hides the keyboard after a comment is posted.
     */
    private void initCommentEt() {
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, so a cancelled picker, camera or scan changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    // Set before the append so that afterTextChanged reformats the appended text.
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
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // The camera writes to the EXTRA_OUTPUT location and data is not used. On N and
                // later the path stored by showCamera is kept; earlier versions read it from the
                // file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imagePath = String.valueOf(imagePath);
                } else {
                    imagePath = imageUri.getEncodedPath();
                }
                upLoadImage(imagePath);
            } else if (requestCode == ALBUM_REQUEST_CODE) {
                if (data != null) {
                    // Turns the picked Uri into a file path; a null path makes upLoadImage do
                    // nothing.
                    imagePath = PhotoAlbumUtils.getRealPathFromUri(this, data.getData());
                    upLoadImage(imagePath);
                }
            }else if(requestCode == QR_REQUEST_CODE){
                if(data == null){
                    return;
                }
                // Passes the scanner's result to the page function it names, as {"result": ...}.
                String callbackName = data.getStringExtra("callbackName");
                String result = data.getStringExtra("result");
                Map<String,String> map = new HashMap<>();
                map.put("result", result);
                JSONObject object = new JSONObject(map);
                loadJsCallback(callbackName, object.toString());
            }
        }
    }

    /**
     * Stores the callback for upLoadImage, then offers the choice of camera or album.
     */
    public void showAlbumDialog(String callbackName) {
        chooseImgcallbackName = callbackName;
        final ChooseCameraDialog chooseCameraDialog = new ChooseCameraDialog(getContext());
        chooseCameraDialog.setOnClickListener(new ChooseCameraDialog.onClickListener() {
            @Override
            public void onCamera() {
                // On M and later, camera and storage permissions are requested first; both
                // listener methods dismiss the dialog and open the camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtils.checkPermission(BaseWebviewActivity.this,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionRequestListener() {
                                @Override
                                public void onPermissionRequest(boolean hasPermissionRequest, String permission) {
                                    chooseCameraDialog.dismiss();
                                    showCamera();
                                }

                                @Override
                                public void onPermissionRequest(boolean hasPermissionRequest, @NonNull String[] per, int[] result) {
                                    chooseCameraDialog.dismiss();
                                    showCamera();
                                }
                            });
                } else {
                    chooseCameraDialog.dismiss();
                    showCamera();
                }
            }

            @Override
            public void onAlbum() {
                chooseCameraDialog.dismiss();
                Intent albumIntent = new Intent();
                albumIntent.setAction(Intent.ACTION_PICK);
                // Any image type can be picked; the result arrives under ALBUM_REQUEST_CODE.
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
            }
        });
        chooseCameraDialog.show();
    }

    private void showCamera() {
        if (CameraUtils.isSdCardExist()) {
            // A new jpg named by the current time in milliseconds in the root of external storage,
            // so each shot gets its own file.
            File out = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            imagePath = String.valueOf(out);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later the camera gets a FileProvider content Uri with read permission;
                // earlier versions pass a plain file Uri.
                imageUri = FileProvider.getUriForFile(getContext(), "com.project.mengquan.androidbase", out);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(out);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            MqToastHelper.showWarning(getContext(), "SD卡不存在");
        }
    }

    /**
     * A null path is skipped. On success the page function named by chooseImgcallbackName receives
     * {"images":[link]}.
     */
    private void upLoadImage(String path) {
        if (path != null) {
            showLoading("");
            NetSubscribe.uploadFile(path, new CallBackSub<UploadFileResponse>() {
                @Override
                public void onSuccess(UploadFileResponse data) {
                    hideLoading();
                    if (data != null) {
                        try {
                            List<String> arrList = new ArrayList<>();
                            arrList.add(data.link);
                            Map<String, List<String>> map = new LinkedHashMap<>();
                            map.put("images", arrList);
                            JSONObject object = new JSONObject(map);
                            loadJsCallback(chooseImgcallbackName, object.toString());
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Sends {"result": true or false} to the named page function; exceptions are only printed.
     */
    public void doPayResult(boolean result,String callbackName) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("result",result);
            loadJsCallback(callbackName, dataObj.toString());

        } catch (Exception e) {
            System.out.println(e.getMessage());

        }
    }

    public void doWXPayResult(boolean result,String callbackName) {
        // Delivers only while payActivity is set and clears it first, so a later call with nothing
        // set does nothing.
        if (payActivity != null) {
            payActivity = null;
            doPayResult(result,callbackName);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or album may outlive this screen: a new one gets what their result needs.
        outState.putString("imagePath", imagePath);
        outState.putParcelable("imageUri", imageUri);
        outState.putString("chooseImgcallbackName", chooseImgcallbackName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match those written in onSaveInstanceState; this method runs only when a saved
        // bundle exists.
        imagePath = savedInstanceState.getString("imagePath");
        imageUri = savedInstanceState.getParcelable("imageUri");
        chooseImgcallbackName = savedInstanceState.getString("chooseImgcallbackName");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the screen's resume on to the WebView.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the screen's pause on to the WebView.
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent, stopped and cleared before destroy, and
        // super.onDestroy runs last.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    private boolean checkComment() {
        if (dialog != null) {
            // True when there is text or a sticker image; false while no dialog exists.
            return etComment.getText().length() > 0 || ((ImageView) dialog.findViewById(R.id.iv_emoji_image)).getDrawable() != null;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first and counts each step for the close button; with no
        // history left, the screen closes.
        if (webView.canGoBack()) {
            webView.goBack();
            back_count++;
        } else {
            super.onBackPressed();
        }
    }

}
