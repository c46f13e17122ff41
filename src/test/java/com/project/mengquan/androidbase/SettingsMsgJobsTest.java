/*
 * Tests the settings screens, account binding, blacklist, message centre, contacts and private
 * chat by driving activities under Robolectric, while extra users made by other() seed a live API.
 * Intents that an activity starts are caught by nextStarted or the application's shadow and
 * launched through open(), and results are returned with receiveResult, so navigation runs as the
 * system would. find and waitShown search the view tree for shown text, stepping the main looper
 * in 20 ms slices so lists lay out and replies arrive. After each action the server is read again
 * to confirm the change reached the API.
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.widget.form.FormItemView;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.msgCenter.MsgCenterActivity;
import com.project.mengquan.androidbase.view.activity.setting.AboutActivity;
import com.project.mengquan.androidbase.view.activity.setting.AccountSettingActivity;
import com.project.mengquan.androidbase.view.activity.setting.BlackListSettingActivity;
import com.project.mengquan.androidbase.view.activity.setting.LoginListener;
import com.project.mengquan.androidbase.view.activity.setting.SettingActivity;
import com.project.mengquan.androidbase.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40-J44: settings, account binding, blacklist, message centre, contacts and private chat. */
public class SettingsMsgJobsTest extends AppTestCase {
    private static final Gson GSON = new Gson();
    /** Another user, signed up as another client, with an IM account. */
    private static class Other {
        int id;
        String token;
        String name;
        String accid;
    }

    /**
     * named(prefix) signs up a user whose name begins with prefix. That user then gets an IM
     * account, whose accid is needed to open a chat with them.
     */
    private static Other other(String prefix) throws Exception {
        LoginResponse r = named(prefix);
        Other o = new Other();
        o.id = r.user.id;
        o.token = r.token;
        o.name = r.user.name;
        o.accid = json(api("POST", "api/nim/account", "{}", o.token)).get("accid").getAsString();
        return o;
    }

    /**
     * This unwraps data() itself, so callers here pass the raw api() body.
     */
    private static JsonObject json(String body) {
        return GSON.fromJson(data(body), JsonObject.class);
    }

    /**
     * Uses whatever token is stored, so it reads the profile of the user currently signed in.
     */
    private static JsonObject profile() throws Exception {
        return json(api("GET", "api/profile", null, AppConfigLib.getToken()));
    }

    /** The shown TextView under root whose text contains s, or null. */
    private static TextView find(View root, String s) {
        // Depth-first, pre-order search that returns the first match and uses a substring test.
        // isShown excludes views that are hidden or sit under a hidden parent.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(s)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Runs frames (layout of lists) and replies until a view of the activity shows s. */
    private static TextView waitShown(Activity a, String s) throws Exception {
        View root = a.getWindow().getDecorView();
        waitUntil(() -> {
            // Each poll advances the main looper by 20 ms, so posted layouts and network callbacks
            // run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(root, s) != null;
        });
        return find(root, s);
    }

    /** The list row holding v. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String value(Activity a, int id) {
        // Returns null for an item with no value, e.g. an account that is not yet bound.
        return ((FormItemView) a.findViewById(id)).getValue();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once if no dialog exists or the latest one was already dismissed.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /** Confirms the shown AlertMsgDialog. */
    private static void confirm() {
        dialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
    }

    /** Text of the latest toast, also of one with its own view (CustomToastUtil). */
    private static String anyToast() {
        // A toast with a custom TextView view gives that view's text; otherwise the plain toast
        // text is used.
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return v instanceof TextView ? ((TextView) v).getText().toString() : toast();
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Loads the target class by the name in the intent's component, so the intent must be
        // explicit.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** WeChat's answer to an auth request, as its SDK hands it to WXEntryActivity (HOST-RISKS.md). */
    private Intent weChatAuth(String code) throws Exception {
        // Builds a successful auth response, errCode 0, carrying the given code and state, and
        // serialises it into extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String pkg = "com.tencent.mm";
        int version = 638058496;
        // The checksum is an MD5 over a substring of the version, package and a fixed text. It is
        // formatted as 32 hex digits, zero-padded, then sent as that string's bytes.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((version + pkg + "mMcShCsTr").substring(1, 9).getBytes());
        String checksum = String.format("%032x", new BigInteger(1, md5));
        return new Intent(app, WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_checksum", checksum.getBytes());
    }

    @Test
    public void j40_settings() throws Exception {
        login();
        // Router.go starts the screen from the application context, so the intent is taken from
        // the application's shadow, not from an activity.
        Router.go(app, "/app/setting");
        SettingActivity setting = open(shadowOf(app).getNextStartedActivity());
        assertEquals("v1.0.0", value(setting, R.id.formAbout));

        // video autoplay
        setting.findViewById(R.id.formVideo).performClick();
        Intent selectIntent = nextStarted(setting);
        Activity select = open(selectIntent);
        row(waitShown(select, "仅WIFI")).performClick();
        // The select screen's own result code and intent are passed back, as the system would
        // deliver them.
        shadowOf(setting).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitUntil(() -> "仅WIFI".equals(value(setting, R.id.formVideo)));
        // The "仅WIFI" choice is stored on the server as wifi_type 2, and a new SettingActivity
        // reads it back.
        assertEquals(2, profile().get("wifi_type").getAsInt());
        assertEquals("仅WIFI", value(start(SettingActivity.class), R.id.formVideo));

        // clear the cache
        File cached = new File(Glide.getPhotoCacheDir(app), "x.0");
        assertTrue(cached.createNewFile());
        setting.findViewById(R.id.formCache).performClick();
        assertEquals("清除缓存成功", toast());
        assertFalse(cached.exists());

        // pages
        setting.findViewById(R.id.formFWXY).performClick();
        // Each of these items routes to a web page, checked by the url extra of the started
        // intent.
        assertEquals(RouterPathConstants.WEB_TERMS, nextStarted(setting).getStringExtra("url"));
        setting.findViewById(R.id.formYSXY).performClick();
        assertEquals(RouterPathConstants.WEB_PRIVACY, nextStarted(setting).getStringExtra("url"));
        setting.findViewById(R.id.formGY).performClick();
        assertEquals(RouterPathConstants.WEB_REGULATION, nextStarted(setting).getStringExtra("url"));
        setting.findViewById(R.id.formAbout).performClick();
        AboutActivity about = open(nextStarted(setting));
        assertEquals("当前版本v1.0.0", text(about.getWindow().getDecorView(), R.id.tvCurrentVersion));

        // log out after confirming: the shell closes and the login screen opens
        setting.findViewById(R.id.formLogout).performClick();
        // Confirming logout empties the stored token and starts the shell with quit=true; the
        // shell then opens login and finishes.
        confirm();
        Intent quit = nextStarted(setting);
        assertTrue(quit.getBooleanExtra("quit", false));
        assertEquals("", AppConfigLib.getToken());
        MainActivity main = open(quit);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void j41_accountBinding() throws Exception {
        LoginResponse me = login();
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.formAccount).performClick();
        // Built through a controller so that pause and resume can later make the screen reload its
        // bindings.
        ActivityController<AccountSettingActivity> screen = Robolectric.buildActivity(AccountSettingActivity.class,
                nextStarted(setting)).setup();
        AccountSettingActivity account = screen.get();
        assertEquals(me.user.mobile, value(account, R.id.formPhoneNo));
        assertNull(value(account, R.id.formWexin));
        assertNull(value(account, R.id.formQQ));

        // WeChat: without the client only a warning; with it the auth answer binds it
        account.findViewById(R.id.formWexin).performClick();
        // With no WeChat package installed, tapping WeChat only shows the snackbar warning.
        assertEquals("您还未安装微信客户端", text(account.getWindow().getDecorView(), R.id.snackbar_text));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installing a package under the WeChat client's name with one signature makes the app
        // treat the client as present.
        wx.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(app.getPackageManager()).installPackage(wx);
        account.findViewById(R.id.formWexin).performClick();
        // The code "wx<id>" is unique per user, and the entry activity finishes once it has
        // handled the answer.
        WXEntryActivity entry = start(WXEntryActivity.class, weChatAuth("wx" + me.user.id));
        waitUntil(entry::isFinishing);
        assertTrue(profile().get("bind_wechat").getAsBoolean());
        // Pausing and resuming reloads the account screen, which must now show the WeChat account
        // as bound.
        screen.pause().resume();
        assertEquals("已绑定", value(account, R.id.formWexin));

        // QQ: the SDK hands its login to LoginListener
        new LoginListener(account).onComplete(new JSONObject().put("ret", 0).put("openid", "qq" + me.user.id)
                .put("access_token", "t").put("expires_in", 7776000));
        waitUntil(() -> "已绑定".equals(value(account, R.id.formQQ)));
        assertTrue(profile().get("bind_qq").getAsBoolean());

        // unbind after confirming
        account.findViewById(R.id.formQQ).performClick();
        confirm();
        waitUntil(() -> value(account, R.id.formQQ) == null);
        assertFalse(profile().get("bind_qq").getAsBoolean());
        account.findViewById(R.id.formWexin).performClick();
        confirm();
        waitUntil(() -> value(account, R.id.formWexin) == null);
        assertFalse(profile().get("bind_wechat").getAsBoolean());
    }

    @Test
    public void j42_blacklist() throws Exception {
        login();
        Other bad = other("拉黑");

        // from the chat: its options, then block
        NimUIKit.startP2PSession(app, bad.accid);
        Activity chat = open(shadowOf(app).getNextStartedActivity());
        find(chat.getWindow().getDecorView(), "更多").performClick();
        Dialog options = dialog();
        options.findViewById(R.id.llLahei).performClick();
        waitUntil(() -> !options.isShowing());
        assertEquals("已成功拉黑", anyToast());
        // The server's ban list must now name the blocked user.
        assertTrue(data(api("GET", "api/bans", null, AppConfigLib.getToken())).contains(bad.name));

        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.formBlackList).performClick();
        BlackListSettingActivity list = open(nextStarted(setting));
        row(waitShown(list, bad.name)).findViewById(R.id.tvRelease).performClick();
        // The row must vanish from the list, checked while the looper advances.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(list.getWindow().getDecorView(), bad.name) == null;
        });
        assertEquals("操作成功", toast());
        assertEquals("[]", data(api("GET", "api/bans", null, AppConfigLib.getToken())));
    }

    @Test
    public void j43_messageCentre() throws Exception {
        LoginResponse me = login();
        Other b = other("消息");
        int moment = json(api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"我的猫\"}]}", AppConfigLib.getToken()))
                .get("id").getAsInt();
        // Each of these calls adds one entry to a count: a like, a follow, a comment, a moment
        // mentioning this user by name, and a family invitation for B's pet.
        api("POST", "api/moments/" + moment + "/like", "{}", b.token);
        api("POST", "api/follow/" + me.user.id, "{}", b.token);
        api("POST", "api/moments/" + moment + "/comments", "{\"content\":[{\"type\":1,\"text\":\"好可爱\"}]}", b.token);
        api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"一起玩 \"},{\"type\":3,\"name\":\"" + me.user.name + "\"}]}", b.token);
        int pet = json(api("POST", "api/pets", "{\"name\":\"球球\",\"type\":1}", b.token)).get("id").getAsInt();
        api("POST", "api/invitation/send", "{\"pet_id\":" + pet + ",\"user_ids\":[" + me.user.id + "]}", b.token);

        ActivityController<MsgCenterActivity> screen = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        MsgCenterActivity centre = screen.get();
        // Each badge exposes its count as a content description, so "1" means one unread item of
        // that kind.
        waitUntil(() -> "1".equals(((View) centre.getLikeBadgeView()).getContentDescription()));
        assertEquals("1", ((View) centre.getFansBadgeView()).getContentDescription());
        assertEquals("1", ((View) centre.getCommentBadgeView()).getContentDescription());
        assertEquals("1", ((View) centre.getAtBadgeView()).getContentDescription());
        waitShown(centre, "你有新消息");

        click(centre, R.id.rlLike);
        Activity likes = open(nextStarted(centre));
        assertEquals("赞了你的动态", ((TextView) row(waitShown(likes, b.name)).findViewById(R.id.tvContent)).getText().toString());
        click(centre, R.id.rlFans);
        waitShown(open(nextStarted(centre)), "关注了你");
        click(centre, R.id.rlComments);
        waitShown(open(nextStarted(centre)), "评论了你：好可爱");
        click(centre, R.id.rlAtme);
        waitShown(open(nextStarted(centre)), "@了你：");

        // system messages: the invitation, accepted
        ((View) find(centre.getWindow().getDecorView(), "系统消息").getParent()).performClick();
        Activity sys = open(nextStarted(centre));
        row(waitShown(sys, "家人邀请")).performClick();
        dialog().findViewById(R.id.tvAccept).performClick();
        waitUntil(() -> "接受邀请成功".equals(anyToast()));
        // The trailing comma keeps the match to this id, e.g. "\"id\":12," does not match id 123.
        assertTrue(data(api("GET", "api/pets/" + pet + "/friends", null, null)).contains("\"id\":" + me.user.id + ","));

        // read lists count no more
        screen.pause().resume();
        waitUntil(() -> ((View) centre.getLikeBadgeView()).getVisibility() == View.GONE);
    }

    @Test
    public void j44_contactsAndChat() throws Exception {
        login();
        Other friend = other("好友");
        Other idol = other("偶像");
        for (Other o : new Other[]{friend, idol}) api("POST", "api/follow/" + o.id, "{}", AppConfigLib.getToken());
        // Only the friend follows back, so only the friend counts as a contact.
        api("POST", "api/follow/" + AppConfigLib.getUserInfo().id, "{}", friend.token);

        // the IM login: an IM account from the server, then the IM kit
        LoginInfo[] im = new LoginInfo[1];
        CommonUtils.nimLogin(app, AppConfigLib.getUserInfo(), new CallBackSub<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                im[0] = info;
            }
        });
        waitUntil(() -> im[0] != null);
        // After the IM login, the current IM account must be the one the server issued.
        assertEquals(json(api("GET", "api/nim/info", null, AppConfigLib.getToken())).get("accid").getAsString(),
                NIMClient.getCurrentAccount());

        MsgCenterActivity centre = start(MsgCenterActivity.class);
        click(centre, R.id.iv_title_more);
        Activity contacts = open(nextStarted(centre));
        row(waitShown(contacts, friend.name)).performClick();
        // The followed user who does not follow back must not be listed.
        assertNull("only friends who follow back", find(contacts.getWindow().getDecorView(), idol.name));
        Activity chat = open(nextStarted(contacts));
        assertEquals(friend.accid, chat.getIntent().getStringExtra("account"));
        findEdit(chat.getWindow().getDecorView()).setText("你好呀");
        find(chat.getWindow().getDecorView(), "发送").performClick();
        // The sent message shows as "我：你好呀".
        waitShown(chat, "我：你好呀");
    }

    private static EditText findEdit(View root) {
        // Returns the first EditText in depth-first order, shown or not.
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) root).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
