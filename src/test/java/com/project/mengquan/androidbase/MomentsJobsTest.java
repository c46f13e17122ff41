/*
 * Drives the moments screens under Robolectric against the backend that the base class's api
 * helper calls: each test creates users or data over HTTP, starts activities, and then checks both
 * the views and what the server stored. Picker screens are never launched by Robolectric itself.
 * The test takes the next intent started for result, starts that activity by hand, and passes its
 * result intent back to the caller with receiveResult. The private helpers lay views out at a
 * fixed 1080x4000 size before reading RecyclerView rows, because view holders exist only after
 * layout. findView walks the view tree depth-first.
 */
package com.project.mengquan.androidbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.net.netutils.HttpMethods;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.EmojiUtils;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;
import com.project.mengquan.androidbase.view.activity.moments.ChooseTopicActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.activity.moments.SearchAiteFriendsActivity;
import com.project.mengquan.androidbase.view.activity.moments.SearchTopicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: J17 publish a moment, J19 pick friends to @, J20 pick or create topics, J24 emoji panel. */
public class MomentsJobsTest extends AppTestCase {

    @Test
    public void j17_publishMoment() throws Exception {
        // The friend is created before logging in as me, and me then follows them, which puts them
        // in the @ picker; the pet posted here is expected later in the stored moment's pet field.
        LoginResponse friend = user("友");
        LoginResponse me = login();
        api("POST", "api/follow/" + friend.user.id, null, me.token);
        api("POST", "api/pets", "{\"name\":\"团子\"}", me.token);

        PublishActivity publish = start(PublishActivity.class);
        // Advances the main looper clock by one second so that delayed tasks posted during startup
        // run before the location label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("上海市 黄浦区", text(publish.findViewById(android.R.id.content), R.id.tv_location));
        // Publishing with empty content must be refused, and the refusal shows as snackbar text
        // read by warning().
        click(publish, R.id.tv_publish);
        assertEquals("请输入内容", warning(publish));

        EditText content = publish.findViewById(R.id.et_content);
        content.append("今天好开心");
        // a typed '@' opens the friend picker; its pick is inserted after the '@'
        content.append("@");
        // Typing '@' must have started the friend picker for result; the test takes that intent
        // and runs the picker activity itself.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(ChooseAiteFriendActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChooseAiteFriendActivity choose = start(ChooseAiteFriendActivity.class, pick.intent);
        // rows() lays the list out first, so the count reflects the adapter once the followed
        // users have loaded.
        waitUntil(() -> rows(choose.findViewById(R.id.recyclerView)) > 0);
        row(choose.findViewById(R.id.recyclerView), 0).performClick();
        // The title-right button confirms the selection; its result intent is then delivered to
        // publish as a RESULT_OK reply.
        choose.findViewById(com.netease.nim.uikit.R.id.tv_title_right).performClick();
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // The picker returns "@name " (see j19), yet only one '@' appears, so the typed '@' is
        // replaced by the returned text rather than kept beside it.
        assertEquals("今天好开心@" + friend.user.name + " ", content.getText().toString());

        content.append("#");
        pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(ChooseTopicActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The result intent here is built directly with the topics extra; the typed '#' is
        // replaced by "#晒猫#", with no space added before it.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("topics", "#晒猫#"));
        assertEquals("今天好开心@" + friend.user.name + " #晒猫#", content.getText().toString());

        // one picture from the album
        pick(publish, png(40));
        // Two rows are expected: the picked picture and the trailing add tile that pick() clicks.
        assertEquals(2, rows(publish.findViewById(R.id.recyclerview_asset_add)));

        click(publish, R.id.tv_publish);
        // Upload and posting run asynchronously; the activity finishing with publish_success true
        // marks completion.
        waitUntil(publish::isFinishing);
        assertTrue(shadowOf(publish).getResultIntent().getBooleanExtra("publish_success", false));
        assertEquals(publish.getString(R.string.TOAST_MOMENTS_PUBLISH), toast());

        // newest() reads the first entry of page 1 from the server, expected to be the moment just
        // posted.
        JsonObject moment = newest(me);
        assertEquals("上海市", moment.getAsJsonObject("address").get("city").getAsString());
        assertEquals(1, moment.getAsJsonArray("assets").size());
        assertEquals("团子", moment.getAsJsonObject("pet").get("name").getAsString());
        String body = moment.getAsJsonArray("body").toString();
        // The body is checked as raw JSON text: the type 3 segment carries the mention's name and
        // id, and the type 2 segment carries the topic title without its '#' marks.
        assertTrue(body, body.contains("\"type\":3,\"name\":\"" + friend.user.name + "\",\"id\":" + friend.user.id));
        assertTrue(body, body.contains("\"type\":2,\"title\":\"晒猫\""));

        // it shows in the moments feed of the home screen
        MainActivity main = start(MainActivity.class);
        // The feed list is found by its adapter type. The wait passes once that list has more than
        // one row and some TextView inside it contains the posted text.
        waitUntil(() -> {
            RecyclerView list = findView(main.getWindow().getDecorView(),
                    v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MomentsAdapter);
            return list != null && rows(list) > 1 && findView(list, v -> v instanceof TextView
                    && ((TextView) v).getText().toString().contains("今天好开心")) != null;
        });
    }

    @Test
    public void j17_publishUploadsEachPickOnce() throws Exception {
        LoginResponse me = login();
        // two pictures: the loading view stays up until both are uploaded and the moment is posted
        PublishActivity publish = start(PublishActivity.class);
        View loading = publish.findViewById(R.id.fl_base_loading);
        // Waits for the initial loading view to hide, so that later seeing it visible can only
        // come from the upload.
        waitUntil(() -> loading.getVisibility() == View.GONE);
        pick(publish, png(40), png(40));
        click(publish, R.id.tv_publish);
        // Pumps the main looper one task at a time, so the loading check runs between every task.
        // When the looper is idle it sleeps 25 ms to let background work post back, for at most
        // 400 steps (about 10 s if always idle).
        for (int i = 0; i < 400 && !publish.isFinishing(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(25);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue("loading while uploading", publish.isFinishing() || loading.getVisibility() == View.VISIBLE);
        }
        // Two picks must give exactly two stored assets, each uploaded once.
        assertEquals(2, newest(me).getAsJsonArray("assets").size());

        // one of two uploads fails (an empty file); a new pick of one is then uploaded itself
        PublishActivity again = start(PublishActivity.class);
        // A zero-length temp file is not a valid image, so its upload fails while the 40-px
        // picture succeeds.
        pick(again, png(40), File.createTempFile("moment", ".png"));
        click(again, R.id.tv_publish);
        // Reads the private assetList by reflection: after the partial failure it must hold just
        // the one successful upload, with loading hidden again.
        Field uploaded = PublishActivity.class.getDeclaredField("assetList");
        uploaded.setAccessible(true);
        waitUntil(() -> ((List<?>) uploaded.get(again)).size() == 1
                && again.findViewById(R.id.fl_base_loading).getVisibility() == View.GONE);
        // A new 50-px-wide picture is picked after the failure; the stored moment's first asset
        // having width 50 shows that this new pick was uploaded.
        pick(again, png(50));
        click(again, R.id.tv_publish);
        waitUntil(again::isFinishing);
        assertEquals(50, newest(me).getAsJsonArray("assets").get(0).getAsJsonObject().get("width").getAsInt());
    }

    @Test
    public void j19_pickFriendsToMention() throws Exception {
        // a is followed and b is not, so the picker lists exactly one row, which is a.
        LoginResponse a = user("甲");
        LoginResponse b = user("乙");
        LoginResponse me = login();
        api("POST", "api/follow/" + a.user.id, null, me.token);

        ChooseAiteFriendActivity choose = start(ChooseAiteFriendActivity.class);
        TextView ok = choose.findViewById(com.netease.nim.uikit.R.id.tv_title_right);
        assertEquals("确定", ok.getText().toString());
        // Confirm stays disabled until a friend is picked, and its label then carries the count,
        // e.g. one pick gives the "(1)" suffix.
        assertFalse(ok.isEnabled());
        waitUntil(() -> rows(choose.findViewById(R.id.recyclerView)) == 1);
        View row = row(choose.findViewById(R.id.recyclerView), 0);
        assertNotNull(findView(row, v -> v instanceof TextView && a.user.name.equals(((TextView) v).getText().toString())));
        row.performClick();
        assertEquals("确定(1)", ok.getText().toString());

        // search someone not followed; the pick there is returned alone
        click(choose, R.id.view_searh);
        ShadowActivity.IntentForResult pick = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(SearchAiteFriendsActivity.class.getName(), pick.intent.getComponent().getClassName());
        SearchAiteFriendsActivity search = start(SearchAiteFriendsActivity.class, pick.intent);
        ((EditText) search.findViewById(R.id.editText)).setText(b.user.name);
        waitUntil(() -> rows(search.findViewById(R.id.recyclerView)) == 1);
        row(search.findViewById(R.id.recyclerView), 0).performClick();
        // Clicking a search row finishes the search screen at once. Handing its result back makes
        // the picker finish too, returning only b even though a was picked before.
        assertTrue(search.isFinishing());
        shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(choose.isFinishing());
        assertEquals("@" + b.user.name + " ", shadowOf(choose).getResultIntent().getStringExtra("friends"));

        // the API's user search (exact) finds b too
        assertEquals(b.user.name, HttpMethods.getInstance().getHttpApi().searchUser(b.user.name, true).blockingFirst().getData().data.get(0).name);
        // a mention ended by a punctuation mark: the mark stays in the text after it
        List<MomentsModel.CircleContent> parts = CommonUtils.getContentDataList("@" + b.user.name + "，你好");
        assertEquals(b.user.name, parts.get(0).name);
        assertEquals("，你好", parts.get(1).text);
    }

    @Test
    public void j20_pickOrCreateTopic() throws Exception {
        LoginResponse me = login();
        // The first hashtag title on page 1 is expected to match the first row the picker shows.
        String first = new Gson().fromJson(data(api("GET", "api/hashtags?page=1", null, me.token)), JsonObject.class)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString();

        ChooseTopicActivity choose = start(ChooseTopicActivity.class);
        waitUntil(() -> rows(choose.findViewById(R.id.recyclerView)) > 0);
        row(choose.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals("#" + first + "#", shadowOf(choose).getResultIntent().getStringExtra("topics"));

        // a new topic: empty is refused, a name is created on the server and returned
        ChooseTopicActivity add = start(ChooseTopicActivity.class);
        // Here the title-right button opens the add-topic dialog.
        add.findViewById(com.netease.nim.uikit.R.id.tv_title_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ensure stays disabled while the name field is empty.
        assertFalse(dialog.findViewById(R.id.tv_ensure).isEnabled());
        // The suffix is nanoTime modulo 100000, so names are very likely to differ between runs
        // and the search below finds exactly one match.
        String name = "新话题" + (System.nanoTime() % 100000);
        ((EditText) dialog.findViewById(R.id.et_tag)).setText(name);
        dialog.findViewById(R.id.tv_ensure).performClick();
        waitUntil(add::isFinishing);
        assertEquals("#" + name + "#", shadowOf(add).getResultIntent().getStringExtra("topics"));
        // The name is URL-encoded because it contains non-ASCII characters.
        JsonArray found = new Gson().fromJson(data(api("GET", "api/hashtag/search?q=" + java.net.URLEncoder.encode(name, "UTF-8"),
                null, me.token)), JsonObject.class).getAsJsonArray("data");
        assertEquals(1, found.size());

        // search finds it; the pick goes back through the picker
        ChooseTopicActivity again = start(ChooseTopicActivity.class);
        click(again, R.id.view_searh);
        ShadowActivity.IntentForResult pick = shadowOf(again).getNextStartedActivityForResult();
        // The search screen is started from the intent the picker tried to start for result.
        SearchTopicActivity search = start(SearchTopicActivity.class, pick.intent);
        ((EditText) search.findViewById(R.id.et_filter)).setText(name);
        waitUntil(() -> rows(search.findViewById(R.id.recycler_view)) == 1);
        row(search.findViewById(R.id.recycler_view), 0).performClick();
        shadowOf(again).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("#" + name + "#", shadowOf(again).getResultIntent().getStringExtra("topics"));
    }

    @Test
    public void j24_emojiAndStickerPanel() throws Exception {
        login();
        PublishActivity publish = start(PublishActivity.class);
        settle();
        click(publish, R.id.iv_emoji);
        View panel = publish.findViewById(R.id.rl_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // In the publish screen only the emoji tab is shown; the second tab stays gone.
        assertEquals("only the emoji tab in publish", View.GONE, panel.findViewById(R.id.rl_tab_two).getVisibility());
        // show() lays the panel out and idles repeatedly so the pager's fragments build their
        // grids.
        show(panel);
        // The first TextView whose parent is a GridLayout is an emoji tile, and clicking it
        // inserts its text into the content field.
        TextView emoji = findView(panel, v -> v instanceof TextView && v.getParent() instanceof GridLayout);
        emoji.performClick();
        EditText content = publish.findViewById(R.id.et_content);
        assertEquals(emoji.getText().toString(), content.getText().toString());
        ((View) findView(panel, v -> v instanceof ImageView && v.getParent() instanceof GridLayout)).performClick();
        assertEquals("", content.getText().toString());
        publish.finish();

        // a sticker goes with a comment
        LoginResponse other = user("图");
        LoginResponse me = login();
        // Another user posts a moment with one text segment; its id is read from the response to
        // open the detail screen.
        int id = new Gson().fromJson(data(api("POST", "api/moments", "{\"body\":[{\"type\":1,\"text\":\"看我\"}]}", other.token)),
                JsonObject.class).get("id").getAsInt();
        MomentsDetailActivity detail = start(MomentsDetailActivity.class,
                new Intent(app, MomentsDetailActivity.class).putExtra("id", id));
        // Waits until the author's name has loaded into the detail header.
        waitUntil(() -> text(detail.findViewById(android.R.id.content), R.id.tv_name).equals(other.user.name));
        assertTrue(text(detail.findViewById(android.R.id.content), R.id.tv_content).startsWith("看我"));
        click(detail, R.id.iv_emoji);
        View dPanel = detail.findViewById(R.id.rl_panel);
        assertEquals(View.VISIBLE, dPanel.getVisibility());
        // the panel's pages made anew (as on a return to them): emoji still shown, stickers below not doubled
        show(dPanel);
        // Detaching and then reattaching each page fragment with commitNow rebuilds their views.
        // The checks after this show the emoji are still present and the stickers are not added
        // twice.
        FragmentManager panelPages = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_emotion_moments).getChildFragmentManager();
        for (Fragment f : panelPages.getFragments()) {
            panelPages.beginTransaction().detach(f).commitNow();
            panelPages.beginTransaction().attach(f).commitNow();
        }
        show(dPanel);
        assertNotNull(findView(dPanel, v -> v instanceof TextView && v.getParent() instanceof GridLayout));
        // rl_tab_two switches the panel to the sticker pages.
        dPanel.findViewById(R.id.rl_tab_two).performClick();
        show(dPanel);
        // A sticker tile is a direct GridLayout child that contains an iv_emoji view.
        View sticker = findView(dPanel, v -> v.getParent() instanceof GridLayout && v.findViewById(R.id.iv_emoji) != null);
        // the stickers fill pages of at most two rows of four, every sticker on a page
        ViewPager pages = (ViewPager) sticker.getParent().getParent().getParent();
        Set<GridLayout> grids = new HashSet<>();
        // Selects each page without animation and collects the grids of every page the pager keeps
        // attached; the set drops the neighbouring pages seen more than once.
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page, false);
            show(dPanel);
            for (int i = 0; i < pages.getChildCount(); i++) grids.add(pages.getChildAt(i).findViewById(R.id.gridlayout));
        }
        int tiles = 0;
        for (GridLayout grid : grids) {
            // Each grid holds 1 to 8 tiles, and their sum must equal the number of stickers
            // EmojiUtils provides, so no sticker is missing or repeated.
            assertTrue(grid.getChildCount() > 0 && grid.getChildCount() <= 8);
            tiles += grid.getChildCount();
        }
        assertEquals(EmojiUtils.getDrawable(app).size(), tiles);
        sticker.performClick();
        // Picking a sticker shows rl_emoji before sending.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_emoji).getVisibility());
        click(detail, R.id.tv_send);
        // Polls the server until the moment has exactly one comment.
        waitUntil(() -> new Gson().fromJson(data(api("GET", "api/moments/" + id, null, me.token)), JsonObject.class)
                .getAsJsonArray("comments").size() == 1);
        JsonObject comment = new Gson().fromJson(data(api("GET", "api/moments/" + id, null, me.token)), JsonObject.class)
                .getAsJsonArray("comments").get(0).getAsJsonObject();
        // The stored comment must reference a sticker by a positive sticker_id.
        assertTrue(comment.toString(), comment.get("sticker_id").getAsInt() > 0);
    }

    // ---------------------------------------------------------------- helpers

    private static String warning(Activity a) {
        // Reads the snackbar text from the decor view, since the snackbar is not inside the
        // content view.
        return text(a.getWindow().getDecorView(), R.id.snackbar_text);
    }

    /** Picks these pictures in the album that the add tile opens. */
    private static void pick(PublishActivity publish, File... files) {
        RecyclerView grid = publish.findViewById(R.id.recyclerview_asset_add);
        // The add tile is always the last row of the asset grid.
        row(grid, rows(grid) - 1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(EasyPhotosActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album must be opened with request code 101 for the result to be routed back.
        assertEquals(101, album.requestCode);
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            // Both the Photo list and the path list are filled from the same files, in pick order.
            photos.add(new Photo(f.getPath(), "image/png"));
            paths.add(f.getPath());
        }
        shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos)
                .putStringArrayListExtra(EasyPhotos.RESULT_PATHS, paths));
    }

    private static File png(int width) throws Exception {
        File png = File.createTempFile("moment", ".png");
        // Writes an all-black PNG of the given width and 30 px high; the width later shows up as
        // the stored asset's width.
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    private static JsonObject newest(LoginResponse me) throws Exception {
        // Page 1 is expected to list the newest moment first.
        return new Gson().fromJson(data(api("GET", "api/moments?page=1", null, me.token)), JsonObject.class)
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static int rows(RecyclerView list) {
        layout(list);
        // A missing adapter counts as zero rows, so waits can poll before the list is set up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // Only positions that fit in the 4000-px layout have holders.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays out a panel that just became visible, with the fragments its pager adds. */
    static void show(View v) {
        // Runs three rounds of layout and idle, because the pager adds fragments after a layout
        // and those fragments need another layout to build their views.
        for (int i = 0; i < 3; i++) {
            layout(v);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void layout(View v) {
        // Measures at an exact 1080x4000 size so that every page and row gets real bounds.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V findView(View root, Predicate<View> p) {
        // Tests the root before its children, depth-first, and returns the first match.
        if (p.test(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), p);
                if (found != null) return (V) found;
            }
        }
        // Returns null when nothing in the tree matches.
        return null;
    }
}
