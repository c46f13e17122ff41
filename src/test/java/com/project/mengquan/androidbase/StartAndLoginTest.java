/*
 * Robolectric tests that drive app start and phone login against the test server. j01 advances the
 * main looper in steps to check that SplashActivity waits about a second and then opens
 * LoginActivity, or opens MainActivity once a login is stored. j02 goes from LoginActivity to
 * PhoneLoginActivity and checks the phone-number rule. It then asks the server for a code, fails
 * once with a wrong code, and logs in with the real one, checking the stored token, the user and
 * the next screen.
 */
package com.project.mengquan.androidbase;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.login.PhoneLoginActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 app start and J2 phone login. */
public class StartAndLoginTest extends AppTestCase {

    @Test
    public void j01_splashOpensLoginOrMain() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        // Half a second in, the splash must not have asked for any screen yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull("waits 1 s", nextStarted(splash));
        // Another 600 ms brings the clock to 1.1 s, past the wait. With no login, the requested
        // screen is LoginActivity and the splash finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With a login stored, a new splash given the same 1.1 s opens MainActivity instead.
        login();
        splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void j02_phoneLoginWithServerCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The tap only requests PhoneLoginActivity; the test then starts that screen itself.
        click(login, R.id.tv_login);
        assertEquals(PhoneLoginActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        PhoneLoginActivity phone = start(PhoneLoginActivity.class);
        EditText etPhone = phone.findViewById(R.id.et_phone);
        TextView getCode = phone.findViewById(R.id.tv_getcode);
        etPhone.setText("1380000");
        // Seven digits keep the get-code button disabled, yet performClick still runs its handler,
        // which shows the snackbar message checked next.
        assertFalse(getCode.isEnabled());
        click(phone, R.id.tv_getcode);
        assertEquals("请输入正确的手机号", text(phone.getWindow().getDecorView(), R.id.snackbar_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String number = newPhone();
        etPhone.setText(number);
        // A full number from newPhone enables the button. The click asks the server for a code,
        // and the test polls until smsCode can read it back.
        assertTrue(getCode.isEnabled());
        click(phone, R.id.tv_getcode);
        waitUntil(() -> smsCode(number) != null);
        // Once the code is sent, the countdown disables the button again.
        assertFalse("countdown running", getCode.isEnabled());

        ((EditText) phone.findViewById(R.id.et_code)).setText("000000".equals(smsCode(number)) ? "111111" : "000000");
        // The code typed above is chosen to differ from the server's: 000000, or 111111 when
        // 000000 is the real code, so this login must be rejected.
        click(phone, R.id.tv_btn_login);
        waitUntil(() -> phone.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        assertEquals("验证码错误", text(phone.getWindow().getDecorView(), R.id.snackbar_text));
        // A rejected code stores no token, and getToken stays the empty string.
        assertEquals("", AppConfigLib.getToken());

        ((EditText) phone.findViewById(R.id.et_code)).setText(smsCode(number));
        click(phone, R.id.tv_btn_login);
        // The real code is accepted once a token is stored; only then is the next screen checked.
        waitUntil(() -> !AppConfigLib.getToken().isEmpty());
        Intent next = nextStarted(phone);
        // a new user has neither pets nor a profile: the add-pet steps come first
        assertEquals(AddPetStepOneActivity.class.getName(), next.getComponent().getClassName());
        // The add-pet screen is opened with needJump true, and the stored user carries the number
        // just used.
        assertTrue(next.getBooleanExtra("needJump", false));
        assertEquals(number, AppConfigLib.getUserInfo().mobile);
        // Even with a token stored, isLogin still reports false for this new user.
        assertFalse(LoginUtils.isLogin());
    }
}
