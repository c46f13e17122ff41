/*
 * Opens share dialogs and sends share requests to WeChat chat, WeChat Moments, QQ and Qzone. Each
 * send path first copies the model's type and id into the static share_type and id fields. The QQ
 * and Qzone listener reads them on success to report the share through NetSubscribe, then clears
 * them. WeChat sends load the icon with Glide, scale it to a thumbnail and pass the request to the
 * app's shared WeChat API object. The dialog helpers only fill in and show ShareArticleDialog or
 * ShareDialog.
 */
package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.dialog.ShareArticleDialog;
import com.project.mengquan.androidbase.view.dialog.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtils {
    /**
     * Static and shared by every share path, so a share started before the previous one finishes
     * overwrites these values.
     */
    public static Integer share_type;
    public static Integer id;
    /**
     * A single listener instance serves both shareToQQ and shareToQzone.
     */
    public static IUiListener qqshareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            MqToastHelper.showToast(R.string.TOAST_SHARE);
            // Type 1 reports a feed share and type 0 a moment share; other types (or none) only
            // show the toast.
            if (Integer.valueOf(1).equals(share_type)) {
                NetSubscribe.doFeedshareCallBack(id);
            } else if (Integer.valueOf(0).equals(share_type)) {
                NetSubscribe.doMomentshareCallBack(id);
            }
            share_type = null;
            id = null;
        }

        @Override
        public void onError(UiError uiError) {
            MqToastHelper.showToast(AppConfigLib.getContext(), "分享失败");
            // Clearing share_type is enough to stop any reporting, because both onComplete
            // branches test it.
            share_type = null;
        }

        @Override
        public void onCancel() {
            MqToastHelper.showToast(AppConfigLib.getContext(), "取消分享");
            share_type = null;
        }
    };

    //显示分享
    public static void showArticleShareDialog(BaseActivity activity, boolean bHidenReport, ShareModel shareModel, ShareArticleDialog.OnFunctionListener functionListener) {
        ShareArticleDialog dialog = new ShareArticleDialog(activity);
        dialog.setData(null, bHidenReport, shareModel);
        dialog.setOnFunctionListener(functionListener);
        dialog.show();
    }

    //显示朋友圈分享
    public static void showMomentsShareDialog(BaseActivity activity, Integer moments_id, ShareModel shareModel, ShareArticleDialog.OnFunctionListener functionListener) {
        ShareArticleDialog dialog = new ShareArticleDialog(activity);
        dialog.setMomentsData(moments_id, shareModel);
        dialog.setOnFunctionListener(functionListener);
        dialog.show();
    }

    public static void showMomentsShareDialog(Activity activity, ShareModel shareModel, Integer id) {
        // Type 0 is the value the QQ listener reports as a moment share.
        shareModel.type = 0;
        shareModel.id = id;
        new ShareDialog(activity, shareModel).show();
    }

    //显示分享
    public static void showArticleShareDialog(BaseActivity activity, PreviewModel previewModel, String shareUrl, int mediaType) {
        // Without a preview or share data, no dialog opens.
        if (previewModel == null || previewModel.share == null) {
            return;
        }
        // Copies the preview's type and id into its share model, because the send paths read them
        // from there.
        previewModel.share.type = previewModel.type;
        previewModel.share.id = previewModel.id;
        ShareArticleDialog dialog = new ShareArticleDialog(activity);
        dialog.setPreviewData(previewModel, previewModel.share, shareUrl, mediaType);
        dialog.show();
    }

    //通用分享
    public static void showStandardShareDialog(Activity activity, ShareModel model) {
        new ShareDialog(activity, model).show();
    }

    public static void shareWx(ShareModel shareModel) {
        shareWx(SendMessageToWX.Req.WXSceneSession, shareModel);
    }

    public static void shareWxCircle(ShareModel shareModel) {
        shareWx(SendMessageToWX.Req.WXSceneTimeline, shareModel);
    }

    private static void shareWx(final int scene, final ShareModel shareModel) {
        // A null model is ignored before the shared fields are touched.
        if (shareModel == null) {
            return;
        }
        share_type = shareModel.type;
        id = shareModel.id;
        // The request is sent only from onResourceReady, so nothing goes out until the icon has
        // loaded as a bitmap.
        Glide.with(AppConfigLib.getContext())
                .asBitmap()
                .load(shareModel.icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = shareModel.url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = shareModel.title;
                        msg.description = shareModel.desc;
                        // The thumbnail is scaled to 150 by 150 with filtering before it is
                        // encoded into thumbData.
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        msg.thumbData = WxUtils.bmpToByteArray(thumb, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = scene;//WXSceneSession:会话; WXSceneTimeline:分享到朋友圈
                        AppApplication.mWxApi.sendReq(req);
                    }
                });
    }

    private static String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, for example "webpage" followed by the
        // time. A null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void shareQQ(Activity activity, ShareModel modelShare) {
        if (modelShare == null) {
            return;
        }
        share_type = modelShare.type;
        id = modelShare.id;
        // A new Tencent instance is created from the application context on each call.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppConfigLib.getContext());

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", modelShare.title);
        params.putString("summary", modelShare.desc);
        params.putString("targetUrl", modelShare.url);
        params.putString("imageUrl", modelShare.icon);
        params.putString("appName", "顽萌");
        mTencent.shareToQQ(activity, params, qqshareListener);
    }

    public static void shareQzone(Activity activity, ShareModel modelShare) {
        if (modelShare == null) {
            return;
        }
        share_type = modelShare.type;
        id = modelShare.id;
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppConfigLib.getContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", modelShare.title);
        params.putString("summary", modelShare.desc);
        params.putString("targetUrl", modelShare.url);
        // Qzone takes the image as a list under imageUrl, while shareQQ passes a single string
        // under the same key.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(modelShare.icon);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", "顽萌");
        mTencent.shareToQzone(activity, params, qqshareListener);
    }
}
