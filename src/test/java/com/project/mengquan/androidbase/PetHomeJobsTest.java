/*
 * Drives the app end to end under Robolectric against a live API. Each test signs in with login(),
 * seeds server state through api() with one or more user tokens, and starts activities. It then
 * polls with waitUntil until the screen reflects that state, and reads the server again to confirm
 * that UI actions reached it. Helpers come statically from HomeJobsTest, and the private helpers
 * at the end find each search tab's page and list and fake a finger tap. Some expected rows, such
 * as the article and party matched by the search words, are never created here, so they must
 * already exist on the server.
 */
package com.project.mengquan.androidbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.MyPetHomeActivity;
import com.project.mengquan.androidbase.view.activity.msgCenter.MsgCenterActivity;
import com.project.mengquan.androidbase.view.activity.my.OtherPetHomeActivity;
import com.project.mengquan.androidbase.view.activity.my.members.MembersActivity;
import com.project.mengquan.androidbase.view.activity.search.GlobalSearchActivity;
import com.project.mengquan.androidbase.view.activity.setting.InputActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.fragment.ArticleSearchResultFragment;
import com.project.mengquan.androidbase.view.fragment.BaseFragment;
import com.project.mengquan.androidbase.view.fragment.MomentsSearchResultFragment;
import com.project.mengquan.androidbase.view.fragment.PartySearchResultFragment;
import com.project.mengquan.androidbase.view.fragment.TopicSearchResultFragment;
import com.project.mengquan.androidbase.view.fragment.UserSearchResultFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static com.project.mengquan.androidbase.HomeJobsTest.child;
import static com.project.mengquan.androidbase.HomeJobsTest.fragment;
import static com.project.mengquan.androidbase.HomeJobsTest.json;
import static com.project.mengquan.androidbase.HomeJobsTest.opened;
import static com.project.mengquan.androidbase.HomeJobsTest.otherUser;
import static com.project.mengquan.androidbase.HomeJobsTest.publish;
import static com.project.mengquan.androidbase.HomeJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 global search, J14 members centre, J16 my pet home (tab three) and another user's pet home. */
public class PetHomeJobsTest extends AppTestCase {

    @Test
    public void j13_globalSearch() throws Exception {
        LoginResponse me = login();
        String other = otherUser().get("token").getAsString();
        // The other user's name carries this run's own user id, so the user-tab hit for "猫咪小主<id>"
        // cannot come from an earlier run.
        api("PUT", "api/profile", "{\"name\":\"猫咪小主" + me.user.id + "\"}", other);
        publish(other, "J13 猫咪踩奶日记", null);
        MainActivity main = start(MainActivity.class);
        // opened checks that the search icon on the home child starts GlobalSearchActivity; the
        // test then starts its own instance instead of the recorded intent.
        opened(main, child(main).getWindow().getDecorView(), R.id.iv_search, GlobalSearchActivity.class);

        GlobalSearchActivity search = start(GlobalSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("猫咪");
        click(search, R.id.tv_search);
        // All four tabs must answer before the next query; waiting on one tab alone would let a
        // late "猫咪" reply land in a tab after the box has changed.
        waitUntil(() -> results(search, MomentsSearchResultFragment.class).contains("J13 猫咪踩奶日记")
                && results(search, ArticleSearchResultFragment.class).contains("猫咪为什么爱踩奶")
                && results(search, UserSearchResultFragment.class).contains("猫咪小主" + me.user.id)
                // the party tab's answer (no match) may come last
                && page(search, PartySearchResultFragment.class).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        box.setText("春日");
        click(search, R.id.tv_search);
        // every tab's answer is in before the box is emptied
        waitUntil(() -> results(search, PartySearchResultFragment.class).contains("春日遛狗大会")
                && results(search, TopicSearchResultFragment.class).contains("春日遛狗大会")
                && results(search, MomentsSearchResultFragment.class).contains("萌圈小编")
                && !results(search, UserSearchResultFragment.class).contains("猫咪小主"));
        // Lets queued frames and replies finish, so nothing from "春日" arrives after the no-match
        // query below.
        settle();

        // no match: the tab shows only its empty view, the earlier rows neither show nor take taps
        box.setText("没有这个词");
        click(search, R.id.tv_search);
        waitUntil(() -> page(search, MomentsSearchResultFragment.class).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The empty view must be showing and fully opaque (alpha 0xFF) where the old rows lay; a
        // tap there must start nothing, so nextStarted returns null.
        for (Class<? extends BaseFragment> cls : new Class[]{MomentsSearchResultFragment.class, ArticleSearchResultFragment.class}) {
            View empty = page(search, cls).findViewById(R.id.empty_view);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(0xFF, ((ColorDrawable) empty.getBackground()).getAlpha());
            // tapFirstRow reads list.getChildAt(0), so the list must still hold a laid-out row
            // from the earlier query for the tap position to exist.
            tapFirstRow(page(search, cls), list(search, cls));
            assertNull(nextStarted(search));
        }

        // An empty box must clear every one of the five tabs, not only the two checked above.
        box.setText("");
        settle();
        for (Class<? extends BaseFragment> cls : new Class[]{MomentsSearchResultFragment.class, ArticleSearchResultFragment.class,
                UserSearchResultFragment.class, PartySearchResultFragment.class, TopicSearchResultFragment.class}) {
            // The simple class name is the assertion message, so a failure names the tab that kept
            // rows.
            assertEquals(cls.getSimpleName(), 0, list(search, cls).getAdapter().getItemCount());
        }
    }

    @Test
    public void j14_membersCentreCheckinRanksKol() throws Exception {
        LoginResponse me = login();
        MainActivity main = start(MainActivity.class);
        Activity home = child(main);
        click(home, R.id.rl_one);
        opened(main, home.getWindow().getDecorView(), R.id.iv_signin, MembersActivity.class);

        MembersActivity members = start(MembersActivity.class);
        // Both the name and the "未申请" status must be loaded before the check-in label is read.
        waitUntil(() -> text(members.getWindow().getDecorView(), R.id.tv_name).equals(me.user.name)
                && text(members.getWindow().getDecorView(), R.id.tv_kol_status).equals("达人认证：未申请"));
        assertEquals("签到", text(members.getWindow().getDecorView(), R.id.tv_checkin));
        // Lets the first load's replies finish before the tap, so a late reply cannot reset the
        // label after check-in.
        settle();
        click(members, R.id.tv_checkin);
        waitUntil(() -> "已签到".equals(text(members.getWindow().getDecorView(), R.id.tv_checkin)));
        assertEquals("签到成功", toast());
        assertEquals("已连续签到 1 天", text(members.getWindow().getDecorView(), R.id.tv_checkin_days));
        // Points are read from the server, and the level line must end with them, e.g. "... 积分 10"
        // when points is 10.
        JsonObject info = json(data(api("GET", "api/personal/index", null, me.token)));
        assertTrue(text(members.getWindow().getDecorView(), R.id.tv_level).endsWith("积分 " + info.get("points").getAsInt()));
        // A second tap on the same day answers with a snackbar, not a toast.
        click(members, R.id.tv_checkin);
        waitUntil(() -> members.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        assertEquals("今天已经签到过了", text(members.getWindow().getDecorView(), R.id.snackbar_text));

        RecyclerView list = members.findViewById(R.id.recyclerView);
        // The ranks are fetched without a token, and the first-ranked user's name must appear in
        // the list.
        JsonArray ranks = new Gson().fromJson(data(api("GET", "api/personal/ranks", null, null)), JsonArray.class);
        waitUntil(() -> texts(list).contains(ranks.get(0).getAsJsonObject().getAsJsonObject("user").get("name").getAsString()));
        click(members, R.id.tv_tab_history);
        // The history tab reuses the same RecyclerView. Its "+N" must equal the total points, so
        // for a new user the only points must come from this check-in.
        waitUntil(() -> texts(list).contains("每日签到") && texts(list).contains("+" + info.get("points").getAsInt()));

        click(members, R.id.tv_apply_kol);
        waitUntil(() -> text(members.getWindow().getDecorView(), R.id.tv_kol_status).equals("达人认证：审核中"));
        assertEquals("申请已提交", toast());
        // Status 1 on the server matches the "审核中" label.
        assertEquals(1, json(data(api("GET", "api/personal/kol", null, me.token))).get("status").getAsInt());
    }

    @Test
    public void j16_myPetHome() throws Exception {
        LoginResponse me = login();
        // defaultIndex 2 opens the third tab directly, so the shell's child is MyPetHomeActivity.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("defaultIndex", 2));
        MyPetHomeActivity petHome = (MyPetHomeActivity) child(main);
        // A freshly signed-in user has no pet, so the add-pet prompt shows.
        waitUntil(() -> petHome.findViewById(R.id.ll_no_pet).getVisibility() == View.VISIBLE);
        opened(main, petHome.getWindow().getDecorView(), R.id.tv_go_add_pet, AddPetStepOneActivity.class);

        // a dog with a diary moment, a friend (mutual follow) and an unread message
        JsonObject friend = otherUser();
        String friendToken = friend.get("token").getAsString();
        // This pet has type 1 and a birthday; the dog tip title and the rabies vaccine row
        // expected below follow from that type.
        int petId = json(data(api("POST", "api/pets", "{\"name\":\"豆豆\",\"type\":1,\"birthday\":\"2020-01-01\"}",
                me.token))).get("id").getAsInt();
        api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"J16 豆豆的日记\"}],\"pets\":[" + petId + "]}", me.token);
        // Following each other makes the two users friends, which the family invite picker below
        // relies on.
        api("POST", "api/follow/" + friend.get("id").getAsInt(), null, me.token);
        api("POST", "api/follow/" + me.user.id, null, friendToken);

        // The pet, moment and follows were made through the API, so the tab is reopened to load
        // them.
        MyPetHomeActivity home = reopen(main);
        View root = home.getWindow().getDecorView();
        waitUntil(() -> texts(root.findViewById(R.id.fl_pet_card)).contains("豆豆")
                && text(root, R.id.tv_tip_title).equals("狗狗护理小贴士")
                && texts(root.findViewById(R.id.rv_healths)).contains("狂犬疫苗")
                && texts(root.findViewById(R.id.rv_daily)).contains("J16 豆豆的日记")
                && texts(root.findViewById(R.id.rv_pets)).contains("豆豆"));
        // The badge text must equal the server's total unread count as a string.
        assertEquals(json(data(api("GET", "api/message/counts", null, me.token))).get("total").getAsString(),
                text(root, R.id.tv_msg_count));
        opened(main, root, R.id.rl_msg, MsgCenterActivity.class);

        // the vaccine is recorded today
        RecyclerView healths = root.findViewById(R.id.rv_healths);
        healths.getChildAt(0).performClick();
        // LocalDate.now() must give the same day the app writes, e.g. "已接种 2020-05-01" if today is
        // that date.
        String done = "已接种 " + LocalDate.now();
        waitUntil(() -> texts(healths.getChildAt(0)).contains(done));
        // A status of 1 on the first health record confirms the tap reached the server.
        assertEquals(1, json(data(api("GET", "api/pets/" + petId + "/healths", null, me.token)))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("status").getAsInt());

        // a friend is invited into the family, accepts, shows, and is removed
        click(home, R.id.tv_invite);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // The mutual friend is the first entry offered by the picker dialog.
        assertEquals(friend.get("name").getAsString(), pick.getListView().getAdapter().getItem(0));
        shadowOf(pick.getListView()).performItemClick(0);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "邀请已发送".equals(toast()));
        // The friend's newest system message carries the invitation id, and the friend accepts
        // through the API rather than the UI.
        JsonObject invite = json(data(api("GET", "api/message/system", null, friendToken))).getAsJsonArray("data")
                .get(0).getAsJsonObject();
        api("POST", "api/invitations/" + invite.get("invitation_id").getAsInt() + "/agree", "{\"status\":1}", friendToken);
        MyPetHomeActivity again = reopen(main);
        RecyclerView family = again.findViewById(R.id.rv_family);
        waitUntil(() -> texts(family).contains(friend.get("name").getAsString()));
        // tvCancel on the family row removes the friend, which must empty both the adapter and the
        // server's friends list.
        family.getChildAt(0).findViewById(R.id.tvCancel).performClick();
        waitUntil(() -> family.getAdapter().getItemCount() == 0);
        assertEquals("[]", data(api("GET", "api/pets/" + petId + "/friends", null, me.token)));

        // the name is edited through InputActivity, then the pet is deleted
        click(again, R.id.tv_edit_pet);
        Intent edit = nextStarted(main);
        assertEquals(InputActivity.class.getName(), edit.getComponent().getClassName());
        // The result goes to the shell activity, which must hand the "value" extra on to its child
        // pet-home page.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("value", "豆豆二号"));
        waitUntil(() -> texts(again.findViewById(R.id.fl_pet_card)).contains("豆豆二号"));
        assertEquals("豆豆二号", json(data(api("GET", "api/pets/" + petId, null, null))).get("name").getAsString());
        click(again, R.id.tv_delete_pet);
        // The delete confirmation is the latest dialog; its OK layout confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        waitUntil(() -> again.findViewById(R.id.ll_no_pet).getVisibility() == View.VISIBLE);
        assertEquals("[]", data(api("GET", "api/my/pets", null, me.token)));
    }

    @Test
    public void j16_otherUsersPetHome() throws Exception {
        login();
        String owner = otherUser().get("token").getAsString();
        // The eleven moments let the test check that the first page holds 10 and the next page
        // holds the remaining one.
        int petId = json(data(api("POST", "api/pets", "{\"name\":\"咪咪\"}", owner))).get("id").getAsInt();
        for (int i = 1; i <= 11; i++) {
            api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"J16 咪咪第" + i + "天\"}],\"pets\":[" + petId + "]}", owner);
        }
        OtherPetHomeActivity other = start(OtherPetHomeActivity.class,
                new Intent(app, OtherPetHomeActivity.class).putExtra("id", petId));
        View root = other.getWindow().getDecorView();
        RecyclerView daily = root.findViewById(R.id.rv_daily);
        waitUntil(() -> texts(root.findViewById(R.id.fl_pet_card)).contains("咪咪") && daily.getAdapter().getItemCount() == 10);
        assertEquals("印象：暂无", text(root, R.id.tv_impressions));
        // The last-posted moment must be among the first ten shown.
        assertTrue(texts(daily).contains("J16 咪咪第11天"));
        click(other, R.id.tv_more_daily);
        waitUntil(() -> daily.getAdapter().getItemCount() == 11);
        // Once all 11 are in, the "more" button hides.
        assertEquals(View.GONE, root.findViewById(R.id.tv_more_daily).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Tab three again: the shell starts its child afresh, which loads everything anew. */
    private static MyPetHomeActivity reopen(MainActivity main) {
        // Clicking the tab restarts the child, so the returned activity is a new instance with
        // freshly loaded data.
        click(main, R.id.tab_three);
        return (MyPetHomeActivity) child(main);
    }

    private static View page(GlobalSearchActivity search, Class<? extends BaseFragment> cls) {
        return fragment(search, cls).getView();
    }

    private static RecyclerView list(GlobalSearchActivity search, Class<? extends BaseFragment> cls) {
        // The article tab's list has the id rcv_content, while the other tabs use recyclerView.
        return page(search, cls).findViewById(cls == ArticleSearchResultFragment.class ? R.id.rcv_content : R.id.recyclerView);
    }

    /** A finger's tap on the page, where the list's first row lies. */
    private static void tapFirstRow(View page, RecyclerView list) {
        // Coordinates are taken relative to the page. For example, a page at screen y 100 and a
        // row at y 300 with height 80 and width 400 gives x 200 and y 240.
        View row = list.getChildAt(0);
        int[] at = new int[2];
        int[] rowAt = new int[2];
        page.getLocationOnScreen(at);
        row.getLocationOnScreen(rowAt);
        float x = rowAt[0] - at[0] + row.getWidth() / 2f;
        float y = rowAt[1] - at[1] + row.getHeight() / 2f;
        // The events go to the page, not the row, so whichever view lies on top there, such as an
        // opaque empty view, receives them. Down at 0 ms and up at 10 ms make a tap.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click handlers posted by the tap before the caller
        // checks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String results(GlobalSearchActivity search, Class<? extends BaseFragment> cls) {
        return texts(list(search, cls));
    }
}
