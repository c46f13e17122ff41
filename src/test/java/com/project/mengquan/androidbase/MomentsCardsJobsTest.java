/*
 * Robolectric tests for the moment detail, same-city list, topic page, feed cards and sharing.
 * Each test posts moments, comments or favourites through the server API first, then drives the
 * screens and checks the server's state after each tap. `moment` builds a post body from text with
 * `#topic#` parts. `get` returns the unwrapped JSON of a GET. `rows`, `row` and `cardOf` lay a
 * list out 20000 px tall so rows can be found by position or text. The WeChat tests swap the app's
 * SDK object for a recording proxy and build the answer intent that `WXEntryActivity` receives.
 * Tests that set a system property or register an EventBus subscriber undo it in `finally`.
 */
package com.project.mengquan.androidbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.imagePreview.ImagePreviewActivity;
import com.project.mengquan.androidbase.view.activity.imagePreview.VideoPreviewActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.activity.moments.SameCityCircleActivity;
import com.project.mengquan.androidbase.view.activity.topic.TopicActivity;
import com.project.mengquan.androidbase.view.dialog.DeleteDialog;
import com.project.mengquan.androidbase.view.dialog.ReportDialog;
import com.project.mengquan.androidbase.view.dialog.ShareArticleDialog;
import com.project.mengquan.androidbase.view.dialog.ShareDialog;
import com.project.mengquan.androidbase.view.viewholder.PetCircleTypePartyViewholder;
import com.project.mengquan.androidbase.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: J18 moment detail, J21 same city, J22 topic page, J23 feed cards, J33 share. */
public class MomentsCardsJobsTest extends AppTestCase {

    @Test
    public void j18_momentDetail() throws Exception {
        LoginResponse author = user("作");
        LoginResponse me = login();
        // A null city posts the moment without an address.
        int id = moment(author.token, "看看我家猫", null);
        // The author's comment exists before the screen opens, so it is the older of the two
        // comments seen later.
        api("POST", "api/moments/" + id + "/comments", "{\"content\":[{\"type\":1,\"text\":\"第一条\"}]}", author.token);

        MomentsDetailActivity detail = detail(id);
        View root = detail.findViewById(android.R.id.content);
        assertEquals(author.user.name, text(root, R.id.tv_name));
        // With no likes the count view shows a label instead of a number. After one like it shows
        // "1", and unliking brings the label back.
        assertEquals("赞", text(root, R.id.tv_bottom_like_count));
        click(detail, R.id.ll_bottom_like);
        waitUntil(() -> "1".equals(text(root, R.id.tv_bottom_like_count)));
        assertTrue(get("api/moments/" + id, me.token).get("is_like").getAsBoolean());
        // A second tap on the same bar removes the like, and the server's `is_like` must follow.
        click(detail, R.id.ll_bottom_like);
        waitUntil(() -> "赞".equals(text(root, R.id.tv_bottom_like_count)));
        assertFalse(get("api/moments/" + id, me.token).get("is_like").getAsBoolean());

        // follow the author
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_focus).getVisibility());
        click(detail, R.id.tv_focus);
        waitUntil(() -> get("api/moments/" + id, me.token).get("is_follow").getAsBoolean());

        // a comment, then a reply to the author's comment
        RecyclerView comments = detail.findViewById(R.id.recyclerview_comments);
        EditText input = detail.findViewById(R.id.et_content);
        input.setText("好可爱");
        click(detail, R.id.tv_send);
        waitUntil(() -> get("api/moments/" + id, me.token).getAsJsonArray("comments").size() == 2);
        // Comments are newest first, so the author's older comment sits in row 1 once the new
        // comment is added.
        waitUntil(() -> rows(comments) >= 2 && findText(row(comments, 1), "第一条"));
        row(comments, 1).findViewById(R.id.ll_like).performClick();
        waitUntil(() -> "1".equals(text(row(comments, 1), R.id.tv_like_count)));
        // The server's comments array uses the same order, so index 1 is the comment liked through
        // row 1.
        assertEquals(1, get("api/moments/" + id, me.token).getAsJsonArray("comments").get(1).getAsJsonObject()
                .get("likes_count").getAsInt());
        // Tapping a comment row puts the input in reply mode for that comment's author.
        row(comments, 1).performClick();
        assertEquals("回复@" + author.user.name, input.getHint().toString());
        input.setText("谢谢");
        click(detail, R.id.tv_send);
        // `comments_count` includes replies, so it reaches 3 while the top-level array below still
        // has 2 entries.
        waitUntil(() -> get("api/moments/" + id, me.token).get("comments_count").getAsInt() == 3);
        JsonArray top = get("api/moments/" + id, me.token).getAsJsonArray("comments");
        assertEquals("the reply is not a top-level comment", 2, top.size());
        JsonObject first = top.get(1).getAsJsonObject();
        assertTrue(first.toString(), first.getAsJsonArray("sub_comments").toString().contains("谢谢"));

        // delete my own comment (row 0: newest first)
        waitUntil(() -> rows(comments) >= 3 && findText(row(comments, 0), "好可爱"));
        // Only the current user's comment offers the delete action in this view.
        TextView operate = row(comments, 0).findViewById(R.id.tv_operate);
        assertEquals("删除", operate.getText().toString());
        operate.performClick();
        // The first tap opens a confirmation, and its delete button is what sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> get("api/moments/" + id, me.token).get("comments_count").getAsInt() == 2);

        // share sheet: report (not mine); WeChat is not installed here
        click(detail, R.id.ll_bottom_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareArticleDialog);
        // For someone else's moment, the sheet hides delete and offers report instead.
        assertEquals(View.GONE, share.findViewById(R.id.tv_delete).getVisibility());
        share.findViewById(R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportDialog);
        report.findViewById(R.id.tv_report_two).performClick();
        // The wait repeats the report POST until the server says it was already reported, which
        // shows the tap on the report option reached the server.
        waitUntil(() -> api("POST", "api/moments/" + id + "/report", "{\"type\":1}", me.token).contains("你已经举报过了"));

        // my own moment: delete it from the sheet; the lists hear MomentDeleteEvent
        int mine = moment(me.token, "我的动态", null);
        Deleted deleted = new Deleted();
        // The subscriber is registered before the delete so it receives the event. It is
        // unregistered in `finally` so later tests do not feed it.
        EventBus.getDefault().register(deleted);
        try {
            MomentsDetailActivity own = detail(mine);
            click(own, R.id.iv_title_more_toolbar);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, sheet.findViewById(R.id.tv_report).getVisibility());
            sheet.findViewById(R.id.tv_delete).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm instanceof DeleteDialog);
            confirm.findViewById(R.id.tv_delete).performClick();
            // A successful delete closes the detail screen.
            waitUntil(own::isFinishing);
            assertEquals(Integer.valueOf(mine), deleted.ids.get(0));
            // A deleted moment is answered with `success` false.
            assertTrue(api("GET", "api/moments/" + mine, null, me.token).contains("\"success\":false"));
            // opened again, it fails to load: a tap on the like bar does nothing
            click(start(MomentsDetailActivity.class, new Intent(app, MomentsDetailActivity.class).putExtra("id", mine)), R.id.ll_bottom_like);
            // The test only requires that draining the queue after this tap throws nothing.
            settle();
        } finally {
            EventBus.getDefault().unregister(deleted);
        }
    }

    @Test
    public void j21_sameCity() throws Exception {
        // A city name unique to the run (`nanoTime` modulo 100000) keeps posts from earlier runs
        // out of this list.
        String city = "同城" + (System.nanoTime() % 100000) + "市";
        // The property is set only for this test and cleared in `finally` so later tests see no
        // city.
        System.setProperty("location.city", city);
        try {
            LoginResponse other = user("邻");
            login();
            // Eleven posts are one more than the first page holds, which makes load-more matter.
            for (int i = 1; i <= 11; i++) moment(other.token, "同城第" + i + "条", city);

            SameCityCircleActivity same = start(SameCityCircleActivity.class);
            // Idling the main looper for a second runs delayed work posted by the screen and the
            // refresh layout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecyclerView list = same.findViewById(R.id.recyclerView);
            waitUntil(() -> rows(list) == 10);
            // With newest first, the 11th post heads the first page of 10.
            assertTrue(findText(row(list, 0), "同城第11条"));
            ((SmartRefreshLayout) same.findViewById(R.id.refreshLayout)).autoLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitUntil(() -> rows(list) == 12); // 11 and the footer
            // The footer row at position 11 is the item added after the last post.
            assertNotNull(row(list, 11).findViewById(R.id.tv_find_more_friends));
            ((SmartRefreshLayout) same.findViewById(R.id.refreshLayout)).autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Refreshing reloads only the first page, so the count drops back to 10.
            waitUntil(() -> rows(list) == 10);

            click(same, R.id.iv_publish);
            Intent publish = nextStarted(same);
            assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
            // Posting with the app's own token stands in for the publish screen. The OK result
            // below then makes the list reload.
            moment(AppConfigLib.getToken(), "刚发的同城动态", city);
            shadowOf(same).receiveResult(publish, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The new post must appear at the top while the page still holds 10 rows.
            waitUntil(() -> rows(list) == 10 && findText(row(list, 0), "刚发的同城动态"));
        } finally {
            System.clearProperty("location.city");
        }
    }

    @Test
    public void j22_topicPage() throws Exception {
        LoginResponse me = login();
        TopicActivity topic = start(TopicActivity.class, new Intent(app, TopicActivity.class).putExtra("topicId", 1));
        View root = topic.findViewById(android.R.id.content);
        waitUntil(() -> "春日遛狗大会".equals(text(root, R.id.tv_topic_name)));
        // The follower count is 0 before the tap and 1 after it.
        assertEquals("0人已关注", text(root, R.id.tv_focus_count));
        RecyclerView list = topic.findViewById(R.id.rv_topic);
        waitUntil(() -> rows(list) > 0);

        TextView focus = root.findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());
        focus.performClick();
        waitUntil(() -> "已关注".equals(focus.getText().toString()));
        assertEquals("1人已关注", text(root, R.id.tv_focus_count));
        // Following a topic shows on the hashtag as `is_favorite`.
        assertTrue(get("api/hashtags/1", me.token).get("is_favorite").getAsBoolean());
        focus.performClick();
        waitUntil(() -> "关注".equals(focus.getText().toString()));
        assertFalse(get("api/hashtags/1", me.token).get("is_favorite").getAsBoolean());

        click(topic, R.id.iv_title_more_topic);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        click(topic, R.id.fabAdd);
        Intent publish = nextStarted(topic);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        PublishActivity p = start(PublishActivity.class, publish);
        // The publish screen opened from the topic starts with the topic's name wrapped in `#`.
        assertEquals("#春日遛狗大会#", ((EditText) p.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void j23_feedCards() throws Exception {
        LoginResponse other = user("卡");
        LoginResponse me = login();
        // A tag unique to the run keeps the generated topic down to this test's three posts.
        String tag = "卡片" + (System.nanoTime() % 100000);
        int theirs = moment(other.token, "别人的 #" + tag + "#", null, asset(1));
        int video = moment(other.token, "视频 #" + tag + "#", null, asset(2));
        int mine = moment(me.token, "我的 #" + tag + "#", null);
        // The server creates the hashtag from the `#tag#` part of the body, and its id is read
        // from the moment.
        int topicId = get("api/moments/" + mine, me.token).getAsJsonArray("hashtags").get(0).getAsJsonObject().get("id").getAsInt();

        TopicActivity topic = start(TopicActivity.class, new Intent(app, TopicActivity.class).putExtra("topicId", topicId));
        RecyclerView list = topic.findViewById(R.id.rv_topic);
        // `cardOf` re-runs layout on each poll, so the wait ends once both cards are bound.
        waitUntil(() -> cardOf(list, "别人的") != null && cardOf(list, "我的") != null);

        // like someone's card
        cardOf(list, "别人的").findViewById(R.id.ll_like).performClick();
        waitUntil(() -> get("api/moments/" + theirs, me.token).get("is_like").getAsBoolean());
        // The card is looked up again because its count is only refreshed after the server
        // answers.
        waitUntil(() -> "1".equals(text(cardOf(list, "别人的"), R.id.tv_like_count)));

        // report it
        cardOf(list, "别人的").findViewById(R.id.iv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportDialog);
        report.findViewById(R.id.tv_report_one).performClick();
        // The repeated POST returns the already-reported message only if the tap's report reached
        // the server.
        waitUntil(() -> api("POST", "api/moments/" + theirs + "/report", "{\"type\":1}", me.token).contains("你已经举报过了"));

        // share opens the share sheet
        cardOf(list, "别人的").findViewById(R.id.ll_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // the card's text opens the detail
        cardOf(list, "别人的").findViewById(R.id.tv_content).performClick();
        Intent next = nextStarted(topic);
        assertEquals(MomentsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the tapped moment's id, with -1 meaning the extra was missing.
        assertEquals(theirs, next.getIntExtra("id", -1));

        // image and video preview
        ((ViewGroup) cardOf(list, "别人的").findViewById(R.id.gridlayout)).getChildAt(0).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), nextStarted(topic).getComponent().getClassName());
        ((ViewGroup) cardOf(list, "视频").findViewById(R.id.gridlayout)).getChildAt(0).performClick();
        // A video asset (type 2) opens the video preview, and an image opens the image preview.
        assertEquals(VideoPreviewActivity.class.getName(), nextStarted(topic).getComponent().getClassName());

        // delete mine: cancel keeps it, confirm removes it
        cardOf(list, "我的").findViewById(R.id.iv_report).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteDialog);
        confirm.findViewById(R.id.tv_cancel).performClick();
        // After cancel the moment still loads with an id.
        assertTrue(get("api/moments/" + mine, me.token).has("id"));
        cardOf(list, "我的").findViewById(R.id.iv_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // The card leaves the list only after the delete answer arrives, so this waits.
        waitUntil(() -> cardOf(list, "我的") == null);
        assertEquals(app.getString(R.string.TOAST_MOMENTS_DELETE), toast());
        assertTrue(api("GET", "api/moments/" + mine, null, me.token).contains("\"success\":false"));

        // the party card of the official topic: join opens the party page
        TopicActivity official = start(TopicActivity.class, new Intent(app, TopicActivity.class).putExtra("topicId", 1));
        RecyclerView partyList = official.findViewById(R.id.rv_topic);
        waitUntil(() -> partyRow(partyList) != null);
        View party = partyRow(partyList);
        assertEquals("春日遛狗大会", text(party, R.id.tv_title));
        // One participant is expected on the seeded party.
        assertEquals("1人已参加", text(party, R.id.tv_num));
        party.findViewById(R.id.tv_join).performClick();
        Intent web = nextStarted(official);
        // The extras are put into the failure message so a missing or different URL can be seen.
        assertTrue(String.valueOf(web.getExtras()), web.getStringExtra("url").endsWith("#/activity/detail?id=1"));
        // a party moment can be passed on whole (Serializable), its party with it
        int parties = 0;
        // Each moment is serialized whole. A field that cannot be serialized would make
        // `writeObject` throw, and counting non-null events shows that party moments were
        // included.
        for (MomentsModel m : new Gson().fromJson(get("api/hashtags/1/moments", me.token).get("data"), MomentsModel[].class)) {
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(m);
            parties += m.event == null ? 0 : 1;
        }
        assertTrue(parties > 0);
        // a party holder makes party holders; one bound to a moment without a user opens no page on
        // an avatar tap
        PetCircleTypePartyViewholder holder = (PetCircleTypePartyViewholder) new PetCircleTypePartyViewholder(official).getInstance();
        holder.initview(partyList);
        holder.setData(new MomentsModel(), 1);
        holder.getRootView().findViewById(R.id.iv_head_portrait).performClick();
        // An empty moment has no user, so the avatar tap must start nothing.
        assertNull(nextStarted(official));
        // someone else's party card can be reported too
        party.findViewById(R.id.iv_report).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReportDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // follow from a recommended card on the home feed of a user who follows no one
        LoginResponse fresh = login();
        MainActivity main = start(MainActivity.class);
        final RecyclerView[] feed = new RecyclerView[1];
        waitUntil(() -> {
            // The feed list is found by its adapter type, and it is kept in a one-element array so
            // the outer code can use it after the wait.
            feed[0] = MomentsJobsTest.findView(main.getWindow().getDecorView(),
                    v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MomentsAdapter);
            return feed[0] != null && cardOf(feed[0], "别人的 #" + tag) != null;
        });
        TextView follow = cardOf(feed[0], "别人的 #" + tag).findViewById(R.id.tv_focus);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The follow is checked through the new session's token.
        waitUntil(() -> get("api/moments/" + theirs, fresh.token).get("is_follow").getAsBoolean());
    }

    /** Two of my cards deleted one after the other, before the first answer: each removes its own card. */
    @Test
    public void j23_twoQuickDeletes() throws Exception {
        LoginResponse me = login();
        String tag = "连删" + (System.nanoTime() % 100000);
        // `first` is kept so the topic id can be read from it. The other two posts are newer and
        // sit above it.
        int first = moment(me.token, "一号 #" + tag + "#", null);
        moment(me.token, "二号 #" + tag + "#", null);
        moment(me.token, "三号 #" + tag + "#", null);
        // All three posts share the tag, so they land in the same generated topic.
        int topicId = get("api/moments/" + first, me.token).getAsJsonArray("hashtags").get(0).getAsJsonObject().get("id").getAsInt();
        TopicActivity topic = start(TopicActivity.class, new Intent(app, TopicActivity.class).putExtra("topicId", topicId));
        RecyclerView list = topic.findViewById(R.id.rv_topic);
        waitUntil(() -> cardOf(list, "一号") != null && cardOf(list, "三号") != null);
        for (String card : new String[]{"三号", "二号"}) { // newest first: the upper card first
            cardOf(list, card).findViewById(R.id.iv_report).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
            Thread.sleep(500); // its answer waits for the main thread, as the next tap comes first
        }
        waitUntil(() -> cardOf(list, "三号") == null && cardOf(list, "二号") == null);
        // The oldest card must survive. Removing by a stale position after the first delete would
        // have taken the wrong card.
        assertNotNull(cardOf(list, "一号"));
    }

    @Test
    public void j33_share() throws Exception {
        LoginResponse other = user("享");
        LoginResponse me = login();
        // This moment gets a city so it appears in the same-city list used further down.
        int id = moment(other.token, "分享这条", "上海市");
        MomentsDetailActivity detail = detail(id);

        // WeChat is not installed: the code's warning
        click(detail, R.id.ll_bottom_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        // Without WeChat installed, the sheet shows a snackbar instead of sending.
        assertEquals("您还未安装微信客户端", text(detail.getWindow().getDecorView(), R.id.snackbar_text));
        // QQ (stand-in: never installed) reports the share failed
        click(detail, R.id.ll_bottom_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qzone).performClick();
        // `settle` drains pending work so the failure toast has been posted.
        settle();
        assertEquals("分享失败", toast());

        // an article's sheet offers favourite
        ArticleDetailActivity article = start(ArticleDetailActivity.class, new Intent(app, ArticleDetailActivity.class).putExtra("id", 3));
        settle();
        // The sheet only becomes the article kind once the article has loaded, so the tap is
        // repeated until it is.
        waitUntil(() -> {
            click(article, R.id.ll_bottom_share);
            return ShadowDialog.getLatestDialog() instanceof ShareArticleDialog;
        });
        TextView favorite = ShadowDialog.getLatestDialog().findViewById(R.id.tv_favorite);
        assertEquals("收藏", favorite.getText().toString());
        favorite.performClick();
        // The favourite toggled in the article's sheet is checked on the server.
        waitUntil(() -> get("api/feeds/3", me.token).get("is_favorite").getAsBoolean());

        // from a card, with WeChat installed: WeChat's answer reports the share to the server
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // Installing a package under WeChat's package name with a signature makes the app see
        // WeChat as installed for the rest of the test.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        SameCityCircleActivity same = start(SameCityCircleActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = same.findViewById(R.id.recyclerView);
        waitUntil(() -> cardOf(list, "分享这条") != null);
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        IWXAPI sdk = AppApplication.mWxApi;
        // The proxy records each `sendReq` request and then forwards every call, with its
        // arguments, to the SDK object that was in place.
        AppApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
                    return method.invoke(sdk, args);
                });
        cardOf(list, "分享这条").findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        // a text-only moment by a user without an uploaded avatar still reaches WeChat's share request
        waitUntil(() -> sent.size() == 1);
        // The share title is built from the author's name, even for a text-only post without an
        // avatar.
        assertEquals(other.user.name + "的宠物圈", sent.get(0).message.title);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An `errCode` of 0 is a successful answer. The transaction names a webpage share, which
        // is the kind that is reported to the server.
        resp.errCode = 0;
        resp.transaction = "webpage1";
        // Building the entry activity with this intent delivers the answer, as WeChat's app would.
        Robolectric.buildActivity(WXEntryActivity.class, wxIntent(resp)).setup();
        assertEquals(app.getString(R.string.TOAST_SHARE), toast());
        // The server's share count goes from 0 to 1 after the success answer.
        waitUntil(() -> get("api/moments/" + id, me.token).get("shares_count").getAsInt() == 1);

        // a topic's share carries no type: WeChat's answer only shows the toast
        TopicActivity topic = start(TopicActivity.class, new Intent(app, TopicActivity.class).putExtra("topicId", 2));
        waitUntil(() -> "晒猫大赛".equals(text(topic.findViewById(android.R.id.content), R.id.tv_topic_name)));
        click(topic, R.id.iv_title_more_topic);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wxIntent(resp)).setup().get();
        // The entry activity closes itself after handling the answer.
        assertTrue(wx.isFinishing());
        // The count stays at 1, since the topic share did not report a share to the server.
        waitUntil(() -> get("api/moments/" + id, me.token).get("shares_count").getAsInt() == 1);
    }

    // ---------------------------------------------------------------- helpers

    public static class Deleted {
        /**
         * Ids are appended in the order the deletes are posted, so index 0 is the first moment
         * deleted.
         */
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onEvent(MomentDeleteEvent event) {
            ids.add(event.id);
        }
    }

    /** WeChat's answer as its app sends it (extras as the SDK reads them, HOST-RISKS.md §2). */
    private Intent wxIntent(SendMessageToWX.Resp resp) throws Exception {
        Bundle b = new Bundle();
        // The answer's fields go into the bundle the way the SDK writes them, and the app reads
        // them back from the intent.
        resp.toBundle(b);
        String pkg = "com.tencent.mm";
        int sdk = 638058496;
        // The checksum is an MD5 digest printed in hex. `BigInteger` drops leading zeros, so the
        // loop below pads the result back to 32 characters.
        String sum = new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("" + sdk + pkg + "mMcShCsTr").substring(1, 9).getBytes("UTF-8"))).toString(16);
        while (sum.length() < 32) sum = "0" + sum;
        Intent intent = new Intent(app, WXEntryActivity.class);
        intent.putExtras(b);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_appPackage", pkg);
        intent.putExtra("_mmessage_sdkVersion", sdk);
        // The checksum travels as the ASCII bytes of that hex string.
        intent.putExtra("_mmessage_checksum", sum.getBytes("US-ASCII"));
        return intent;
    }

    private MomentsDetailActivity detail(int id) throws Exception {
        MomentsDetailActivity d = start(MomentsDetailActivity.class, new Intent(app, MomentsDetailActivity.class).putExtra("id", id));
        // The screen is returned only once the author's name is filled, which means the moment has
        // loaded.
        waitUntil(() -> d.findViewById(R.id.tv_name) != null && !text(d.findViewById(android.R.id.content), R.id.tv_name).isEmpty());
        return d;
    }

    /** A moment posted by a user through the server: text with #topic# parts, optionally in a city. */
    private static JsonObject asset(int type) {
        // Type 2 gets a video link and any other type an image link, both at a fixed 400×300.
        JsonObject a = new JsonObject();
        a.addProperty("type", type);
        a.addProperty("link", type == 2 ? "/uploads/clip.mp4" : "/uploads/pic.png");
        a.addProperty("width", 400);
        a.addProperty("height", 300);
        return a;
    }

    private static int moment(String token, String text, String city, JsonObject... assets) throws Exception {
        JsonArray body = new JsonArray();
        // Splitting on '#' puts topic names at odd indices. For example, "视频 #卡片7#" gives ["视频 ",
        // "卡片7"], so index 1 becomes a type-2 part with a title.
        String[] parts = text.split("#");
        for (int i = 0; i < parts.length; i++) {
            // Empty pieces are skipped, as when the text starts with '#' or has two '#' in a row.
            if (parts[i].isEmpty()) continue;
            JsonObject part = new JsonObject();
            part.addProperty("type", i % 2 == 1 ? 2 : 1);
            part.addProperty(i % 2 == 1 ? "title" : "text", parts[i]);
            body.add(part);
        }
        JsonObject req = new JsonObject();
        req.add("body", body);
        JsonArray list = new JsonArray();
        for (JsonObject a : assets) list.add(a);
        req.add("assets", list);
        if (city != null) {
            JsonObject address = new JsonObject();
            address.addProperty("city", city);
            // Only the city varies, and the coordinates are the same for every post.
            address.addProperty("latitude", 31.2);
            address.addProperty("longitude", 121.4);
            req.add("address", address);
        }
        // The id is read from the unwrapped payload of the create answer.
        return new Gson().fromJson(data(api("POST", "api/moments", req.toString(), token)), JsonObject.class).get("id").getAsInt();
    }

    private static JsonObject get(String path, String token) throws Exception {
        return new Gson().fromJson(data(api("GET", path, null, token)), JsonObject.class);
    }

    private static View partyRow(RecyclerView list) {
        for (int i = 0; i < rows(list); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // A party row is recognised by its join button, and rows without a bound holder are
            // passed over.
            if (h != null && h.itemView.findViewById(R.id.tv_join) != null) return h.itemView;
        }
        return null;
    }

    private static View cardOf(RecyclerView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // This returns the first bound row whose text views contain the text, or null so
            // callers can wait on it.
            if (h != null && findText(h.itemView, text)) return h.itemView;
        }
        return null;
    }

    private static boolean findText(View root, String part) {
        return MomentsJobsTest.findView(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(part)) != null;
    }

    private static int rows(RecyclerView list) {
        layout(list);
        // Layout runs first so rows are bound by the time callers look them up. A list without an
        // adapter counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // The row at this position must be bound after layout, or `itemView` is read from a null
        // holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View v) {
        // A 20000-px height lets a single layout pass bind far more rows than a phone screen
        // would, so rows below the first screenful can be found too.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }
}
