/*
 * Drives the main shell, the home articles and moments feeds, the birthday and newbie dialogs, and
 * the side menu, each against the in-process server. Every test first builds its data through api
 * calls, often as a second user made with otherUser. It then starts MainActivity and runs the main
 * looper with waitUntil or settle until the network replies show up in the views. The assertions
 * compare the screen with the same server data fetched again through api. The static helpers at
 * the end are package-private so other tests in the package can reuse them.
 */
package com.project.mengquan.androidbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.ActivityGroupDelegate;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.common.webview.BaseWebviewActivity;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.MyPetHomeActivity;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.activity.my.MyCollectionsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyPersonInfoActivity;
import com.project.mengquan.androidbase.view.activity.my.ScanActivity;
import com.project.mengquan.androidbase.view.activity.my.UserHomePageActivity;
import com.project.mengquan.androidbase.view.activity.my.members.MembersActivity;
import com.project.mengquan.androidbase.view.activity.party.PartyActivity;
import com.project.mengquan.androidbase.view.activity.setting.AboutActivity;
import com.project.mengquan.androidbase.view.activity.setting.SettingActivity;
import com.project.mengquan.androidbase.view.dialog.BirthReminderDialog;
import com.project.mengquan.androidbase.view.dialog.NewbieTaskDialog;
import com.project.mengquan.androidbase.view.fragment.ArticleFragment;
import com.project.mengquan.androidbase.view.fragment.MomentsFragment;
import com.project.mengquan.androidbase.view.fragment.MyMenuFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 main shell, J10 home articles, J11 home moments, J12 birthday and newbie task, J15 side menu. */
public class HomeJobsTest extends AppTestCase {

    /**
     * As a guest, tab three asks for a login and stays on home, and back only hints at exiting.
     * Logged in, the shell opens at index 1, stores the user id as push alias, shows the message
     * red dot and logs in to IM. The test also checks the drawer and the quit and find-friends
     * extras.
     */
    @Test
    public void j09_mainShellTabsRedDotsDrawerBack() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertTrue(child(main) instanceof HomePageActivity);
        // A guest has no alias in the "jpush" preferences.
        assertNull(alias());
        click(main, R.id.tab_three);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue("tab three needs a login", child(main) instanceof HomePageActivity);
        back(main);
        // One press after tab three only returns to tab one, so no toast shows yet; the next press
        // on tab one shows the exit hint, and the activity keeps running.
        assertNull("back from tab three returns to tab one", toast());
        back(main);
        assertEquals("再按一次返回退出程序", toast());
        assertFalse(main.isFinishing());

        LoginResponse me = login();
        // Another user following me gives the server's message counts something to report, so the
        // tab-three red dot can appear.
        api("POST", "api/follow/" + me.user.id, null, otherUser().get("token").getAsString());
        NimUIKit.logout(); // a fresh process has no IM account; the stand-in's static one outlives a test
        // The controller is kept so that newIntent can later be delivered to this same shell
        // instance.
        ActivityController<MainActivity> shellController = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("defaultIndex", 1)).setup();
        main = shellController.get();
        assertTrue(child(main) instanceof PartyActivity);
        assertEquals(String.valueOf(me.user.id), alias());
        // main is reassigned, so the lambda below needs this effectively final copy.
        MainActivity shell = main;
        waitUntil(() -> shell.findViewById(R.id.tab_three).findViewById(R.id.tv_red_dot).getVisibility() == View.VISIBLE);
        // The counts are read after the dot appears, and the dot must show exactly the server's
        // total.
        JsonObject counts = json(data(api("GET", "api/message/counts", null, me.token)));
        assertEquals(counts.get("total").getAsString(), text(main.findViewById(R.id.tab_three), R.id.tv_red_dot));
        assertEquals(0, counts.getAsJsonArray("types").get(5).getAsJsonObject().get("total").getAsInt());
        assertEquals(View.GONE, main.findViewById(R.id.tab_two).findViewById(R.id.tv_red_dot).getVisibility());
        // the IM login runs for a logged-in user with the account the server opened for them
        waitUntil(() -> {
            // Polls the server's IM info each round until its accid equals the SDK's current
            // account; a reply with success false just keeps the wait going.
            JsonObject nim = json(api("GET", "api/nim/info", null, me.token));
            return nim.get("success").getAsBoolean()
                    && nim.getAsJsonObject("data").get("accid").getAsString().equals(NIMClient.getCurrentAccount());
        });

        // Once logged in, tab three shows its own child activity instead of starting the login
        // screen, and back returns to tab one.
        click(main, R.id.tab_three);
        assertTrue(child(main) instanceof MyPetHomeActivity);
        back(main);
        assertTrue(child(main) instanceof HomePageActivity);
        // Router.goMainActivity reaching the open shell (singleTask)
        shellController.newIntent(new Intent(app, MainActivity.class).putExtra("defaultIndex", 1));
        // The new intent switches the open shell to index 1 without creating a new activity.
        assertTrue(child(main) instanceof PartyActivity);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flMenu) instanceof MyMenuFragment);
        main.openMenu();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Drawing every frame lets the slide animation advance, for up to 50 × 20 ms = 1 s of
        // looper time; the small canvas only needs to receive the draw calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.START); i++) { // the drawer slides in frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // With the quit extra, the shell starts the login screen and finishes itself.
        MainActivity quit = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("quit", true));
        assertEquals(LoginActivity.class.getName(), nextStarted(quit).getComponent().getClassName());
        assertTrue(quit.isFinishing());
        // The first_need_findfriends extra makes the shell start the find-friends screen with
        // needJump set.
        MainActivity first = start(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("first_need_findfriends", true));
        Intent find = nextStarted(first);
        assertEquals(MyFindNewFriendsActivity.class.getName(), find.getComponent().getClassName());
        assertTrue(find.getBooleanExtra("needJump", false));
    }

    @Test
    public void j10_homeArticles() throws Exception {
        // Logging in before the shell starts makes home load as this user.
        login();
        MainActivity main = start(MainActivity.class);
        HomePageActivity home = (HomePageActivity) child(main);
        // Clicking rl_one shows iv_signin on the articles page.
        click(home, R.id.rl_one);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_signin).getVisibility());
        ArticleFragment articles = fragment(home, ArticleFragment.class);
        RecyclerView list = articles.getView().findViewById(R.id.rcv_content);
        // The expected rows come from the unauthenticated first page of feeds.
        JsonObject feeds = json(data(api("GET", "api/feeds?page=1", null, null)));
        JsonArray rows = feeds.getAsJsonArray("data");
        // header + the articles + the end footer (all of them fit on one page)
        waitUntil(() -> list.getAdapter().getItemCount() == rows.size() + 2);
        ViewPager banners = articles.getView().findViewById(R.id.vp_banner);
        assertEquals(new Gson().fromJson(data(api("GET", "api/banners", null, null)), JsonArray.class).size(),
                banners.getAdapter().getCount());
        // Row 0 of the list is the header, so the first article sits at child 1.
        String firstTitle = rows.get(0).getAsJsonObject().get("title").getAsString();
        assertTrue(texts(list.getChildAt(1)).contains(firstTitle));

        SmartRefreshLayout refresh = articles.getView().findViewById(R.id.refreshLayout);
        // autoLoadMore is refused because every article is already loaded; the refresh that
        // follows must settle back to the same count and clear the header's in-progress text.
        assertFalse("everything loaded: no more pages", refresh.autoLoadMore());
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> list.getAdapter().getItemCount() == rows.size() + 2 && !texts(refresh).contains("正在刷新"));

        // The child's start is recorded on the shell, so nextStarted reads it from main; the id
        // extra must be that of the first article.
        list.getChildAt(1).performClick();
        Intent open = nextStarted(main);
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(rows.get(0).getAsJsonObject().get("id").getAsInt(), open.getIntExtra("id", 0));
    }

    @Test
    public void j11_homeMoments() throws Exception {
        // a guest's pull-to-refresh ends (only the city avatars load)
        View guest = fragment((HomePageActivity) child(start(MainActivity.class)), MomentsFragment.class).getView();
        SmartRefreshLayout guestRefresh = guest.findViewById(R.id.refreshLayout);
        assertTrue(guestRefresh.autoRefresh());
        // No list check follows here; the test only needs the refresh text gone after the looper
        // has run.
        settle();
        assertFalse(texts(guestRefresh).contains("正在刷新"));

        LoginResponse me = login();
        String other = otherUser().get("token").getAsString();
        // Eleven moments are one more than a page of 10, so the feed has a second page to load.
        // Only the 11th gets a city.
        for (int i = 1; i <= 11; i++) {
            publish(other, "J11 第" + i + "条", i == 11 ? "上海市" : null);
        }
        MainActivity main = start(MainActivity.class);
        HomePageActivity home = (HomePageActivity) child(main);
        MomentsFragment moments = fragment(home, MomentsFragment.class);
        View root = moments.getView();
        RecyclerView list = root.findViewById(R.id.rcv_content);
        // nobody followed yet: recommended moments, newest first, one page of 10 after the header
        waitUntil(() -> list.getAdapter().getItemCount() == 11 && texts(list).contains("J11 第11条"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_recommend).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.view_city).getVisibility());
        ViewGroup avatars = root.findViewById(R.id.img_head_group);
        // The city avatars are loaded only after the simulated location fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the location fix gives the city
        // A controller on the first avatar means its image request was set.
        waitUntil(() -> ((SimpleDraweeView) avatars.getChildAt(0)).hasController());
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        // Load-more is accepted here because the 11 moments do not fit on one page; the count then
        // grows past 11.
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> list.getAdapter().getItemCount() > 11);

        // following someone: the following feed (own and followed users' moments)
        api("POST", "api/follow/" + otherUser(other).get("id").getAsInt(), null, me.token);
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> root.findViewById(R.id.view_city).getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == 11);
        assertEquals(View.GONE, root.findViewById(R.id.rl_recommend).getVisibility());

        // a publish that returns its result refreshes the feed
        click(home, R.id.iv_publish);
        Intent publish = nextStarted(main);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        int mine = publish(me.token, "J11 我的新动态", null);
        shadowOf(main).receiveResult(publish, Activity.RESULT_OK, new Intent().putExtra("publish_success", true));
        waitUntil(() -> texts(list).contains("J11 我的新动态"));

        // a deleted moment leaves the feed
        api("DELETE", "api/moments/" + mine, null, me.token);
        // Deleting on the server alone is not enough: the event carrying the id is what removes
        // the row, while the other moments stay.
        EventBus.getDefault().post(new MomentDeleteEvent(mine));
        waitUntil(() -> !texts(list).contains("J11 我的新动态") && texts(list).contains("J11 第11条"));
    }

    @Test
    public void j12_birthdayReminderThenNewbieTaskOnce() throws Exception {
        LoginResponse me = login();
        JsonObject pet = new JsonObject();
        pet.addProperty("name", "豆豆");
        // A pet born exactly two years before today has its birthday today, so the dialog names
        // the pet and its 2nd birthday.
        pet.addProperty("birthday", LocalDate.now().minusYears(2).toString());
        api("POST", "api/pets", pet.toString(), me.token);
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BirthReminderDialog);
        Dialog birth = ShadowDialog.getLatestDialog();
        assertTrue(text(birth.getWindow().getDecorView(), R.id.tv_content).contains("豆豆的2岁生日"));
        // The data is a JSON array; the regex strips its outer brackets so the single element
        // parses as an object, e.g. [{...}] becomes {...}. This only works when exactly one
        // birthday is returned.
        int momentId = json(data(api("GET", "api/pet/birthday", null, me.token)).replaceAll("^\\[|\\]$", ""))
                .get("moment_id").getAsInt();
        // The dialog's action opens the birthday moment by id and closes the dialog, and only
        // after that does the newbie task dialog appear.
        birth.findViewById(R.id.tv_function).performClick();
        Intent open = nextStarted(main);
        assertEquals(MomentsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(momentId, open.getIntExtra("id", 0));
        assertFalse(birth.isShowing());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NewbieTaskDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the newbie dialog completes its one showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        // the next start: the birthday again, but no second newbie task
        start(MainActivity.class);
        // The != check makes sure a new birthday dialog was shown by this start, not the one from
        // the first start.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BirthReminderDialog && ShadowDialog.getLatestDialog() != birth);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel).performClick();
        // After the birthday dialog is cancelled and the looper has run, the latest dialog is
        // still the birthday one, so no second newbie dialog was shown, and the stored flag says
        // it was already shown.
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BirthReminderDialog);
        assertTrue(AppConfigLib.getAlreadyShowNewbieDialog());
    }

    @Test
    public void j15_sideMenu() throws Exception {
        LoginResponse me = login();
        JsonObject other = otherUser();
        // One follower and no follows give the expected 1 fans and 0 focus.
        api("POST", "api/follow/" + me.user.id, null, other.get("token").getAsString());
        MainActivity main = start(MainActivity.class);
        main.openMenu();
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.flMenu).getView();
        JsonObject profile = json(data(api("GET", "api/profile", null, me.token)));
        // The name arrives by network, so the wait ends when it matches the server profile; the
        // member-ID line joins a fixed label with the profile's "no".
        waitUntil(() -> text(menu, R.id.tvName).equals(profile.get("name").getAsString()));
        assertEquals("0", text(menu, R.id.tvFocusNum));
        assertEquals("1", text(menu, R.id.tvFansNum));
        assertEquals("会员ID:" + profile.get("no").getAsString(), text(menu, R.id.tvUserTitle));

        Intent home = opened(main, menu, R.id.tvPersonHome, UserHomePageActivity.class);
        // Type 0 opens the user home page for the logged-in user.
        assertEquals(0, home.getIntExtra("type", -1));
        opened(main, menu, R.id.llEditInfo, MyPersonInfoActivity.class);
        // Fans and focus open the same screen, with index 1 for fans (plus the user's id) and
        // index 0 for focus.
        Intent fans = opened(main, menu, R.id.llFans, MyFriendsActivity.class);
        assertEquals(1, fans.getIntExtra("index", -1));
        assertEquals((int) me.user.id, fans.getIntExtra("id", -1));
        assertEquals(0, opened(main, menu, R.id.llFocus, MyFriendsActivity.class).getIntExtra("index", -1));
        opened(main, menu, R.id.btnScan, ScanActivity.class);
        opened(main, menu, R.id.tvAboutUs, AboutActivity.class);

        // The menu has six rows in this order. The first three open the web view with a router URL
        // that lies under the server URL; the others open native screens.
        RecyclerView items = menu.findViewById(R.id.ryMenuList);
        String[] titles = {"我的邀请码", "我的活动", "我的订单", "我的收藏", "会员中心", "设置"};
        String[] urls = {RouterPathConstants.MY_INVITE_CODE, RouterPathConstants.WEB_ACTIVITY_LIST,
                RouterPathConstants.WEB_ORDER_LIST};
        Class<?>[] screens = {BaseWebviewActivity.class, BaseWebviewActivity.class, BaseWebviewActivity.class,
                MyCollectionsActivity.class, MembersActivity.class, SettingActivity.class};
        assertEquals(titles.length, items.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            // Scrolling and idling make sure the row is bound; findViewHolderForAdapterPosition
            // returns null for an unbound position.
            items.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = items.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], text(row, R.id.tv_menu_title));
            Intent item = opened(main, row, R.id.ll_menu_item, screens[i]);
            if (i < urls.length) {
                assertEquals(urls[i], item.getStringExtra(RouterPathConstants.WEB_URL));
                assertTrue(urls[i].startsWith(app.getString(R.string.server_url)));
            }
        }
    }

    // ---------------------------------------------------------------- helpers (PetHomeJobsTest uses them too)

    /** The tab's child activity on show in the shell. */
    static Activity child(MainActivity main) {
        // Reads the private field activityGroupDelegate by reflection, so renaming that field
        // breaks every caller.
        ActivityGroupDelegate d = ReflectionHelpers.getField(main, "activityGroupDelegate");
        return d.getLocalActivityManager().getCurrentActivity();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        // Searches only the activity's top-level support fragments, not child fragments, returning
        // the first of the class or failing with AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (F) f;
        }
        throw new AssertionError(cls.getSimpleName() + " missing");
    }

    /** One press of the back key (never a second one within 2 s on tab one: that exits). */
    private static void back(MainActivity main) {
        // Only the down event is sent.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private String alias() {
        // Reads the alias from the "jpush" preferences in private mode; it is null when no alias
        // was stored.
        return app.getSharedPreferences("jpush", 0).getString("alias", null);
    }

    /**
     * Clicks the view, takes the next intent started from a and checks its target class; if
     * nothing was started, the intent is null and the getComponent call throws.
     */
    static Intent opened(Activity a, View root, int id, Class<?> screen) {
        root.findViewById(id).performClick();
        Intent intent = nextStarted(a);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Every text shown under the view. */
    static String texts(View v) {
        // Returns every visible TextView's text, each followed by a newline, in depth-first order;
        // callers look for substrings, so any text inside a gone or invisible branch never
        // matches.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static JsonObject json(String s) {
        return new Gson().fromJson(s, JsonObject.class);
    }

    /** Another user, logged in through the server only: {token, id}. */
    static JsonObject otherUser() throws Exception {
        // Signs up a new user and returns their profile with the token added, so both id and token
        // are at hand.
        return otherUser(signUp().token);
    }

    static JsonObject otherUser(String token) throws Exception {
        JsonObject u = json(data(api("GET", "api/profile", null, token)));
        u.addProperty("token", token);
        return u;
    }

    /** Posts a text moment as the token's user; returns its id. */
    static int publish(String token, String text, String city) throws Exception {
        // The moment body is a single type-1 text block; an address with a city is added only when
        // city is not null, and the id is read from the reply's data.
        JsonObject body = json("{\"body\":[{\"type\":1,\"text\":\"" + text + "\"}]}");
        if (city != null) body.add("address", json("{\"city\":\"" + city + "\"}"));
        return json(data(api("POST", "api/moments", body.toString(), token))).get("id").getAsInt();
    }
}
