/*
 * Robolectric tests that drive the app's account screens end to end against the Accounts data of
 * stubserver. They cover login from the main tabs, wrong and empty passwords, registration and
 * password reset with SMS codes, login again at launch, logout, and the partner authorization
 * screen. Each test starts logged out, seeds users with passwords encoded by PasswordEncoder, taps
 * real views, and waits through AppRunner for toasts, new activities or request counts. A request
 * count taken before an invalid submit and compared after settle shows that the client-side check
 * stopped the request.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvalix.ggame.activity.AuthLoginActivity;
import com.welvalix.ggame.activity.LoginActivity;
import com.welvalix.ggame.activity.MainActivity;
import com.welvalix.ggame.activity.RegisterActivity;
import com.welvalix.ggame.activity.RegisterSuccessActivity;
import com.welvalix.ggame.activity.RetrievePasswordActivity;
import com.welvalix.ggame.activity.WhatsBaoyouActivity;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.fragment.FoundFragment;
import com.welvalix.ggame.util.PasswordEncoder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Runs once for the whole class; per-test state is reset in loggedOut instead.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    /** Each test starts logged out: the app's SettingPreference singleton outlives a test's app. */
    @Before
    public void loggedOut() {
        SettingPreference.getInstance(RuntimeEnvironment.getApplication()).setLoginUser(null);
        SettingPreference.getInstance(RuntimeEnvironment.getApplication()).setLoginSuccessData("");
        // The application object keeps its own copy of the user, which is cleared too so no test
        // starts with an earlier login in memory.
        app().loginUser = null;
    }

    private static GlobalApplication app() {
        return GlobalApplication.getInstance();
    }

    /** Lets the app and the network run for a while (for "nothing is sent" checks). */
    private static void settle() {
        // Waits 1.5 s of wall-clock time, with a 5 s limit, so that a request a click may have
        // sent asynchronously has time to arrive before request counts are compared.
        long end = System.currentTimeMillis() + 1500;
        AppRunner.waitFor(() -> System.currentTimeMillis() > end, 5000);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static View popup(int id) {
        // Looks the id up in the most recent popup window, so it must run after that popup has
        // been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String toastAfter(Runnable action) {
        // Reset first, so a toast from an earlier step cannot be taken for this action's toast.
        ShadowToast.reset();
        action.run();
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a main tab that needs a login and takes the popup's "log in". */
    private static Activity loginFromTab(Activity main, int tab) {
        // While logged out, this tab shows the login popup. Its confirm id is the one that
        // JumpUtil.showLoginDialog maps to LoginActivity.
        main.findViewById(tab).performClick();
        popup(R.id.tv_go_login_confirm_message).performClick();
        return AppRunner.next(5000);
    }

    private static String smsCodeAfterResend(Activity form, int phoneField, String phone) {
        type(form, phoneField, phone);
        // The old code is removed under the map's own lock, so the wait below ends only when the
        // resend stores a new code for this phone.
        synchronized (Accounts.smsCodes) {
            Accounts.smsCodes.remove(phone);
        }
        form.findViewById(R.id.resend_btn).performClick();
        AppRunner.waitFor(() -> Accounts.smsCodes.containsKey(phone), 10000);
        return Accounts.smsCodes.get(phone);
    }

    private static View withText(View view, String text) {
        // contentEquals compares any CharSequence, so styled text matches by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first over child views. The instanceof test in the loop condition ends the loop at
        // once for a view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loginFromFoundTabOpensIt() {
        // Accounts holds the encoded form, so the plain password typed later must encode to the
        // same value.
        Accounts.addUser("13800000001", "Ann", PasswordEncoder.encode("secret1"));
        Activity main = AppRunner.walkToMain();
        Activity login = loginFromTab(main, R.id.rb_found);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.cet_login_username, "13800000001");
        type(login, R.id.cet_login_password, "secret1");
        login.findViewById(R.id.btn_login_button).performClick();
        // A finishing login screen marks success, and the user must then be both in memory and in
        // the saved preferences.
        AppRunner.waitFor(login::isFinishing, 10000);
        assertEquals("Ann", app().loginUser.getNickName());
        assertEquals("Ann", SettingPreference.getInstance(login).getLoginUser().getNickName());
        // The saved uuid token must appear among the IM tokens that Accounts received after login.
        AppRunner.waitFor(() -> Accounts.imTokens.contains(SettingPreference.getInstance(login).getUuidToken()), 5000);
        // Once logged in, the same tab opens the found page instead of the popup.
        main.findViewById(R.id.rb_found).performClick();
        AppRunner.waitFor(() -> ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(FoundFragment.class.getSimpleName()) != null, 5000);
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyPasswordSendsNothing() {
        Accounts.addUser("13800000002", "Bob", PasswordEncoder.encode("right"));
        Activity login = loginFromTab(AppRunner.walkToMain(), R.id.rb_me);
        type(login, R.id.cet_login_username, "13800000002");
        type(login, R.id.cet_login_password, "wrong");
        assertEquals("Wrong phone number or password",
                toastAfter(() -> login.findViewById(R.id.btn_login_button).performClick()));
        assertNull(app().loginUser);
        assertFalse(login.isFinishing());
        // Counted after the refused attempt; the whitespace-only password below must leave the
        // count unchanged.
        int logins = AppRunner.requested("/boyoAPI/user/login");
        // Three spaces get the empty-password message, not a refusal from the server.
        type(login, R.id.cet_login_password, "   ");
        assertEquals(login.getString(R.string.account_login_password_is_empty),
                toastAfter(() -> login.findViewById(R.id.btn_login_button).performClick()));
        settle();
        assertEquals(logins, AppRunner.requested("/boyoAPI/user/login"));
    }

    @Test
    public void registerThenLoginGivesNewUserScore() {
        Activity login = loginFromTab(AppRunner.walkToMain(), R.id.rb_me);
        login.findViewById(R.id.tv_register_new_account).performClick();
        Activity form = AppRunner.next(5000);
        assertEquals(RegisterActivity.class, form.getClass());
        String code = smsCodeAfterResend(form, R.id.cet_register_phone, "13800000003");
        // The resend button's text gains a parenthesis once a code has been requested.
        assertTrue(((TextView) form.findViewById(R.id.resend_btn)).getText().toString().contains("("));
        type(form, R.id.et_register_nickname, "Cat");
        type(form, R.id.cet_register_verification_code, code);
        type(form, R.id.cet_register_pwd, "pw3");
        type(form, R.id.cet_register_pwd_again, "pw3");
        form.findViewById(R.id.btn_register_submit).performClick();
        Activity success = AppRunner.next(10000);
        assertEquals(RegisterSuccessActivity.class, success.getClass());
        // iv_login on the success screen logs the new user in. The new-user points arrive in a
        // popup whose positive button leads to MainActivity.
        success.findViewById(R.id.iv_login).performClick();
        AppRunner.waitFor(() -> popup(R.id.tv_custom_dialog_confirm_message) != null, 10000);
        assertEquals("Welcome, Cat! You get 200 points",
                ((TextView) popup(R.id.tv_custom_dialog_confirm_message)).getText().toString());
        popup(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        assertEquals(MainActivity.class, AppRunner.next(5000).getClass());
        assertEquals("Cat", app().loginUser.getNickName());
    }

    @Test
    public void registerFormChecksSendNothing() {
        // Launched directly, since only the form's own checks are tested here.
        Activity form = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        int registers = AppRunner.requested("/boyoAPI/user/register");
        type(form, R.id.cet_register_phone, "13800000004");
        // With only the phone filled, the nickname message comes first, so the nickname is checked
        // before the code and the passwords.
        assertEquals(form.getString(R.string.account_register_nickname_is_empty),
                toastAfter(() -> form.findViewById(R.id.btn_register_submit).performClick()));
        type(form, R.id.et_register_nickname, "Dan");
        type(form, R.id.cet_register_verification_code, "123456");
        type(form, R.id.cet_register_pwd, "one");
        type(form, R.id.cet_register_pwd_again, "two");
        // Passwords that differ are reported with the account_register_pwd_again_empty string.
        assertEquals(form.getString(R.string.account_register_pwd_again_empty),
                toastAfter(() -> form.findViewById(R.id.btn_register_submit).performClick()));
        settle();
        assertEquals(registers, AppRunner.requested("/boyoAPI/user/register"));
    }

    @Test
    public void forgottenPasswordReplacesTheOldOne() {
        Accounts.addUser("13800000005", "Eve", PasswordEncoder.encode("old5"));
        // Reached through the union tab, which also asks a logged-out user to log in.
        Activity login = loginFromTab(AppRunner.walkToMain(), R.id.rb_union);
        login.findViewById(R.id.tv_login_forget_password).performClick();
        Activity form = AppRunner.next(5000);
        assertEquals(RetrievePasswordActivity.class, form.getClass());
        String code = smsCodeAfterResend(form, R.id.cet_forget_phone, "13800000005");
        type(form, R.id.cet_forget_pwd, "new5");
        type(form, R.id.cet_forget_pwd_again, "new5");
        // Phone and both passwords are set but the SMS code is empty, and the form refuses it with
        // a toast.
        assertEquals(form.getString(R.string.account_register_smscode_is_empty),
                toastAfter(() -> form.findViewById(R.id.btn_forget_submit).performClick()));
        type(form, R.id.cet_forget_verification_code, code);
        assertEquals("Password changed, please log in",
                toastAfter(() -> form.findViewById(R.id.btn_forget_submit).performClick()));
        Activity again = AppRunner.next(10000);
        assertEquals(LoginActivity.class, again.getClass());
        type(again, R.id.cet_login_username, "13800000005");
        // After the reset, the old password must be refused and the new one accepted.
        type(again, R.id.cet_login_password, "old5");
        assertEquals("Wrong phone number or password",
                toastAfter(() -> again.findViewById(R.id.btn_login_button).performClick()));
        type(again, R.id.cet_login_password, "new5");
        again.findViewById(R.id.btn_login_button).performClick();
        AppRunner.waitFor(() -> app().loginUser != null, 10000);
    }

    @Test
    public void launcherLogsInAgainWithTheSavedUser() {
        AppRunner.walkToMain();
        AppRunner.loginAs("13800000006", "pw6");
        String session = app().loginUser.getSession();
        int logins = AppRunner.requested("/boyoAPI/user/login");
        // loginAs leaves a saved user; launchApp then starts the app again from its launcher.
        AppRunner.launchApp();
        assertEquals(WhatsBaoyouActivity.class, AppRunner.next(10000).getClass());
        // Exactly one new login request and a new session show that the saved user was logged in
        // again.
        assertEquals(logins + 1, AppRunner.requested("/boyoAPI/user/login"));
        assertNotEquals(session, app().loginUser.getSession());
    }

    @Test
    public void secondSplashSendsARefusedSavedUserToLogin() {
        AppRunner.walkToMain();
        AppRunner.loginAs("13800000007", "pw7");
        // After this call the saved credentials no longer match what Accounts holds for the phone,
        // so the login from the splash screen is refused.
        Accounts.addUser("13800000007", "", PasswordEncoder.encode("changed elsewhere"));
        AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(),
                com.welvalix.ggame.activity.me.SplashActivity.class));
        Activity login = AppRunner.next(10000);
        assertEquals(LoginActivity.class, login.getClass());
        // The comefrom extra names the splash screen, and the refused user is cleared both from
        // memory and from preferences.
        assertEquals("SplashActivity", login.getIntent().getStringExtra("comefrom"));
        assertNull(app().loginUser);
        assertNull(SettingPreference.getInstance(login).getLoginUser());
    }

    @Test
    public void logoutClearsTheUserAndTabsAskForLoginAgain() {
        Activity main = AppRunner.walkToMain();
        AppRunner.loginAs("13800000008", "pw8");
        main.findViewById(R.id.rb_me).performClick();
        // The entry is found by its label text, after waiting, since the me page may not be built
        // yet right after the tab click.
        AppRunner.waitFor(() -> withText(main.getWindow().getDecorView(), "设置") != null, 5000);
        withText(main.getWindow().getDecorView(), "设置").performClick();
        Activity settings = AppRunner.next(5000);
        settings.findViewById(R.id.tv_exit_account).performClick();
        // Confirming the exit popup opens the login screen and clears the user; afterwards a tab
        // that needs a login shows the popup again.
        popup(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        assertEquals(LoginActivity.class, AppRunner.next(10000).getClass());
        assertNull(app().loginUser);
        assertNull(SettingPreference.getInstance(main).getLoginUser());
        main.findViewById(R.id.rb_found).performClick();
        assertNotNull(popup(R.id.tv_go_login_confirm_message));
    }

    private static Activity authLogin(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthLoginActivity.class);
        // token and type are the extras read by the authorization screen; the tests below use type
        // 1 and type 0.
        intent.putExtra("token", "partner-token");
        intent.putExtra("type", type);
        return AppRunner.launch(intent);
    }

    @Test
    public void oauthConfirmReturnsCodeAndData() {
        AppRunner.loginAs("13800000009", "pw9");
        Activity auth = authLogin(1);
        // The username field comes prefilled from the logged-in user.
        assertEquals("13800000009", ((TextView) auth.findViewById(R.id.cet_auth_login_username)).getText().toString());
        auth.findViewById(R.id.btn_auth_login_button).performClick();
        AppRunner.waitFor(auth::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // 99 is only a fallback, so a missing code extra fails the check. Confirming gives code 0
        // with data containing authCode, and going back gives -3.
        assertEquals(0, shadowOf(auth).getResultIntent().getIntExtra("code", 99));
        assertTrue(shadowOf(auth).getResultIntent().getStringExtra("data").contains("authCode"));
        Activity cancelled = authLogin(0);
        cancelled.onBackPressed();
        assertEquals(-3, shadowOf(cancelled).getResultIntent().getIntExtra("code", 99));
    }

    @Test
    public void oauthConfirmWithEmptyPasswordSendsNothing() {
        AppRunner.loginAs("13800000010", "pw10");
        Activity auth = authLogin(0);
        int sentBefore = AppRunner.requested("/boyoAPI/auth/authLogin");
        // With the password emptied, confirming must show the empty-password toast, keep the
        // screen open and send no request.
        type(auth, R.id.cet_auth_login_password, "");
        assertEquals(auth.getString(R.string.account_login_password_is_empty),
                toastAfter(() -> auth.findViewById(R.id.btn_auth_login_button).performClick()));
        settle();
        assertFalse(auth.isFinishing());
        assertEquals(sentBefore, AppRunner.requested("/boyoAPI/auth/authLogin"));
    }
}
