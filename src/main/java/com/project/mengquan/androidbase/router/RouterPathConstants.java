/*
 * Holds the bundle keys and route strings that Router uses. Paths beginning with "/" are ARouter
 * routes, and the web entries are BASE_URL plus a hash fragment. Interface fields are implicitly
 * public static final. The plain literals are compile-time constants inlined into callers, while
 * the BASE_URL-based ones are computed when the interface is initialized.
 */
package com.project.mengquan.androidbase.router;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;

public interface RouterPathConstants {

    /**
     * Keys that Router writes and the web view screen reads: whether to show a title bar, and the
     * page to load.
     */
    String WEB_TITLE_FLAG = "hasTitle";
    String WEB_URL = "url";

    /**
     * Read once from the server_url string resource at interface initialization, so AppConfigLib
     * must already hold a context before any BASE_URL-derived constant is first used.
     */
    String BASE_URL = AppConfigLib.getContext().getString(R.string.server_url);

    //app
    String WEBVIEW_ACTIVITY = "/base/webview";
    String IMAGE_PREVIEW_ACTIVITY = "/app/imagepreview";
    String VIDEO_PREVIEW_ACTIVITY = "/app/videopreview";
    String SCAN = "/app/scan";
    String SETTING = "/app/setting";
    String MY_PET_FRIENDS = "/app/petFriends";//宠友
    String INVITE_PET_FAMILY = "/app/invitePetFamily";//邀请爱宠加入宠物之家
    String TOPIC = "/app/topic";//话题详情

    //pet
    String MY_PET_INFO = "/my/petInfo";//我的宠物信息
    String VACCINE_DETAIL = "/pet/vaccineDetail";//疫苗详情

    //my
    String MY_ORDER = "/my/order";
    String MY_FRIENDS = "/my/friends";//我的好友
    String MY_COLLECTIONS = "/my/collections";//我的收藏
    String MY_ISSUES = "/my/issues";//我发布的帖子
    String MY_LIKE = "/my/like";//点赞过的帖子
    String MY_MEMBERS = "/my/members";//我的会员
    String MY_ACTIVITY = "/my/activity";//我的活动
    /**
     * Unlike its neighbours this is a web URL, so Router.go opens it according to whether BASE_URL
     * starts with http.
     */
    String MY_INVITE_CODE = BASE_URL + "#/invite";


    //user
    String PERSON_INFO = "/user/personInfo";//用户信息
    String USER_HOME_PAGE = "/user/homePage";//用户主页

    //web
    String WEB_STORE_HOME = BASE_URL + "#/store/home";//商城首页
    String WEB_STORE_ORDER = BASE_URL + "#/store/orders";//商城订单
    String WEB_ACTIVITY_LIST = BASE_URL + "#/user/activities";
    String WEB_ORDER_LIST = BASE_URL + "#/user/orders";
    String WEB_TERMS = BASE_URL + "#/terms";//使用条款
    String WEB_REGULATION = BASE_URL + "#/regulations";//发布规则
    String WEB_PRIVACY = BASE_URL + "#/privacy";//隐私政策
    String WEB_PARTY_PUBLISH = BASE_URL + "#/activity/publish";//派对发布
    /**
     * Ends with "id=" so goPartyDetail can append the party id directly.
     */
    String WEB_PARTY_DETAIL = BASE_URL + "#/activity/detail?id=";//派对详情


}
