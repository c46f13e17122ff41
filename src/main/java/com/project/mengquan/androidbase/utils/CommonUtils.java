/*
 * Static helpers for a feed client that parse post text with @mentions and #topics# into content
 * items, render those items as styled clickable spannables, flatten comments into adapter rows,
 * gather image lists for previews, and wrap network calls for follow, IM login and third-party
 * login. getContentDataList and formatEditContent apply the same delimiter rules, and
 * getTopicString and getAiteString emit text in exactly that form. Network results come back
 * through CallBackSub callbacks. The class keeps no state of its own, though openQQLogin replaces
 * AppApplication.mTencent.
 */
package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.NimUserInfo;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.search.GlobalSearchActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
    /**
     * Translucent bars count as supported from KitKat (API 19) on, except when the lowercased
     * Build.BRAND contains the excluded brand word.
     */
    public static boolean supportTranslucent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !Build.BRAND.toLowerCase().contains("essential")
                ;
    }


    /**
     * Only the length is checked, so any non-null string of exactly 11 characters passes; null and
     * other lengths return false.
     */
    public static boolean isPhoneNumber(String mobile) {
        if (mobile == null)
            return false;
        return mobile.length() == 11;
    }

    public static int getDimensionPixel(int id) {
        return AppConfigLib.getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * String.valueOf turns a null url into the text "null", so Uri.parse never receives null.
     */
    public static Uri getImgUri(String url) {
        return Uri.parse(String.valueOf(url));
    }


    /**
     * UNSPECIFIED specs let the view report its natural width regardless of parent limits; this
     * replaces the view's current measured size. A null view gives -1.
     */
    public static int getMeasureWidth(View v) {
        if (v != null) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(w, h);
            return v.getMeasuredWidth();
        }
        return -1;
    }

    /**
     * Same unconstrained measurement as getMeasureWidth, returning the height; a null view gives
     * -1.
     */
    public static int getMeasureHeight(View v) {
        if (v != null) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(w, h);
            return v.getMeasuredHeight();
        }
        return -1;
    }

    public static void openGlobalSearch(Context mContext) {
        Intent intent = new Intent(mContext, GlobalSearchActivity.class);
        mContext.startActivity(intent);
    }


    public static SpannableStringBuilder getSpannableStringBuilder(Context context, List<MomentsModel.CircleContent> content) {

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (content == null) return spannableStringBuilder;
        for (final MomentsModel.CircleContent item : content) {
            if (item == null) continue;
            // start is the length before this item is appended, so each span covers only this
            // item's characters and spans never overlap.
            int start = spannableStringBuilder.length();
            switch (item.type) {
                case TEXT_CODE:
                    if (item.text != null) {
                    spannableStringBuilder.append(item.text);

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_65)),
                            start, spannableStringBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case TOPIC_CODE:
                    if (item.title != null)
                    {
                        spannableStringBuilder.append("#");
                        spannableStringBuilder.append(item.title);
                        spannableStringBuilder.append("#");

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Router.goTopic(context,item.id);
                            }//重写该方法的时候，将不在有下划线

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Without this a ClickableSpan is underlined by default; topics
                                // are styled only by the theme_color span.
                                ds.setUnderlineText(false);
                            }
                        };
                        //设置前景色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
                        //setSpan
                        spannableStringBuilder.setSpan(clickableSpan, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(foregroundColorSpan, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    break;
                case AITE_CODE:
                    if (item.name != null) {
                        spannableStringBuilder.append("@");
                        spannableStringBuilder.append(item.name);

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Router.goUserHome(context,item.id);

                            }//重写该方法的时候，将不在有下划线

                            // Left empty, so neither the default link color nor an underline is
                            // applied and the ForegroundColorSpan alone sets the mention's look.
                            @Override
                            public void updateDrawState(TextPaint ds) {

                            }
                        };
                        //设置前景色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
                        //setSpan
                        spannableStringBuilder.setSpan(foregroundColorSpan, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(clickableSpan, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
            }
        }
        // The zero-width space adds nothing visible but means the text never ends on the last
        // character of a clickable span.
        spannableStringBuilder.append("\u200b");

        return spannableStringBuilder;
    }

    /**
     * Same rendering as getSpannableStringBuilder, but only text and topic items produce output;
     * mentions and any other type, such as images, add nothing, and no zero-width space is
     * appended.
     */
    public static SpannableStringBuilder getArticleSpannableStringBuilder(Context context, List<ArticleDetailModel.CircleContent> content) {

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (content == null) return spannableStringBuilder;
        for (final ArticleDetailModel.CircleContent item : content) {
            if (item == null) continue;
            int start = spannableStringBuilder.length();
            switch (item.type) {
                case TEXT_CODE:
                    if (item.text != null) {
                        spannableStringBuilder.append(item.text);

                        spannableStringBuilder.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_65)),
                                start, spannableStringBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case TOPIC_CODE:
                    if (item.title != null)
                    {
                        spannableStringBuilder.append("#");
                        spannableStringBuilder.append(item.title);
                        spannableStringBuilder.append("#");

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Router.goTopic(context, item.id);

                            }//重写该方法的时候，将不在有下划线

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        //设置前景色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
                        //setSpan
                        spannableStringBuilder.setSpan(clickableSpan, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(foregroundColorSpan, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    break;
            }
        }

        return spannableStringBuilder;
    }

    /**
     * Produces "name:" in black_85; a null name gives an empty builder with the span over the
     * empty range 0..0.
     */
    public static SpannableStringBuilder getUserNameSpannable(String userName) {
        SpannableStringBuilder nameSpannable = new SpannableStringBuilder();
        if (userName != null) {
            nameSpannable.append(userName);
            nameSpannable.append(":");
        }
        nameSpannable.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_85)), 0,
                nameSpannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return nameSpannable;
    }

    /**
     * 重置总控高度
     *
     * @param panel
     * @param newHeight
     */
    public static void resetPanelHeight(View panel, int newHeight) {
        // A height of 0 leaves the panel unchanged, and setLayoutParams, which requests a new
        // layout, is only called when the height really differs.
        if (newHeight == 0)
            return;
        ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
        if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight;
            panel.setLayoutParams(layoutParams);
        }
    }

    public static SpannableStringBuilder formatEditContent(String topic) {
        // @ 与 # 共用同一个起始位置
        int start = 0;
        boolean atFlag = false;
        boolean topicFlag = false;
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < topic.length(); i++) {
            char c = topic.charAt(i);
            spannableStringBuilder.append(c);

            if (c == '@') {
                // An '@' inside an open topic abandons that topic and starts a mention at this
                // index.
                if (topicFlag == true) {
                    topicFlag = false;
                    start = i;
                    atFlag = true;
                } else if (atFlag == false) {
                    start = i;
                    atFlag = true;
                } else {
                    atFlag = false;
                    setHighLight(spannableStringBuilder, start, spannableStringBuilder.length());
                }
            } else if (c == '#') {
                if (topicFlag == false) {
                    start = i;
                    topicFlag = true;
                } else {
                    topicFlag = false;
                    setHighLight(spannableStringBuilder, start, spannableStringBuilder.length());
                }
            } else if ((hasSymbol(c) || c == ' ') && atFlag) {
                atFlag = false;
                setHighLight(spannableStringBuilder, start, spannableStringBuilder.length() - 1);
            }
        }
        return spannableStringBuilder;
    }

    private static void setHighLight(SpannableStringBuilder spannableStringBuilder, int s, int e) {
        spannableStringBuilder.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color))
                , s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Membership test against a fixed set of ASCII and full-width punctuation plus a space; '@'
     * and '#' are not in it, so they never end a mention through this check.
     */
    private static boolean hasSymbol(char c) {
        String string = "[`~!$%^&*()+=|{}':;',\\[\\].<>/?~！￥%……&*（）——+|{}【】‘；：”“’。，、？] ";
        if (string.contains(c + "")) {
            return true;
        }
        return false;
    }

    /**
     * Type codes stored in CircleContent.type and switched on by the renderers and
     * createNewContent.
     */
    private static final int TEXT_CODE = 1;
    private static final int TOPIC_CODE = 2;
    private static final int AITE_CODE = 3;

    public static List<MomentsModel.CircleContent> getContentDataList(String topic) {
        // 文本、@、# 共用同一个起始位置
        int start = 0;
        boolean textFlag = false;
        boolean aiteFlag = false;
        boolean topicFlag = false;
        List<MomentsModel.CircleContent> circleContentList = new ArrayList<>();
        for (int i = 0; i < topic.length(); i++) {
            char c = topic.charAt(i);
            if (c == '@') {
                if (textFlag == true) {
                    circleContentList.add(createNewContent(TEXT_CODE, topic, start, i));
                    start = i;
                    textFlag = false;
                    aiteFlag = true;
                } else if (topicFlag == true) {
                    topicFlag = false;
                    start = i;
                    aiteFlag = true;
                } else if (aiteFlag == false) {
                    start = i;
                    aiteFlag = true;
                } else {
                    // i + 1 takes the closing '@' into the cut; createNewContent strips every '@'
                    // from the name.
                    circleContentList.add(createNewContent(AITE_CODE, topic, start, i + 1));
                    start = i;
                    aiteFlag = false;
                }
            } else if (c == '#') {
                if (textFlag == true) {
                    circleContentList.add(createNewContent(TEXT_CODE, topic, start, i));
                    start = i;
                    textFlag = false;
                    topicFlag = true;
                } else if (topicFlag == false) {
                    start = i;
                    topicFlag = true;
                } else {
                    // i + 1 includes the closing '#'; both hashes are removed by createNewContent.
                    circleContentList.add(createNewContent(TOPIC_CODE, topic, start, i + 1));
                    start = i;
                    topicFlag = false;
                }
            } else if ((hasSymbol(c) || c == ' ') && aiteFlag) {
                // A space ending the mention is dropped; a punctuation mark starts the text after it.
                circleContentList.add(createNewContent(AITE_CODE, topic, start, c == ' ' ? i + 1 : i));
                start = i;
                aiteFlag = false;
                // After punctuation a text item opens at that mark, so the punctuation is the
                // first character of the next TEXT; after a space nothing is open until the next
                // ordinary character.
                textFlag = c != ' ';
            } else if (!aiteFlag && !topicFlag && !textFlag) {
                start = i;
                textFlag = true;
            }
            // Text is otherwise emitted only when an '@' or '#' follows, so a text segment
            // reaching the last character is flushed here.
            if (textFlag == true && i == topic.length() - 1) {
                circleContentList.add(createNewContent(TEXT_CODE, topic, start, i + 1));
            }

        }
        return circleContentList;
    }

    private static MomentsModel.CircleContent createNewContent(int type, String s, int start, int end) {
        MomentsModel.CircleContent content = new MomentsModel.CircleContent();
        content.type = type;
        switch (type) {
            case TEXT_CODE:
                content.text = s.substring(start, end);
                break;
            case TOPIC_CODE:
                content.title = s.substring(start, end).replaceAll("#", "");
                break;
            case AITE_CODE:
                content.name = s.substring(start, end).replaceAll("@", "").replaceAll(" ", "");
        }
        return content;
    }

    private static void doSearchUser(String key, CallBackSub<PagedResponse<UserInfo>> callBack) {
        NetSubscribe.doSearchUserExact(key, callBack);
    }

    private static void doSearchTopic(String key, CallBackSub<PagedResponse<TagModel>> callBack) {
        NetSubscribe.doSearchTopicExact(key, callBack);
    }

    /**
     * Wraps a topic in the "#...#" form getContentDataList recognises; null or empty input gives
     * "".
     */
    public static String getTopicString(String str) {
        if (TextUtils.isEmpty(str)) return "";
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("#");
        stringBuffer.append(str);
        stringBuffer.append("#");

        return stringBuffer.toString();
    }

    /**
     * The trailing space is what closes the mention when this text is later parsed or highlighted;
     * null or empty input gives "".
     */
    public static String getAiteString(String str) {

        if (TextUtils.isEmpty(str)) return "";
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("@");
        stringBuffer.append(str);

        stringBuffer.append(" ");

        return stringBuffer.toString();
    }

    /**
     * Thumbnail urls of the assets in their order; a null list gives an empty list.
     */
    public static ArrayList<String> getMomentsThumbImagePreviewList(List<MomentsModel.Assets> assets) {
        if (assets == null) return new ArrayList<String>();
        ArrayList<String> photosList = new ArrayList<>();
        for (MomentsModel.Assets item : assets) {
            photosList.add(item.thumbnail);
        }
        return photosList;
    }


    /**
     * Full-size links of the assets in their order; a null list gives an empty list.
     */
    public static ArrayList<String> getMomentsImagePreviewList(List<MomentsModel.Assets> assets) {
        if (assets == null) return new ArrayList<String>();
        ArrayList<String> photosList = new ArrayList<>();
        for (MomentsModel.Assets item : assets) {
            photosList.add(item.link);
        }
        return photosList;
    }

    /**
     * Takes links only from paragraphs made of exactly one image item, in paragraph order; mixed
     * or multi-item paragraphs are skipped.
     */
    public static ArrayList<String> getFeedsImagePreviewList(List<List<ArticleDetailModel.CircleContent>> data) {
        if (data == null) return new ArrayList<String>();
        ArrayList<String> photosList = new ArrayList<>();
        for (List<ArticleDetailModel.CircleContent> item : data) {
            if (item.size() == 1 && item.get(0).type == ArticleDetailModel.TYPE_IMAGE) {
                photosList.add(item.get(0).link);
            }
        }
        return photosList;
    }

    public static ArrayList<String> getFeedsThumbImagePreviewList(List<List<ArticleDetailModel.CircleContent>> data) {
        if (data == null) return new ArrayList<String>();
        ArrayList<String> photosList = new ArrayList<>();
        for (List<ArticleDetailModel.CircleContent> item : data) {
            if (item.size() == 1 && item.get(0).type == ArticleDetailModel.TYPE_IMAGE) {
                photosList.add(item.get(0).thumbnail);
            }
        }
        return photosList;
    }

    /**
     * Counts image-only paragraphs exactly as getFeedsImagePreviewList does, so the result is a
     * position into that list. Matching uses CircleContent.equals; a null list gives 0 and a
     * content not found gives -1.
     */
    public static int getFindsImagePreviewPosition(List<List<ArticleDetailModel.CircleContent>> data, ArticleDetailModel.CircleContent content) {
        if (data == null) return 0;
        int currentItem = 0;
        for (int i = 0, l = data.size(); i < l; i++) {
            List<ArticleDetailModel.CircleContent> item = data.get(i);
            if (item.size() == 1 && item.get(0).type == ArticleDetailModel.TYPE_IMAGE) {
                if (item.get(0).equals(content)) {
                    return currentItem;
                }
                currentItem++;
            }
        }
        return -1;
    }

    /**
     * Flattens comments into adapter rows: each comment is a type 5 row followed by its replies as
     * type 6 rows. Collapsed comments show at most 6 replies and then a type 7 row holding the
     * hidden count; expanded ones show all replies and then a type 8 row. With 8 replies
     * collapsed: 6 reply rows and a type 7 row with expandSize 2; expanded: 8 reply rows and a
     * type 8 row. Six or fewer replies add neither extra row.
     */
    public static List<MomentsModel.SubComment> getCommentList(List<MomentsModel.Comment> data) {
        if (data == null) return new ArrayList<>();
        List<MomentsModel.SubComment> dataList = new ArrayList<>();
        for (MomentsModel.Comment item : data) {
            MomentsModel.SubComment commonComment = item.deepClone();
            commonComment.type = 5;
            dataList.add(commonComment);
            if (item.sub_comments == null || item.sub_comments.size() <= 0) continue;
            int replySize = 0;
            for (MomentsModel.SubComment reply : item.sub_comments) {
                if (replySize < 6) {
                    MomentsModel.SubComment replyComment = reply.deepClone();
                    replyComment.type = 6;
                    dataList.add(replyComment);
                    replySize++;
                } else {
                    if (item.isExpand) {
                        MomentsModel.SubComment replyComment = reply.deepClone();
                        replyComment.type = 6;
                        dataList.add(replyComment);
                        replySize++;
                        // The type 8 row goes in only once the last reply has been added, checked
                        // by comparing the count with the total.
                        if (replySize == item.sub_comments.size()) {
                            MomentsModel.SubComment subComment = new MomentsModel.SubComment();
                            subComment.type = 8;
                            dataList.add(subComment);
                            break;
                        }
                    } else {
                        MomentsModel.SubComment subComment = new MomentsModel.SubComment();
                        subComment.type = 7;
                        subComment.expandSize = item.sub_comments.size() - 6;
                        dataList.add(subComment);
                        break;
                    }
                }
            }
        }
        return dataList;
    }


    /**
     * Reports whether the WeChat client is installed by scanning every installed package for its
     * package name.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Same package scan as isWeixinAvilible, for the QQ client.
     */
    public static boolean isQQAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches IM credentials from the server, registering first when the user has no nim_token,
     * then logs in to the IM UI kit with them. resultCallback hears only about success; failure
     * codes and exceptions are only logged. userInfo must not be null.
     */
    public static void nimLogin(Context context, UserInfo userInfo, CallBackSub<LoginInfo> resultCallback) {
        CallBackSub callBack = new CallBackSub<NimUserInfo>(context) {

            @Override
            public void onSuccess(final NimUserInfo nimUserInfo) {

                final LoginInfo nimUser = new LoginInfo(nimUserInfo.accid, nimUserInfo.token);
                // Stored before the kit login, so the credentials are kept even if that login then
                // fails; on success they are overwritten with the kit's result.
                AppConfigLib.getStore().putObject("nimLogin", nimUser);
                NimUIKit.login(nimUser, new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        AppConfigLib.getStore().putObject("nimLogin", param);
                        resultCallback.onSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.d("im-f", "--" + code);

                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.d("im-e", exception.getMessage());

                    }
                });


            }
        };


        if (TextUtils.isEmpty(userInfo.nim_token)) {
            NetSubscribe.nimRegister(callBack);
        } else {
            NetSubscribe.nimLogin(callBack);
        }
    }

    /**
     * Formats milliseconds as minutes:seconds within the hour, padding seconds to two digits;
     * whole hours are not shown. 3,725,000 ms (1 h 2 min 5 s) leaves 125,000 ms after the hour,
     * giving "2:05".
     */
    public static String getGapTime(long time) {
        //计算一个小时有多少毫秒
        long millisOfHour = 60 * 60 * 1000;
        //计算时长对小时取余后余下的毫秒数
        long minLeave = time - time / millisOfHour * millisOfHour;
        //计算分钟
        long minu = minLeave / (60 * 1000);
        //剩下的毫秒数
        long l = minLeave - minu * 60 * 1000;
        //剩余豪秒更转秒数
        long second = l / (1000);
        if (second < 10) {
            return minu + ":0" + second;
        } else {
            return minu + ":" + second;
        }
    }

    /**
     * Maps display rotation to an ActivityInfo orientation. Rotation is relative to the natural
     * orientation, so that is inferred first: rotation 0 or 180 on a taller-than-wide screen, or
     * 90 or 270 on a wider-than-tall one, means portrait-natural. Rotation 90 at 1920x1080 thus
     * gives LANDSCAPE on a portrait-natural device, while on a landscape-natural one rotation 90
     * gives PORTRAIT. Square screens take the landscape branch.
     */
    public static int getScreenOrientation(Activity self) {
        int rotation = self.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        self.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    LogUtils.e("", "Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    LogUtils.e("", "Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Same toggle with no toolbar view to mirror.
     */
    public static void doFollowAndUnFollow(int id, TextView tvFocus) {
        doFollowAndUnFollow(id, tvFocus, null);
    }

    /**
     * The selected flag means not following: an unselected view triggers unfollow, a selected one
     * follow. The views' state, text and the toast change only after the request succeeds, so a
     * failed request leaves them as they were. tvFocusToolBar, when given, mirrors tvFocus.
     */
    public static void doFollowAndUnFollow(int id, TextView tvFocus, TextView tvFocusToolBar) {
        if (!tvFocus.isSelected()) {
            NetSubscribe.doUnFollow(id, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object o) {
                    tvFocus.setSelected(true);
                    tvFocus.setText("关注");
                    if (tvFocusToolBar != null) {
                        tvFocusToolBar.setSelected(true);
                        tvFocusToolBar.setText("关注");
                    }
                    MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_UNFOUCUS);

                }
            });
        } else {
            NetSubscribe.doFollow(id, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object o) {
                    tvFocus.setSelected(false);
                    tvFocus.setText("已关注");
                    if (tvFocusToolBar != null) {
                        tvFocusToolBar.setSelected(false);
                        tvFocusToolBar.setText("已关注");
                    }
                    MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_FOUCUS);

                }
            });
        }
    }

    /**
     * Opens the login screen with the boolean extra "success" set to true.
     */
    public static void goLoginActivityWithSuccess(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("success", true);
        context.startActivity(intent);
    }

    /**
     * Names longer than 6 characters become the first 6 plus "...", so "abcdefgh" gives
     * "abcdef..."; null or empty returns the literal text "null".
     */
    public static String formatName(String string) {
        if (TextUtils.isEmpty(string)) {
            return "null";
        } else if(string.length()>6){
            return string.substring(0,6)+"..." ;
        }
        else{
            return string;
        }
    }


    /**
     * Warns and stops when the WeChat client is missing; otherwise sends an authorization request
     * with the user-info scope through AppApplication.mWxApi and returns at once without waiting
     * for the result.
     */
    public static void openWxLogin(Activity activity) {
        if (!isWeixinAvilible(activity)) {
            MqToastHelper.showWarning(activity,"您还未安装微信客户端");
            return;
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            AppApplication.mWxApi.sendReq(req);//获取授权
        }
    }

    /**
     * Creates a new Tencent instance on each call and stores it in AppApplication.mTencent,
     * replacing any previous one; login starts only when its session is not already valid, and
     * iUiListener receives the outcome.
     */
    public static void openQQLogin(Activity activity, IUiListener iUiListener) {
        if (!isQQAvilible(activity)) {
            MqToastHelper.showWarning(activity,"您还未安装QQ客户端");
            return;
        } else {
            AppApplication.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            if (!AppApplication.mTencent.isSessionValid()) {
                AppApplication.mTencent.login(activity, "all", iUiListener);
            }
        }
    }

    /**
     * Returns the media duration in milliseconds from its metadata. A null path skips
     * setDataSource. Any failure in extraction or parsing, including a missing duration passed to
     * Long.valueOf, is logged and gives null; the retriever is released in every case.
     */
    public static Long getMediaTime(String file) {
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            String duration = null;
            String width = null;
            String height = null;
            try {
                if (file != null) {
                    media.setDataSource(file);
                }

                duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                return Long.valueOf(duration);
            } catch (Exception ex) {
                LogUtils.e("TAG", "MediaMetadataRetriever exception " + ex);
            } finally {
                try {
                    media.release(); // declared to throw IOException since API 29
                } catch (java.io.IOException ignored) {
                }
            }
        } catch (Throwable t) {

            throw t;
        }
        return null;
    }

    /**
     * Long means more than 3.5 times as tall as wide: 1000x4000 gives 4.0 and true, 1000x3500
     * gives exactly 3.5 and false. Non-positive sizes return false before the division, so it
     * never divides by zero.
     */
    public static boolean isLongImage(double imageWidth, double imageHeight) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return false;
        }
        if (imageHeight / imageWidth > 3.5) {
            return true;
        } else {
            return false;
        }
    }

}
