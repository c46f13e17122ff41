/*
 * Drives the app's account screens under Robolectric: third-party sign-in, guest mode, adding a
 * pet, the owner profile and the region picker. Each result is checked both on screen and on the
 * server through the inherited api and data helpers. Each test starts activities and feeds them
 * what outside apps would send: intents, listener calls or activity results. It then takes the
 * intents those screens start, through nextStarted or the shadow application's queue. State passes
 * between screens through AppConfigLib's stored token and user, LoginUtils' flags and ShareUtils'
 * static fields, so a test sets these before a step reads them. The private helpers at the end
 * build those inputs, lay out windows and search the view tree.
 */
package com.project.mengquan.androidbase;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.ActivityGroupDelegate;
import com.project.mengquan.androidbase.common.widget.QuickSelectorBar;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.party.PartyActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.login.PhoneLoginActivity;
import com.project.mengquan.androidbase.view.activity.my.MyChooseLocationActivity;
import com.project.mengquan.androidbase.view.activity.my.location.MyChooseSubLocationActivity;
import com.project.mengquan.androidbase.view.activity.setting.InputActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepFourActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepThreeActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepTwoActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepTwoSearchActivity;
import com.project.mengquan.androidbase.view.activity.step.RegisterLastStepActivity;
import com.project.mengquan.androidbase.view.activity.step.UpdateUserInfoActivty;
import com.project.mengquan.androidbase.view.activity.step.WelcomeActivity;
import com.project.mengquan.androidbase.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 WeChat, J4 QQ, J5 guest mode and lost login, J6 add a pet, J7 owner profile at sign-up, J8 region picker. */
@Config(shadows = AccountJobsTest.ShadowFileImageDecoder.class)
public class AccountJobsTest extends AppTestCase {

    /**
     * Host set-up: a phone has its storage mounted (Robolectric reports it removed), and decodes a
     * picture file shown with ImageView.setImageURI (Robolectric's decoder lacks SDK 35's
     * file-descriptor entry, nCreate(fd, length, ...), and hands the app a null decoder): the file's
     * bytes go to its byte-array decoder.
     */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        /**
         * The shadow method takes effect only when the test runs at API 34 or above. It reads the
         * descriptor from its current position to the end and ignores the length argument. The
         * collected bytes go to the shadow's byte-array decoder, so a picture file decodes the
         * same way as an in-memory one.
         */
        @Implementation(minSdk = 34)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source src) throws IOException {
            // The bytes gather in memory because the byte-array decoder needs the whole image in
            // one array with its size.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(fd); // not closed: the caller owns the descriptor
            byte[] b = new byte[8192];
            // The loop stops when read returns -1 at the end of the stream. For a 20000-byte file
            // the reads return 8192, 8192, 3616 and then -1, so 20000 bytes are collected.
            for (int n; (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
            return ImageDecoder_nCreateByteArray(bytes.toByteArray(), 0, bytes.size(), src);
        }
    }

    /**
     * Runs before every test. Pictures made by image(), camera output files and the saved QR image
     * all live under external storage, which the app checks before using it.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Covers four WeChat cases. The first is sign-up through an unlinked WeChat account. The
     * second is a later direct login with the same code. The third is binding WeChat to an account
     * that is already logged in. The fourth is a share reported back through WXEntryActivity.
     * Cancel and deny results must only show a toast and finish.
     */
    @Test
    public void j03_wechatLoginAndBind() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // With no WeChat client on the device, the tap only shows a snackbar, which warning()
        // reads.
        click(login, R.id.iv_wx_login);
        assertEquals("您还未安装微信客户端", warning(login));

        // a WeChat account nobody linked yet: phone login with its openid
        String code = "c" + System.nanoTime();
        // The code is new to the server, so the app cannot find an account for it. It goes on to
        // phone login and passes the openid along.
        WXEntryActivity wx = wxEntry(authResp(BaseResp.ErrCode.ERR_OK, code));
        waitUntil(wx::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("wechat_openid"));
        String phone = phoneLogin(next);
        // Clears the stored user so that the next WeChat entry has to log the account back in. The
        // wait on the token and the mobile check that follow show that it did.
        AppConfigLib.clearUserInfo();

        // the same WeChat account now logs straight in
        wx = wxEntry(authResp(BaseResp.ErrCode.ERR_OK, code));
        // The login finishes asynchronously, so the test polls for the stored token before reading
        // the started intent.
        waitUntil(() -> !AppConfigLib.getToken().isEmpty());
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("success", false));
        assertTrue(wx.isFinishing());
        assertEquals(phone, AppConfigLib.getUserInfo().mobile);

        // logged in: binds WeChat to the account, then reads the profile again
        LoginResponse me = login();
        String bindCode = "b" + System.nanoTime();
        wx = wxEntry(authResp(BaseResp.ErrCode.ERR_OK, bindCode));
        waitUntil(wx::isFinishing);
        // Reposting the bind code to the server and getting the same user id back shows that the
        // app's bind call linked that code to this account.
        JsonObject auth = obj(data(api("POST", "api/auth/wechat", "{\"wechat_code\":\"" + bindCode + "\"}", null)));
        assertEquals((int) me.user.id, auth.getAsJsonObject("user").get("id").getAsInt());

        // a share reported to the server; cancel and deny only tell the user
        int shares = obj(data(api("GET", "api/feeds/1", null, null))).get("shares_count").getAsInt();
        // WXEntryActivity reads these static fields when a share succeeds. share_type must be null
        // afterwards, and id is reset at the end so later tests do not inherit it.
        ShareUtils.id = 1;
        ShareUtils.share_type = 1;
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        wx = wxEntry(share);
        assertEquals(app.getString(R.string.TOAST_SHARE), toast());
        assertTrue(wx.isFinishing());
        assertNull(ShareUtils.share_type);
        // Reporting the share is asynchronous, so the test polls the feed until the count is
        // exactly one higher.
        waitUntil(() -> obj(data(api("GET", "api/feeds/1", null, null))).get("shares_count").getAsInt() == shares + 1);

        assertTrue(wxEntry(authResp(BaseResp.ErrCode.ERR_USER_CANCEL, null)).isFinishing());
        assertEquals("取消了微信登录", toast());
        // The same share response is reused with a different error code, so it needs no new
        // set-up.
        share.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(wxEntry(share).isFinishing());
        assertEquals("取消了微信分享", toast());
        ShareUtils.id = null;
    }

    /**
     * Repeats the WeChat sign-up and return-login for QQ. The SDK's result is delivered by calling
     * LoginActivity's own listener directly.
     */
    @Test
    public void j04_qqLoginAndBind() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.iv_qq_login);
        assertEquals("您还未安装QQ客户端", warning(login));

        // nanoTime makes the openid new to the server on each run, so the first result must lead
        // to phone login.
        String openid = "QQ" + System.nanoTime();
        qqListener(login).onComplete(qqResult(openid));
        // peekNextStartedActivity leaves the intent in the queue, so the following
        // getNextStartedActivity still returns it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(openid, next.getStringExtra("qq_openid"));
        String phone = phoneLogin(next);
        AppConfigLib.clearUserInfo();

        // A fresh LoginActivity provides a new listener for the second, returning login.
        login = start(LoginActivity.class);
        qqListener(login).onComplete(qqResult(openid));
        waitUntil(() -> !AppConfigLib.getToken().isEmpty());
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("success", false));
        assertEquals(phone, AppConfigLib.getUserInfo().mobile);
    }

    /**
     * First checks that a guest can browse the home and party tabs without being sent to log in,
     * while the third tab asks for login. Then it plants a token the server rejects and checks
     * that the app opens the login screen with FLAG_ACTIVITY_NEW_TASK set.
     */
    @Test
    public void j05_guestModeAndLostLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.iv_title_back);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        MainActivity main = start(MainActivity.class);
        // settle lets the tab's child activity and its requests finish before the test inspects
        // toasts, dialogs and started intents.
        settle();
        assertTrue(currentChild(main) instanceof HomePageActivity);
        assertNull("a guest is not sent to log in", shadowOf(app).getNextStartedActivity());
        assertNull("no error shown", ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        click(main, R.id.tab_two);
        settle();
        assertTrue(currentChild(main) instanceof PartyActivity);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        click(main, R.id.tab_three);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a login the server no longer knows: the first refused call opens the login screen
        AppConfigLib.setToken("expired");
        // Marks the app as logged in, so MainActivity makes authenticated calls with the planted
        // token and the server refuses them.
        LoginUtils.updateLoginState(true, true);
        start(MainActivity.class);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Walks the four add-pet steps with a logged-in account. It then checks the saved pet on the
     * server, and reopens step four in edit mode to remove a tag. LoginUtils' flags are set false
     * first, and getPetComplete must be true after the final step.
     */
    @Test
    public void j06_addPet() throws Exception {
        LoginResponse me = login();
        LoginUtils.updateLoginState(false, false);

        Intent first = new Intent(app, AddPetStepOneActivity.class).putExtra("needJump", true);
        AddPetStepOneActivity one = start(AddPetStepOneActivity.class, first);
        // Back opens the quit dialog. Its ensure button closes the dialog and keeps the user on
        // step one.
        one.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.tv_ensure).performClick();
        assertFalse(quit.isShowing());
        assertFalse(one.isFinishing());
        click(one, R.id.rl_dog);
        Intent toTwo = nextStarted(one);
        // The dog row passes type 1 to step two.
        assertEquals(1, toTwo.getIntExtra("type", 0));

        AddPetStepTwoActivity two = start(AddPetStepTwoActivity.class, toTwo);
        // The breed names arrive from the server, so the test polls until both are laid out.
        waitUntil(() -> findText(two, "柯基") != null && findText(two, "边境牧羊犬") != null);
        QuickSelectorBar bar = two.findViewById(R.id.quick_selector_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long t = SystemClock.uptimeMillis();
        // A press at the bottom pixel of the selector bar picks its last letter. The letter
        // appears in a custom toast view, which reads T with this data.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
        assertEquals("T", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_letter)).getText());
        // findText searches depth-first and returns the first shown match. 柯基 in the hot grid is
        // therefore found before its row in the full list.
        clickText(two, "柯基"); // the hot grid comes before the full list
        // Each breed tap starts step three with an AddPetRequest. nextStarted takes that intent
        // off the queue, so the next tap's intent is read on its own.
        assertEquals(4, (int) ((AddPetRequest) nextStarted(two).getSerializableExtra("data")).kind_id);
        clickText(two, "边境牧羊犬");
        assertEquals(1, (int) ((AddPetRequest) nextStarted(two).getSerializableExtra("data")).kind_id);
        click(two, R.id.ll_search_text);
        Intent toSearch = nextStarted(two);
        AddPetStepTwoSearchActivity search = start(AddPetStepTwoSearchActivity.class, toSearch);
        ((EditText) search.findViewById(R.id.et_search)).setText("柯");
        waitUntil(() -> findText(search, "柯基") != null);
        clickText(search, "柯基");
        assertTrue(search.isFinishing());
        // Hands the search screen's result to step two as if search had finished. Step two then
        // starts step three.
        shadowOf(two).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Intent toThree = nextStarted(two);
        assertEquals(AddPetStepThreeActivity.class.getName(), toThree.getComponent().getClassName());

        AddPetStepThreeActivity three = start(AddPetStepThreeActivity.class, toThree);
        View submit = three.findViewById(R.id.tv_submit);
        click(three, R.id.rl_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        Intent album = nextStarted(three);
        File photo = image("pet.jpg");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Delivers the album picker's result in the form step three reads: a string list of file
        // paths under that key.
        shadowOf(three).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyOfEasyPhotosResultPaths", paths));
        // The album path goes on to the crop screen, and crop() returns the cropped file.
        crop(three);
        pickDate(three, R.id.tv_date_time);
        // The avatar and date are already set, yet submit stays disabled until a name is entered.
        assertFalse("no name yet", submit.isEnabled());
        ((EditText) three.findViewById(R.id.et_name)).setText("豆豆");
        assertTrue(submit.isEnabled());
        // updateDate counts months from zero, so month 4 is May. The label appears with text after
        // the date, hence the prefix match with a trailing space.
        waitUntil(() -> text(three.getWindow().getDecorView(), R.id.tv_date_time).startsWith("2020年05月20日 "));
        click(three, R.id.ll_gender_girl);
        // The girl choice and the switch are later checked on the server as gender 2 and
        // is_sterilization 1.
        click(three, R.id.switchview);
        click(three, R.id.tv_submit);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toFour = nextStarted(three);
        assertEquals(AddPetStepFourActivity.class.getName(), toFour.getComponent().getClassName());

        AddPetStepFourActivity four = start(AddPetStepFourActivity.class, toFour);
        waitUntil(() -> findText(four, "活泼") != null);
        clickText(four.findViewById(R.id.flow_tag), "活泼");
        click(four, R.id.add_tag);
        Dialog add = ShadowDialog.getLatestDialog();
        // The nanoTime remainder makes a custom tag that is new on most runs.
        String tag = "爱睡" + (System.nanoTime() % 1000);
        ((EditText) add.findViewById(R.id.et_tag)).setText(tag);
        add.findViewById(R.id.tv_ensure).performClick();
        waitUntil(() -> findText(four.findViewById(R.id.horizontalListview), tag) != null);
        // The total is read after the custom tag is added. The label must show 2 selected (活泼 and
        // the new tag) out of every impression the server lists.
        int all = new Gson().fromJson(data(api("GET", "api/impressions", null, null)), JsonArray.class).size();
        assertEquals(String.format(app.getString(R.string.stepfour_count), 2, all),
                text(four.getWindow().getDecorView(), R.id.tv_count));
        click(four, R.id.tv_submit);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toProfile = nextStarted(four);
        assertEquals(UpdateUserInfoActivty.class.getName(), toProfile.getComponent().getClassName());
        assertNotNull(toProfile.getSerializableExtra("pet_info"));
        assertTrue(LoginUtils.getPetComplete());

        // The request uses the account's token, so only this account's pets come back. The new
        // account must have exactly the one just added.
        JsonArray pets = new Gson().fromJson(data(api("GET", "api/my/pets", null, me.token)), JsonArray.class);
        assertEquals(1, pets.size());
        JsonObject pet = pets.get(0).getAsJsonObject();
        assertEquals("豆豆", pet.get("name").getAsString());
        assertEquals(2, pet.get("gender").getAsInt());
        assertEquals(1, pet.get("is_sterilization").getAsInt());
        assertEquals("柯基", pet.getAsJsonObject("kind").get("name").getAsString());
        assertTrue(pet.get("avatar").getAsString().contains("/uploads/"));
        assertEquals(2, pet.getAsJsonArray("impressions").size());

        // edit mode: the pet's tags come preselected; dropping one saves the rest
        int petId = pet.get("id").getAsInt();
        AddPetStepFourActivity edit = start(AddPetStepFourActivity.class,
                new Intent(app, AddPetStepFourActivity.class).putExtra("id", petId));
        assertEquals(View.GONE, edit.findViewById(R.id.ll_step).getVisibility());
        assertEquals(app.getString(R.string.stepfour_submit_change), text(edit.getWindow().getDecorView(), R.id.tv_submit));
        ViewGroup selected = edit.findViewById(R.id.horizontalListview);
        waitUntil(() -> findText(selected, tag) != null && findText(selected, "活泼") != null);
        ((View) findText(selected, "活泼").getParent()).findViewById(R.id.tv_delete).performClick();
        click(edit, R.id.tv_submit);
        waitUntil(edit::isFinishing);
        JsonArray left = new Gson().fromJson(data(api("GET", "api/pets/" + petId + "/impressions", null, null)), JsonArray.class);
        assertEquals(1, left.size());
        assertEquals(tag, left.get(0).getAsJsonObject().get("name").getAsString());
    }

    /**
     * Leaves the steps through their exits. From the quit dialog, cancel goes to the owner profile
     * and finishes step one. With isThirdLogin set, back leaves at once to LoginActivity with
     * success, and no dialog opens.
     */
    @Test
    public void j06_leaveTheStepsThroughStepQuitDialog() throws Exception {
        login();
        LoginUtils.updateLoginState(false, false);
        AddPetStepOneActivity one = start(AddPetStepOneActivity.class,
                new Intent(app, AddPetStepOneActivity.class).putExtra("needJump", true));
        assertEquals(View.VISIBLE, one.findViewById(R.id.tv_back).getVisibility());
        click(one, R.id.tv_back);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(UpdateUserInfoActivty.class.getName(), nextStarted(one).getComponent().getClassName());
        assertTrue(one.isFinishing());

        // a third-party login leaves to the main screen instead
        one = start(AddPetStepOneActivity.class, new Intent(app, AddPetStepOneActivity.class)
                .putExtra("needJump", true).putExtra("isThirdLogin", true));
        one.onBackPressed();
        Intent next = nextStarted(one);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("success", false));
    }

    /**
     * Runs the same camera cases on step three and on the owner profile, passing each screen's
     * date opener. Step three gets an empty AddPetRequest as its data extra, like the one step two
     * passes.
     */
    @Test
    public void j06_j07_avatarCameraCancelledDeniedOrOutlived() throws Exception {
        login();
        cameraCases(Robolectric.buildActivity(AddPetStepThreeActivity.class,
                new Intent(app, AddPetStepThreeActivity.class).putExtra("data", new AddPetRequest())), R.id.tv_date_time);
        cameraCases(Robolectric.buildActivity(UpdateUserInfoActivty.class), R.id.rl_date);
    }

    /** Step three's or the owner profile's avatar camera: cancelled, its permission denied, the screen recreated meanwhile. */
    private void cameraCases(ActivityController<? extends Activity> c, int date) throws Exception {
        // The controller is kept so the screen can be recreated later while the camera is still
        // pending.
        Activity a = c.setup().get();
        shadowOf(a).receiveResult(camera(a), Activity.RESULT_CANCELED, null);
        ((EditText) a.findViewById(R.id.et_name)).setText("豆豆");
        pickDate(a, date);
        // The owner profile also needs a region before submit can be enabled, so that field is
        // filled only there.
        if (a instanceof UpdateUserInfoActivty) {
            click(a, R.id.rl_location);
            shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putExtra("value", "朝阳区"));
        }
        // Every other field is set, so the disabled button shows that a cancelled camera result
        // left no avatar.
        assertFalse("no photo taken, no avatar", a.findViewById(R.id.tv_submit).isEnabled());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With the permission denied, the tap asks for it instead of starting the camera, and the
        // intent returned here is discarded.
        camera(a); // asks for the permission first
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull("no camera without its permission", nextStarted(a));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // The output file is written under external storage with the output URI's last path
        // segment as its name. The camera result itself carries no data.
        Intent camera = camera(a);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(image("shot.jpg").toPath(), new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment()).toPath());
        // The result goes to the recreated instance, which must still know the output file for the
        // crop to find the photo.
        a = c.recreate().get();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        crop(a); // the photo taken goes to the crop
    }

    /**
     * The screen's camera row opens a chooser dialog, and its camera option, which has the same
     * id, starts the capture. Returns that intent, or whatever nextStarted gives when nothing
     * started.
     */
    private static Intent camera(Activity a) {
        click(a, R.id.rl_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_camera).performClick();
        return nextStarted(a);
    }

    /**
     * Creates a pet through the API and passes it in as pet_info. It then fills the owner profile
     * from camera, date, gender, region and signature, and checks the saved profile on the server.
     * Finally it follows the card pages, the welcome screen and LoginActivity to MainActivity.
     */
    @Test
    public void j07_ownerProfileAtSignUp() throws Exception {
        LoginResponse me = login();
        api("POST", "api/pets", "{\"name\":\"团子\",\"type\":2,\"kind_id\":11,\"gender\":1,\"birthday\":\"2021-03-01\"}", me.token);
        // The pet is read back from the server into PetModel so that the profile screen gets the
        // full record, id included.
        PetModel pet = new Gson().fromJson(new Gson().fromJson(data(api("GET", "api/my/pets", null, me.token)), JsonArray.class)
                .get(0), PetModel.class);
        LoginUtils.updateLoginState(true, false);

        UpdateUserInfoActivty profile = start(UpdateUserInfoActivty.class,
                new Intent(app, UpdateUserInfoActivty.class).putExtra("pet_info", pet));
        View submit = profile.findViewById(R.id.tv_submit);
        click(profile, R.id.rl_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_camera).performClick();
        Intent camera = nextStarted(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is placed where the capture intent's EXTRA_OUTPUT points, then the result is
        // delivered with no data.
        Files.copy(image("shot.jpg").toPath(), new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment()).toPath());
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        crop(profile);
        // The remainder gives a name suffix below 100000, so the name check matches this run.
        String name = "主人" + (System.nanoTime() % 100000);
        ((EditText) profile.findViewById(R.id.et_name)).setText(name);
        pickDate(profile, R.id.rl_date);
        click(profile, R.id.ll_gender_girl);
        // Name, avatar, date and gender are all set here, so region is the field that keeps submit
        // disabled.
        assertFalse("no region yet", submit.isEnabled());
        click(profile, R.id.rl_location);
        Intent region = nextStarted(profile);
        assertEquals(MyChooseLocationActivity.class.getName(), region.getComponent().getClassName());
        shadowOf(profile).receiveResult(region, Activity.RESULT_OK, new Intent().putExtra("value", "朝阳区"));
        click(profile, R.id.rl_signature);
        Intent input = nextStarted(profile);
        assertEquals(InputActivity.class.getName(), input.getComponent().getClassName());
        shadowOf(profile).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("value", "爱猫"));
        assertTrue(submit.isEnabled());
        click(profile, R.id.tv_submit);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent last = nextStarted(profile);
        assertEquals(RegisterLastStepActivity.class.getName(), last.getComponent().getClassName());

        JsonObject user = obj(api("GET", "api/profile", null, me.token)).getAsJsonObject("data");
        assertEquals(name, user.get("name").getAsString());
        assertEquals("朝阳区", user.get("city").getAsString());
        // The picker's 2020, month 4, day 20 is saved as 2020-05-20.
        assertEquals("2020-05-20", user.get("birthday").getAsString());
        assertEquals(2, user.get("gender").getAsInt());
        assertEquals("爱猫", user.get("desc").getAsString());
        assertTrue(user.get("avatar").getAsString().contains("/uploads/"));
        assertEquals(name, AppConfigLib.getUserInfo().name);

        RegisterLastStepActivity cards = start(RegisterLastStepActivity.class, last);
        assertTrue(LoginUtils.isLogin());
        // The card pages live in a RecyclerView, which has no rows until it is laid out.
        layout(cards);
        RecyclerView pages = cards.findViewById(R.id.recyclerview);
        // Two pages, with the pet's card at position 0.
        assertEquals(2, pages.getAdapter().getItemCount());
        View petCard = pages.getLayoutManager().findViewByPosition(0);
        assertEquals("团子", text(petCard, R.id.tv_name));
        assertEquals("查看主人", text(petCard, R.id.tv_change));
        assertNotNull(((android.widget.ImageView) petCard.findViewById(R.id.iv_qrcode)).getDrawable());
        petCard.findViewById(R.id.iv_download).performClick();
        assertEquals(app.getString(R.string.TOAST_IMAGE_SAVE), toast());
        // The download saves the QR card under mq/save on external storage. The first file must be
        // non-empty.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "mq/save").listFiles();
        assertTrue(saved != null && saved.length > 0 && saved[0].length() > 0);

        View drag = cards.findViewById(R.id.view_drag);
        long t = SystemClock.uptimeMillis();
        // A press at y 300 and a release at y 100, 50 ms later, make an upward drag on the drag
        // view, which starts WelcomeActivity.
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
        Intent welcome = nextStarted(cards);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity w = start(WelcomeActivity.class, welcome);
        click(w, R.id.tv_enter);
        Intent done = nextStarted(w);
        assertEquals(LoginActivity.class.getName(), done.getComponent().getClassName());
        // LoginActivity here acts as the route into MainActivity. Started with the welcome
        // screen's intent, it starts MainActivity at once with first_need_findfriends set.
        LoginActivity hub = start(LoginActivity.class, done);
        Intent main = nextStarted(hub);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("first_need_findfriends", false));
    }

    /**
     * Checks that the location header fills in and can be returned from the title button. Then it
     * walks province, city and district through the picker and its sub-screen.
     */
    @Test
    public void j08_regionPicker() throws Exception {
        MyChooseLocationActivity top = start(MyChooseLocationActivity.class);
        waitUntil(() -> findText(top, "北京市") != null);
        // A second of main-looper time lets the location result arrive before the header is laid
        // out and read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(top);
        assertEquals("上海市", text(top.getWindow().getDecorView(), R.id.tv_location_value));
        click(top, R.id.tv_title_right);
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
        assertEquals("上海市", shadowOf(top).getResultIntent().getStringExtra("value"));

        MyChooseLocationActivity picker = start(MyChooseLocationActivity.class);
        waitUntil(() -> findText(picker, "北京市") != null);
        clickText(picker, "北京市");
        ShadowActivity.IntentForResult forCity = shadowOf(picker).getNextStartedActivityForResult();
        Intent toCity = forCity.intent;
        // Tapping 北京市 passes its region code to the sub-screen, which then lists that province's
        // cities.
        assertEquals("110000", toCity.getStringExtra("code"));
        MyChooseSubLocationActivity city = start(MyChooseSubLocationActivity.class, toCity);
        waitUntil(() -> findText(city, "北京市") != null);
        clickText(city, "北京市");
        ShadowActivity.IntentForResult forDistrict = shadowOf(city).getNextStartedActivityForResult();
        Intent toDistrict = forDistrict.intent;
        MyChooseSubLocationActivity district = start(MyChooseSubLocationActivity.class, toDistrict);
        waitUntil(() -> findText(district, "朝阳区") != null);
        assertNotNull(findText(district, "海淀区"));
        clickText(district, "朝阳区");
        assertTrue(district.isFinishing());

        // both requests start the same screen, so each result goes back by its own request code
        shadowOf(city).callOnActivityResult(forDistrict.requestCode, Activity.RESULT_OK, shadowOf(district).getResultIntent());
        // Each sub-screen finishes once it receives its child's result, so the district name
        // travels up to the picker unchanged.
        assertTrue(city.isFinishing());
        shadowOf(picker).callOnActivityResult(forCity.requestCode, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("朝阳区", shadowOf(picker).getResultIntent().getStringExtra("value"));
    }

    /**
     * The short h160dp screen makes the list tall enough to scroll its header row out of view. The
     * test checks that a location arriving while the header is off screen still shows when it
     * scrolls back. A second part checks that a screen destroyed before its location arrives keeps
     * its placeholder text.
     */
    @Test
    @Config(qualifiers = "h160dp")
    public void j08_regionPickerScrolledOrLeftBeforeTheFix() throws Exception {
        MyChooseLocationActivity picker = start(MyChooseLocationActivity.class);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The test waits for the four rows before laying out, so the scroll has content to move.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        layout(picker);
        list.scrollBy(0, 1000);
        assertNull("header scrolled out", list.findViewById(R.id.tv_location_value));
        // The location arrives while the header row is detached. The label read after scrolling
        // back shows it was kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(0);
        layout(picker);
        assertEquals("上海市", text(list, R.id.tv_location_value));

        // left before the fix: the location stops with the screen
        ActivityController<MyChooseLocationActivity> c = Robolectric.buildActivity(MyChooseLocationActivity.class).setup();
        layout(c.get());
        TextView label = c.get().findViewById(R.id.tv_location_value);
        c.get().onBackPressed();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The label reference was taken before destruction. Its unchanged text shows the later
        // location result did not update it.
        assertEquals("定位中…", label.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The tab's child activity that MainActivity shows. */
    private static Activity currentChild(MainActivity main) throws Exception {
        Field f = MainActivity.class.getDeclaredField("activityGroupDelegate");
        f.setAccessible(true);
        return ((ActivityGroupDelegate) f.get(main)).getLocalActivityManager().getCurrentActivity();
    }

    /** The intent WeChat sends back to the app's WXEntryActivity (extras its SDK checks, HOST-RISKS §2). */
    private WXEntryActivity wxEntry(BaseResp resp) throws Exception {
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent i = new Intent(app, WXEntryActivity.class).putExtras(b);
        int sdkVersion = 638058496;
        String pkg = "com.tencent.mm";
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_sdkVersion", sdkVersion);
        i.putExtra("_mmessage_appPackage", pkg);
        i.putExtra("_mmessage_content", (String) null);
        // substring(1, 9) keeps characters 1 to 8 of the joined string. With a nine-digit version,
        // these are the version's last eight digits, so only they reach the digest.
        String s = ("" + sdkVersion + pkg + "mMcShCsTr").substring(1, 9);
        StringBuilder sum = new StringBuilder();
        // Formatting a negative byte with %02x adds 256, so -1 becomes ff. The result is 32
        // lowercase hex characters, and they are sent as bytes.
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes())) sum.append(String.format("%02x", x));
        i.putExtra("_mmessage_checksum", sum.toString().getBytes());
        return start(WXEntryActivity.class, i);
    }

    /**
     * Builds a login response with the given error code and code. The state string is fixed.
     */
    private static SendAuth.Resp authResp(int errCode, String code) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = errCode;
        r.code = code;
        r.state = "diandi_wx_login";
        return r;
    }

    /** LoginActivity's listener, which QQ's SDK calls with the login result. */
    private static IUiListener qqListener(LoginActivity login) throws Exception {
        Field f = LoginActivity.class.getDeclaredField("loginListener");
        f.setAccessible(true);
        return (IUiListener) f.get(login);
    }

    /**
     * Builds the JSON that the listener's onComplete receives. ret 0 marks success, the access
     * token is derived from the openid, and expires_time is expires_in converted to milliseconds
     * and added to the current time.
     */
    private static JSONObject qqResult(String openid) throws Exception {
        return new JSONObject().put("ret", 0).put("openid", openid).put("access_token", "at" + openid)
                .put("pay_token", "pt").put("expires_in", 7776000).put("pf", "desktop_m_qq-10000144-android-2002-")
                .put("pfkey", "pk").put("msg", "").put("login_cost", 120).put("query_authority_cost", 80)
                .put("authority_cost", 0).put("expires_time", System.currentTimeMillis() + 7776000000L);
    }

    /** PhoneLoginActivity opened with the given intent: phone, server's code, log in. Returns the phone. */
    private String phoneLogin(Intent intent) throws Exception {
        PhoneLoginActivity p = start(PhoneLoginActivity.class, intent);
        String phone = newPhone();
        ((EditText) p.findViewById(R.id.et_phone)).setText(phone);
        click(p, R.id.tv_getcode);
        waitUntil(() -> smsCode(phone) != null);
        ((EditText) p.findViewById(R.id.et_code)).setText(smsCode(phone));
        click(p, R.id.tv_btn_login);
        waitUntil(() -> !AppConfigLib.getToken().isEmpty());
        Intent next = nextStarted(p);
        assertEquals(AddPetStepOneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isThirdLogin", false));
        return phone;
    }

    /** Stands in for UCropActivity: writes the crop where the app asked and returns its result. */
    private static void crop(Activity a) throws Exception {
        Intent ucrop = nextStarted(a);
        Uri in = ucrop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri out = ucrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(new File(in.getPath()).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(ucrop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    /** Opens the screen's DatePickerDialog, picks 2020-05-20 and confirms. */
    private static void pickDate(Activity a, int opener) {
        click(a, opener);
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(2020, 4, 20);
        d.findViewById(R.id.tv_ensure).performClick();
    }

    /** A small real JPEG in the device's picture folder. */
    private File image(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, x * 0x100F00 + y * 0x0F);
        assertTrue(ImageIO.write(img, "jpg", f));
        return f;
    }

    /**
     * Returns the shown snackbar's text, or null when no snackbar is in the window.
     */
    private static String warning(Activity a) {
        View v = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static JsonObject obj(String json) {
        return new Gson().fromJson(json, JsonObject.class);
    }

    /** Lays the window out as a frame would, so lists hold their rows. */
    private static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, w, h);
    }

    /**
     * Lays out first so that rows loaded since the last search exist before the tree is searched.
     */
    private static TextView findText(Activity a, String s) {
        layout(a);
        return findText(a.getWindow().getDecorView(), s);
    }

    /**
     * Searches depth-first in child order and returns the first text view whose whole text equals
     * the target and which isShown. That rules out views that are hidden themselves or inside a
     * hidden parent. Returns null when nothing matches.
     */
    private static TextView findText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the row or tag showing the text: the nearest view that handles clicks. */
    private static void clickText(Activity a, String s) {
        clickText(a.getWindow().getDecorView(), s);
    }

    /**
     * Climbs from the matched text to the first ancestor with a click listener, because rows and
     * tags usually handle the click on a container. If no ancestor has one, the climb passes the
     * top of the tree and the test fails with an exception.
     */
    private static void clickText(View root, String s) {
        View v = findText(root, s);
        assertNotNull(s, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
