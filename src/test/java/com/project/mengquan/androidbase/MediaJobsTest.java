/*
 * Robolectric tests that drive the article detail, image preview, video preview, collections and
 * likes screens against the running server, checking each tap both on screen and through the
 * server's API. Each test first seeds server state over HTTP (a second user, a posted moment, an
 * upload or a favourite), then logs in, starts the screen, and waits for its asynchronous load
 * before acting. The private helpers split into two groups. One group talks to the server:
 * `otherUser`, `post`, `upload`, `moment`, `json` and `bytes`. The other works on views: `layout`
 * forces a measure and layout pass so pagers and lists bind their rows, and
 * `shows`/`firstRowShows` search a view tree for text. Later steps in a test depend on earlier
 * ones, such as the share sheet's undo label relying on the favourite made before it.
 */
package com.project.mengquan.androidbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.project.mengquan.androidbase.common.widget.videoView.CustomVideoView;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.MqDownloadListener;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.imagePreview.ImagePreviewActivity;
import com.project.mengquan.androidbase.view.activity.imagePreview.VideoPreviewActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.my.MyCollectionsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyLikeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: J25 article detail, J26 image preview, J27 video preview, J31 collections, J32 likes. */
public class MediaJobsTest extends AppTestCase {

    @Test
    public void j25_articleDetail() throws Exception {
        // The logged-in user's token is what later API reads use, so the server reports `is_like`,
        // `is_follow` and favourites as seen by the same user the screen acts for.
        LoginResponse me = login();
        ArticleDetailActivity a = start(ArticleDetailActivity.class,
                new Intent(app, ArticleDetailActivity.class).putExtra("id", 1));
        // The detail loads asynchronously, so the title appearing marks the point where the other
        // fields are filled.
        waitUntil(() -> "新手养狗必看的五件事".equals(t(a, R.id.tv_title)));
        assertEquals("萌圈小编", t(a, R.id.tv_name));
        assertEquals("来源：萌圈", t(a, R.id.tv_wx));
        LinearLayout blocks = a.findViewById(R.id.ll_content);
        // The content container gets one child per body block, and child 1 is the image that is
        // tapped near the end of the test.
        assertEquals("text, image, text", 3, blocks.getChildCount());
        assertTrue(((TextView) blocks.getChildAt(0)).getText().toString().contains("狗粮"));

        click(a, R.id.ll_like);
        waitUntil(() -> a.findViewById(R.id.ll_like).isSelected());
        JsonObject article = json(api("GET", "api/feeds/1", null, me.token));
        assertTrue(article.get("is_like").getAsBoolean());
        // The count shown after liking must equal the server's `likes_count`, not just be
        // incremented locally.
        assertEquals(article.get("likes_count").getAsString(), t(a, R.id.tv_like_count));

        click(a, R.id.ll_favorite);
        waitUntil(() -> a.getString(R.string.TOAST_FAVORITE).equals(toast()));
        assertTrue(api("GET", "api/my/favorites?type=feed", null, me.token).contains("新手养狗必看的五件事"));

        click(a, R.id.tv_focus);
        waitUntil(() -> "已关注".equals(t(a, R.id.tv_focus)));
        assertEquals("已关注", t(a, R.id.tv_focus_toolbar));
        assertTrue(json(api("GET", "api/feeds/1", null, me.token)).get("is_follow").getAsBoolean());

        EditText input = a.findViewById(R.id.et_content);
        // `new char[101]` holds 101 NUL chars, and replacing them yields 101 copies of one
        // character. The counter then reads -1, which is consistent with a 100-character limit
        // counted down from the text length.
        input.setText(new String(new char[101]).replace('\0', '好'));
        assertEquals("-1", t(a, R.id.tv_above));
        assertFalse(a.findViewById(R.id.tv_send).isEnabled());
        input.setText("");
        // Clearing the text disables send again, so the button tracks emptiness as well as the
        // limit.
        assertFalse("text or a sticker needed", a.findViewById(R.id.tv_send).isEnabled());
        input.setText("写得真好");
        click(a, R.id.tv_send);
        waitUntil(() -> a.getString(R.string.TOAST_COMMENT).equals(toast()));
        assertTrue(api("GET", "api/feeds/1/comments", null, null).contains("写得真好"));
        RecyclerView comments = a.findViewById(R.id.recyclerview_comments);
        waitUntil(() -> { // the list also holds a footer: wait for the comment's own row
            // A layout pass on every poll is needed or `findViewHolderForAdapterPosition` keeps
            // returning null for unbound rows. `performClick` only returns true when a click
            // listener ran, so the wait ends only once the comment row itself was tapped.
            layout(a);
            for (int i = 0; i < comments.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = comments.findViewHolderForAdapterPosition(i);
                if (row != null && shows(row.itemView, "写得真好")) {
                    return row.itemView.performClick();
                }
            }
            return false;
        });
        // Tapping a comment switches the input into reply mode for that comment's author, which
        // here is the logged-in user.
        assertEquals("回复@" + me.user.name, input.getHint().toString());
        input.setText("谢谢支持");
        click(a, R.id.tv_send);
        waitUntil(() -> api("GET", "api/feeds/1/comments", null, null).contains("谢谢支持"));
        JsonObject mine = null;
        // Replies are nested inside their parent in the comments JSON, so the last top-level
        // comment containing the first text is taken. If none matches, `mine` stays null and the
        // next assertion throws.
        for (com.google.gson.JsonElement c : json(api("GET", "api/feeds/1/comments", null, null)).getAsJsonArray("data")) {
            if (c.toString().contains("写得真好")) mine = c.getAsJsonObject();
        }
        assertTrue("a reply under the comment", mine.toString().contains("谢谢支持"));

        click(a, R.id.ll_bottom_share);
        Dialog share = ShadowDialog.getLatestDialog();
        // This depends on the favourite step above, and the sheet shows the undo label because of
        // it.
        assertEquals("favourited: the sheet offers to undo", "取消收藏", t(share.findViewById(R.id.tv_favorite)));
        share.findViewById(R.id.tv_cancel).performClick();

        RecyclerView tags = a.findViewById(R.id.recyclerView);
        layout(a);
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The topic intent for the first tag row must carry the article's own topic id, 4, with -1
        // meaning the extra was missing.
        assertEquals("the article's own topic", 4, nextStarted(a).getIntExtra("topicId", -1));

        blocks.getChildAt(1).performClick();
        Intent preview = nextStarted(a);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The image link is relative on the server and reaches the preview prefixed with the
        // server URL.
        assertEquals(server() + "static/feed_1.png", preview.getStringArrayListExtra("images").get(0));
        // the preview gets the full pictures, not their thumbnails
        Router.goArticleImagePreview(app, null, new Gson().fromJson("[[{\"type\":3,\"link\":\"/big.png\",\"thumbnail\":\"/small.png\"}]]",
                new TypeToken<List<List<ArticleDetailModel.CircleContent>>>() { }.getType()), 0);
        // `getNextStartedActivity` pops the intent the router started from the application
        // context. The block's `link` is passed rather than its `thumbnail`.
        assertEquals("/big.png", shadowOf(app).getNextStartedActivity().getStringArrayListExtra("images").get(0));
    }

    @Test
    public void j26_imagePreview() throws Exception {
        String[] other = otherUser();
        // Two image assets make the detail grid build exactly two children, which the wait below
        // relies on.
        int momentId = post(other[0], "[{\"type\":1,\"link\":\"/static/pic_a.png\",\"width\":96,\"height\":96},"
                + "{\"type\":1,\"link\":\"/static/pic_b.png\",\"width\":96,\"height\":96}]");
        LoginResponse me = login();
        MomentsDetailActivity detail = start(MomentsDetailActivity.class,
                new Intent(app, MomentsDetailActivity.class).putExtra("id", momentId));
        ViewGroup grid = detail.findViewById(R.id.gridlayout);
        waitUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        // `startNext` turns the intent the detail screen fired into a running preview activity.
        ImagePreviewActivity a = (ImagePreviewActivity) startNext(detail);

        // The counter reads "current/total" with the first page as 1, so paging to index 1 gives
        // 2/2.
        assertEquals("1/2", t(a, R.id.tv_count));
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager_preview)).setCurrentItem(1);
        assertEquals("2/2", t(a, R.id.tv_count));

        click(a, R.id.iv_like);
        waitUntil(() -> a.findViewById(R.id.iv_like).isSelected());
        assertEquals("1", t(a, R.id.tv_bottom_like_count));
        // The like made on the preview is checked on the server, not only through the selected
        // state.
        assertEquals(1, moment(momentId, me.token).get("likes_count").getAsInt());

        assertEquals("关注", t(a, R.id.tv_focus));
        click(a, R.id.tv_focus);
        waitUntil(() -> "已关注".equals(t(a, R.id.tv_focus)));
        assertTrue(moment(momentId, me.token).get("is_follow").getAsBoolean());

        ((EditText) a.findViewById(R.id.et_content)).setText("好可爱");
        click(a, R.id.tv_send);
        waitUntil(() -> "1".equals(t(a, R.id.tv_bottom_comment_count)));
        assertTrue(api("GET", "api/moments/" + momentId, null, me.token).contains("好可爱"));

        click(a, R.id.iv_title_more_preview);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_save).getVisibility());
        // Save acts on the current page, which is the second picture after the paging above. That
        // is why the saved file is `pic_b.png`.
        share.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> a.getString(R.string.TOAST_IMAGE_SAVE).equals(toast()));
        File saved = savedFile("pic_b.png");
        assertArrayEquals("the image on screen, as the server serves it",
                bytes(server() + "static/pic_b.png"), Files.readAllBytes(saved.toPath()));

        // a picture the server no longer has: the save fails and is not reported saved
        ShadowToast.reset();
        // A one-element array lets the anonymous listener set a flag the waiting lambda can read.
        boolean[] ended = {false};
        NetSubscribe.DownLoadFile(server() + "uploads/gone.png", new MqDownloadListener(a, MqDownloadListener.IMAGE_TYPE) {
            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                // The superclass handler runs first, so any toast it posts is already visible when
                // the flag is set.
                super.taskEnd(task, cause, realCause);
                ended[0] = true;
            }
        });
        waitUntil(() -> ended[0]);
        // Only the success toast is ruled out, so any failure message or none at all passes.
        assertFalse(a.getString(R.string.TOAST_IMAGE_SAVE).equals(toast()));
    }

    @Test
    public void j27_videoPreview() throws Exception {
        String[] other = otherUser();
        byte[] clip = "a short clip".getBytes(StandardCharsets.UTF_8);
        // The returned link points at the uploaded clip, which lets the saved copy be compared
        // with the exact bytes sent.
        String link = upload(other[0], "clip.mp4", clip);
        int momentId = post(other[0], "[{\"type\":2,\"link\":\"" + link + "\",\"thumbnail\":\"/static/clip.png\","
                + "\"width\":320,\"height\":180}]");
        LoginResponse me = login();
        MomentsDetailActivity detail = start(MomentsDetailActivity.class,
                new Intent(app, MomentsDetailActivity.class).putExtra("id", momentId));
        ViewGroup grid = detail.findViewById(R.id.gridlayout);
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        VideoPreviewActivity a = (VideoPreviewActivity) startNext(detail);

        JzvdStd player = a.findViewById(R.id.video);
        // The player's source is the moment's video link as the server stored it.
        assertEquals(link, player.jzDataSource.getCurrentUrl().toString());
        assertEquals("视频", player.titleTextView.getText().toString());
        player.startButton.performClick();
        if (player.state != JzvdStd.STATE_PREPARING) {
            // not on Wi-Fi: the player asks once, then plays on
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Whichever branch ran, tapping play must leave the player preparing the clip.
        assertEquals(JzvdStd.STATE_PREPARING, player.state);

        click(a, R.id.iv_like);
        waitUntil(() -> a.findViewById(R.id.iv_like).isSelected());
        // The like on the video preview must reach the server as one like.
        assertEquals(1, moment(momentId, me.token).get("likes_count").getAsInt());

        ((EditText) a.findViewById(R.id.et_content)).setText("拍得好");
        click(a, R.id.tv_send);
        waitUntil(() -> "1".equals(t(a, R.id.tv_bottom_comment_count)));
        assertTrue(api("GET", "api/moments/" + momentId, null, me.token).contains("拍得好"));

        a.findViewById(R.id.ll_bottom_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        waitUntil(() -> a.getString(R.string.TOAST_VIDEO_SAVE).equals(toast()));
        // The saved name ends with the last path segment of the link, which `savedFile` matches
        // after its prefix.
        assertArrayEquals(clip, Files.readAllBytes(savedFile(link.substring(link.lastIndexOf('/') + 1)).toPath()));

        // the custom player's button plays again after another video reset the player
        CustomVideoView custom = new CustomVideoView(a);
        // An empty title is enough here, since only the play button's state change is checked.
        custom.setUp(link, "");
        custom.findViewById(R.id.iv_play).performClick();
        // Releasing all videos resets the shared player state between the two taps. The second tap
        // must start preparing again rather than stay idle.
        Jzvd.releaseAllVideos();
        custom.findViewById(R.id.iv_play).performClick();
        assertEquals(Jzvd.STATE_PREPARING, custom.state);

        // opened without the moment's data: a typed comment's send does not crash the screen
        VideoPreviewActivity bare = start(VideoPreviewActivity.class, new Intent(app, VideoPreviewActivity.class).putExtra("url", link));
        ((EditText) bare.findViewById(R.id.et_content)).setText("拍得好");
        // This screen got only a URL and no moment, so send has no moment id to post to. The check
        // is that the activity keeps running.
        click(bare, R.id.tv_send);
        assertFalse(bare.isFinishing());
    }

    @Test
    public void j31_collections() throws Exception {
        LoginResponse me = login();
        // Favourites are seeded through the API as feed 2 and event 3. The screen should then list
        // one article and one event.
        api("POST", "api/feeds/2/favorite", "{}", me.token);
        api("POST", "api/events/3/favorite", "{}", me.token);
        MyCollectionsActivity a = route("/my/collections", null);
        layout(a);

        // Page 0 of the pager holds the favourited articles, and page 1 holds the events.
        RecyclerView articles = list(a, 0);
        waitUntil(() -> articles.getAdapter().getItemCount() == 1);
        // A second layout pass binds the row now that the adapter has its item.
        layout(a);
        View row = articles.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(shows(row, "猫咪为什么爱踩奶"));
        row.performClick();
        // Tapping the article row opens the detail of feed 2.
        assertEquals(2, nextStarted(a).getIntExtra("id", -1));

        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        layout(a);
        RecyclerView parties = list(a, 1);
        // The event page is created when the pager moves, so the wait repeats layout until its
        // first row is bound and shows the title.
        waitUntil(() -> firstRowShows(a, parties, "周末宠物聚会"));
        row = parties.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("周末宠物聚会", t(row.findViewById(R.id.tv_title)));
        row.performClick();
        Intent page = nextStarted(a);
        // The event opens as a web page whose URL ends with the event's route and id.
        assertTrue(page.getStringExtra("url").endsWith("#/activity/detail?id=3"));
    }

    @Test
    public void j32_likes() throws Exception {
        String[] other = otherUser();
        // An empty asset array gives a text-only moment.
        int momentId = post(other[0], "[]");
        api("POST", "api/feeds/3/like", "{}", other[0]);
        // The second user likes one article and one moment, so each page of their likes holds
        // exactly one row.
        api("POST", "api/moments/" + momentId + "/like", "{}", other[0]);
        LoginResponse me = login();

        Bundle b = new Bundle();
        // `other[1]` is the id kept as a string by `otherUser`, and it is parsed back for the
        // bundle.
        b.putInt("id", Integer.parseInt(other[1]));
        MyLikeActivity a = route("/my/like", b);
        // The title shows the third-person form because the id belongs to someone else.
        assertEquals("TA的点赞", t(a, R.id.tv_title));
        layout(a);
        RecyclerView articles = list(a, 0);
        waitUntil(() -> articles.getAdapter().getItemCount() == 1);
        layout(a);
        assertTrue(shows(articles.findViewHolderForAdapterPosition(0).itemView, "春天带狗狗出门要注意什么"));

        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        layout(a);
        RecyclerView moments = list(a, 1);
        // The second page's list may not have an adapter yet right after paging, hence the null
        // check before `firstRowShows`.
        waitUntil(() -> moments.getAdapter() != null && firstRowShows(a, moments, "今天的照片"));

        // The same bundle is reused with the logged-in user's id, which switches the screen to the
        // own-likes title.
        b.putInt("id", me.user.id);
        MyLikeActivity mine = route("/my/like", b);
        assertEquals("我的点赞", t(mine, R.id.tv_title));
        layout(mine);
        Fragment first = fragment(mine, 0);
        // The test expects this user's article page to end on the empty view.
        waitUntil(() -> first.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("你还没有喜欢的内容哦~", t(first.getView().findViewById(R.id.tv_content)));
    }

    // ---------------------------------------------------------------- helpers

    /** A second user logged in through the server only: {token, id}. */
    private static String[] otherUser() throws Exception {
        // The user is created on the server only, so the app's own session stays with whoever
        // `login` returns.
        LoginResponse r = signUp();
        return new String[]{r.token, String.valueOf(r.user.id)};
    }

    /** A moment with the given assets, posted by another client; returns its id. */
    private static int post(String token, String assets) throws Exception {
        // The body has one text part, and the assets JSON is spliced in as given.
        String body = "{\"body\":[{\"type\":1,\"text\":\"今天的照片\"}],\"assets\":" + assets + "}";
        return json(api("POST", "api/moments", body, token)).get("id").getAsInt();
    }

    /** Uploads a file as api/upload/post does (multipart part "file"); returns its link. */
    private static String upload(String token, String name, byte[] data) throws Exception {
        // The upload is written by hand as multipart. The Authorization header carries the raw
        // token, as the API calls do.
        HttpURLConnection c = (HttpURLConnection) new URL(server() + "api/upload/post").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream o = c.getOutputStream()) {
            o.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            o.write(data);
            // The closing boundary ends with `--`, which marks the end of the multipart body.
            o.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The response is an envelope like the API's, so `json` unwraps it before `link` is read.
        return json(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).get("link").getAsString();
    }

    private static JsonObject moment(int id, String token) throws Exception {
        return json(api("GET", "api/moments/" + id, null, token));
    }

    private static JsonObject json(String envelope) {
        // `data` extracts the payload from the server's envelope before Gson parses it.
        return new Gson().fromJson(data(envelope), JsonObject.class);
    }

    private static byte[] bytes(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // `read` returns -1 at end of stream, which ends the loop. Each chunk of up to 4096 bytes
        // is appended as read.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** The file NetSubscribe.DownLoadFile saved for this name (under mq/save, time-stamped). */
    private static File savedFile(String name) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "mq/save").listFiles();
        File found = null;
        for (File f : files) {
            // The names carry a time-stamp prefix and then `_name`. When several match, the last
            // one listed wins.
            if (f.getName().endsWith("_" + name)) found = f;
        }
        assertTrue("saved " + name, found != null);
        return found;
    }

    private static String server() {
        // Paths are appended straight after this value, as in "api/…" or "static/…", so the
        // resource is expected to end with a slash.
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    /** Opens a route as the app does (Router.go) and starts the screen it leads to. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T route(String path, Bundle extras) throws Exception {
        // The router starts from the application context, and the intent is popped from there.
        Router.go(app, path, extras);
        Intent i = shadowOf(app).getNextStartedActivity();
        // The started class is read from the intent's component, so the caller gets the screen the
        // route actually leads to.
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Starts the activity the given one started last, from the intent it started. */
    @SuppressWarnings("unchecked")
    private static Activity startNext(Activity from) throws Exception {
        Intent i = nextStarted(from);
        return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** A layout pass at a phone's size, so pagers add their pages and lists bind their rows. */
    private static void layout(Activity a) {
        // The decor view is laid out at a fixed 1080×1920 with exact specs, which does not depend
        // on the test device's configuration.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The page of a pager activity at this position (its FragmentPagerAdapter's item). */
    private static Fragment fragment(FragmentActivity a, int position) {
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewPager);
        // The page is taken from the pager's `FragmentPagerAdapter`, so callers need its view
        // created before `getView` is used.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static RecyclerView list(FragmentActivity a, int position) {
        return fragment(a, position).getView().findViewById(R.id.recyclerView);
    }

    private static String t(Activity a, int id) {
        // `t` looks the id up anywhere in the window, including toolbar views outside the content
        // area.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String t(View v) {
        return ((TextView) v).getText().toString();
    }

    private static boolean firstRowShows(Activity a, RecyclerView list, String text) {
        layout(a);
        // A null holder means the row is not bound yet, which counts as not showing the text so
        // the caller's wait keeps polling.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row != null && shows(row.itemView, text);
    }

    /** Whether a text view in this row shows the text. */
    private static boolean shows(View v, String text) {
        // This is a depth-first search: a text view matches on a substring, and a group is
        // searched child by child until a match is found.
        if (v instanceof TextView && t(v).contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
