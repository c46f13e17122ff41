/*
 * Standalone share sheet that keeps its own activity and model. Each of the four targets dismisses
 * the sheet and routes through the static share method. ShareArticleDialog calls the same method,
 * so both sheets map view ids to targets in the same way.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.app.Activity;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;

/**
 * Share sheet: WeChat chat, WeChat moments, QQ and Qzone. The share model's type and id (if set)
 * tell ShareUtils which share to report once it succeeds.
 */
public class ShareDialog extends BaseFullScreenDialog {

    private Activity activity;
    /**
     * Set once in the constructor and handed unchanged to ShareUtils.
     */
    private ShareModel shareModel;

    public ShareDialog(Activity activity, ShareModel shareModel) {
        super(activity);
        this.activity = activity;
        this.shareModel = shareModel;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onViewCreated() {
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // view.getId() selects the target, so the four entries must keep the ids that
                // share checks.
                share(activity, shareModel, view.getId());
            }
        };
        findViewById(R.id.tv_wechat).setOnClickListener(shareListener);
        findViewById(R.id.tv_wechat_circle).setOnClickListener(shareListener);
        findViewById(R.id.tv_qq).setOnClickListener(shareListener);
        findViewById(R.id.tv_qzone).setOnClickListener(shareListener);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Shares to the target of the tapped entry (tv_wechat, tv_wechat_circle, tv_qq, tv_qzone).
     * WeChat needs its client; without it only the warning shows.
     */
    static void share(Activity activity, ShareModel shareModel, int viewId) {
        // Both WeChat targets go through one client check before splitting into chat and moments.
        if (viewId == R.id.tv_wechat || viewId == R.id.tv_wechat_circle) {
            // Checked before any ShareUtils call, so no WeChat share starts without the client;
            // the warning toast is the only feedback.
            if (!CommonUtils.isWeixinAvilible(activity)) {
                MqToastHelper.showWarning(activity, "您还未安装微信客户端");
                return;
            }
            if (viewId == R.id.tv_wechat) {
                ShareUtils.shareWx(shareModel);
            } else {
                ShareUtils.shareWxCircle(shareModel);
            }
        } else if (viewId == R.id.tv_qq) {
            // QQ and Qzone also take the activity, and no client check is made for them here.
            ShareUtils.shareQQ(activity, shareModel);
        } else if (viewId == R.id.tv_qzone) {
            // Any other id falls through and does nothing.
            ShareUtils.shareQzone(activity, shareModel);
        }
    }
}
