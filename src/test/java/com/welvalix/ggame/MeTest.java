/*
 * Robolectric tests that drive the "me" tab and the screens it opens against an in-process test
 * server from the stubserver package. Each test logs a user in through the helpers, taps views by
 * their visible text or id, and then checks two things: what the screens show and what the server
 * recorded. The server's static maps (Accounts, Me, Guilds) and the app's GlobalApplication fields
 * are shared between the test and the app, so a test seeds server data keyed by the logged-in
 * user's id. Intents started by a screen are taken from the shadow application's queue and either
 * launched, checked by class, or answered with a result handed back to the caller. Tests that
 * replace a server endpoint or release field put the old one back in a finally block.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvalix.ggame.activity.LoginActivity;
import com.welvalix.ggame.activity.MainActivity;
import com.welvalix.ggame.activity.MsgListActivity;
import com.welvalix.ggame.activity.event.MyEventActivity;
import com.welvalix.ggame.activity.gift.GiftActivity;
import com.welvalix.ggame.activity.gift.MyGiftActivity;
import com.welvalix.ggame.activity.me.AwardsActivity;
import com.welvalix.ggame.activity.me.EditUserInfoActivity;
import com.welvalix.ggame.activity.me.ExplainActivity;
import com.welvalix.ggame.activity.me.FriendActivity;
import com.welvalix.ggame.activity.me.ModifyNewPhoneActivity;
import com.welvalix.ggame.activity.me.ModifyPhoneActivity;
import com.welvalix.ggame.activity.me.SettingActivity;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.fragment.MeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.function.Consumer;

import stubserver.Accounts;
import stubserver.AppServer;
import stubserver.Guilds;
import stubserver.Me;

/**
 * Runs the app's Android code on the JVM with Robolectric shadows, which is what makes shadowOf,
 * ShadowToast and ShadowDialog available to the helpers below.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * One server for the whole class, set before any test runs; tests read its request counts and
     * files, and swap its endpoints only inside try/finally.
     */
    private static AppServer server;

    @BeforeClass
    public static void server() {
        // Runs once per class through @BeforeClass, so every test talks to the same server
        // instance and sees data earlier tests left in its static maps.
        server = AppRunner.server();
    }

    /**
     * Only valid after a login has set GlobalApplication.loginUser. The id is the key the tests
     * use for Me.points, Me.blacklists, Me.muted and Guilds.friends.
     */
    private static int myId() {
        return GlobalApplication.loginUser.getUserId();
    }

    /** The main screen of a newly logged-in user, on the me tab. */
    private static Activity meTab(String phone) {
        // The main screen is reached before the login, so the login lands on a screen that already
        // exists and the me tab button can be clicked on it.
        Activity main = AppRunner.walkToMain();
        AppRunner.loginAs(phone, "secret1");
        main.findViewById(R.id.rb_me).performClick();
        // The fragment lookup alone can succeed before its entries are drawn; also waiting for the
        // visible "设置" entry means later withText calls on the tab find their rows.
        AppRunner.waitFor(() -> ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(MeFragment.class.getSimpleName()) != null && withText(main, "设置") != null, 10000);
        return main;
    }

    private static View withText(Activity activity, String text) {
        // Searches only the activity's own window, so text shown in a dialog or popup is not found
        // this way; the View overload is used for those.
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        // Matching is by prefix and only on shown views: withText(main, "游戏商城") would match "游戏商城
        // (100)", and a hidden view with the same text is skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        // The instanceof test in the loop condition stops at leaf views; children are walked
        // depth-first in order, so the first matching view in that order wins and null means no
        // shown match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the me tab's entry with that text and starts the screen it asks for. */
    private static Activity open(Activity main, String entry) {
        // withText returns null when no shown entry starts with that text, so an entry not yet
        // drawn ends here with a NullPointerException.
        withText(main, entry).performClick();
        return AppRunner.next(5000);
    }

    /** A member of guild 501 logs in and opens the guild's gifts from the me tab. */
    private static Activity guildGifts(String phone) {
        // The user is created and joined to guild 501 on the server before logging in, so the
        // login's data can already carry that guild.
        Accounts.addUser(phone, "member", "x");
        Me.joinGuild(phone, 501);
        Activity main = meTab(phone);
        // Tapping "礼包" only after GlobalApplication.guild holds guild 501 means the gifts screen
        // is opened for that guild rather than before the app has loaded one.
        AppRunner.waitFor(() -> GlobalApplication.guild != null && GlobalApplication.guild.getGuildId() == 501, 10000);
        return open(main, "礼包");
    }

    private static Intent asked() {
        // A one-element array lets the polling lambda store the intent, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
        // return successive starts and an intent read here is not seen again.
        AppRunner.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return started[0];
    }

    /** Starts the screen the caller asked for, lets act work on it and hands its result back. */
    private static void answer(Activity caller, Consumer<Activity> act) {
        // The intent is taken from the queue first, so the screen launched is the one the caller
        // just asked for.
        Intent intent = asked();
        Activity screen = AppRunner.launch(intent);
        // act must set the screen's result, usually by finishing it, before the result code and
        // intent are read on the next line.
        act.accept(screen);
        // Delivers the result to the caller's onActivityResult with the same intent the caller
        // started, which is how the caller tells the answer apart from its other requests.
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String middle(Activity activity, int row) {
        // The row id names an included layout; its common_middle TextView holds the value the row
        // shows, such as "250cm" for height.
        return ((TextView) activity.findViewById(row).findViewById(R.id.common_middle)).getText().toString();
    }

    private static String toastAfter(Runnable action) {
        // Clearing the last toast first keeps a toast from an earlier step from satisfying the
        // wait below.
        ShadowToast.reset();
        action.run();
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static View dialogView(int id) {
        // Looks inside the most recently shown dialog, so a call made before the expected dialog
        // appears finds the previous dialog's views or nothing.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static ListView list(Activity activity, int id) {
        // The pull-to-refresh widget holds the real ListView; scroll listeners and adapters are
        // reached through it.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter, without header and footer. */
    private static android.widget.Adapter own(ListView list) {
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter;
        // unwrapping gives the count of data rows only, which the pull-to-refresh header would
        // otherwise inflate.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Rows the list shows, once there are at least min. */
    private static int rows(ListView list, int min) {
        // Waits for at least min rows but returns the real count, so a caller asserting an exact
        // number still fails when more rows arrive.
        AppRunner.waitFor(() -> own(list).getCount() >= min, 10000);
        return own(list).getCount();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build and bind a fresh row from its data, the way a
        // row scrolled back into view is drawn, rather than returning the row on screen.
        return own(list).getView(position, null, list);
    }

    @Test
    public void meTabShowsTheUserNearbyUsersAndTheShopAndOpensEachScreen() {
        Accounts.addUser("13800001001", "Ann", "x");
        Activity main = AppRunner.walkToMain();
        AppRunner.loginAs("13800001001", "secret1");
        // The user's stored location is set before the tab opens so the nearby list is worked out
        // from it; with the server's other points this yields the "300m" and "1.53km" entries
        // checked below.
        Me.points.put(myId(), new double[]{39.9042, 116.4074, 0});
        main.findViewById(R.id.rb_me).performClick();
        // 100 is the coin count the new user starts with, shown in the shop's title.
        AppRunner.waitFor(() -> withText(main, "Ann") != null && withText(main, "游戏商城 (100)") != null, 10000);
        assertTrue(withText(main, "ID: " + myId()) != null);
        AppRunner.waitFor(() -> withText(main, "300m") != null && withText(main, "1.53km") != null, 10000);

        // the shop: an amount the coins cover is exchanged, one they don't sends nothing
        View star = withText(main, "Star Fleet");
        ((View) star.getParent().getParent()).findViewById(R.id.game_down_load).performClick();
        // The tap opens a list dialog of amounts; choosing item 2 spends the 100 coins, so the
        // title becomes "游戏商城 (0)" after exactly one exchange request.
        AlertDialog amounts = (AlertDialog) ShadowDialog.getLatestDialog();
        int exchanges = AppRunner.requested("/boyoIM/gameec/exchange");
        shadowOf(amounts).clickOnItem(2);
        AppRunner.waitFor(() -> AppRunner.requested("/boyoIM/gameec/exchange") == exchanges + 1, 10000);
        AppRunner.waitFor(() -> withText(main, "游戏商城 (0)") != null, 10000);
        ((View) withText(main, "Star Fleet").getParent().getParent()).findViewById(R.id.game_down_load).performClick();
        // With 0 coins even item 0 is not covered, so the request count must still be exchanges +
        // 1.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(exchanges + 1, AppRunner.requested("/boyoIM/gameec/exchange"));

        // screens[i] is the screen entries[i] must ask for; asked() only reads each intent off the
        // queue, so none of these screens is actually launched.
        Class<?>[] screens = {EditUserInfoActivity.class, MsgListActivity.class, FriendActivity.class, GiftActivity.class,
                MyGiftActivity.class, MyEventActivity.class, AwardsActivity.class, ExplainActivity.class, SettingActivity.class};
        String[] entries = {"Edit profile", "消息", "My friends", "礼包", "My gifts", "我的赛事", "我的奖励", "说明", "设置"};
        for (int i = 0; i < entries.length; i++) {
            withText(main, entries[i]).performClick();
            assertEquals(screens[i].getName(), asked().getComponent().getClassName());
        }
        // This time the explain screen is really started, to check that its title's exit button
        // finishes it.
        Activity explain = open(main, "说明");
        explain.findViewById(R.id.tv_title_exit).performClick();
        assertTrue(explain.isFinishing());

        // a "message" notification opens the main screen on the me tab and then the message list
        AppRunner.launch(new Intent(main, MainActivity.class).putExtra("type", "message"));
        assertEquals(MsgListActivity.class.getName(), asked().getComponent().getClassName());
    }

    @Test
    public void editProfileSavesAndTheReturnedUserReplacesTheSavedOne() {
        // Each row below opens a form through answer(), which hands the form's result back to the
        // edit screen.
        Activity main = meTab("13800001002");
        Activity edit = open(main, "Edit profile");
        edit.findViewById(R.id.icd_nick_name).performClick();
        answer(edit, form -> {
            type(form, R.id.et_edit_info_content, "Bea");
            form.findViewById(R.id.tv_ok).performClick();
        });
        edit.findViewById(R.id.icd_height).performClick();
        answer(edit, form -> {
            // Typing 300 raises the limit toast; the form is then left with back, and the row
            // still shows 250cm on the next checks, so the height is cut to 250 and returned.
            assertEquals("身高不能超过250cm", toastAfter(() -> type(form, R.id.et_edit_info_content, "300")));
            form.onBackPressed();
        });
        edit.findViewById(R.id.icd_waist).performClick();
        answer(edit, form -> {
            // Bust and hip are typed and the middle field is left alone, giving "86,0,90" on the
            // row and ["86", "0", "90"] in the saved profile.
            type(form, R.id.et_edit_info_bust, "86");
            type(form, R.id.et_edit_info_hip, "90");
            form.findViewById(R.id.tv_ok).performClick();
        });
        edit.findViewById(R.id.icd_city).performClick();
        // The city picker's content is a bare ListView as the first child of android.R.id.content;
        // item 1 is the city saved as "上海".
        answer(edit, picker -> shadowOf((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0))
                .performItemClick(1));
        edit.findViewById(R.id.icd_sex).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rlyt_women_sex).performClick();
        edit.findViewById(R.id.icd_birthday).performClick();
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 5000);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the row reads "1995-05-20"; the
        // profile keeps only the year, "1995".
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("250cm", middle(edit, R.id.icd_height));
        assertEquals("86,0,90", middle(edit, R.id.icd_waist));
        AppRunner.waitFor(() -> middle(edit, R.id.icd_birthday).equals("1995-05-20"), 5000);

        edit.findViewById(R.id.tv_title_save).performClick();
        // Saving finishes the edit screen once the server has replied; the waits up to 10000 ms
        // cover that reply.
        AppRunner.waitFor(edit::isFinishing, 10000);
        com.welvalix.ggame.bean.UserBean user = GlobalApplication.loginUser;
        assertEquals("Bea", user.getNickName());
        assertEquals(250, user.getHeight());
        assertEquals(Arrays.asList("86", "0", "90"), user.getMeasurement());
        assertEquals("女", user.getSex());
        assertEquals(user.getSex(), middle(edit, R.id.icd_sex)); // the row shows the word the profile holds
        assertEquals("1995", user.getUserBirthYear());
        assertEquals("上海", user.getCity());
        // The user the server returns replaces GlobalApplication.loginUser, and its coin count
        // must still be the 100 the account started with.
        assertEquals(100, user.getWealth());
        // the saved user still opens the phone change with the right password
        Activity settings = open(main, "设置");
        settings.findViewById(R.id.ll_change_phone).performClick();
        ((TextView) dialogView(R.id.ed_custom_dialog_confirm_message)).setText("secret1");
        dialogView(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        assertEquals(ModifyPhoneActivity.class, AppRunner.next(5000).getClass());
    }

    @Test
    public void aTurnOfTheScreenWithTheBirthdayPickerOpenLeavesTheBirthdayEditable() {
        Activity main = meTab("13800001012");
        withText(main, "Edit profile").performClick();
        // Building through a controller with the intent the tab asked for gives a handle whose
        // recreate() mimics a screen turn.
        org.robolectric.android.controller.ActivityController<EditUserInfoActivity> edit =
                org.robolectric.Robolectric.buildActivity(EditUserInfoActivity.class, asked()).setup();
        edit.get().findViewById(R.id.icd_birthday).performClick();
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 5000);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // The screen is rebuilt while its date dialog is open; the old dialog object is kept to
        // tell the new one apart.
        edit.recreate();
        edit.get().findViewById(R.id.icd_birthday).performClick();
        // A tap after the rebuild must open a new dialog, and picking a date in it must still
        // reach the rebuilt screen's birthday row.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != before, 5000);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> middle(edit.get(), R.id.icd_birthday).equals("1995-05-20"), 5000);
    }
    @Test
    public void avatarFromTheAlbumIsCroppedAndUploadedAndLeavingWithChangesAsksFirst() throws IOException {
        Activity main = meTab("13800001003");
        Activity edit = open(main, "Edit profile");
        edit.findViewById(R.id.iv_user_header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_photos).performClick();
        // Choosing the album button must start an ACTION_PICK request; the test answers it itself.
        Intent pick = asked();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("photo".getBytes());
        }
        // Answering with a file URI must make the screen ask for a crop of that same URI.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = asked();
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop request names its output file in EXTRA_OUTPUT; writing there plays the part of
        // the crop screen, whose result carries no data.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write("cropped".getBytes());
        }
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload ends with the avatar set to a URL under server.base(); the rest of that URL
        // is the key the server stored the file under.
        AppRunner.waitFor(() -> String.valueOf(GlobalApplication.loginUser.getAvatar()).startsWith(server.base()), 10000);
        assertTrue(server.files.containsKey(GlobalApplication.loginUser.getAvatar().substring(server.base().length())));

        // a change not saved: leaving asks, and giving up keeps the server's profile as it was
        edit.findViewById(R.id.icd_sex).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rlyt_man_sex).performClick();
        // The request count is taken after the unsaved sex change, so any save sent on leaving
        // would show up in the last assertion.
        int saves = AppRunner.requested("/boyoAPI/user/updateUser");
        edit.onBackPressed();
        // Back on a changed profile must not finish the screen but show the give-up dialog
        // instead.
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.are_you_sure_give_up_edit),
                ((TextView) dialogView(R.id.tv_custom_dialog_confirm_message)).getText().toString());
        dialogView(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(saves, AppRunner.requested("/boyoAPI/user/updateUser"));
    }

    /** Logs in through the app's login screen; returns the toast it showed, or null once logged in. */
    private static String login(String phone, String password) {
        // Clearing the user first lets the wait below tell a fresh login apart from the one left
        // over from meTab.
        GlobalApplication.loginUser = null;
        Activity login = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.cet_login_username, phone);
        type(login, R.id.cet_login_password, password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login_button).performClick();
        // Stops at whichever comes first, a logged-in user or a toast; a login that succeeds
        // without a toast returns null.
        AppRunner.waitFor(() -> GlobalApplication.loginUser != null || ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changedPasswordIsCheckedAndLaterLoginsNeedIt() {
        Activity settings = open(meTab("13800001004"), "设置");
        settings.findViewById(R.id.ll_change_pwd).performClick();
        Activity form = AppRunner.next(5000);
        int resets = AppRunner.requested("/boyoAPI/user/reset");
        type(form, R.id.et_old_pwd, "secret1");
        // "abc12" is five characters and fails the password format check before the repeat is
        // compared.
        type(form, R.id.et_new_pwd, "abc12");
        type(form, R.id.et_new_again_pwd, "abc12");
        assertEquals(form.getString(R.string.password_format_error),
                toastAfter(() -> form.findViewById(R.id.tv_ok).performClick()));
        type(form, R.id.et_new_pwd, "newpass1");
        // With a valid new password but a repeat that still reads "abc12", the mismatch yields the
        // account_register_pwd_again_empty message.
        assertEquals(form.getString(R.string.account_register_pwd_again_empty),
                toastAfter(() -> form.findViewById(R.id.tv_ok).performClick()));
        // Both rejections happened locally: no reset request reached the server.
        assertEquals(resets, AppRunner.requested("/boyoAPI/user/reset"));
        type(form, R.id.et_old_pwd, "wrong1");
        type(form, R.id.et_new_again_pwd, "newpass1");
        // Only the old password is now wrong; this message comes back after the form has sent its
        // request.
        assertEquals("The old password is wrong", toastAfter(() -> form.findViewById(R.id.tv_ok).performClick()));
        type(form, R.id.et_old_pwd, "secret1");
        form.findViewById(R.id.tv_ok).performClick();
        AppRunner.waitFor(() -> dialogView(R.id.tv_custom_dialog_confirm_positive_button) != null, 10000);
        dialogView(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        assertTrue(form.isFinishing());
        // The stored login keeps the encoded new password, so later automatic logins use it.
        assertEquals(com.welvalix.ggame.util.PasswordEncoder.encode("newpass1"),
                SettingPreference.getInstance(form).getLoginUser().getPassword());
        // The old password no longer logs in and the new one does, shown by login() returning
        // null.
        assertEquals("Wrong phone number or password", login("13800001004", "secret1"));
        assertEquals(null, login("13800001004", "newpass1"));
    }

    @Test
    public void phoneChangeNeedsThePasswordAndBothSmsCodes() {
        Activity settings = open(meTab("13800001005"), "设置");
        settings.findViewById(R.id.ll_change_phone).performClick();
        ((TextView) dialogView(R.id.ed_custom_dialog_confirm_message)).setText("wrong1");
        // The dialog checks the typed password and shows account_pwd_is_error for "wrong1"; it
        // stays open, so the same dialog views are reused next.
        assertEquals(settings.getString(R.string.account_pwd_is_error),
                toastAfter(() -> dialogView(R.id.tv_custom_dialog_confirm_positive_button).performClick()));
        ((TextView) dialogView(R.id.ed_custom_dialog_confirm_message)).setText("secret1");
        dialogView(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        Activity step1 = AppRunner.next(5000);
        assertEquals(ModifyPhoneActivity.class, step1.getClass());
        step1.findViewById(R.id.resend_btn).performClick();
        // The resend button makes the server store a code for the current phone; the test reads it
        // from Accounts.smsCodes.
        AppRunner.waitFor(() -> Accounts.smsCodes.containsKey("13800001005"), 10000);
        assertEquals(step1.getString(R.string.account_register_smscode_is_empty),
                toastAfter(() -> step1.findViewById(R.id.btn_modify_submit).performClick()));
        type(step1, R.id.cet_modify_verification_code, Accounts.smsCodes.get("13800001005"));
        // the server keeps the code before it replies: until the reply is in, the step says the code is wrong
        Intent[] started = new Intent[1];
        // Submit is clicked again on each poll until the step starts the next screen, because
        // early replies still say the code is wrong.
        AppRunner.waitFor(() -> {
            step1.findViewById(R.id.btn_modify_submit).performClick();
            return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        }, 10000);
        Intent next = started[0];
        Activity step2 = AppRunner.launch(next);
        assertEquals(ModifyNewPhoneActivity.class, step2.getClass());
        type(step2, R.id.cet_wrap_phone, "13800001006");
        step2.findViewById(R.id.resend_btn).performClick();
        AppRunner.waitFor(() -> Accounts.smsCodes.containsKey("13800001006"), 10000);
        int changes = AppRunner.requested("/boyoAPI/user/updatePhone");
        assertEquals(step2.getString(R.string.account_register_smscode_is_empty),
                toastAfter(() -> step2.findViewById(R.id.btn_warp_submit).performClick()));
        // An empty code is rejected locally, so no phone update reaches the server.
        assertEquals(changes, AppRunner.requested("/boyoAPI/user/updatePhone"));
        type(step2, R.id.cet_wrap_verification_code, Accounts.smsCodes.get("13800001006"));
        assertEquals("Your new phone number is 13800001006",
                toastAfter(() -> step2.findViewById(R.id.btn_warp_submit).performClick()));
        AppRunner.waitFor(step2::isFinishing, 10000);
        // The finished second step's result code is handed to the first step, which must then
        // finish too.
        shadowOf(step1).receiveResult(next, shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());
        // After the change the old phone number no longer logs in; the new one does with the
        // unchanged password.
        assertEquals("Wrong phone number or password", login("13800001005", "secret1"));
        assertEquals(null, login("13800001006", "secret1"));
    }

    @Test
    public void settingsSwitchLocationAndPushClearTheCacheAndShowTheVersionCheck() {
        Activity settings = open(meTab("13800001007"), "设置");
        SettingPreference prefs = SettingPreference.getInstance(settings);
        // Turning location on first asks in a dialog; nothing reaches the server until it is
        // confirmed.
        settings.findViewById(R.id.llyt_setting_position).performClick();
        assertFalse(Me.points.containsKey(myId()));
        dialogView(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        assertTrue(((android.widget.CompoundButton) settings.findViewById(R.id.position_tog)).isChecked());
        AppRunner.waitFor(() -> Me.points.containsKey(myId()), 10000);
        // The first stored value is the uploaded latitude, compared within 1e-6.
        assertEquals(39.9042, Me.points.get(myId())[0], 1e-6);
        // A second tap without confirming its dialog must leave location on.
        settings.findViewById(R.id.llyt_setting_position).performClick();
        assertTrue(prefs.isOpenPosition());

        // Push is on at first: the tap asks, confirming turns it off, and the next tap turns it on
        // again without a confirm.
        settings.findViewById(R.id.llyt_setting_push).performClick();
        dialogView(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        assertFalse(prefs.isOpenPush());
        settings.findViewById(R.id.llyt_setting_push).performClick();
        assertTrue(prefs.isOpenPush());

        settings.findViewById(R.id.ll_clen_cache).performClick();
        assertEquals(settings.getString(R.string.clear_cache_success),
                toastAfter(() -> dialogView(R.id.tv_custom_dialog_confirm_positive_button).performClick()));

        // The published version is kept so the finally block can restore it for other tests even
        // when an assertion fails.
        String published = server.release.get("version").getAsString();
        try {
            server.release.addProperty("version", "2.00");
            settings.findViewById(R.id.ll_about).performClick();
            Activity about = AppRunner.next(5000);
            // With release "2.00" the row shows both the newest and the running version, "1.00".
            AppRunner.waitFor(() -> middle(about, R.id.icd_check_update).equals("最新V2.00(当前V1.00)"), 10000);
            about.findViewById(R.id.icd_check_update).performClick();
            // Tapping the update row shows a dialog whose message is the release's downloadUrl.
            assertEquals(server.release.get("downloadUrl").getAsString(),
                    ((TextView) dialogView(R.id.tv_custom_dialog_confirm_message)).getText().toString());
            server.release.addProperty("version", "1.00");
            // A fresh about screen is launched because the version check runs when the screen
            // starts; with "1.00" it reports the app is current.
            Activity again = AppRunner.launch(new Intent(settings, com.welvalix.ggame.activity.me.AboutWeActivity.class));
            AppRunner.waitFor(() -> middle(again, R.id.icd_check_update).equals("已是最新版本"), 10000);
        } finally {
            server.release.addProperty("version", published);
        }
    }

    @Test
    public void blacklistAndMutedChatsListAndRemoveEntries() {
        Activity settings = open(meTab("13800001008"), "设置");
        // Seeds server data keyed by the current user: the first two guild members are blocked,
        // and the third is muted in "id:0" form.
        Integer[] members = Guilds.members.keySet().toArray(new Integer[0]);
        Me.blacklists.put(myId(), new LinkedHashSet<>(Arrays.asList(members[0], members[1])));
        Me.muted.put(myId(), new LinkedHashSet<>(Arrays.asList(members[2] + ":0")));
        settings.findViewById(R.id.ll_balck_user).performClick();
        Activity black = AppRunner.next(5000);
        ListView blocked = list(black, R.id.lv_friend);
        assertEquals(2, rows(blocked, 2));
        // Rows follow the order of the LinkedHashSet: the first is the member shown as "member1".
        assertEquals("member1",
                ((TextView) row(blocked, 0).findViewById(R.id.tv_balck_name)).getText().toString());
        row(blocked, 0).findViewById(R.id.tv_black_remove).performClick();
        // Removing the first row must drop it on the server and from the list, leaving only
        // members[1].
        AppRunner.waitFor(() -> Me.blacklists.get(myId()).size() == 1, 10000);
        assertEquals(1, rows(blocked, 1));
        assertTrue(Me.blacklists.get(myId()).contains(members[1]));

        settings.findViewById(R.id.ll_silent_user).performClick();
        Activity silent = AppRunner.next(5000);
        ListView chats = list(silent, R.id.lv_friend);
        assertEquals(1, rows(chats, 1));
        row(chats, 0).findViewById(R.id.tv_black_remove).performClick();
        // The muted chat list has one row; removing it empties the server's set for this user.
        AppRunner.waitFor(() -> Me.muted.get(myId()).isEmpty(), 10000);
    }

    @Test
    public void friendsLoadPageByPage() {
        Activity main = meTab("13800001009");
        // 17 friends are seeded after login, so the list opened next asks for them fresh.
        Guilds.friends.put(myId(), new HashSet<>(new java.util.ArrayList<>(Guilds.members.keySet()).subList(0, 17)));
        Activity friends = open(main, "My friends");
        ListView list = list(friends, R.id.lv_friend);
        // The first page holds 15 rows.
        assertEquals(15, rows(list, 15));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reporting the last row as visible and then an idle scroll state is how the list is told
        // it reached the end; that loads the remaining 2 rows, 15 + 2 = 17.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(17, rows(list, 17));
    }

    @Test
    public void awardsCollectAFinishedTaskOnceAndItShowsInWithdrawals() {
        Activity main = meTab("13800001010");
        // Task 101 is marked done for this user before the awards screen loads, so its reward can
        // be collected.
        Me.finishTask(myId(), 101);
        Activity awards = open(main, "我的奖励");
        ListView games = list(awards, R.id.prlv_game);
        assertEquals(2, rows(games, 2));
        View star = row(games, 0);
        assertEquals("Star Fleet", ((TextView) star.findViewById(R.id.tv_horizontal_base_item_name)).getText().toString());
        star.findViewById(R.id.task_get).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup fills in after its data arrives: the wait for "5" shows it is drawn, then the
        // first task reads "get" and the second "no complete".
        AppRunner.waitFor(() -> "5".contentEquals(((TextView) popup.findViewById(R.id.tv_first_start)).getText()), 10000);
        TextView first = popup.findViewById(R.id.tv_complete_0);
        assertEquals(awards.getString(R.string.get), first.getText().toString());
        assertEquals(awards.getString(R.string.no_complete), ((TextView) popup.findViewById(R.id.tv_complete_1)).getText().toString());
        first.performClick();
        // Collecting empties the button's text; a second tap must bring the server's
        // already-collected message instead.
        AppRunner.waitFor(() -> first.getText().length() == 0, 10000);
        assertEquals("This reward was already collected", toastAfter(first::performClick));

        popup.findViewById(R.id.iv_deposit).performClick();
        Activity cash = AppRunner.next(5000);
        // The withdraw screen loads its value for the game; tapping withdraw shows a dialog whose
        // view tree holds the deposit_notice text.
        AppRunner.waitFor(() -> "5".contentEquals(((TextView) cash.findViewById(R.id.tv_value)).getText()), 10000);
        assertEquals("Star Fleet", ((TextView) cash.findViewById(R.id.tv_title_name)).getText().toString());
        cash.findViewById(R.id.deposit).performClick();
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cash.getString(R.string.deposit_notice)) != null);
    }

    @Test
    public void guildGiftsHandACodeOutOnceAndShowInMyGifts() {
        Activity gifts = guildGifts("13800001011");
        ListView games = list(gifts, R.id.lv_friend);
        assertEquals(1, rows(games, 1));
        row(games, 0).performClick();
        Activity detail = AppRunner.next(5000);
        ListView list = list(detail, R.id.lv_friend);
        assertEquals(2, rows(list, 2));
        // The row on screen, the first child after the list's headers, is the one clicked, so the
        // change to its claimed icon is seen in place.
        View starter = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Starter pack", ((TextView) starter.findViewById(R.id.tv_gift_game_title)).getText().toString());
        // The claim count is read before the tap so the later check covers this claim and the tap
        // on the redrawn row.
        int claims = AppRunner.requested("/boyoAPI/gift/getGuildGift");
        starter.findViewById(R.id.tv_gift_game_state).performClick();
        AppRunner.waitFor(() -> starter.findViewById(R.id.iv_claimed).getVisibility() == View.VISIBLE, 10000);
        // drawn again (scrolled out and back), the row still shows the gift claimed and claims nothing more
        View again = row(list, 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_claimed).getVisibility());
        again.findViewById(R.id.tv_gift_game_state).performClick();
        // The pause gives a possible second claim time to reach the server before the count is
        // checked.
        AppRunner.pause(500);
        assertEquals(claims + 1, AppRunner.requested("/boyoAPI/gift/getGuildGift"));

        gifts.findViewById(R.id.iv_live_menu).performClick();
        Activity mine = AppRunner.next(5000);
        ListView received = list(mine, R.id.lv_have_receive);
        assertEquals(1, rows(received, 1));
        assertEquals("Starter pack", ((TextView) row(received, 0).findViewById(R.id.tv_gift_game_title)).getText().toString());
        // The received gift's date shows today's date in ISO form.
        assertEquals(java.time.LocalDate.now().toString(), ((TextView) row(received, 0).findViewById(R.id.tv_gift_start)).getText().toString());
    }

    @Test
    public void awardsPullThatFindsNothingEndsAndTheNextPageIsAskedOnce() {
        Activity main = meTab("13800001012");
        Activity awards = open(main, "我的奖励");
        PullToRefreshListView view = awards.findViewById(R.id.prlv_game);
        ListView games = view.getRefreshableView();
        assertEquals(2, rows(games, 2));
        String path = "/boyoIM/game/taskGameList";
        AppServer.Endpoint pages = server.endpoint(path);
        int asked = AppRunner.requested(path);
        try {
            // The endpoint now returns an empty page, so a pull must end with the live_no_more
            // toast and the refresh indicator off.
            server.on(path, p -> new java.util.ArrayList<>());
            assertEquals(awards.getString(R.string.live_no_more), toastAfter(view::setRefreshing));
            assertFalse(view.isRefreshing());
        } finally {
            // The original endpoint is put back whether or not the assertions passed.
            server.on(path, pages);
        }
        // the end of the list reached twice before the page comes asks for it once
        AbsListView.OnScrollListener scroll = shadowOf(games).getOnScrollListener();
        // Two end-of-list scrolls in a row before any reply must lead to only one page request.
        for (int i = 0; i < 2; i++) {
            scroll.onScroll(games, 0, games.getCount(), games.getCount());
            scroll.onScrollStateChanged(games, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        assertEquals(2, rows(games, 2));
        AppRunner.pause(500);
        // asked was taken before the empty pull, so asked + 2 counts that pull and a single scroll
        // request; the list still has 2 rows.
        assertEquals(asked + 2, AppRunner.requested(path));
        assertEquals(2, own(games).getCount());
    }

    @Test
    public void giftListPullEndsWhenTheServerFails() {
        Activity gifts = guildGifts("13800001013");
        PullToRefreshListView view = gifts.findViewById(R.id.lv_friend);
        assertEquals(1, rows(view.getRefreshableView(), 1));
        String path = "/boyoAPI/gift/getGuildGiftList";
        AppServer.Endpoint list = server.endpoint(path);
        int asked = AppRunner.requested(path);
        try {
            // The endpoint throws for every call, so the pull's request fails on the server.
            server.on(path, p -> {
                throw new IllegalStateException("down");
            });
            view.setRefreshing();
            // The refresh must still end once the failed request was made, rather than spinning.
            AppRunner.waitFor(() -> AppRunner.requested(path) > asked && !view.isRefreshing(), 10000);
        } finally {
            server.on(path, list);
        }
    }

    @Test
    public void silencedChatShowsTheNicknameOfAUserWhoseProfileWasSeen() {
        Activity main = meTab("13800001014");
        // The third guild member is made both a friend and a muted chat of this user.
        Integer member = Guilds.members.keySet().toArray(new Integer[0])[2];
        Guilds.friends.put(myId(), new HashSet<>(Arrays.asList(member)));
        Me.muted.put(myId(), new LinkedHashSet<>(Arrays.asList(member + ":0")));
        Activity friends = open(main, "My friends");
        ListView list = list(friends, R.id.lv_friend);
        assertEquals(1, rows(list, 1));
        row(list, 0).performClick();
        Activity profile = AppRunner.next(5000);
        // Opening the friend's profile first means the app has seen that user's data before the
        // muted list is drawn.
        AppRunner.waitFor(() -> withText(profile, "member3") != null, 10000);

        Activity settings = open(main, "设置");
        settings.findViewById(R.id.ll_silent_user).performClick();
        ListView chats = list(AppRunner.next(5000), R.id.lv_friend);
        assertEquals(1, rows(chats, 1));
        // The muted chat's row must show the name "Member3" for that user.
        assertEquals("Member3", ((TextView) row(chats, 0).findViewById(R.id.tv_balck_name)).getText().toString());
    }
}
