/*
 * Drives the user home page, follow and fan lists, friend finder, joined topics, profile editing,
 * invite code and QR scan screens under Robolectric, then checks both what the screens show and
 * what the server stored. Most tests log in, create other accounts with named(...) and set up
 * their data through api(...) calls. They open a screen through Router or start(...) and move from
 * screen to screen by taking the next started intent and creating its activity with open(...).
 * Screens that load asynchronously are polled with waitUntil, usually through waitShown, which
 * advances the main looper in 20 ms steps while searching the view tree for visible text. Results
 * from child screens are handed back by hand with receiveResult.
 */
package com.project.mengquan.androidbase;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huantansheng.easyphotos.EasyPhotos;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.SimplePagedListDelegate;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.widget.flowTag.FlowTagLayout;
import com.project.mengquan.androidbase.common.widget.form.FormItemView;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.MemberHomeActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyInviteCodeActivity;
import com.project.mengquan.androidbase.view.activity.my.MyIssuesActivity;
import com.project.mengquan.androidbase.view.activity.my.MyIssuesSearchActivity;
import com.project.mengquan.androidbase.view.activity.my.MyLikeActivity;
import com.project.mengquan.androidbase.view.activity.my.MyPersonInfoActivity;
import com.project.mengquan.androidbase.view.activity.my.ScanActivity;
import com.project.mengquan.androidbase.view.activity.my.UserHomePageActivity;
import com.project.mengquan.androidbase.view.activity.setting.InputActivity;
import com.project.mengquan.androidbase.view.activity.setting.SelectActivity;
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog;
import com.project.mengquan.androidbase.view.dialog.ShareDialog;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;
import com.project.mengquan.androidbase.view.fragment.UserHomeDynamicsFragment;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ConnectException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34-J39 and J45: user home page, follow and fans, friends, topics joined, profile, invite code, scan. */
public class MeJobsTest extends AppTestCase {
    /**
     * One shared parser for reply bodies; only json(...) uses it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Parses the string that data(...) returns for a reply into a JsonObject, so callers can read
     * fields such as accid, title, link or gender by name; Gson throws if that string is not a
     * JSON object.
     */
    private static JsonObject json(String body) {
        return GSON.fromJson(data(body), JsonObject.class);
    }

    /** The shown TextView under root whose text contains s, or null. */
    private static TextView find(View root, String s) {
        // The search is depth-first and checks each view before its children. A TextView counts
        // only if isShown, meaning it and all its ancestors are visible, so text on a hidden pager
        // page or a GONE view is skipped. The match uses contains, not equals, so "遛狗" would also
        // match "#遛狗日记#".
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(s)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in index order and the first hit is returned, so if several
            // rows hold the same text, the earliest one in the tree wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        // Null means no shown match. Callers that dereference the result rely on an earlier wait
        // having already found the text.
        return null;
    }

    /** Runs frames (layout of lists) and replies until a view shows s. */
    private static TextView waitShown(Activity a, String s) throws Exception {
        // The search starts from the decor view, so text anywhere in the window is found,
        // including the title bar and views inside fragments.
        return waitShown(a.getWindow().getDecorView(), s);
    }

    private static TextView waitShown(View root, String s) throws Exception {
        // Each poll moves the main looper clock on by 20 ms, so that posted work such as list
        // layout and reply callbacks runs before the tree is searched. waitUntil decides when
        // polling stops.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(root, s) != null;
        });
        // The tree is searched once more to return the view. The result is non-null only if the
        // text is still shown after the wait, and callers assume it is.
        return find(root, s);
    }

    /** The list row (or tag) holding v. */
    private static View row(View v) {
        // Climbs parents until the direct parent is a RecyclerView or a FlowTagLayout, giving the
        // item view whose click opens a page or toggles a tag. v must lie inside one of them;
        // otherwise the climb goes past the root and throws.
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof FlowTagLayout)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Reads the displayed value of a profile form row. The cast assumes id names a FormItemView in
     * a's layout. Tests poll it for null until the profile has loaded.
     */
    private static String value(Activity a, int id) {
        return ((FormItemView) a.findViewById(id)).getValue();
    }

    private static Dialog dialog() {
        // getLatestDialog keeps returning the last dialog created even after it is dismissed, so
        // the assertion also requires it to be showing. Two calls in a row return the same dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The intent must be explicit, because the target class is read from its component and
        // started through start(...) instead of the system. The cast is unchecked, so assigning
        // the result to the wrong activity type fails only at the call site.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** A PNG holding a QR code of text. */
    private File qrPng(String text) throws Exception {
        // The UTF-8 hint lets Chinese text such as "萌圈会员 12345" survive decoding. The matrix is
        // 300 by 300 pixels, so it maps one to one onto the image below.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Set modules become black (0) and unset ones white (0xFFFFFF), the dark-on-light contrast
        // a decoder expects.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        // nanoTime gives each call its own file name, so two codes made in one test do not
        // overwrite each other.
        File f = new File(app.getCacheDir(), "qr" + System.nanoTime() + ".png");
        // The image is written with javax.imageio on the host JVM, so the app code reads a real
        // PNG from this path.
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void j34_userHomePage() throws Exception {
        // me is the logged-in account the screens act as. b is a second account whose page is
        // viewed, given one moment and one pet.
        LoginResponse me = login();
        LoginResponse b = named("主页");
        api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"今天去公园玩\"}]}", b.token);
        api("POST", "api/pets", "{\"name\":\"豆豆\",\"type\":1,\"gender\":2}", b.token);
        // b's IM account id, used later to check that the private message button opens the chat
        // with b.
        String accid = json(api("POST", "api/nim/account", "{}", b.token)).get("accid").getAsString();

        // a moment's author opens the page by id (type 1)
        Router.goUserHome(app, b.user.id);
        // Router starts the page from the application context. The shadow application records that
        // intent, and open(...) creates the activity from it.
        UserHomePageActivity page = open(shadowOf(app).getNextStartedActivity());
        // The name arrives from the server, so the test waits for it. A hidden tvEdit shows that
        // this is not the user's own page.
        waitUntil(() -> b.user.name.equals(text(page.getWindow().getDecorView(), R.id.tvName)));
        assertEquals(View.GONE, page.findViewById(R.id.tvEdit).getVisibility());
        waitShown(page, "今天去公园玩");
        // the reload that a delete in the moments tab makes lists each moment once
        api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"又去公园\"}]}", b.token);
        // HomeJobsTest.fragment finds the fragment of this type attached to page.
        UserHomeDynamicsFragment dynamics = HomeJobsTest.fragment(page, UserHomeDynamicsFragment.class);
        ((MomentsAdapter.OnFunctionClickListener) ReflectionHelpers.getField(dynamics.getAdapter(), "onFunctionClickListener")).onDelete(0);
        // The delete listener for row 0 makes the moments tab reload. Waiting for the new moment
        // shows that the reload has happened. A count of 2 then means each moment is listed once
        // and was not appended after the earlier rows.
        waitShown(page, "又去公园");
        assertEquals(2, dynamics.getDataList().size());
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Pager page 1 is the pets tab, where b's pet must appear.
        waitShown(page, "豆豆");

        // Following swaps tvFocus for tvFocused and raises the fan count from 0 to 1, and the
        // server then lists me among b's followers. Clicking tvFocused undoes all of this.
        click(page, R.id.tvFocus);
        waitUntil(() -> page.findViewById(R.id.tvFocused).getVisibility() == View.VISIBLE);
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.tvFansNum));
        // The trailing comma in the searched text stops an id such as 12 from matching inside 123.
        assertTrue(data(api("GET", "api/others/" + b.user.id + "/followers", null, null)).contains("\"id\":" + me.user.id + ","));
        click(page, R.id.tvFocused);
        waitUntil(() -> page.findViewById(R.id.tvFocus).getVisibility() == View.VISIBLE);
        assertEquals("0", text(page.getWindow().getDecorView(), R.id.tvFansNum));

        click(page, R.id.llFans);
        Intent fans = nextStarted(page);
        assertEquals(MyFriendsActivity.class.getName(), fans.getComponent().getClassName());
        // index 1 selects the fans tab, and id carries whose lists to show.
        assertEquals(1, fans.getIntExtra("index", -1));
        assertEquals((int) b.user.id, fans.getIntExtra("id", -1));
        click(page, R.id.llLikes);
        assertEquals(MyLikeActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        click(page, R.id.llIssues);
        // The topics entry also passes b's id; its screen is checked in j37.
        assertEquals((int) b.user.id, nextStarted(page).getIntExtra("id", -1));

        click(page, R.id.imgMore);
        // The more button opens a share dialog. It is dismissed so that later dialog() calls do
        // not see it still showing.
        assertTrue(dialog() instanceof ShareDialog);
        dialog().dismiss();

        // private message: the chat with b's IM account; its options open b's home by IM account (type 2)
        click(page, R.id.tvMessage);
        // The chat must carry b's IM account as its account extra.
        Activity chat = open(nextStarted(page));
        assertEquals(accid, chat.getIntent().getStringExtra("account"));
        // The options entry is found by its visible text. Its dialog's llGoUserHome item leads to
        // b's home.
        find(chat.getWindow().getDecorView(), "更多").performClick();
        dialog().findViewById(R.id.llGoUserHome).performClick();
        // This path goes through MemberHomeActivity, which starts UserHomePageActivity in turn;
        // both hops are opened by hand.
        MemberHomeActivity member = open(nextStarted(chat));
        UserHomePageActivity byAccount = open(nextStarted(member));
        waitUntil(() -> b.user.name.equals(text(byAccount.getWindow().getDecorView(), R.id.tvName)));
        waitShown(byAccount, "今天去公园玩");
        // On a page opened by IM account (type 2), the message button stays visible.
        assertEquals(View.VISIBLE, byAccount.findViewById(R.id.tvMessage).getVisibility());

        // own page from the side menu (type 0)
        Bundle own = new Bundle();
        // type 0 opens the user's own page, as the side menu does. The edit entry is then visible
        // and leads to the profile screen.
        own.putInt("type", 0);
        Router.go(app, "/user/homePage", own);
        UserHomePageActivity mine = open(shadowOf(app).getNextStartedActivity());
        // The null check makes the wait keep polling, instead of throwing, while me.user.name is
        // unset.
        waitUntil(() -> me.user.name != null && me.user.name.equals(text(mine.getWindow().getDecorView(), R.id.tvName)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvEdit).getVisibility());
        click(mine, R.id.tvEdit);
        assertEquals(MyPersonInfoActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void j35_followAndFans() throws Exception {
        LoginResponse me = login();
        LoginResponse fan = named("粉丝");
        LoginResponse idol = named("偶像");
        api("POST", "api/follow/" + me.user.id, "{}", fan.token);
        api("POST", "api/follow/" + idol.user.id, "{}", AppConfigLib.getToken());

        // the side menu's fans entry
        Bundle bundle = new Bundle();
        // index 1 with my own id opens my fans tab. My own lists carry the title "我的宠友".
        bundle.putInt("index", 1);
        bundle.putInt("id", me.user.id);
        Router.go(app, "/my/friends", bundle);
        MyFriendsActivity friends = open(shadowOf(app).getNextStartedActivity());
        assertEquals("我的宠友", text(friends.getWindow().getDecorView(), R.id.tv_title));
        // Rows come from the server, so the test waits for fan's name before taking the row.
        View fanRow = row(waitShown(friends, fan.user.name));
        assertEquals(View.VISIBLE, fanRow.findViewById(R.id.tv_focus).getVisibility());
        // Following a fan back must swap the row's follow button for the mutual mark. The row is
        // found again on each poll because the list may rebind and replace the row view.
        fanRow.findViewById(R.id.tv_focus).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View r = row(find(friends.getWindow().getDecorView(), fan.user.name));
            return r.findViewById(R.id.img_focus_each_other).getVisibility() == View.VISIBLE
                    && r.findViewById(R.id.tv_focus).getVisibility() == View.GONE;
        });
        assertTrue(data(api("GET", "api/others/" + me.user.id + "/followings", null, null)).contains(fan.user.name));

        ((ViewPager) friends.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitShown(friends, idol.user.name);
        row(find(friends.getWindow().getDecorView(), idol.user.name)).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals((int) idol.user.id, home.getIntExtra("userId", -1));

        // another user's lists
        bundle.putInt("index", 0);
        bundle.putInt("id", fan.user.id);
        Router.go(app, "/my/friends", bundle);
        MyFriendsActivity his = open(shadowOf(app).getNextStartedActivity());
        assertEquals("TA的宠友", text(his.getWindow().getDecorView(), R.id.tv_title));
        // me appears there because fan follows me.
        waitShown(his, me.user.name);
        assertEquals(View.GONE, his.findViewById(R.id.tv_find_friends).getVisibility());
    }

    @Test
    public void j35_fansPageAfterAnotherWasClosed() throws Exception {
        LoginResponse me = login();
        LoginResponse fan = named("粉丝");
        api("POST", "api/follow/" + me.user.id, "{}", fan.token);
        Intent fans = new Intent(app, MyFriendsActivity.class).putExtra("index", 1).putExtra("id", me.user.id);
        // setup() takes the page through create, start and resume before the fan's row is taken.
        ActivityController<MyFriendsActivity> mine = Robolectric.buildActivity(MyFriendsActivity.class, fans).setup();
        View fanRow = row(waitShown(mine.get(), fan.user.name));
        // the fan's own fans page on top, then closed
        mine.pause().stop();
        Robolectric.buildActivity(MyFriendsActivity.class, new Intent(fans).putExtra("id", fan.user.id)).setup()
                .pause().stop().destroy();
        mine.restart().resume();
        // fanRow was taken before the second page existed. Its click must still update the first
        // page's row and show the mutual mark.
        fanRow.findViewById(R.id.tv_focus).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return row(find(mine.get().getWindow().getDecorView(), fan.user.name)).findViewById(R.id.img_focus_each_other).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void j36_findNewFriends() throws Exception {
        login();
        // photographer saves a friend-finding tag, so they appear in my search once my chosen tags
        // match theirs.
        LoginResponse photographer = named("摄影");
        api("PUT", "api/friends/tags", "{\"tag_ids\":[3]}", photographer.token);

        // Started with the logged-in user's own id, so the find-friends entry is present.
        MyFriendsActivity friends = start(MyFriendsActivity.class,
                new Intent(app, MyFriendsActivity.class).putExtra("id", AppConfigLib.getUserInfo().id));
        click(friends, R.id.rl_find_friends);
        MyFindNewFriendsActivity find = open(nextStarted(friends));
        // A new account has no tags, shown as "不限".
        waitUntil(() -> text(find.getWindow().getDecorView(), R.id.tvMyTags).equals("我的交友标签：不限"));

        // the filter: tags from the server; the chosen ones become one's own tags and the search restarts
        click(find, R.id.tvFilter);
        Dialog filter = dialog();
        // Each row click toggles a tag. 云吸猫 is clicked twice, so only 宠物摄影 is still chosen when 确定
        // saves.
        row(waitShown(filter.getWindow().getDecorView(), "宠物摄影")).performClick();
        row(find(filter.getWindow().getDecorView(), "云吸猫")).performClick();
        row(find(filter.getWindow().getDecorView(), "云吸猫")).performClick(); // chosen, then dropped
        filter.findViewById(R.id.tvEnsure).performClick();
        waitUntil(() -> text(find.getWindow().getDecorView(), R.id.tvMyTags).equals("我的交友标签：宠物摄影"));
        // The chosen tag is now stored on the server as the user's own.
        assertTrue(data(api("GET", "api/friends/tags", null, AppConfigLib.getToken())).contains("宠物摄影"));
        waitShown(find, photographer.user.name);
        // the filter opens again with one's tags chosen, and 确定 without a change keeps them
        click(find, R.id.tvFilter);
        Dialog again = dialog();
        // On reopening, the saved tag's row is already selected, and confirming with no change
        // must keep it.
        assertTrue(row(waitShown(again.getWindow().getDecorView(), "宠物摄影")).isSelected());
        again.findViewById(R.id.tvEnsure).performClick();
        // settle gives the confirm's work time to finish before the unchanged label is checked.
        settle();
        assertEquals("我的交友标签：宠物摄影", text(find.getWindow().getDecorView(), R.id.tvMyTags));
        assertTrue(data(api("GET", "api/friends/tags", null, AppConfigLib.getToken())).contains("宠物摄影"));
        waitShown(find, photographer.user.name);

        click(find, R.id.tvFollow);
        // The follow action ends with the toast "没有更多了". The server must then list me among
        // photographer's followers, with the id matched followed by a comma as before.
        waitUntil(() -> "没有更多了".equals(toast()));
        assertTrue(data(api("GET", "api/others/" + photographer.user.id + "/followers", null, null))
                .contains("\"id\":" + AppConfigLib.getUserInfo().id + ","));
        row(find(find.getWindow().getDecorView(), photographer.user.name)).performClick();
        // Clicking a result row opens that user's home with the userId extra.
        assertEquals((int) photographer.user.id, shadowOf(app).getNextStartedActivity().getIntExtra("userId", -1));
    }

    @Test
    public void j37_topicsJoined() throws Exception {
        login();
        LoginResponse b = named("话题");
        // The nanoTime suffix (0 to 9999) keeps the topic title fresh, so topics from other runs
        // with the base title are less likely to match.
        String topic = "晒猫" + (System.nanoTime() % 10000);
        // A body item of type 2 carries a hashtag title, so each of these moments joins b to one
        // topic.
        api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"看我家猫\"},{\"type\":2,\"title\":\"" + topic + "\"}]}", b.token);
        api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"遛狗\"},{\"type\":2,\"title\":\"遛狗日记\"}]}", b.token);

        Router.goUserHome(app, b.user.id);
        UserHomePageActivity page = open(shadowOf(app).getNextStartedActivity());
        click(page, R.id.llIssues);
        MyIssuesActivity issues = open(nextStarted(page));
        // Another user's topics screen is titled "TA参与的话题".
        assertEquals("TA参与的话题", text(issues.getWindow().getDecorView(), R.id.tv_title));
        // Topic titles are shown wrapped in '#'.
        waitShown(issues, "#遛狗日记#");
        row(waitShown(issues, "#" + topic + "#")).performClick();
        // The row's click carries topicId, and the server's hashtag with that id must have this
        // title.
        int topicId = shadowOf(app).getNextStartedActivity().getIntExtra("topicId", -1);
        assertEquals(topic, json(api("GET", "api/hashtags/" + topicId, null, null)).get("title").getAsString());

        click(issues, R.id.etIssueName);
        MyIssuesSearchActivity search = open(nextStarted(issues));
        ((EditText) search.findViewById(R.id.etSearch)).setText("遛狗");
        waitShown(search, "#遛狗日记#");
        assertNull(find(search.getWindow().getDecorView(), topic));
    }

    /** The paged list (topics joined): a page that failed is asked for again; a refresh starts at page 1. */
    @Test
    public void j37_pagedListRetriesAndRefreshes() throws Exception {
        // A bare activity hosting a RecyclerView is enough here; this test uses no server.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        a.setContentView(list);
        List<Integer> asked = new ArrayList<>();
        // The override records each requested page. The second call fails with ConnectException;
        // every other call returns 10 rows out of a total of 100, so more pages always remain.
        SimplePagedListDelegate<TagModel> pages = new SimplePagedListDelegate<TagModel>(a, list, new TopicViewHolder(a)) {
            @Override
            public void loadData(int page, CallBackSub<PagedResponse<TagModel>> back) {
                asked.add(page);
                if (asked.size() == 2) { // the network fails once
                    back.onError(new ConnectException());
                    return;
                }
                PagedResponse<TagModel> r = new PagedResponse<>();
                r.total = 100;
                // nCopies puts one TagModel object in all ten slots.
                r.data = new ArrayList<>(Collections.nCopies(10, new TagModel()));
                back.onSuccess(r);
            }

            @Override
            public void showEmpty() {
            }

            @Override
            public void hideEmpty() {
            }
        };
        // init then loadData asks for page 1.
        pages.init();
        pages.loadData();
        // Scrolling to the end asks for page 2, which fails. Scrolling again must ask for page 2
        // again, not page 3. init plus loadData then restarts at page 1, giving [1, 2, 2, 1].
        scrollToEnd(list); // page 2 fails
        scrollToEnd(list); // and is asked for again
        pages.init(); // a refresh
        pages.loadData();
        assertEquals(Arrays.asList(1, 2, 2, 1), asked);
    }

    private static void scrollToEnd(RecyclerView list) {
        // Measuring and laying out at 1080 by 100 px leaves room for only a few rows, so the list
        // can scroll. Scrolling far up and then far down reaches the last row, which triggers the
        // next page on each call.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    @Test
    public void j38_editProfile() throws Exception {
        login();
        Router.go(app, "/user/personInfo");
        MyPersonInfoActivity info = open(shadowOf(app).getNextStartedActivity());
        // The profile loads from the server, so the form rows start empty.
        waitUntil(() -> value(info, R.id.formNickName) != null);

        // nickname: under 2 or over 20 characters is refused
        info.findViewById(R.id.formNickName).performClick();
        Intent nameIntent = nextStarted(info);
        InputActivity input = open(nameIntent);
        EditText et = input.findViewById(R.id.etInput);
        // One character is under the minimum. The 21-character name below is over the maximum, and
        // after both refusals the input screen stays open.
        et.setText("猫");
        click(input, R.id.tvEnsure);
        assertEquals("最少输入2个字", toast());
        et.setText("一二三四五六七八九十一二三四五六七八九十一");
        click(input, R.id.tvEnsure);
        assertEquals("最多输入20个字", toast());
        assertFalse(input.isFinishing());
        // "铲屎官" plus up to five digits is at most 8 characters, inside the 2 to 20 range, and
        // fresh per run.
        String name = "铲屎官" + (System.nanoTime() % 100000);
        et.setText(name);
        click(input, R.id.tvEnsure);
        assertTrue(input.isFinishing());
        // The input screen's result is handed to the profile screen by hand, as the system would
        // deliver it when the input screen finishes.
        shadowOf(info).receiveResult(nameIntent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitUntil(() -> name.equals(value(info, R.id.formNickName)));
        // The server saved the new nickname.
        assertEquals(name, json(api("GET", "api/profile", null, AppConfigLib.getToken())).get("name").getAsString());

        // signature, confirmed once more
        info.findViewById(R.id.formSign).performClick();
        Intent signIntent = nextStarted(info);
        InputActivity sign = open(signIntent);
        ((EditText) sign.findViewById(R.id.etInput)).setText("爱猫也爱狗");
        click(sign, R.id.tvEnsure);
        // The signature asks for confirmation in a dialog before its result is returned.
        dialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        shadowOf(info).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        waitUntil(() -> "爱猫也爱狗".equals(value(info, R.id.formSign)));
        // An AlertMsgDialog built directly with these arguments must show its text_second_content
        // view.
        AlertMsgDialog.getInstance(info, "内容", "确定", null, true, "取消", true).showDialog();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.text_second_content).getVisibility());
        dialog().dismiss();

        // gender
        info.findViewById(R.id.formSex).performClick();
        Intent sexIntent = nextStarted(info);
        SelectActivity select = open(sexIntent);
        // Choosing 女 in the options list sets the select screen's result.
        row(waitShown(select, "女")).performClick();
        shadowOf(info).receiveResult(sexIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitUntil(() -> "女".equals(value(info, R.id.formSex)));

        // birthday
        info.findViewById(R.id.formBirth).performClick();
        ((DatePicker) dialog().findViewById(R.id.date_picker)).updateDate(2018, 4, 20);
        dialog().findViewById(R.id.tv_ensure).performClick();
        waitUntil(() -> "2018-05-20".equals(value(info, R.id.formBirth)));

        // region: the picker's value
        info.findViewById(R.id.formAddress).performClick();
        Intent regionIntent = nextStarted(info);
        // The region picker is not run; a RESULT_OK reply with a value extra is delivered as if it
        // had been.
        shadowOf(info).receiveResult(regionIntent, Activity.RESULT_OK, new Intent().putExtra("value", "杭州市"));
        waitUntil(() -> "杭州市".equals(value(info, R.id.formAddress)));

        // avatar from the album, cropped, uploaded
        info.findViewById(R.id.formImage).performClick();
        dialog().findViewById(R.id.rl_album).performClick();
        Intent album = nextStarted(info);
        // Any PNG works as the album pick, so a QR image is reused.
        File picked = qrPng("avatar");
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(EasyPhotos.RESULT_PATHS, new ArrayList<>(Collections.singletonList(picked.getPath()))));
        // The album result may start other activities before the crop. The loop skips them until
        // UCropActivity and ends with null if none comes.
        Intent crop = nextStarted(info);
        while (crop != null && !crop.getComponent().getClassName().endsWith("UCropActivity")) crop = nextStarted(info);
        assertNotNull(crop);
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Copying the pick to the crop's output path means the returned uri points at a real image
        // to upload.
        Files.copy(picked.toPath(), new File(out.getPath()).toPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The avatar value holds "/uploads/" once the upload has finished and the form shows the
        // server path.
        waitUntil(() -> value(info, R.id.formImage) != null && value(info, R.id.formImage).contains("/uploads/"));

        JsonObject saved = json(api("GET", "api/profile", null, AppConfigLib.getToken()));
        assertEquals("爱猫也爱狗", saved.get("desc").getAsString());
        // The server stores 女 as gender 2; the next test checks 男 as 1.
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals("2018-05-20", saved.get("birthday").getAsString());
        assertEquals("杭州市", saved.get("city").getAsString());
        // The saved avatar must equal the path shown in the form.
        assertEquals(value(info, R.id.formImage), saved.get("avatar").getAsString());
    }

    @Test
    public void j38_nicknameTakenIsRefusedAndLaterChangesStillSave() throws Exception {
        // taken exists before login, so its name is already in use.
        LoginResponse taken = named("昵称");
        login();
        MyPersonInfoActivity info = start(MyPersonInfoActivity.class);
        waitUntil(() -> value(info, R.id.formNickName) != null);
        String mine = value(info, R.id.formNickName);

        info.findViewById(R.id.formNickName).performClick();
        // Handing back taken's name makes the server refuse it with a snackbar, and the form
        // reverts to the old name.
        shadowOf(info).receiveResult(nextStarted(info), Activity.RESULT_OK, new Intent().putExtra("value", taken.user.name));
        waitUntil(() -> info.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        assertEquals("该昵称已被使用", text(info.getWindow().getDecorView(), R.id.snackbar_text));
        waitUntil(() -> mine.equals(value(info, R.id.formNickName)));
        // Waiting here lets the re-read of the profile finish so it cannot overwrite the change
        // below.
        settle(); // the saved profile is being read again

        info.findViewById(R.id.formSex).performClick();
        shadowOf(info).receiveResult(nextStarted(info), Activity.RESULT_OK, new Intent().putExtra("value", "男"));
        waitUntil(() -> "男".equals(value(info, R.id.formSex)));
        // A later gender change still saves, and the refused nickname did not replace the old one.
        JsonObject saved = json(api("GET", "api/profile", null, AppConfigLib.getToken()));
        assertEquals(1, saved.get("gender").getAsInt());
        assertEquals(mine, saved.get("name").getAsString());
    }

    @Test
    public void j38_avatarCameraDeniedOrScreenRecreated() throws Exception {
        login();
        // External storage is reported as mounted so the camera flow can proceed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MyPersonInfoActivity> c = Robolectric.buildActivity(MyPersonInfoActivity.class).setup();
        waitUntil(() -> value(c.get(), R.id.formNickName) != null);
        // With CAMERA denied, tapping the camera asks for the permission, and the answer is
        // delivered by hand as denied.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        c.get().findViewById(R.id.formImage).performClick();
        dialog().findViewById(R.id.rl_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The first started intent is the permission request itself. No further intent means the
        // camera was not opened.
        nextStarted(c.get()); // the permission request
        assertNull("no camera without its permission", nextStarted(c.get()));

        // the photo taken while the screen was recreated goes to the crop
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        dialog().findViewById(R.id.rl_camera).performClick();
        Intent camera = nextStarted(c.get());
        c.recreate();
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(Environment.getExternalStorageDirectory(), shot.getLastPathSegment()).getPath(),
                nextStarted(c.get()).<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI).getPath());
        // the profile save that the result starts is awaited, so that its reply reaches no later test
        waitUntil(() -> c.get().findViewById(R.id.fl_base_loading).getVisibility() == View.GONE);
    }

    @Test
    public void j39_inviteCode() throws Exception {
        login();
        MyInviteCodeActivity invite = start(MyInviteCodeActivity.class);
        // The code image is set once the invite data has loaded.
        ImageView code = invite.findViewById(R.id.imgCode);
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels gives ARGB ints, which RGBLuminanceSource accepts. After binarising, the
        // decoded text must equal the invite link the server reports.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(json(api("GET", "api/my/invite", null, AppConfigLib.getToken())).get("link").getAsString(), shown);
    }

    @Test
    public void j45_scanQrCode() throws Exception {
        login();
        // from the web bridge: the text goes back with the callback name
        Intent intent = new Intent(app, ScanActivity.class).putExtra("callbackName", "openQrScan");
        ScanActivity scan = start(ScanActivity.class, intent);
        click(scan, R.id.tvAlbum);
        Intent album = nextStarted(scan);
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(EasyPhotos.RESULT_PATHS,
                new ArrayList<>(Collections.singletonList(qrPng("萌圈会员 12345").getPath()))));
        // Decoding the picked image finishes the screen with RESULT_OK, the same callback name and
        // the decoded text.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("openQrScan", shadowOf(scan).getResultIntent().getStringExtra("callbackName"));
        assertEquals("萌圈会员 12345", shadowOf(scan).getResultIntent().getStringExtra("result"));

        // from the menu: a link opens as a web page; a picture without a code is told
        ScanActivity menu = start(ScanActivity.class);
        click(menu, R.id.tvAlbum);
        shadowOf(menu).receiveResult(nextStarted(menu), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                EasyPhotos.RESULT_PATHS, new ArrayList<>(Collections.singletonList(qrPng("http://127.0.0.1/#/pet?id=1").getPath()))));
        Intent web = nextStarted(menu);
        assertEquals("http://127.0.0.1/#/pet?id=1", web.getStringExtra("url"));
        ScanActivity blank = start(ScanActivity.class);
        click(blank, R.id.tvAlbum);
        // A new TYPE_INT_RGB image is all black and holds no code, so the scan reports "未识别到二维码"
        // by toast.
        File plain = new File(app.getCacheDir(), "plain.png");
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", plain);
        shadowOf(blank).receiveResult(nextStarted(blank), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                EasyPhotos.RESULT_PATHS, new ArrayList<>(Collections.singletonList(plain.getPath()))));
        assertEquals("未识别到二维码", toast());
    }
}
