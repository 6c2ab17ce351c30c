/*
 * Drives the login screens under Robolectric against the stub server held in the shared server
 * field. The screens covered are SMS verification, its guest and password-login links, password
 * reset and the terms-of-use page. Most tests start from loginScreen, which launches the app
 * without a token and ticks the terms box, because the terms check is made before any other
 * validation. requestCode types a number, taps the send button and waits until the server has
 * recorded a code, so tests use the code the server really issued. Outcomes are read from toasts,
 * button state, stored preferences such as the auth token and points, and the server's member
 * records.
 */
package com.lorlezo.mobile.wenwen;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.MainActivity;
import com.lorlezo.mobile.wenwen.view.WebViewActivity;
import com.lorlezo.mobile.wenwen.view.login.LoginByPasswordActivity;
import com.lorlezo.mobile.wenwen.view.login.LoginByVerificationActivity;
import com.lorlezo.mobile.wenwen.view.login.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS code, SMS login, guest login, password login, reset password, terms of use. */
public class LoginTest extends AppTestCase {

    /**
     * Well-formed mobile account used for SMS, reset and password login. The password test logs in
     * by email yet checks this number's devices, so on the stub server both identify one member.
     */
    private static final String MOBILE = "13800000000";

    @Test
    public void smsCodeCountsDownAndIsNotSentAgainTooSoon() {
        LoginByVerificationActivity login = loginScreen();
        // After a successful send the button is disabled and its label starts the countdown at 59
        // seconds.
        String code = requestCode(login, MOBILE);
        Button button = login.findViewById(R.id.btn_get_verification);
        assertFalse(button.isEnabled());
        assertEquals("59秒后重发", button.getText().toString());

        // Advancing the paused main looper by 59 seconds runs the countdown out and re-enables the
        // button. A second request this soon is refused with the "too often" toast, and the server
        // still holds the first code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(button.isEnabled());
        click(login, R.id.btn_get_verification);
        waitForToast(text(R.string.label_mobile_send_too_often));
        assertEquals(code, server.lastCode(MOBILE));
    }

    @Test
    public void smsCodeAndLoginNeedTheTermsAndAMobileNumber() {
        LoginByVerificationActivity login = next(launch(), LoginByVerificationActivity.class);
        // Each of the three actions is tried with the terms unticked. The toast is reset every
        // round so that a toast from the previous action cannot satisfy the assertion.
        for (int id : new int[]{R.id.btn_get_verification, R.id.btn_login, R.id.tv_link_device}) {
            ShadowToast.reset();
            click(login, id);
            assertEquals(text(R.string.label_terms_of_use_not_checked), ShadowToast.getTextOfLatestToast());
        }
        // With the terms ticked, an empty number and a too-short number give two different
        // messages.
        click(login, R.id.cb_agree);
        assertCodeRefused(login, "", R.string.label_mobile_error_message_1);
        assertCodeRefused(login, "1380000", R.string.label_mobile_error_message_2);

        // The reset screen is built directly and applies the same number checks. The refused
        // 11-digit number never reaches the server, so no code is recorded for it.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        assertCodeRefused(reset, "", R.string.label_mobile_error_message_1);
        assertCodeRefused(reset, "23800000000", R.string.label_mobile_error_message_2);
        assertNull(server.lastCode("23800000000"));
    }

    @Test
    public void smsLogin() {
        LoginByVerificationActivity login = loginScreen();
        type(login, R.id.et_verification, requestCode(login, MOBILE));
        click(login, R.id.btn_login);
        next(login, MainActivity.class);
        // The stored token must be accepted by the server and the points balance stored. The
        // device id is linked to the account asynchronously, hence the wait.
        assertTrue(server.tokenValid(Preference.getString("X-Auth-Token", "")));
        assertEquals(1200, Preference.get("current_point", null));
        waitUntil(() -> devicesOf(MOBILE).contains(deviceId()));
    }

    @Test
    public void smsLoginRefusesEmptyInputAndAWrongCode() {
        LoginByVerificationActivity login = loginScreen();
        Button button = login.findViewById(R.id.btn_login);
        // With both fields empty the refusal comes before any request, so the button is never
        // disabled.
        click(login, R.id.btn_login);
        assertEquals(text(R.string.label_mobile_error_message_3), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());

        type(login, R.id.et_mobile, MOBILE);
        type(login, R.id.et_verification, "000000");
        click(login, R.id.btn_login);
        // A wrong code disables the button while the request runs. It comes back enabled with the
        // wrong-code toast, and no token is stored.
        assertFalse(button.isEnabled());
        waitUntil(button::isEnabled);
        assertEquals(text(R.string.label_mobile_error_message_4), ShadowToast.getTextOfLatestToast());
        assertEquals("", Preference.getString("X-Auth-Token", ""));
    }

    @Test
    public void guestLogin() {
        LoginByVerificationActivity login = loginScreen();
        // The device link logs in as a guest whose member record lists exactly this device.
        click(login, R.id.tv_link_device);
        next(login, MainActivity.class);
        // The server's member lookup is given the token here, while devicesOf passes an account to
        // it.
        Map<String, Object> guest = server.member(Preference.getString("X-Auth-Token", ""));
        assertEquals(true, guest.get("guest"));
        assertEquals(List.of(deviceId()), guest.get("devices"));
    }

    @Test
    public void passwordLoginByEmailPrefillsTheAccountNextTime() {
        LoginByVerificationActivity login = loginScreen();
        click(login, R.id.tv_link_account);
        LoginByPasswordActivity byPassword = next(login, LoginByPasswordActivity.class);
        Button button = byPassword.findViewById(R.id.btn_login);
        type(byPassword, R.id.et_login_account, "demo@example.com");
        type(byPassword, R.id.et_login_password, "wrong");
        // A wrong password for the email account takes the same disable, re-enable and toast path
        // as a wrong SMS code.
        click(byPassword, R.id.btn_login);
        assertFalse(button.isEnabled());
        waitUntil(button::isEnabled);
        assertEquals(text(R.string.label_account_error_message_2), ShadowToast.getTextOfLatestToast());

        type(byPassword, R.id.et_login_password, "demo1234");
        click(byPassword, R.id.btn_login);
        next(byPassword, MainActivity.class);
        assertEquals(1200, Preference.get("current_point", null));
        waitUntil(() -> devicesOf(MOBILE).contains(deviceId()));

        // A freshly built password screen prefills the account of the last successful password
        // login.
        LoginByPasswordActivity again = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
        assertEquals("demo@example.com", ((TextView) again.findViewById(R.id.et_login_account)).getText().toString());
    }

    @Test
    public void resetPasswordThenLogInByMobileWithIt() {
        LoginByVerificationActivity login = loginScreen();
        click(login, R.id.tv_link_account);
        LoginByPasswordActivity byPassword = next(login, LoginByPasswordActivity.class);
        click(byPassword, R.id.tv_link_reset_password);
        ResetPasswordActivity reset = next(byPassword, ResetPasswordActivity.class);
        Button button = reset.findViewById(R.id.btn_reset);
        type(reset, R.id.et_mobile, MOBILE);
        type(reset, R.id.et_verification, "000000");
        type(reset, R.id.et_new_password, "new-pass-1");
        // A code the server never issued is refused with the reset-specific error, and the button
        // comes back enabled.
        click(reset, R.id.btn_reset);
        waitUntil(button::isEnabled);
        assertEquals(text(R.string.label_mobile_error_reset_password), ShadowToast.getTextOfLatestToast());

        // With a real code the reset succeeds, leads to the password screen and stores a valid
        // token. The new password then logs in by mobile number.
        type(reset, R.id.et_verification, requestCode(reset, MOBILE));
        assertEquals("59秒后重发", ((TextView) reset.findViewById(R.id.btn_get_verification)).getText().toString());
        click(reset, R.id.btn_reset);
        LoginByPasswordActivity afterReset = next(reset, LoginByPasswordActivity.class);
        assertTrue(server.tokenValid(Preference.getString("X-Auth-Token", "")));

        type(afterReset, R.id.et_login_account, MOBILE);
        type(afterReset, R.id.et_login_password, "new-pass-1");
        click(afterReset, R.id.btn_login);
        next(afterReset, MainActivity.class);
    }

    @Test
    public void termsOfUse() {
        LoginByVerificationActivity login = loginScreen();
        // The terms link opens the WebView screen with the terms title and the help regulations
        // page loaded.
        click(login, R.id.tv_terms_of_use);
        WebViewActivity web = next(login, WebViewActivity.class);
        assertEquals(text(R.string.label_terms_of_use_title), ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("http://www.survey-site.example/help/regulations", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The SMS login screen the app opens without a token, terms accepted. */
    private static LoginByVerificationActivity loginScreen() {
        LoginByVerificationActivity login = next(launch(), LoginByVerificationActivity.class);
        click(login, R.id.cb_agree);
        return login;
    }

    /**
     * Waits on the server first, then idles the main looper, so the UI callbacks for the
     * successful send (the countdown start) have run before the caller checks the button.
     */
    private static String requestCode(android.app.Activity screen, String mobile) {
        type(screen, R.id.et_mobile, mobile);
        click(screen, R.id.btn_get_verification);
        waitUntil(() -> server.lastCode(mobile) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return server.lastCode(mobile);
    }

    /**
     * The toast is checked right after the click with no waiting, so the refusal must come from
     * local validation without a server round trip.
     */
    private static void assertCodeRefused(android.app.Activity screen, String mobile, int message) {
        type(screen, R.id.et_mobile, mobile);
        click(screen, R.id.btn_get_verification);
        assertEquals(text(message), ShadowToast.getTextOfLatestToast());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Empty when no device id has been stored yet.
     */
    private static String deviceId() {
        return Preference.getString("device_unique_id", "");
    }

    /**
     * The server's member record keeps devices as an untyped object, hence the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static List<String> devicesOf(String account) {
        return (List<String>) server.member(account).get("devices");
    }
}
