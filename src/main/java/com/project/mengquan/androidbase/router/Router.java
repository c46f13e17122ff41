/*
 * Static navigation helpers for the app. Most fill a Bundle with string keys and pass it to go,
 * which sends http(s) URLs to the web view route and any other string to ARouter. The rest start
 * activities directly with an Intent. The key names must match what each target screen reads.
 * Errors inside go are logged, not thrown.
 */
package com.project.mengquan.androidbase.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LogUtils;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.OtherPetHomeActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;

import java.util.ArrayList;
import java.util.List;

public class Router {


    private static final String tag = "Router";


    public static void go(Context mContext, String url) {
        go(mContext, url, null);
    }

    public static void go(Context mContext, String url, Bundle bundle) {

        try {
            // Checking for "http" also matches "https". A web URL is handed to goWebPage with only
            // the URL, so any bundle passed with it is dropped.
            if (url.startsWith("http") || url.startsWith("https")) {
                goWebPage(mContext, url);
                return;
            }
            // goWebPage calls back into go with WEBVIEW_ACTIVITY, which does not start with http,
            // so this path is reached and there is no loop. A null url throws inside the try and
            // is only logged.
            ARouter.getInstance().build(url)
                    .with(bundle)
                    .navigation(mContext);
        } catch (Exception e) {
            LogUtils.e(tag,  e.getMessage());
        }
    }

    public static void goUserHome(Context mContext, Integer userId) {
        if (userId == null)
            return;
        Bundle bundle = new Bundle();

        // The type tells the home page whose profile it is: 0 when userId equals the logged-in
        // user's id (for example both 42), otherwise 1.
        if (AppConfigLib.getUserInfo().id.equals(userId)) {
            //个人主页
            bundle.putInt("type", 0);
        } else {
            bundle.putInt("type", 1);
        }
        bundle.putInt("userId", userId);
        go(mContext, RouterPathConstants.USER_HOME_PAGE, bundle);
    }


    public static void goTopic(Context mContext, Integer topicId) {
        if (topicId == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("topicId", topicId);
        go(mContext, RouterPathConstants.TOPIC, bundle);
    }


    /**
     * Opens the detail screen with an Intent instead of ARouter. id must be non-null, because
     * putInt unboxes it.
     */
    public static void goMomentDetail(Context mContext, Integer id) {

        Bundle bundle = new Bundle();

        bundle.putInt("id", id);

        Intent intent = new Intent(mContext, MomentsDetailActivity.class);

        intent.putExtras(bundle);

        mContext.startActivity(intent);
    }

    public static void goPartyDetail(Context mContext, Integer id) {

        Bundle bundle = new Bundle();
        bundle.putBoolean(RouterPathConstants.WEB_TITLE_FLAG, false);
        // The party id is appended to the URL prefix; for example, id 7 gives WEB_PARTY_DETAIL
        // followed by "7". The page opens without a title bar.
        bundle.putString(RouterPathConstants.WEB_URL, RouterPathConstants.WEB_PARTY_DETAIL + id);
        Router.go(mContext, RouterPathConstants.WEBVIEW_ACTIVITY, bundle);
    }

    public static void goWebPage(Context mContext, String url) {

        Bundle bundle = new Bundle();
        bundle.putBoolean(RouterPathConstants.WEB_TITLE_FLAG, true);
        bundle.putString(RouterPathConstants.WEB_URL, url);
        Router.go(mContext, RouterPathConstants.WEBVIEW_ACTIVITY, bundle);
    }

    public static void goWebPageNoTitle(Context mContext, String url) {

        Bundle bundle = new Bundle();
        //不需要标题
        bundle.putBoolean(RouterPathConstants.WEB_TITLE_FLAG, false);
        bundle.putString(RouterPathConstants.WEB_URL, url);
        bundle.putBoolean(RouterPathConstants.WEB_TITLE_FLAG, false);
        Router.go(mContext, RouterPathConstants.WEBVIEW_ACTIVITY, bundle);
    }


    /**
     * CommonUtils turns the moment assets into full-size and thumbnail URL lists. They are copied
     * into ArrayLists because putStringArrayList needs an ArrayList. "index" is the image shown
     * first.
     */
    public static void goImagePreview(Context mContext, PreviewModel model, List<MomentsModel.Assets> assetsList, int position) {


        List<String> images = CommonUtils.getMomentsImagePreviewList(assetsList);
        List<String> thumbImages = CommonUtils.getMomentsThumbImagePreviewList(assetsList);

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("images", new ArrayList<>(images));
        bundle.putStringArrayList("thumbImages", new ArrayList<>(thumbImages));
        bundle.putInt("index", position);
        bundle.putSerializable("data", model);
        go(mContext, RouterPathConstants.IMAGE_PREVIEW_ACTIVITY, bundle);
    }


    public static void goImagePreview(Context mContext, PreviewModel model, List<String> assetsList, List<String> thumbAssetsList, int position) {

        // Does nothing for a null or empty list. Thumbnails are added only when present, so the
        // preview screen must cope with a missing "thumbImages" key.
        if (assetsList == null || assetsList.size() <= 0)
            return;
        Bundle bundle = new Bundle();

        bundle.putBoolean("hide", true);

        bundle.putStringArrayList("images", new ArrayList<>(assetsList));

        if (thumbAssetsList != null && thumbAssetsList.size() > 0)
            bundle.putStringArrayList("thumbImages", new ArrayList<>(thumbAssetsList));

        bundle.putInt("index", position);
        bundle.putSerializable("data", model);
        go(mContext, RouterPathConstants.IMAGE_PREVIEW_ACTIVITY, bundle);
    }

    /**
     * Same bundle layout as the moments preview, but the URLs come from nested article content
     * lists.
     */
    public static void goArticleImagePreview(Context mContext, PreviewModel model, List<List<ArticleDetailModel.CircleContent>> assetsList, int position) {


        List<String> images = CommonUtils.getFeedsImagePreviewList(assetsList);
        List<String> thumbImages = CommonUtils.getFeedsThumbImagePreviewList(assetsList);

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("images", new ArrayList<>(images));
        bundle.putStringArrayList("thumbImages", new ArrayList<>(thumbImages));
        bundle.putInt("index", position);
        bundle.putSerializable("data", model);
        go(mContext, RouterPathConstants.IMAGE_PREVIEW_ACTIVITY, bundle);
    }


    /**
     * Defaults autoPlay to false.
     */
    public static void goVideoPreview(Context mContext, PreviewModel model, String url, String thumbnailUrl) {
        goVideoPreview(mContext, model, url, thumbnailUrl, false);
    }


    public static void goVideoPreview(Context mContext, PreviewModel model, String url, String thumbnailUrl, boolean autoPlay) {
        Bundle bundle = new Bundle();
        // The autoPlay flag travels under the key "hide".
        bundle.putBoolean("hide", autoPlay);
        bundle.putString("url", url);
        bundle.putString("thumbnail", thumbnailUrl);
        bundle.putSerializable("data", model);
        go(mContext, RouterPathConstants.VIDEO_PREVIEW_ACTIVITY, bundle);
    }


    public static void goPartyPublish(Context context) {
        goWebPageNoTitle(context, RouterPathConstants.WEB_PARTY_PUBLISH);
    }

    public static void goMainActivity(Context context, int index, Bundle bundle) {
        // Only tab indexes 0 to 2 are accepted; any other value returns without navigating.
        if (!(index >= 0 && index <= 2))
            return;
        Intent intent = new Intent(context, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Put after the extras are copied, so it overrides any "defaultIndex" already in the
        // bundle.
        intent.putExtra("defaultIndex", index);
        context.startActivity(intent);

    }


    public static void goOtherPetHome(Context context, int petId) {
        Intent intent = new Intent(context, OtherPetHomeActivity.class);
        intent.putExtra("id", petId);
        context.startActivity(intent);
    }

    /**
     * Maps server action keys to screens: feed_index opens tab 0 and event_index opens tab 1 of
     * MainActivity, and hashtag_index opens the publish screen straight to tag selection. A null
     * or unknown key does nothing.
     */
    public static void goWithUrl(Context context, String url) {
        if (url == null)
            return;
        switch (url) {
            case "pet_form":
                //宠物档案
                context.startActivity(new Intent(context, AddPetStepOneActivity.class));
                break;
            case "user_profile_form":
                //用户信息
                go(context, RouterPathConstants.PERSON_INFO);

                break;
            case "moment_form":
                context.startActivity(new Intent(context, PublishActivity.class));
                //发布瞬间
                break;
            case "feed_index":
                goMainActivity(context, 0, null);

                break;
            case "hashtag_index":
                Intent intent = new Intent(context, PublishActivity.class);
                intent.putExtra("justGoTag", true);
                context.startActivity(intent);
                break;
            case "event_index":
                goMainActivity(context, 1, null);
                //派对

                break;
            case "friend_search":
                //交友搜索
                context.startActivity(new Intent(context, MyFindNewFriendsActivity.class));
                break;
            case "invite_code":
                // 邀请码
                go(context, RouterPathConstants.MY_INVITE_CODE);
                break;
            case "event_publish":
                //派对发布
                goPartyPublish(context);
                break;
            default:
                break;
        }
    }


}
