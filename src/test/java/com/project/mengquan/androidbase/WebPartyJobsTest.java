/*
 * Robolectric tests for the app's web screens and their MPBridge JavaScript interface, the map
 * screen and the party tab, run against the test server. fromPage calls bridge methods on a
 * separate thread, as a page would, and drains the main looper afterwards. Answers are read back
 * from the last URL the WebView loaded, since results reach the page as javascript: calls. Data is
 * seeded through api by a second signed-up user while login sets the tested session. Results are
 * checked both on screen and in the server's JSON, with the window laid out at a fixed 1080 by
 * 1920 so list rows exist before they are clicked.
 */
package com.project.mengquan.androidbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.webview.BaseWebviewActivity;
import com.project.mengquan.androidbase.common.webview.MqJavascriptInterface;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.view.activity.MapActivity;
import com.project.mengquan.androidbase.view.activity.imagePreview.VideoPreviewActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyInviteCodeActivity;
import com.project.mengquan.androidbase.view.activity.my.ScanActivity;
import com.project.mengquan.androidbase.view.activity.party.PartyActivity;
import com.project.mengquan.androidbase.view.activity.party.PartySignUpPeopleActivity;
import com.project.mengquan.androidbase.view.activity.search.GlobalSearchActivity;
import com.project.mengquan.androidbase.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.List;

import static com.project.mengquan.androidbase.HomeJobsTest.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: J28 web pages and the JS bridge, J29 map, J30 party tab. */
public class WebPartyJobsTest extends AppTestCase {

    @Test
    public void j28_webPagesAndBridge() throws Exception {
        // me supplies the token and mobile that the bridge's getUserInfo answer must echo.
        LoginResponse me = login();
        String[] pages = {RouterPathConstants.WEB_TERMS, RouterPathConstants.WEB_PRIVACY,
                RouterPathConstants.WEB_REGULATION, RouterPathConstants.MY_INVITE_CODE,
                RouterPathConstants.WEB_ACTIVITY_LIST, RouterPathConstants.WEB_ORDER_LIST};
        BaseWebviewActivity titled = null;
        // Each path opened through Router must load unchanged, start with the server URL and show
        // a title bar. titled keeps the last one, the orders page.
        for (String page : pages) {
            Router.goWebPage(app, page);
            titled = startNext();
            assertEquals(page, shadowOf(titled.webView).getLastLoadedUrl());
            assertTrue(page.startsWith(server()));
            assertEquals(View.VISIBLE, titled.findViewById(R.id.tv_title).getVisibility());
        }
        // a page with a title bar (here the orders page) can add a button to it
        BaseWebviewActivity orders = titled;
        // The bridge is registered on the WebView under the name MPBridge, and the WebView shadow
        // hands it back by that name.
        MqJavascriptInterface ordersBridge = (MqJavascriptInterface) shadowOf(orders.webView).getJavascriptInterface("MPBridge");
        // setRightButton puts the given title in the title bar's right slot. Tapping it calls the
        // named callback with the whole JSON it was given, as the next assertion shows.
        fromPage(() -> ordersBridge.setRightButton("{\"title\":\"筛选\",\"callback\":\"onRight\"}"));
        assertEquals("筛选", text(orders.getWindow().getDecorView(), R.id.tv_title_right));
        click(orders, R.id.tv_title_right);
        assertTrue(js(orders).contains("window.onRight({\"title\":\"筛选\",\"callback\":\"onRight\"})"));
        // get cuts the server prefix off before calling api, so this checks the server really
        // serves the terms page as HTML.
        assertTrue("the server answers the pages", get(RouterPathConstants.WEB_TERMS).contains("<html"));
        Router.goPartyPublish(app);
        BaseWebviewActivity publish = startNext();
        assertEquals(server() + "#/activity/publish", shadowOf(publish.webView).getLastLoadedUrl());
        // The publish page opens without a title bar, so tv_title is not in its layout.
        assertTrue(publish.findViewById(R.id.tv_title) == null);
        Router.goPartyDetail(app, 1);
        BaseWebviewActivity w = startNext();
        assertEquals(server() + "#/activity/detail?id=1", shadowOf(w.webView).getLastLoadedUrl());

        MqJavascriptInterface bridge = (MqJavascriptInterface) shadowOf(w.webView).getJavascriptInterface("MPBridge");
        fromPage(() -> bridge.getUserInfo("{\"callback\":\"onUser\"}"));
        // The answer wraps the logged-in user's token and phone in the callback named in the
        // request.
        assertTrue(js(w).contains("window.onUser({\"token\":\"" + me.token + "\",\"phone\":\"" + me.user.mobile + "\"})"));

        // activityComment opens a comment dialog for event 1. The test waits for it to show, sends
        // a comment, and checks that the server's comment list holds it after the toast.
        fromPage(() -> bridge.activityComment("{\"id\":1}"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog comments = ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.et_content)).setText("几点集合？");
        comments.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> w.getString(R.string.TOAST_COMMENT).equals(toast()));
        assertTrue(get(server() + "api/events/1/comments").contains("几点集合？"));
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        // The reply step needs the first row's view holder, which exists only once the adapter has
        // items and the list has run.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // tapping the comment just sent replies to it, and the reply is stored under it
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText input = comments.findViewById(R.id.et_content);
        // Tapping a comment turns the input hint into a reply prompt naming that comment's author,
        // here the logged-in user.
        assertEquals("回复@" + me.user.name, String.valueOf(input.getHint()));
        input.setText("七点半");
        comments.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> get(server() + "api/events/1/comments").contains("七点半"));
        // The first top-level comment on the server must hold the first text, with the reply
        // stored in its sub_comments.
        JsonObject top = json(data(get(server() + "api/events/1/comments"))).getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(top.toString().contains("几点集合？") && top.get("sub_comments").toString().contains("七点半"));

        // Each navigation call must start the matching screen, passing on the id, url or
        // coordinates from its JSON.
        fromPage(() -> bridge.showActivityEnrolledUserList("{\"id\":1}"));
        Intent next = nextStarted(w);
        assertEquals(PartySignUpPeopleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", -1));
        fromPage(() -> bridge.openWebview("{\"url\":\"" + RouterPathConstants.WEB_TERMS + "\"}"));
        assertEquals(RouterPathConstants.WEB_TERMS, nextStarted(w).getStringExtra("url"));
        // latitude is sent as a string and longitude as a number; the longitude must arrive as the
        // double 116.4.
        fromPage(() -> bridge.openMap("{\"latitude\":\"39.9\",\"longitude\":116.4}"));
        next = nextStarted(w);
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(116.4, next.getDoubleExtra("longitude", 0), 1e-9);
        fromPage(() -> bridge.showInviteCode("{}"));
        assertEquals(MyInviteCodeActivity.class.getName(), nextStarted(w).getComponent().getClassName());
        fromPage(bridge::login);
        assertEquals(LoginActivity.class.getName(), nextStarted(w).getComponent().getClassName());

        // QR scan: ScanActivity answers with the page's callback and the text it read
        fromPage(() -> bridge.openQrScan("{\"callback\":\"onScan\"}"));
        Intent scan = nextStarted(w);
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The result intent carries back the callbackName the scan request held, plus the text
        // that was read. Idling then lets the answer be loaded into the page.
        shadowOf(w).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("callbackName", scan.getStringExtra("callbackName")).putExtra("result", "MQ-2024"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(w).contains("window.onScan({\"result\":\"MQ-2024\"})"));

        // image: album, upload, the link back to the page
        fromPage(() -> bridge.selectAndUploadImage("{\"callback\":\"onImage\"}"));
        // The album row of the chooser dialog sends an ACTION_PICK intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        Intent pick = nextStarted(w);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photo is downloaded from the server into the cache dir so the pick result can point
        // at a real file URI.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (InputStream in = new URL(server() + "static/photo.png").openStream()) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> js(w).contains("window.onImage("));
        // arg pulls the callback's JSON out of the javascript: URL. images[0] is the upload link,
        // and the bytes behind it must equal the file sent.
        String link = new JSONObject(arg(js(w), "onImage")).getJSONArray("images").getString(0);
        assertTrue(link.startsWith(server() + "uploads/"));
        assertArrayEquals("the server keeps the photo", Files.readAllBytes(photo.toPath()), read(new URL(link).openStream()));

        fromPage(() -> bridge.share("{\"config\":{\"title\":\"春日遛狗大会\",\"desc\":\"一起来\",\"icon\":\"\",\"url\":\""
                + server() + "#/activity/detail?id=1\",\"type\":0}}"));
        // share opens a dialog that offers a WeChat target.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat) != null);

        // Alipay's real SDK answers unpaid here
        fromPage(() -> bridge.pay("{\"callback\":\"onPay\",\"trade_no\":{\"type\":\"alipay\",\"trade\":{\"trans\":\"order=1\"}}}"));
        // The answer is awaited here rather than checked right after fromPage.
        waitUntil(() -> js(w).contains("window.onPay("));
        assertTrue(js(w).contains("window.onPay({\"result\":false})"));
        // WeChat pay: the result comes back through WXPayEntryActivity
        fromPage(() -> bridge.pay("{\"callback\":\"onWxPay\",\"trade_no\":{\"type\":\"wechat\",\"trade\":{\"trans\":"
                + "\"{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p\\\",\\\"prepayid\\\":\\\"pp\\\",\\\"noncestr\\\":\\\"n\\\","
                + "\\\"timestamp\\\":\\\"1\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"s\\\"}\"}}}"));
        // A successful PayResp whose extData names the page callback is sent through
        // WXPayEntryActivity, and the page must then get result true.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.extData = "onWxPay";
        // setup takes WXPayEntryActivity through create and resume so it handles the intent;
        // idling then delivers the page call.
        Robolectric.buildActivity(WXPayEntryActivity.class, wxIntent(paid)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(w).contains("window.onWxPay({\"result\":true})"));

        // back and close both finish their screen: the detail page has no history to go back to.
        fromPage(bridge::back);
        assertTrue("no history: back leaves the page", w.isFinishing());
        Router.goWebPage(app, RouterPathConstants.WEB_TERMS);
        BaseWebviewActivity terms = startNext();
        MqJavascriptInterface termsBridge = (MqJavascriptInterface) shadowOf(terms.webView).getJavascriptInterface("MPBridge");
        fromPage(termsBridge::close);
        assertTrue(terms.isFinishing());
    }

    /** The bridge serves the app's own pages, each page its own; photo results reach the page. */
    @Test
    public void j28_bridgeOnOwnPagesAndPhotoResults() throws Exception {
        login();
        Router.goWebPage(app, "https://news.example/a");
        // A URL on another site gets no MPBridge at all.
        assertEquals("another site's page: no bridge", null, shadowOf(((BaseWebviewActivity) startNext()).webView).getJavascriptInterface("MPBridge"));
        Router.goPartyDetail(app, 1);
        // The detail page is built through its controller so that it can be recreated further
        // down.
        ActivityController<BaseWebviewActivity> page = Robolectric.buildActivity(BaseWebviewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MqJavascriptInterface bridge = (MqJavascriptInterface) shadowOf(page.get().webView).getJavascriptInterface("MPBridge");
        // Loading a foreign link from inside the page starts a new screen carrying that url rather
        // than navigating in place.
        shadowOf(page.get().webView).getWebViewClient().shouldOverrideUrlLoading(page.get().webView, "https://news.example/a");
        assertEquals("a link to another site opens a screen of its own", "https://news.example/a", nextStarted(page.get()).getStringExtra("url"));
        Router.goWebPage(app, RouterPathConstants.WEB_TERMS);
        BaseWebviewActivity terms = startNext();
        // Closing a newer page must leave the older page's bridge still answering that older page.
        fromPage(((MqJavascriptInterface) shadowOf(terms.webView).getJavascriptInterface("MPBridge"))::close);
        fromPage(() -> bridge.getUserInfo("{\"callback\":\"onUser\"}"));
        assertTrue("a newer page closed: the older page is answered", js(page.get()).contains("window.onUser("));

        // an album picture whose file cannot be found uploads nothing and leaves no loading view
        fromPage(() -> bridge.selectAndUploadImage("{\"callback\":\"onImage\"}"));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        shadowOf(page.get()).receiveResult(nextStarted(page.get()), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // fl_base_loading may never have been added, so a missing view counts as not showing.
        View loading = page.get().findViewById(R.id.fl_base_loading);
        assertTrue(loading == null || loading.getVisibility() != View.VISIBLE);
        // a photo taken while the screen was recreated is still uploaded and handed to the page
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, the camera row sends a capture intent whose EXTRA_OUTPUT names the
        // target. The test writes the photo into the external storage directory under that name's
        // last segment.
        fromPage(() -> bridge.selectAndUploadImage("{\"callback\":\"onPhoto\"}"));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_camera).performClick();
        Intent camera = nextStarted(page.get());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = new URL(server() + "static/photo.png").openStream()) {
            Files.copy(in, new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment()).toPath());
        }
        // recreate replaces the activity before the result arrives, so the capture target and
        // callback must survive the rebuild. The result intent is null, so the photo has to be
        // found from the saved target.
        page.recreate();
        shadowOf(page.get()).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> js(page.get()).contains("window.onPhoto("));
        assertTrue(new JSONObject(arg(js(page.get()), "onPhoto")).getJSONArray("images").getString(0).startsWith(server() + "uploads/"));
    }

    @Test
    public void j29_map() throws Exception {
        // MapActivity reads latitude and longitude extras. The Baidu map state is then read by
        // reflection through its center, zoom and markers fields.
        MapActivity map = start(MapActivity.class, new Intent(app, MapActivity.class)
                .putExtra("latitude", 39.9).putExtra("longitude", 116.4));
        assertEquals("地图", text(map.getWindow().getDecorView(), R.id.tv_title));
        Object state = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        Object center = field(state, "center");
        assertEquals(39.9, (double) field(center, "latitude"), 1e-9);
        assertEquals(116.4, (double) field(center, "longitude"), 1e-9);
        // Zoom must be 16, with exactly one marker, placed at the center.
        assertEquals(16f, (float) field(state, "zoom"), 0);
        List<?> markers = (List<?>) field(state, "markers");
        assertEquals(1, markers.size());
        assertEquals(center, field(markers.get(0), "position"));
    }

    @Test
    public void j30_partyTab() throws Exception {
        // otherUser signs up a second account and returns its token and id. That user posts a
        // moment with text, a titled topic and an image asset before the tested user logs in.
        String[] other = otherUser();
        api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"草地上跑起来\"},{\"type\":2,\"title\":\"春日遛狗大会\"}],"
                + "\"assets\":[{\"type\":2,\"link\":\"/static/run.png\",\"thumbnail\":\"/static/run.png\",\"width\":320,\"height\":180}]}", other[0]);
        LoginResponse me = login();
        // tab two of MainActivity (started alone: under Robolectric a child's getParent() is null,
        // which tab one's MomentsFragment needs)
        ActivityController<PartyActivity> tab = Robolectric.buildActivity(PartyActivity.class,
                new Intent(app, PartyActivity.class)).setup();
        PartyActivity party = tab.get();
        ViewPager pager = party.findViewById(R.id.viewPager);
        // The tab pager is filled asynchronously; three pages are expected.
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        layout(party);
        // The indicator must show the fixed first label and the seeded topic's title.
        assertTrue(shows(party.findViewById(R.id.magic_indicator), "活动"));
        assertTrue(shows(party.findViewById(R.id.magic_indicator), "春日遛狗大会"));
        assertEquals("not a KOL", View.GONE, party.findViewById(R.id.iv_publish).getVisibility());

        // page finds the fragment by its FragmentPagerAdapter tag, and the test expects three
        // party rows there.
        RecyclerView parties = page(party, 0).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> parties.getAdapter().getItemCount() == 3);
        layout(party);
        // The first row opens a web screen on an activity detail URL.
        parties.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(nextStarted(party).getStringExtra("url").contains("#/activity/detail?id="));
        click(party, R.id.iv_search);
        assertEquals(GlobalSearchActivity.class.getName(), nextStarted(party).getComponent().getClassName());

        pager.setCurrentItem(1);
        layout(party);
        View official = page(party, 1).getView();
        // Page 1 shows the seeded topic. Its follow button toggles the event favorite, checked
        // both in the label and in the server's favorites for this token.
        waitUntil(() -> "春日遛狗大会".equals(text(official, R.id.tv_topic_name)));
        assertEquals("关注", text(official, R.id.tv_focus));
        official.findViewById(R.id.tv_focus).performClick();
        waitUntil(() -> "已关注".equals(text(official, R.id.tv_focus)));
        assertTrue(get(server() + "api/my/favorites?type=event", me.token).contains("春日遛狗大会"));
        official.findViewById(R.id.tv_focus).performClick();
        waitUntil(() -> "关注".equals(text(official, R.id.tv_focus)));
        assertFalse(get(server() + "api/my/favorites?type=event", me.token).contains("春日遛狗大会"));
        layout(party);
        ViewPager inner = official.findViewById(R.id.viewPager_party);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) inner.getAdapter();
        // The inner pager's first tab list must fill. The second tab's list is laid out inside the
        // wait because its adapter and rows may only appear after later layouts.
        RecyclerView square = tabs.getItem(0).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> square.getAdapter().getItemCount() > 0);
        inner.setCurrentItem(1);
        layout(party);
        RecyclerView videos = tabs.getItem(1).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> {
            layout(party);
            return videos.getAdapter() != null && shows(videos, "草地上跑起来");
        });

        // The KOL flag is set on the stored user. After a pause and resume of the tab, the publish
        // button must be visible.
        UserInfo kol = AppConfigLib.getUserInfo();
        kol.is_kol = 1;
        AppConfigLib.updateUserInfo(kol);
        tab.pause().resume();
        assertEquals(View.VISIBLE, party.findViewById(R.id.iv_publish).getVisibility());
        click(party, R.id.iv_publish);
        Intent publish = nextStarted(party);
        assertEquals(server() + "#/activity/publish", publish.getStringExtra("url"));
        // Publish opens the publish URL with hasTitle false, matching the page without a title bar
        // in j28.
        assertFalse(publish.getBooleanExtra("hasTitle", true));

        // who signed up (opened by the party page): follow the person on the row
        ActivityController<PartySignUpPeopleActivity> shown = Robolectric.buildActivity(PartySignUpPeopleActivity.class,
                new Intent(app, PartySignUpPeopleActivity.class).putExtra("id", 1)).setup();
        PartySignUpPeopleActivity people = shown.get();
        RecyclerView rows = people.findViewById(R.id.recyclerView);
        // The sign-up list for event 1 must hold exactly one row.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        layout(people);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("豆豆妈", text(row, R.id.tv_name));
        // after a fans page opened over it and closed
        shown.pause().stop();
        // A MyFriendsActivity is created and fully destroyed while the list is stopped, then the
        // list restarts. The follow button on the kept row must still work after that.
        Robolectric.buildActivity(MyFriendsActivity.class, new Intent(app, MyFriendsActivity.class).putExtra("index", 1)
                .putExtra("id", me.user.id)).setup().pause().stop().destroy();
        shown.restart().resume();
        row.findViewById(R.id.tv_focus).performClick();
        waitUntil(() -> people.getString(R.string.TOAST_FOUCUS).equals(toast()));
        // After following, the toast shows and the row's follow button goes GONE; the server's
        // followings for this user then list the name.
        waitUntil(() -> {
            layout(people);
            return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_focus).getVisibility() == View.GONE;
        });
        assertTrue(get(server() + "api/others/" + me.user.id + "/followings", null).contains("豆豆妈"));
    }

    /** Guests (J5) browse parties and videos too: no user info must not stop those screens. */
    @Test
    public void guestOpensPartyTabAndVideo() throws Exception {
        String[] other = otherUser();
        // The moment has one type-2 asset, and its id is read from the response's data.
        int momentId = new Gson().fromJson(data(api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"视频\"}],"
                + "\"assets\":[{\"type\":2,\"link\":\"/static/v.png\",\"width\":320,\"height\":180}]}", other[0])),
                JsonObject.class).get("id").getAsInt();
        // With user info cleared, the following screens run as a guest.
        AppConfigLib.clearUserInfo();

        PartyActivity party = start(PartyActivity.class);
        assertEquals(View.GONE, party.findViewById(R.id.iv_publish).getVisibility());
        ViewPager pager = party.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter().getCount() == 3);

        MomentsDetailActivity detail = start(MomentsDetailActivity.class,
                new Intent(app, MomentsDetailActivity.class).putExtra("id", momentId));
        ViewGroup grid = detail.findViewById(R.id.gridlayout);
        // One asset gives one grid child. Clicking it requests a preview screen, which is started
        // with that same intent.
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        Intent i = nextStarted(detail);
        VideoPreviewActivity video = start(VideoPreviewActivity.class, i);
        // The guest sees no follow button, but the author name matches the detail screen.
        assertEquals("nobody to follow as", View.GONE, video.findViewById(R.id.tv_focus).getVisibility());
        assertEquals(text(detail.getWindow().getDecorView(), R.id.tv_name), text(video.getWindow().getDecorView(), R.id.tv_name));
    }

    // ---------------------------------------------------------------- helpers

    /** Runs a bridge call as the page makes it (on the WebView's own thread), then lets the UI run. */
    private static void fromPage(Runnable call) throws Exception {
        // join waits for the call to end on its own thread; draining the main looper afterwards
        // runs the UI work it posted before the test goes on.
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page was sent last (results reach the page as javascript: URLs). */
    private static String js(BaseWebviewActivity w) {
        // String.valueOf turns a missing last URL into the text null, so contains checks do not
        // throw.
        return String.valueOf(shadowOf(w.webView).getLastLoadedUrl());
    }

    /** The argument the page's callback was called with. */
    private static String arg(String js, String callback) {
        // The argument runs from just after window.<callback>( up to the last ")}" in the text.
        // For example, …window.onImage({"images":["u"]})} gives {"images":["u"]}.
        String call = "window." + callback + "(";
        return js.substring(js.indexOf(call) + call.length(), js.lastIndexOf(")}"));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads 4 KB chunks until read returns no bytes (-1 at end of stream), then closes the
        // stream.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T startNext() throws Exception {
        // Takes the next queued start request from the application's shadow, loads its class by
        // name and starts it with the same intent, so its extras reach the screen.
        Intent i = shadowOf(app).getNextStartedActivity();
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    private static String server() {
        // Base URL of the test server, read from the server_url string resource.
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    private static String get(String url) throws Exception {
        return get(url, null);
    }

    private static String get(String url, String token) throws Exception {
        // url must begin with server(); the prefix is cut off to give the path api expects. For
        // example, server() + "api/events/1/comments" becomes "api/events/1/comments".
        return api("GET", url.substring(server().length()), null, token);
    }

    private static String[] otherUser() throws Exception {
        LoginResponse r = signUp();
        // The token comes first, then the user id as text.
        return new String[]{r.token, String.valueOf(r.user.id)};
    }

    /** The intent WeChat sends back with a response (the extras its SDK checks, HOST-RISKS.md §2). */
    private Intent wxIntent(BaseResp resp) throws Exception {
        // Fills a Bundle from the response, then adds the sender extras the SDK checks: a token
        // key, an SDK version, the sending package, null content and a checksum. The checksum is
        // the lowercase hex MD5 of characters 1 through 8 of the version, package and constant
        // joined, sent as bytes.
        Bundle b = new Bundle();
        resp.toBundle(b);
        int sdkVersion = 638058496;
        String pkg = "com.tencent.mm";
        byte[] md5 = MessageDigest.getInstance("MD5").digest((sdkVersion + pkg + "mMcShCsTr").substring(1, 9).getBytes());
        StringBuilder sum = new StringBuilder();
        for (byte x : md5) sum.append(String.format("%02x", x));
        return new Intent(app, WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdkVersion).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_content", (String) null).putExtra("_mmessage_checksum", sum.toString().getBytes());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The page the pager shows at this position (a rebuilt adapter reuses the page already added). */
    private static Fragment page(FragmentActivity a, int position) {
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives the pages
        // it adds, so this returns the fragment already attached.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout makes RecyclerViews bind rows, so view holders
        // exist for clicks and text checks.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static boolean shows(View v, String text) {
        // A depth-first search for any TextView whose text contains the string. Visibility is not
        // checked, so hidden views count too.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
