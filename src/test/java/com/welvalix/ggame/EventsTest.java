/*
 * Robolectric tests that drive the app's event screens through their real views against the
 * in-process AppServer, whose data lives in the static Events and Accounts tables. Most tests log
 * in through the UI with mainAs, put sign-ups and works straight into those tables, walk the
 * screens by chaining helpers (eventList, eventIntro, myEntry, gallery, addWork), then check
 * rendered rows through AppRunner.describe and the server's records. Navigation relies on
 * started() taking the next queued started-activity intent and AppRunner.launch building that
 * screen. Events tables, server files and the app database persist between tests; the search
 * history is wiped before each test.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welvalix.ggame.activity.event.AllEventIntroActivity;
import com.welvalix.ggame.activity.event.AllEventListActivity;
import com.welvalix.ggame.activity.event.AllWorksActivity;
import com.welvalix.ggame.activity.event.EnrollEventActivity;
import com.welvalix.ggame.activity.event.EventDetailActivity;
import com.welvalix.ggame.activity.event.EventDirectMediaActivity;
import com.welvalix.ggame.activity.event.EventHappyFamilyShow;
import com.welvalix.ggame.activity.event.EventSearchActivity;
import com.welvalix.ggame.activity.event.MyEventActivity;
import com.welvalix.ggame.activity.event.MyEventVideoPlayActivity;
import com.welvalix.ggame.activity.event.ShowSpeedPhotoActivity;
import com.welvalix.ggame.activity.event.UploadEventImageActivity;
import com.welvalix.ggame.activity.event.UploadEventImageAndVideoActivity;
import com.welvalix.ggame.activity.live.ChooseVideo;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.customview.InputInfoView;
import com.welvalix.ggame.helper.DataBaseHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Accounts;
import stubserver.AppServer;
import stubserver.Events;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Shared by every test: its base() prefixes work URLs the app fetches, files maps uploaded
     * paths to bytes, and requests records the paths the app called.
     */
    private static AppServer server;

    @BeforeClass
    public static void server() {
        // Taken once for the class, so all tests talk to the same server and see each other's
        // Events data.
        server = AppRunner.server();
    }

    /** No search history yet (the app's database outlives a test). */
    @Before
    public void noSearchHistory() {
        // The search test counts history rows both on screen and through
        // querySearchRecordEntity(2), so keywords left by an earlier test would change those
        // counts.
        DataBaseHelper.getInstance().deleteSearchRecordEntityAll();
    }

    /** The app's start, then a login through the app's login screen. */
    private static Activity mainAs(String phone) {
        // Logging in needs the account for this phone with password "pw" plus the phone to exist
        // on the server; entry() creates users with the password "pw" instead, so those users are
        // not meant to log in.
        Activity main = AppRunner.walkToMain();
        AppRunner.loginAs(phone, "pw" + phone);
        // The loop drains every intent queued during start-up and login, so the next started()
        // returns an intent caused by the test's own tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the login screen opened on its way out
        }
        return main;
    }

    /** Another user's sign-up (made on another device), passed review, with works. */
    private static Events.SignUp entry(String aid, String phone, String name, int flowers, String... works) {
        // The nickname "N" plus the phone is what ranking rows show, which is how
        // myEntryShowsTheRankingAndMyData tells other entrants apart.
        Accounts.addUser(phone, "N" + phone, "pw");
        // LinkedHashMap keeps the form fields in insertion order, name before phone.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("name", name);
        fields.put("phone", phone);
        Events.SignUp s = Events.addSignUp(aid, Accounts.users.get(phone), fields);
        // Flowers are set directly on the server record; the flower test later reads this count
        // back after the app adds one.
        s.flowers = flowers;
        // Names ending in ".mp4" become the single video (a second one replaces the first); every
        // other name is appended as an image. For example "a.png" gives one image at base() +
        // "/public/uploads/a.png".
        for (String work : works) {
            Events.Work w = new Events.Work();
            w.url = server.base() + "/public/uploads/" + work;
            if (work.endsWith(".mp4")) {
                s.video = w;
            } else {
                s.imgs.add(w);
            }
        }
        // Approval comes after the works are attached; familyZoneShowsReviewedWorksAndMine adds an
        // image to an entry only after this call and expects that entry hidden.
        Events.approve(s.asid);
        return s;
    }

    private static Intent started() {
        // A one-slot array carries the intent out of the lambda, since a captured local must be
        // effectively final.
        Intent[] next = new Intent[1];
        // Polls for up to 15 seconds; taking the intent removes it from the queue, so a later call
        // waits for a new one.
        AppRunner.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
        return next[0];
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void result(Activity caller, Intent request, Activity done) {
        // The caller only gets a result once the finished screen has called finish().
        assertTrue(done.isFinishing());
        // Replaying the original request intent lets the caller's onActivityResult match its
        // request code, then it gets the finished screen's code and data.
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static AdapterView<?> list(Activity a) {
        // pull_refresh_grid wraps the real adapter view; the event list, the works grid and the
        // search grid all use this id, so the helper serves all three.
        return (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) a.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
    }

    /** Every row of the list as its adapter draws it, numbered. */
    private static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, so rows off screen
            // are included and the text reflects the adapter's current data; rows are only
            // prefixed by their index, with no separator.
            out.append(i).append(": ").append(AppRunner.describe(list.getAdapter().getView(i, null, (android.view.ViewGroup) list)));
        }
        return out.toString();
    }

    private static int indexOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Substring match, first row wins; "第1家" does not match "第10家" because the character
            // after "1" differs.
            if (AppRunner.describe(list.getAdapter().getView(i, null, (android.view.ViewGroup) list)).contains(text)) {
                return i;
            }
        }
        // The failure message lists every row, so a missing entry shows what was there instead.
        throw new AssertionError(text + " not in\n" + rows(list));
    }

    private static void tap(AdapterView<?> list, int position) {
        // A null view is passed, so only the position and the adapter's id for it reach the click
        // listener.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Written into the app's cache dir and overwritten on each call with the same name; the
        // picker replies hand out these paths.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Live tab -> the game type with id 2 -> the event list. */
    private static Activity eventList(Activity main) {
        // The live tab loads its game types asynchronously, so the grid is found by polling for up
        // to 20 seconds.
        main.findViewById(R.id.rb_live).performClick();
        View[] types = new View[1];
        // The grid counts as loaded only when the vp_gv grid inside the vp_game_type pager has
        // more than one item, since position 1 is tapped next.
        AppRunner.waitFor(() -> find(main.findViewById(R.id.vp_game_type), v -> v != null && v.getId() == R.id.vp_gv
                && ((AdapterView<?>) v).getCount() > 1, types), 20000);
        AdapterView<?> grid = (AdapterView<?>) types[0];
        // Guards the choice of position: the type at position 1 must carry game id 2, otherwise
        // the list opened is for another type.
        assertEquals(2, ((com.welvalix.ggame.bean.live.LiveGameTypeModel) grid.getItemAtPosition(1)).getLiveGameId());
        tap(grid, 1);
        Activity list = AppRunner.launch(started());
        assertEquals(AllEventListActivity.class, list.getClass());
        return list;
    }

    /** The event list -> the event's row. */
    private static Activity eventIntro(Activity main, String name) {
        AdapterView<?> rows = list(eventList(main));
        // Rows arrive from the server later, so the wait is on the event's name appearing, not on
        // any row.
        AppRunner.waitFor(() -> rows(rows).contains(name), 15000);
        tap(rows, indexOf(rows, name));
        Activity intro = AppRunner.launch(started());
        // The intro's scroll view turns visible once the event details have arrived; texts checked
        // before that would be empty.
        AppRunner.waitFor(() -> intro.findViewById(R.id.sc_event_intro).getVisibility() == View.VISIBLE, 15000);
        return intro;
    }

    /** Intro -> "查看详情" -> my entry, with its detail loaded. */
    private static Activity myEntry(Activity main, String name) {
        Activity intro = eventIntro(main, name);
        // This label on the join button only appears when the logged-in user already has an
        // approved entry, so callers must create one first.
        assertEquals("查看详情", text(intro, R.id.act_event_intro_btn_join));
        intro.findViewById(R.id.act_event_intro_btn_join).performClick();
        Activity detail = AppRunner.launch(started());
        // the add-work button needs the entry's detail (the screen shows nothing new when it comes)
        AppRunner.waitFor(() -> {
            try {
                // The private field "bean" is read by reflection because nothing visible changes
                // when the entry's detail arrives; renaming that field in EventDetailActivity
                // breaks every test using this helper.
                java.lang.reflect.Field f = EventDetailActivity.class.getDeclaredField("bean");
                f.setAccessible(true);
                return f.get(detail) != null;
            } catch (ReflectiveOperationException e) {
                // A missing field turns into a test failure rather than an endless wait.
                throw new AssertionError(e);
            }
        }, 15000);
        return detail;
    }

    @Test
    public void eventListOpensTheIntro() {
        Activity intro = eventIntro(mainAs("13700000001"), "幸福家庭");
        assertEquals(AllEventIntroActivity.class, intro.getClass());
        // The event id travels as a String extra, so the intro for this name is event "4".
        assertEquals("4", intro.getIntent().getStringExtra("EVENT_ID"));
        assertTrue(AppRunner.describe(intro.getWindow().getDecorView()).contains("幸福家庭"));
        // These texts come from the server's data for event 4 and must match it character for
        // character.
        assertEquals("晒出幸福家庭的照片和视频，大家送花评选。", text(intro, R.id.tv_event_detail));
        assertEquals("一等奖1名\n二等奖2名\n三等奖3名", text(intro, R.id.tv_event_award));
    }

    @Test
    public void eventListLoadsTheNextPageAtItsEnd() {
        // Adds eight more events with ids 11 to 18, so the list holds more than its first page.
        for (int i = 11; i <= 18; i++) {
            Events.event(String.valueOf(i), "1", "活动" + i, "第" + i + "个活动", "name:姓名");
        }
        AdapterView<?> rows = list(eventList(mainAs("13700000020")));
        AppRunner.waitFor(() -> rows(rows).contains("活动16"), 15000);
        // The first page ends before this row, which proves the list is paged.
        assertFalse(rows(rows).contains("活动17"));
        AbsListView.OnScrollListener scroll = shadowOf((AbsListView) rows).getOnScrollListener();
        // Reports that every row is visible, meaning the end of the list is on screen; paired with
        // the idle state below, this is what makes the list ask for its next page.
        scroll.onScroll((AbsListView) rows, 0, rows.getCount(), rows.getCount());
        scroll.onScrollStateChanged((AbsListView) rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRunner.waitFor(() -> rows(rows).contains("活动18"), 15000);
    }

    @Test
    public void signUpSendsTheRowsAndWaitsForReview() {
        Activity intro = eventIntro(mainAs("13700000002"), "我的征程记录");
        intro.findViewById(R.id.act_event_intro_btn_join).performClick();
        Intent request = started();
        Activity enroll = AppRunner.launch(request);
        // The event's configured fields decide which form rows show: here name and phone are
        // visible and the third row is hidden.
        InputInfoView name = enroll.findViewById(R.id.mv_inputinfo_1);
        InputInfoView phone = enroll.findViewById(R.id.mv_inputinfo_2);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(View.GONE, enroll.findViewById(R.id.mv_inputinfo_3).getVisibility());
        // Counting sign-ups before any submit lets the test prove later that invalid forms sent
        // nothing.
        int sent = Events.signUps.size();
        enroll.findViewById(R.id.btn_submit_button).performClick();
        EditText nameValue = name.findViewById(R.id.view_input_info_et_value);
        // Validation errors are set on the EditText inside the InputInfoView, not on the view
        // itself.
        assertEquals("姓名不能为空", String.valueOf(nameValue.getError()));
        name.setValue("王五");
        phone.setValue("12345");
        enroll.findViewById(R.id.btn_submit_button).performClick();
        EditText phoneValue = phone.findViewById(R.id.view_input_info_et_value);
        assertEquals("联系电话手机号码书写不正确", String.valueOf(phoneValue.getError()));
        // A short pause gives any request that slipped through time to reach the server before the
        // count is checked.
        AppRunner.pause(500);
        assertEquals(sent, Events.signUps.size());

        phone.setValue("13812345678");
        enroll.findViewById(R.id.btn_submit_button).performClick();
        // Success shows as the submit button's new label, so the wait is on that text.
        AppRunner.waitFor(() -> "信息提交成功".equals(text(enroll, R.id.btn_submit_button)), 15000);
        Events.SignUp s = Events.signUps.get(Events.signUps.size() - 1);
        // The new sign-up, the last one added, must point at event "2", the event behind this
        // intro's name.
        assertSame(Events.events.get("2"), s.event);
        assertEquals("王五", s.fields.get("name"));
        assertEquals("13812345678", s.fields.get("phone"));
        // The confirm dialog is a popup window; its positive button is pressed before the result
        // goes back to the intro.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        result(intro, request, enroll);
        Button join = intro.findViewById(R.id.act_event_intro_btn_join);
        // After the result arrives the intro shows the review-pending label and stops taking taps.
        assertEquals("审核中", join.getText().toString());
        assertFalse(join.isClickable());
    }

    @Test
    public void signUpRefusesABadIdCard() {
        Activity intro = eventIntro(mainAs("13700000003"), "幸福家庭");
        intro.findViewById(R.id.act_event_intro_btn_join).performClick();
        Activity enroll = AppRunner.launch(started());
        ((InputInfoView) enroll.findViewById(R.id.mv_inputinfo_1)).setValue("赵六");
        ((InputInfoView) enroll.findViewById(R.id.mv_inputinfo_2)).setValue("13812345678");
        InputInfoView id = enroll.findViewById(R.id.mv_inputinfo_3);
        id.setValue("12345");
        int sent = Events.signUps.size();
        enroll.findViewById(R.id.btn_submit_button).performClick();
        // "12345" fails the ID card check; the error sits on that row's EditText.
        assertEquals("身份证号码书写不正确", String.valueOf(((EditText) id.findViewById(R.id.view_input_info_et_value)).getError()));
        AppRunner.pause(500);
        // Unchanged count after the pause: the bad form never reached the server.
        assertEquals(sent, Events.signUps.size());
    }

    @Test
    public void myEntryShowsTheRankingAndMyData() {
        Activity main = mainAs("13700000004");
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("name", "钱七");
        fields.put("phone", "13700000004");
        fields.put("address", "北京");
        // The user's own sign-up for event "3", with an extra address field, approved so the intro
        // offers its detail view.
        Events.approve(Events.addSignUp("3", Accounts.users.get("13700000004"), fields).asid);
        // A second entrant with 5 flowers and one image, so the ranking has someone besides the
        // user.
        entry("3", "13600000004", "孙八", 5, "a.png");
        Activity detail = myEntry(main, "最美老板娘");
        // The detail names the logged-in user as "user" plus the phone, which differs from the "N"
        // plus phone nicknames entry() gives.
        assertEquals("user13700000004", text(detail, R.id.act_event_driver_details_tv_name));
        AdapterView<?> ranking = detail.findViewById(R.id.act_event_driver_details_lv_list);
        AppRunner.waitFor(() -> ranking.getAdapter() != null && ranking.getCount() > 0, 15000);
        String shown = rows(ranking);
        // The ranking lists the other entrant but leaves out the user's own entry.
        assertTrue(shown, shown.contains("N13600000004"));
        assertFalse(shown, shown.contains("user13700000004"));

        // The change-info link opens the same enroll screen in a read-only mode, with the saved
        // values filled in.
        detail.findViewById(R.id.act_event_driver_details_tv_change_info).performClick();
        Activity info = AppRunner.launch(started());
        assertEquals(EnrollEventActivity.class, info.getClass());
        EditText name = info.findViewById(R.id.mv_inputinfo_1).findViewById(R.id.view_input_info_et_value);
        assertEquals("钱七", name.getText().toString());
        // The saved name is shown but the field cannot be edited, and the submit button is hidden.
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.btn_submit_button).getVisibility());
    }

    /** Detail -> add work -> the gallery; its add slot offers the two uploads. */
    private static Activity gallery(Activity detail) {
        // Needs the entry's detail loaded first, which myEntry waits for.
        detail.findViewById(R.id.act_event_driver_details_btn_add_note).performClick();
        return AppRunner.launch(started());
    }

    private static Intent addWork(Activity gallery, int row) {
        AdapterView<?> works = gallery.findViewById(R.id.gv_content);
        // The add slot is the grid's last cell, after any existing works.
        tap(works, works.getCount() - 1);
        // The popup offers the upload kinds as rows by id: tv_setting_one leads to the photo
        // upload, tv_setting_two to the video upload.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        return started();
    }

    private static Events.SignUp mine(String aid, String phone) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("name", "我" + phone);
        fields.put("phone", phone);
        // The user's own approved entry with no works; its display name "我" plus the phone is what
        // the family zone shows as "<name>的家庭".
        Events.SignUp s = Events.addSignUp(aid, Accounts.users.get(phone), fields);
        Events.approve(s.asid);
        return s;
    }

    /**
     * Bytes decoded from the Base64 text with flags 0 (DEFAULT); written to files that serve as
     * the picked photo and the video thumbnail.
     */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    /** The photo picker as the app asks for it (ImageUtil: gallery item, then ACTION_PICK). */
    private static void pickPhoto(Activity upload, int imageView, File photo) {
        upload.findViewById(imageView).performClick();
        // Tapping the image view opens a list dialog; item 1 is the gallery choice that leads to
        // ACTION_PICK.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(1);
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Replies as the system picker would, with the file's Uri as the result data.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void uploadAPhotoWork() throws Exception {
        Activity main = mainAs("13700000005");
        Events.SignUp mine = mine("2", "13700000005");
        Activity gallery = gallery(myEntry(main, "我的征程记录"));
        Intent request = addWork(gallery, R.id.tv_setting_one);
        Activity upload = AppRunner.launch(request);
        assertEquals(UploadEventImageActivity.class, upload.getClass());
        // Submitting with no photo is refused with a toast before anything is sent.
        upload.findViewById(R.id.btn_submit_button).performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        pickPhoto(upload, R.id.img, file("work.png", PNG));
        ((EditText) upload.findViewById(R.id.spend_distance)).setText("12");
        upload.findViewById(R.id.btn_submit_button).performClick();
        // The screen finishes itself after the upload is accepted, so finishing marks success.
        AppRunner.waitFor(upload::isFinishing, 20000);
        assertEquals(1, mine.imgs.size());
        assertEquals("12", mine.imgs.get(0).kilometers);
        // The stored file is looked up by the URL minus the server base, which is the path the
        // server saved it under.
        assertTrue(server.files.get(mine.imgs.get(0).url.substring(server.base().length())).length > 0);
        result(gallery, request, upload);
        AdapterView<?> works = gallery.findViewById(R.id.gv_content);
        // Two cells: the uploaded photo and the trailing add slot.
        assertEquals(2, works.getCount());
        // The add slot has no item behind it.
        assertNull(works.getItemAtPosition(1));
    }

    @Test
    public void uploadAVideoWork() throws Exception {
        Activity main = mainAs("13700000006");
        Events.SignUp mine = mine("3", "13700000006");
        Activity gallery = gallery(myEntry(main, "最美老板娘"));
        Intent request = addWork(gallery, R.id.tv_setting_two);
        Activity upload = AppRunner.launch(request);
        upload.findViewById(R.id.btn_submit_button).performClick();
        // The checks run in a fixed order: introduction text first, then the video, then the
        // title, each with its own toast.
        assertEquals("自我介绍会提升自己的魅力哟", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.spend_distance)).setText("我们一家");
        upload.findViewById(R.id.btn_submit_button).performClick();
        assertEquals("请选择或拍摄视频", ShadowToast.getTextOfLatestToast());

        // ChooseVideo lists MediaStore's videos, which Robolectric has none of: answer as it does.
        upload.findViewById(R.id.img).performClick();
        Intent choose = started();
        assertEquals(ChooseVideo.class.getName(), choose.getComponent().getClassName());
        byte[] bytes = "a video's bytes".getBytes("UTF-8");
        // Replies as ChooseVideo would: the video path under "filePath" and a thumbnail path under
        // "uriThumb".
        shadowOf(upload).receiveResult(choose, Activity.RESULT_OK, new Intent()
                .putExtra("filePath", file("family.mp4", bytes).getPath())
                .putExtra("uriThumb", file("family.jpg", PNG).getPath()));
        upload.findViewById(R.id.btn_submit_button).performClick();
        assertEquals("请添加视频标题", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.spend_title)).setText("全家福");
        upload.findViewById(R.id.btn_submit_button).performClick();
        AppRunner.waitFor(upload::isFinishing, 20000);
        assertEquals("全家福", mine.video.title);
        assertEquals("我们一家", mine.video.introduce);
        // The uploaded bytes must equal the file's bytes exactly.
        assertTrue(Arrays.equals(bytes, server.files.get(mine.video.url.substring(server.base().length()))));
        result(gallery, request, upload);
        // The video plus the add slot.
        assertEquals(2, ((AdapterView<?>) gallery.findViewById(R.id.gv_content)).getCount());
    }

    @Test
    public void aWorksVideoPlays() {
        Activity main = mainAs("13700000007");
        Events.SignUp mine = mine("2", "13700000007");
        Events.Work video = new Events.Work();
        video.url = server.base() + "/public/uploads/trip.mp4";
        // The video is set straight on the server record, so the gallery lists it without an
        // upload.
        mine.video = video;
        Activity gallery = gallery(myEntry(main, "我的征程记录"));
        // With no images, the video is the first cell.
        tap(gallery.findViewById(R.id.gv_content), 0);
        Intent play = started();
        assertEquals(MyEventVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the work's URL as the "video_url" extra.
        assertEquals(video.url, play.getStringExtra("video_url"));
        Activity player = AppRunner.launch(play);
        // The back icon closes the player.
        player.findViewById(R.id.iv_go_back).performClick();
        assertTrue(player.isFinishing());
    }

    /** Live tab -> "幸福家庭专区" -> "more". */
    private static Activity familyZone(Activity main) {
        main.findViewById(R.id.rb_live).performClick();
        View[] more = new View[1];
        // Waits up to 20 seconds until the live tab has drawn the event section and its title text
        // is present.
        AppRunner.waitFor(() -> (more[0] = main.findViewById(R.id.tv_live_more)) != null
                && AppRunner.describe(main.findViewById(R.id.llyt_event)).contains("幸福家庭专区"), 20000);
        // The "more" view is looked up inside llyt_event, the same section whose text was just
        // checked.
        main.findViewById(R.id.llyt_event).findViewById(R.id.tv_live_more).performClick();
        Activity works = AppRunner.launch(started());
        assertEquals(AllWorksActivity.class, works.getClass());
        return works;
    }

    @Test
    public void familyZoneShowsReviewedWorksAndMine() {
        Activity main = mainAs("13700000008");
        Events.SignUp mine = mine("4", "13700000008");
        Events.Work pending = new Events.Work();
        pending.url = server.base() + "/public/uploads/mine.png";
        // An image added to the user's own entry after approval.
        mine.imgs.add(pending);
        entry("4", "13600000008", "周家", 3, "zhou.png");
        // Approved with no works; an image is added to it only afterwards.
        Events.SignUp hidden = entry("4", "13600000018", "吴家", 0);
        Events.Work unreviewed = new Events.Work();
        unreviewed.url = server.base() + "/public/uploads/wu.png";
        hidden.imgs.add(unreviewed);
        Activity works = familyZone(main);
        AdapterView<?> grid = list(works);
        AppRunner.waitFor(() -> grid.getCount() > 0, 15000);
        String shown = rows(grid);
        // Each row reads "<name>的家庭".
        assertTrue(shown, shown.contains("周家的家庭"));
        // The user's own entry shows even though its image was added after approval.
        assertTrue(shown, shown.contains("我13700000008的家庭"));
        // The entry whose only image came after approval stays out of the grid.
        assertFalse(shown, shown.contains("吴家"));
    }

    @Test
    public void familyZoneAppendsAPageAtItsEndAfterAPull() {
        Activity main = mainAs("13700000015");
        java.util.List<Events.SignUp> many = new java.util.ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            // Thirty entries with flowers 2000 - i, so i = 1 has 1999 and i = 30 has 1970, ranking
            // them in i order; the phone pattern gives, for i = 7, "13610000007".
            many.add(entry("4", String.format("1361000%04d", i), "第" + i + "家", 2000 - i, "f" + i + ".png"));
        }
        try {
            Activity works = familyZone(main);
            PullToRefreshGridView pull = works.findViewById(R.id.pull_refresh_grid);
            AdapterView<?> grid = list(works);
            // The first page holds 10 rows.
            AppRunner.waitFor(() -> grid.getCount() == 10, 15000);
            // A pull brings the grid to 20 rows.
            pull.setRefreshing();
            AppRunner.waitFor(() -> !pull.isRefreshing() && grid.getCount() == 20, 15000);
            AbsListView.OnScrollListener scroll = shadowOf((AbsListView) grid).getOnScrollListener();
            // Same end-of-list signal as in the event-list test; it should append the last 10.
            scroll.onScroll((AbsListView) grid, 0, grid.getCount(), grid.getCount());
            scroll.onScrollStateChanged((AbsListView) grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Waits out any further page load, so the exact count below also shows nothing beyond
            // the third page was added.
            AppRunner.pause(1500);
            assertEquals(rows(grid), 30, grid.getCount());
            // Row positions show the pages arrived in flower order and each was appended after the
            // rows already there.
            assertEquals(0, indexOf(grid, "第1家"));
            assertEquals(19, indexOf(grid, "第20家"));
            assertEquals(29, indexOf(grid, "第30家"));
        } finally {
            // without works these entries leave the family zone to the other cases
            for (Events.SignUp s : many) {
                s.imgs.clear();
            }
        }
    }

    @Test
    public void aGuestSeesTheFamilyZoneOnTheLiveTab() {
        // Clears both the saved login user and the in-memory one, so the app starts as a guest.
        com.welvalix.ggame.common.SettingPreference.getInstance(RuntimeEnvironment.getApplication()).setLoginUser(null);
        com.welvalix.ggame.common.GlobalApplication.loginUser = null;
        entry("4", "13600000010", "钱家", 2, "qian.png");
        Activity main = AppRunner.walkToMain();
        main.findViewById(R.id.rb_live).performClick();
        // Without a login, the live tab still draws the family section with this entry's work.
        AppRunner.waitFor(() -> main.findViewById(R.id.llyt_event) != null
                && AppRunner.describe(main.findViewById(R.id.llyt_event)).contains("钱家的家庭"), 20000);
    }

    @Test
    public void searchWorksByNameKeepsTheKeywords() {
        Activity main = mainAs("13700000009");
        entry("4", "13600000009", "郑家", 1, "zheng.png");
        Activity works = familyZone(main);
        works.findViewById(R.id.iv_live_search).performClick();
        Activity search = AppRunner.launch(started());
        assertEquals(EventSearchActivity.class, search.getClass());
        // Only requests made after this point are checked.
        int asked = server.requests.size();
        search.findViewById(R.id.iv_live_search).performClick();
        assertEquals(search.getString(R.string.please_input_text), ShadowToast.getTextOfLatestToast());
        AppRunner.pause(300);
        // An empty keyword is refused locally: no search-by-name request reaches the server.
        assertFalse(server.requests.subList(asked, server.requests.size()).contains("/boyoIM/activity/getactivitysignupbyname"));

        EditText key = search.findViewById(R.id.et_live_bar);
        key.setText("郑家");
        search.findViewById(R.id.iv_live_search).performClick();
        AdapterView<?> grid = list(search);
        // Exactly one entry matches the keyword.
        AppRunner.waitFor(() -> grid.getCount() == 1, 15000);
        assertTrue(rows(grid).contains("郑家的家庭"));
        // A second keyword with no matching entry; it is still saved to the history.
        key.setText("冯家");
        search.findViewById(R.id.iv_live_search).performClick();
        // Tapping the search field shows the saved keywords.
        key.performClick();
        android.view.ViewGroup history = search.findViewById(R.id.ll_search_history_detail);
        // Both keywords are listed.
        assertEquals(2, history.getChildCount());
        history.getChildAt(0).findViewById(R.id.iv_delete_item).performClick();
        assertEquals(1, history.getChildCount());
        // Deleting a history row also removes it from the app database.
        assertEquals(1, DataBaseHelper.getInstance().querySearchRecordEntity(2).size());
        // Clear-all empties both the list and the database.
        search.findViewById(R.id.ll_clear_history).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(0, DataBaseHelper.getInstance().querySearchRecordEntity(2).size());
    }

    /** The family zone -> its search, for the key. */
    private static AdapterView<?> searchWorks(Activity main, String key) {
        Activity works = familyZone(main);
        works.findViewById(R.id.iv_live_search).performClick();
        Activity search = AppRunner.launch(started());
        ((EditText) search.findViewById(R.id.et_live_bar)).setText(key);
        search.findViewById(R.id.iv_live_search).performClick();
        AdapterView<?> grid = list(search);
        // The helper expects the key to match exactly one entry.
        AppRunner.waitFor(() -> grid.getCount() == 1, 15000);
        return grid;
    }

    @Test
    public void searchShowsAnEntryWhoseOnlyWorkIsAVideoUnderReview() {
        Activity main = mainAs("13700000013");
        // Approved with no images; a video is set on it afterwards.
        Events.SignUp other = entry("4", "13600000013", "韩家", 2);
        Events.Work video = new Events.Work();
        video.url = server.base() + "/public/uploads/han.mp4";
        other.video = video;
        AdapterView<?> grid = searchWorks(main, "韩家");
        // The search still lists an entry whose only work is a video added after approval.
        assertTrue(rows(grid).contains("韩家的家庭"));
    }

    @Test
    public void anEmptySearchAfterResultsEmptiesTheGrid() {
        Activity main = mainAs("13700000014");
        entry("4", "13600000014", "蒋家", 1, "jiang.png");
        AdapterView<?> grid = searchWorks(main, "蒋家");
        // The grid's context is the search screen that owns it.
        Activity search = (Activity) grid.getContext();
        ((EditText) search.findViewById(R.id.et_live_bar)).setText("");
        search.findViewById(R.id.iv_live_search).performClick();
        assertEquals(search.getString(R.string.please_input_text), ShadowToast.getTextOfLatestToast());
        // The empty keyword is refused, yet the grid is emptied of the earlier results.
        assertEquals(0, grid.getCount());
    }

    @Test
    public void aFlowerGoesToOthersNotToOnesOwn() {
        Activity main = mainAs("13700000010");
        Events.SignUp mine = mine("4", "13700000010");
        Events.Work photo = new Events.Work();
        photo.url = server.base() + "/public/uploads/own.png";
        // An image on the user's own entry puts it in the zone beside the other entrant.
        mine.imgs.add(photo);
        Events.SignUp other = entry("4", "13600000010", "陈家", 40, "chen.png");
        Activity works = familyZone(main);
        AdapterView<?> grid = list(works);
        AppRunner.waitFor(() -> grid.getCount() > 0, 15000);
        int at = indexOf(grid, "陈家");
        tap(grid, at);
        Intent request = started();
        Activity show = AppRunner.launch(request);
        assertEquals(EventHappyFamilyShow.class, show.getClass());
        // The show screen loads the count from the server; 40 is the flowers set by entry().
        AppRunner.waitFor(() -> "40".equals(text(show, R.id.tv_like_count)), 15000);
        show.findViewById(R.id.iv_you_like_it).performClick();
        AppRunner.waitFor(() -> "41".equals(text(show, R.id.tv_like_count)), 15000);
        // The server count went from 40 to 41.
        assertEquals(41, other.flowers);
        show.onBackPressed();
        // After one flower the back press leaves the extra "no" set to 1 in the result.
        assertEquals(1, shadowOf(show).getResultIntent().getIntExtra("no", 0));
        result(works, request, show);
        // The row at the same position is redrawn with the new count once the result reaches the
        // grid.
        assertTrue(AppRunner.describe(grid.getAdapter().getView(at, null, (android.view.ViewGroup) grid)).contains("41"));

        // Opens the user's own entry by its asid, passed as a String extra.
        Activity own = AppRunner.launch(new Intent(works, EventHappyFamilyShow.class).putExtra("SignUp_ID", "" + mine.asid));
        AppRunner.waitFor(() -> "0".equals(text(own, R.id.tv_like_count)), 15000);
        own.findViewById(R.id.iv_you_like_it).performClick();
        // Flowering one's own entry only shows this toast.
        assertEquals(own.getString(R.string.event_sorry_sorry), ShadowToast.getTextOfLatestToast());
        AppRunner.pause(500);
        // No request changed the user's own count.
        assertEquals(0, mine.flowers);
    }

    @Test
    public void myEventsFromTheMeTab() {
        Activity main = mainAs("13700000011");
        mine("1", "13700000011");
        main.findViewById(R.id.rb_me).performClick();
        // The me tab draws its items after loading, so the wait is on the text.
        AppRunner.waitFor(() -> AppRunner.describe(main.getWindow().getDecorView()).contains("我的赛事"), 15000);
        View[] entry = new View[1];
        // Finds the TextView whose text is exactly the entry's label and clicks that view.
        find(main.getWindow().getDecorView(), v -> v instanceof TextView && "我的赛事".equals(((TextView) v).getText().toString()), entry);
        entry[0].performClick();
        Activity mine = AppRunner.launch(started());
        assertEquals(MyEventActivity.class, mine.getClass());
        AdapterView<?> rows = ((PullToRefreshAdapterViewBase<?>) mine.findViewById(R.id.act_my_event_lv_content)).getRefreshableView();
        // Waits for rows from the server that include event 1's name.
        AppRunner.waitFor(() -> rows.getAdapter() != null && rows(rows).contains("十万公里竞速"), 15000);
        tap(rows, indexOf(rows, "十万公里竞速"));
        Intent detail = started();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the event as a Serializable EventModel with id "1".
        assertEquals("1", ((EventModel) detail.getSerializableExtra("EventModel")).getId());
    }

    /**
     * Depth-first search from v, parent before children, storing the first match in found[0]; true
     * stops the walk, and a null root simply yields false, so it works as a polling condition.
     */
    private static boolean find(View v, java.util.function.Predicate<View> wanted, View[] found) {
        if (v == null) {
            return false;
        }
        if (wanted.test(v)) {
            found[0] = v;
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) v).getChildAt(i), wanted, found)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void distancePhotoWithViewerDelete() throws Exception {
        Activity main = mainAs("13700000012");
        Events.SignUp mine = mine("1", "13700000012");
        EventModel model = new EventModel();
        model.setId("1");
        // The sign-up id goes into the model as a String; it decides which entry the photo is
        // added to.
        model.setAsid("" + mine.asid);
        // Nothing in the app starts this screen: it runs from its intent.
        Activity upload = AppRunner.launch(new Intent(main, UploadEventImageAndVideoActivity.class).putExtra("EventModel", model));
        upload.findViewById(R.id.btn_submit_button).performClick();
        // The distance is checked before the photo.
        assertEquals("请输入数值", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.spend_distance)).setText("100000");
        upload.findViewById(R.id.btn_submit_button).performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        File photo = file("km.png", PNG);
        pickPhoto(upload, R.id.img, photo);
        // Once a photo is chosen, tapping the image opens the viewer instead of the picker.
        upload.findViewById(R.id.img).performClick();
        Intent view = started();
        assertEquals(ShowSpeedPhotoActivity.class.getName(), view.getComponent().getClassName());
        Activity viewer = AppRunner.launch(view);
        // Deleting in the viewer finishes it with a result that clears the chosen photo.
        viewer.findViewById(R.id.iv_del).performClick();
        result(upload, view, viewer);
        upload.findViewById(R.id.btn_submit_button).performClick();
        // After the result, the upload again has no photo.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        pickPhoto(upload, R.id.img, photo);
        upload.findViewById(R.id.btn_submit_button).performClick();
        AppRunner.waitFor(upload::isFinishing, 20000);
        // The distance is stored as the text entered.
        assertEquals("100000", mine.imgs.get(0).kilometers);
    }

    @Test
    public void directMediaPlaysItsUrlOnceTheSurfaceExists() {
        String url = server.base() + "/public/uploads/direct.mp4";
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(
                RuntimeEnvironment.getApplication(), Uri.parse(url));
        // Registers a 1000 ms duration and no preparation delay for this URL, so the shadow player
        // accepts it as a data source.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(source, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        org.robolectric.shadows.ShadowMediaPlayer[] player = new org.robolectric.shadows.ShadowMediaPlayer[1];
        // Keeps the shadow of the last MediaPlayer created, so the test can read its state.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        // Nothing in the app starts this screen: it runs from its intent; the device makes the surface.
        Activity media = AppRunner.launch(new Intent(AppRunner.walkToMain(), EventDirectMediaActivity.class).putExtra("Event_Url", url));
        android.view.SurfaceView surface = media.findViewById(R.id.sf_event_video);
        // Robolectric creates no real surface, so each registered callback is told the surface
        // exists; the screen starts playback only after that.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Playback has begun on the player made for this screen.
        AppRunner.waitFor(() -> player[0] != null && player[0].getState() == org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, 5000);
        // The player was given exactly the URL passed in "Event_Url".
        assertEquals(source, player[0].getDataSource());
    }
}
