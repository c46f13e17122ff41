/*
 * One sheet serves three callers: setData, setMomentsData and setPreviewData each store what they
 * get and show their own entries, and the click handlers set up in onViewCreated read those fields
 * when tapped. Share entries go through ShareDialog.share. Favourite goes back to
 * OnFunctionListener, and delete does too, but only after a DeleteDialog confirms it. Report opens
 * a ReportDialog and sends the chosen type to the server, while save downloads url. Which function
 * entries are visible depends on which setter was called.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqDownloadListener;

/**
 * Share sheet of the detail and preview screens: the share targets of ShareDialog plus one row of
 * functions. Articles (setData) get favourite and report, moments (setMomentsData) delete for the
 * author and report for anyone else, previews (setPreviewData) save the image or video.
 */
public class ShareArticleDialog extends BaseFullScreenDialog {

    /**
     * Hosts the delete and report dialogs and the download listener, and is passed to
     * ShareDialog.share.
     */
    private BaseActivity activity;
    private ShareModel shareModel;
    private String url;
    /**
     * Tells MqDownloadListener to save url as an image (0) or a video (1), as set by
     * setPreviewData.
     */
    private int mediaType;
    private OnFunctionListener onFunctionListener;

    public ShareArticleDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share_article;
    }

    @Override
    protected void onViewCreated() {
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The tapped view's id picks the target, so these four ids must match the ones
                // ShareDialog.share checks.
                ShareDialog.share(activity, shareModel, view.getId());
            }
        };
        findViewById(R.id.tv_wechat).setOnClickListener(shareListener);
        findViewById(R.id.tv_wechat_circle).setOnClickListener(shareListener);
        findViewById(R.id.tv_qq).setOnClickListener(shareListener);
        findViewById(R.id.tv_qzone).setOnClickListener(shareListener);
        findViewById(R.id.tv_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onFunctionListener != null) {
                    onFunctionListener.onFavorite();
                }
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Delete needs a second confirmation: onDelete reaches the listener only from that
                // dialog's callback.
                DeleteDialog deleteDialog = new DeleteDialog(activity);
                deleteDialog.setOnDeleteClickListener(new DeleteDialog.OnDelelteClickListener() {
                    @Override
                    public void onDelete() {
                        if (onFunctionListener != null) {
                            onFunctionListener.onDelete();
                        }
                    }
                });
                deleteDialog.show();
            }
        });
        findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ReportDialog reportDialog = new ReportDialog(activity);
                reportDialog.setOnClickListener(new ReportDialog.onClickListener() {
                    @Override
                    public void onChoose(int type) {
                        // The share model names what is shown: type 1 an article, 0 a moment.
                        if (shareModel == null || shareModel.id == null) {
                            return;
                        }
                        // A null type falls to the moment branch, the same as type 0.
                        if (shareModel.type != null && shareModel.type == 1) {
                            // Here type is the reason chosen in ReportDialog, from 1 to 5.
                            NetSubscribe.reportFeeds(shareModel.id, type);
                        } else {
                            NetSubscribe.reportMoment(shareModel.id, type);
                        }
                    }
                });
                reportDialog.show();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // url and mediaType are only set by setPreviewData, which hides this entry when
                // url is null.
                NetSubscribe.DownLoadFile(url, new MqDownloadListener(activity, mediaType));
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Article: favourite (its label follows isFavorite) and delete or report by author.
     */
    public void setData(Integer userId, boolean isFavorite, ShareModel shareModel) {
        // The share and report handlers read this model when tapped, not when the setter is
        // called.
        this.shareModel = shareModel;
        TextView tvFavorite = findViewById(R.id.tv_favorite);
        tvFavorite.setVisibility(View.VISIBLE);
        tvFavorite.setSelected(isFavorite);
        // The label follows the state: true shows 取消收藏 and false shows 收藏. onFavorite receives no
        // state, so the listener decides which way to toggle.
        tvFavorite.setText(isFavorite ? "取消收藏" : "收藏");
        showDeleteOrReport(userId);
    }

    /**
     * Moment: delete when userId is the viewer (the moment's author), report otherwise.
     */
    public void setMomentsData(Integer userId, ShareModel shareModel) {
        this.shareModel = shareModel;
        showDeleteOrReport(userId);
    }

    /**
     * Image or video preview: save url, as an image (mediaType 0) or a video (1).
     */
    public void setPreviewData(PreviewModel previewModel, ShareModel shareModel, String url, int mediaType) {
        this.shareModel = shareModel;
        this.url = url;
        this.mediaType = mediaType;
        // Leaves the save entry out when there is no url to download.
        findViewById(R.id.tv_save).setVisibility(url == null ? View.GONE : View.VISIBLE);
    }

    private void showDeleteOrReport(Integer userId) {
        // Counts as the viewer's own only when userId and the logged-in user are both present and
        // equal. A null userId or no logged-in user shows report instead. For example, userId 12
        // with current id 12 shows delete; any other pairing shows report.
        boolean mine = userId != null && AppConfigLib.getUserInfo() != null && userId.equals(AppConfigLib.getUserInfo().id);
        // After this, exactly one of delete and report is visible.
        findViewById(R.id.tv_delete).setVisibility(mine ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_report).setVisibility(mine ? View.GONE : View.VISIBLE);
    }

    public void setOnFunctionListener(OnFunctionListener onFunctionListener) {
        this.onFunctionListener = onFunctionListener;
    }

    public interface OnFunctionListener {
        void onDelete();

        void onFavorite();
    }
}
