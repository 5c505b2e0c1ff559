/*
 * Drives the app's live section end to end under Robolectric. Each test walks from the launcher
 * through AppRunner to the live tab or a screen behind it, clicks real views, and checks both the
 * screens and the in-memory state of the stub server (Live, Accounts), which the tests also seed
 * directly. Small static helpers read a view's text, the latest popup, the latest toast or the
 * next started intent, so each check sees only what the last action produced. The room helper
 * enters a room and waits for its gift lists, and it remembers the main screen so a later step can
 * come back to that screen's menu.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welvalix.ggame.activity.live.*;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.customview.LoginConfirmPopup;
import com.welvalix.ggame.helper.live.LiveDanmakuHelper;
import com.welvalix.imkit.IMClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;
import stubserver.Accounts;
import stubserver.Live;

/** The live tab, its screens and the live room, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Runs once before the class so the stub server is up before any test reaches the launcher;
     * the tests never start it again.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    /** Each test starts logged out: the app's SettingPreference singleton outlives a test's app. */
    @Before
    public void loggedOut() {
        // Clearing both the stored preference and the static field matters: the static field is
        // what uid() reads, so a leftover user from an earlier test would make guest checks pass
        // as logged in.
        com.welvalix.ggame.common.SettingPreference.getInstance(RuntimeEnvironment.getApplication()).setLoginUser(null);
        GlobalApplication.loginUser = null;
    }

    /** The launcher to the live tab, once its typed and hot sections are drawn. */
    private static Activity liveTab() {
        // Each call starts a fresh walk from the launcher, so a test gets a new main screen rather
        // than one left by an earlier test.
        Activity main = AppRunner.walkToMain();
        main.findViewById(R.id.rb_live).performClick();
        // Waits until the typed section has three categories and the hot section one, which is the
        // stub server's seeded layout; with a 20 s limit, it fails only when the first lists never
        // arrive.
        AppRunner.waitFor(() -> main.findViewById(R.id.llyt_hot_live) != null
                && ((ViewGroup) main.findViewById(R.id.llyt_typed_live)).getChildCount() == 3
                && ((ViewGroup) main.findViewById(R.id.llyt_hot_live)).getChildCount() == 1, 20000);
        return main;
    }

    /**
     * Main screen behind the last room opened by room(); a test that entered a room uses it
     * afterwards to open the live menu without walking from the launcher again.
     */
    private static Activity lastMain;

    /** Logs in (unless phone is null) with this score, then enters the first hot room from the live tab. */
    private static Activity room(String phone, int score) throws Exception {
        // With a null phone the room is entered as a guest and the score is never set, so uid()
        // must not be called in that case.
        if (phone != null) {
            AppRunner.loginAs(phone, "secret1");
            // Sets the balance on the server before the tab opens, so the room reads this value
            // when it first loads.
            Live.setScore(uid(), score);
        }
        Activity main = lastMain = liveTab();
        // The first hot category holds a grid of room tiles; its first child is the room that gets
        // clicked.
        AdapterView<?> hot = ((ViewGroup) main.findViewById(R.id.llyt_hot_live)).getChildAt(0).findViewById(R.id.gv_live_type_item);
        // Records the gift-list request count before the click, so giftsLoaded can tell this
        // room's request apart from any earlier ones.
        long gifts = AppRunner.requested(GIFTS);
        hot.getChildAt(0).performClick();
        Activity room = AppRunner.next(5000);
        // The file-name view appearing is taken as the sign that the room layout is up; the gift
        // lists may still be on their way.
        AppRunner.waitFor(() -> room.findViewById(R.id.mediacontroller_file_name) != null, 10000);
        giftsLoaded(gifts);
        return room;
    }

    /**
     * Server path that answers the room's gift-list request; its request count tells when a room
     * has asked for its gifts.
     */
    private static final String GIFTS = "/boyoIM/live/getLiveGiftBeanList";

    /** The gift panel is built once from the lists the room has then: waits for their replies. */
    private static void giftsLoaded(long asked) {
        // Succeeds once at least one request beyond the recorded baseline has reached the server;
        // a baseline taken after the click could miss a request that was already sent.
        AppRunner.waitFor(() -> AppRunner.requested(GIFTS) > asked, 10000);
        // A counted request doesn't show that the app has handled the reply yet; the short pause
        // leaves time for that before the panel is opened.
        AppRunner.pause(500);
    }

    private static Live.Boker boker(Activity room) {
        // Maps the room's BOKER_ID extra back to the stub server's record; a missing extra reads
        // as 0, and the lookup then gives whatever the map holds for 0.
        return Live.bokers.get(room.getIntent().getIntExtra("BOKER_ID", 0));
    }

    private static int uid() {
        // Throws when no one is logged in, so it is only used after loginAs.
        return GlobalApplication.loginUser.getUserId();
    }

    private static String text(View root, int id) {
        // Finds the view by id under root and casts it, so the id must belong to a TextView there
        // or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static PopupWindow popupWindow() {
        // The most recent popup the application has shown, even if it has since been dismissed;
        // checks that need the popup to be on screen call isShowing as well.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popup() {
        return popupWindow().getContentView();
    }

    private static Intent started() {
        // Each call takes the next queued start intent off the queue, so a second call returns the
        // following one, and null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String toast() {
        // Returns the last toast shown in the test, which may be an older one; a test that checks
        // the same text twice resets the record between the two checks.
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends View> T list(Activity a, int id) {
        // The ids given are pull-to-refresh wrappers; the inner adapter view is what holds the
        // rows. The cast to T is unchecked and fails only where the caller uses the result.
        return (T) ((PullToRefreshAdapterViewBase<?>) a.findViewById(id)).getRefreshableView();
    }

    /** Scrolls an adapter view to its end, as a fling does. */
    private static void scrollToEnd(AbsListView list) {
        // Calls the scroll listener the view registered directly, without real scrolling.
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        // First visible 0 and a visible count equal to the total reads as the last item being on
        // screen; for a 15-row list that is (0, 15, 15).
        l.onScroll(list, 0, list.getCount(), list.getCount());
        // The idle state after the scroll is what prompts the next page to load, as happens at the
        // end of a fling.
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static Activity menu(Activity main, int entry) {
        main.findViewById(R.id.iv_live_menu).performClick();
        // Reads the entry from the latest popup, so it must be the menu that the click above just
        // opened.
        popup().findViewById(entry).performClick();
        // Returns the screen the menu entry starts, waiting up to 5 s for it.
        return AppRunner.next(5000);
    }

    @Test
    public void liveTabDrawsItsSectionsAndRefreshes() {
        Activity main = liveTab();
        ViewGroup typed = main.findViewById(R.id.llyt_typed_live);
        assertEquals("Outdoors", text(typed.getChildAt(1), R.id.tv_live_type_name));
        // The first category's grid shows four tiles from the stub data.
        assertEquals(4, ((AdapterView<?>) typed.getChildAt(0).findViewById(R.id.gv_live_type_item)).getAdapter().getCount());
        // The activity tiles and the banner pager come in separate replies, so both are waited for
        // before the left tile's text is read.
        AppRunner.waitFor(() -> text(main, R.id.live_activity_right_bottom_content_text).equals("Champion day")
                && main.findViewById(R.id.pbv_banner_ad).findViewById(R.id.view_pager) != null, 10000);
        assertEquals("Spring cup", text(main, R.id.tv_activity_left_content));
        // Baseline request count, so that only the pull's request can satisfy the wait below.
        long typedAsked = AppRunner.requested("/boyoIM/live/getLiveTypeList");
        ((PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview)).setRefreshing();
        // The pull must ask again and the typed section must end with three categories once more,
        // not three added to the old ones.
        AppRunner.waitFor(() -> AppRunner.requested("/boyoIM/live/getLiveTypeList") > typedAsked
                && ((ViewGroup) main.findViewById(R.id.llyt_typed_live)).getChildCount() == 3, 10000);
    }

    /**
     * Server path for the typed category list; the pull tests delay its reply and count its
     * requests.
     */
    private static final String TYPED_LIST = "/boyoIM/live/getLiveTypeList";

    /**
     * With the typed list answering only after 2.5 s, opens the live tab, pulls at once and hands
     * the main screen and its pull on; afterwards the typed list answers at once again.
     */
    private static void pullBeforeTheTypedListArrives(java.util.function.BiConsumer<Activity, PullToRefreshScrollView> then) {
        // Takes the running stub server so one endpoint can be swapped and then put back.
        stubserver.AppServer server = AppRunner.server();
        // Keeps the current handler so the delayed one can hand on to it and the finally block can
        // restore it.
        stubserver.AppServer.Endpoint typed = server.endpoint(TYPED_LIST);
        server.on(TYPED_LIST, p -> {
            try {
                // The 2.5 s delay keeps the first typed-list reply outstanding while the test
                // pulls.
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag the sleep cleared; the reply is still sent.
                Thread.currentThread().interrupt();
            }
            return typed.handle(p);
        });
        try {
            Activity main = AppRunner.walkToMain();
            main.findViewById(R.id.rb_live).performClick();
            // Waits only for the pull view, not for the lists, so the pull below starts before the
            // first reply arrives.
            AppRunner.waitFor(() -> main.findViewById(R.id.pull_refresh_scrollview) != null, 5000);
            PullToRefreshScrollView pull = main.findViewById(R.id.pull_refresh_scrollview);
            pull.setRefreshing();
            then.accept(main, pull);
        } finally {
            // Runs even if the callback fails, so later tests get the typed list without the
            // delay.
            server.on(TYPED_LIST, typed);
        }
    }

    @Test
    public void aPullBeforeTheFirstListsArriveRefreshesThem() {
        long asked = AppRunner.requested(TYPED_LIST);
        // At least two new requests means both the first load and the pull reached the server; the
        // sections must still end with three typed categories and one hot one, and the pull must
        // have finished.
        pullBeforeTheTypedListArrives((main, pull) -> AppRunner.waitFor(() -> AppRunner.requested(TYPED_LIST) >= asked + 2
                && !pull.isRefreshing()
                && ((ViewGroup) main.findViewById(R.id.llyt_typed_live)).getChildCount() == 3
                && ((ViewGroup) main.findViewById(R.id.llyt_hot_live)).getChildCount() == 1, 20000));
    }

    @Test
    public void aTurnOfTheScreenDuringAPullBeforeTheListsArriveKeepsTheApp() {
        long asked = AppRunner.requested(TYPED_LIST);
        pullBeforeTheTypedListArrives((main, pull) -> {
            // Recreating the screen during the pull stands in for turning the device, while the
            // delayed reply is still outstanding.
            main.recreate();
            // the first tab's reply and its pull end after it has gone
            AppRunner.waitFor(() -> AppRunner.requested(TYPED_LIST) > asked, 5000);
            // Four seconds outlasts the 2.5 s delay, so the late reply and the end of the pull
            // reach the recreated screen; the test passes if the app doesn't crash meanwhile.
            AppRunner.pause(4000);
        });
    }

    @Test
    public void moreLoadsTheNextPageAtTheEnd() {
        Activity main = liveTab();
        ((ViewGroup) main.findViewById(R.id.llyt_hot_live)).getChildAt(0).findViewById(R.id.tv_live_more).performClick();
        Activity more = AppRunner.next(5000);
        AbsListView grid = list(more, R.id.pull_refresh_grid);
        // The first page of the hot category holds 15 rooms.
        AppRunner.waitFor(() -> grid.getAdapter().getCount() == 15, 10000);
        scrollToEnd(grid);
        // After the first scroll to the end, the grid must hold every room the stub has, so the
        // second page brings in the rest.
        AppRunner.waitFor(() -> grid.getAdapter().getCount() == Live.bokers.size(), 10000);
        scrollToEnd(grid);
        // A further scroll with nothing left to load only shows the end-of-list toast.
        AppRunner.waitFor(() -> "没有更多了,".equals(toast()), 10000);
    }

    @Test
    public void searchRefusesAnEmptyKeyAndKeepsHistory() {
        Activity main = liveTab();
        main.findViewById(R.id.iv_live_search).performClick();
        Activity search = AppRunner.next(5000);
        // Baseline of search requests; the empty search below must not add one.
        long searches = AppRunner.requested("/boyoIM/live/getBokerSearchList");
        search.findViewById(R.id.iv_live_search).performClick();
        // With no key entered, the click only shows a toast.
        assertEquals(search.getString(R.string.please_input_text), toast());
        ((TextView) search.findViewById(R.id.et_live_bar)).setText("ada");
        search.findViewById(R.id.iv_live_search).performClick();
        AbsListView grid = list(search, R.id.pull_refresh_grid);
        AppRunner.waitFor(() -> grid.getAdapter().getCount() == 1, 10000);
        // Exactly one search was sent, which shows that the empty attempt made none.
        assertEquals(searches + 1, AppRunner.requested("/boyoIM/live/getBokerSearchList"));
        // Clicking the search bar shows the history list.
        search.findViewById(R.id.et_live_bar).performClick();
        ViewGroup history = search.findViewById(R.id.ll_search_history_detail);
        assertEquals("ada", text(history.getChildAt(0), R.id.tv_history_key));
        // Picking a history entry runs its search again and shows the same one result.
        history.getChildAt(0).performClick();
        AppRunner.waitFor(() -> grid.getAdapter().getCount() == 1, 10000);
        search.findViewById(R.id.ll_clear_history).performClick();
        // Opens the history again after clearing it, so the check reads the redrawn list.
        search.findViewById(R.id.et_live_bar).performClick();
        // After clearing, the history holds no rows.
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void guestIsAskedToLogIn() throws Exception {
        Activity room = room(null, 0);
        // Follow requests counted before the guest's click; the count must stay the same.
        long follows = AppRunner.requested("/boyoIM/live/attentionBoker");
        room.findViewById(R.id.mediacontroller_attention_p).performClick();
        // A guest who taps follow gets the login popup instead of a request.
        assertTrue(popupWindow() instanceof LoginConfirmPopup);
        // Leaves time for a request to reach the server, if one were sent, before the count is
        // compared.
        AppRunner.pause(300);
        assertEquals(follows, AppRunner.requested("/boyoIM/live/attentionBoker"));
        room.findViewById(R.id.tv_btn_send).performClick();
        // Sending in the chat as a guest also brings up the login popup, and it must be on screen.
        assertTrue(popupWindow().isShowing() && popupWindow() instanceof LoginConfirmPopup);
    }

    @Test
    public void attentionListsFollowedRoomsAndGoingLiveOpensThePublisher() {
        AppRunner.loginAs("13900009010", "secret1");
        // Marks the user as a fan of two rooms in the stub, so the attention screen has two
        // followed rooms to list.
        Live.bokers.get(9001).fans.add(uid());
        Live.bokers.get(9004).fans.add(uid());
        Activity main = liveTab();
        main.findViewById(R.id.iv_live).performClick();
        // The go-live button opens the publishing screen for a logged-in user.
        assertTrue(AppRunner.next(5000) instanceof net.ossrs.sea.DirectActivity);
        Activity attention = menu(main, R.id.live_menu_pop_ll_attention);
        AppRunner.waitFor(() -> attention.findViewById(R.id.gd_living) != null, 10000);
        // The attention screen lays out its grids after its replies arrive, so the test waits
        // until both are there.
        AppRunner.waitFor(() -> grids(attention.getWindow().getDecorView(), new java.util.ArrayList<>()).size() == 2, 5000);
        java.util.List<AdapterView<?>> grids = grids(attention.getWindow().getDecorView(), new java.util.ArrayList<>());
        for (AdapterView<?> grid : grids) {
            // Each grid holds one followed room, and each tile is clicked in turn.
            assertEquals(1, grid.getAdapter().getCount());
            grid.getAdapter().getView(0, null, grid).performClick();
        }
        // The room that is live, 9001, opens with its id.
        assertEquals(9001, started().getIntExtra("BOKER_ID", 0));
        // The other followed room isn't live, so its click only shows the not-started toast.
        assertEquals(main.getString(R.string.live_not_start), toast());
    }

    @Test
    public void roomFollowsSendsDanmakuAndSwitches() throws Exception {
        Activity room = room("13900009001", 0);
        Live.Boker b = boker(room);
        // The room title comes from its own reply; the test waits for it before acting.
        AppRunner.waitFor(() -> text(room, R.id.mediacontroller_file_name).equals(b.title), 10000);
        room.findViewById(R.id.mediacontroller_attention_p).performClick();
        // Following adds the user to the stub's fan set and shows the host header.
        AppRunner.waitFor(() -> b.fans.contains(uid()) && room.findViewById(R.id.rl_user_header).getVisibility() == View.VISIBLE, 10000);
        room.findViewById(R.id.iv_user_header).performClick();
        // The host header's popup can cancel the follow, which removes the user from the fan set.
        popup().findViewById(R.id.tv_cancel_attention).performClick();
        AppRunner.waitFor(() -> !b.fans.contains(uid()) && room.getString(R.string.live_cancel_attention_success).equals(toast()), 10000);
        // landscape: the follow button follows, then unfollows
        long asked = AppRunner.requested("/boyoIM/live/getLiveAboutList");
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric doesn't deliver the configuration change for the new qualifiers by itself
        // here, so the room is told directly and switches to its landscape controls.
        room.onConfigurationChanged(room.getResources().getConfiguration());
        room.findViewById(R.id.mediacontroller_attention).performClick();
        AppRunner.waitFor(() -> b.fans.contains(uid()) && room.getString(R.string.live_attention_success).equals(toast()), 10000);
        // The same landscape button now unfollows, because the room is followed after the first
        // click.
        room.findViewById(R.id.mediacontroller_attention).performClick();
        AppRunner.waitFor(() -> !b.fans.contains(uid()) && room.getString(R.string.live_cancel_attention_success).equals(toast()), 10000);
        // danmaku: an empty one is refused, a text shows on the video and in the chat
        room.findViewById(R.id.mediacontroller_danmaku).performClick();
        View send = popup();
        // An empty danmaku is refused with a toast, as the chat box does.
        send.findViewById(R.id.tv_danmaku_send).performClick();
        assertEquals(room.getString(R.string.please_input_text), toast());
        ((TextView) send.findViewById(R.id.et_danmaku_edit)).setText("hello room");
        send.findViewById(R.id.tv_danmaku_send).performClick();
        DanmakuView danmaku = findDanmaku(room.getWindow().getDecorView());
        // Cast to Danmakus to reach the items on screen; the wait passes once one of them carries
        // the sent text.
        AppRunner.waitFor(() -> ((Danmakus) danmaku.getCurrentVisibleDanmakus()).items.stream()
                .anyMatch(d -> "hello room".equals(String.valueOf(d.text))), 5000);
        ListView chat = room.findViewById(R.id.listview_danmaku);
        // The same text is added as the last chat row, after the sender's name and " : ".
        assertTrue(row(chat, chat.getCount() - 1).endsWith(" : hello room"));
        room.findViewById(R.id.mediacontroller_video_danmaku).performClick();
        // The video danmaku toggle hides the danmaku layer.
        assertFalse(danmaku.isShown());
        // definition
        TextView definition = room.findViewById(R.id.mediacontroller_video_definition_textview);
        definition.performClick();
        ((ViewGroup) popup()).getChildAt(1).performClick();
        assertEquals("HD", definition.getText().toString());
        // related rooms: another room of the category plays here
        AppRunner.waitFor(() -> AppRunner.requested("/boyoIM/live/getLiveAboutList") > asked, 5000);
        // The related list is read from the popup after its reply has been handled.
        AppRunner.pause(500);
        room.findViewById(R.id.mediacontroller_play_menu).performClick();
        AdapterView<?> about = popup().findViewById(R.id.lv_about);
        String name = text(about.getAdapter().getView(0, null, about), R.id.tv_boker_name);
        // Finds the stub record for the first related room by its shown name; get() throws if no
        // room has that name.
        Live.Boker other = Live.bokers.values().stream().filter(o -> o.name.equals(name)).findFirst().get();
        // Related rooms share the current room's category.
        assertEquals(b.category, other.category);
        about.performItemClick(null, 0, 0);
        // Picking the related room plays it in this room; the title changes to that room's title.
        AppRunner.waitFor(() -> text(room, R.id.mediacontroller_file_name).equals(other.title), 10000);
        // Back to portrait for the rest of the run.
        RuntimeEnvironment.setQualifiers("+port");
    }

    private static String row(ListView chat, int i) {
        // Builds a new row view from the chat adapter rather than reading a drawn row, so rows
        // that are off screen can be read too.
        return text(chat.getAdapter().getView(i, null, chat), R.id.tv_danmaku);
    }

    private static java.util.List<AdapterView<?>> grids(View v, java.util.List<AdapterView<?>> found) {
        // Matches by id, so every view with this id is collected, in depth-first order.
        if (v.getId() == R.id.gd_living) {
            found.add((AdapterView<?>) v);
        }
        // The loop runs only for view groups; a plain view ends the recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            grids(((ViewGroup) v).getChildAt(i), found);
        }
        // Returns the same list it was given, filled in.
        return found;
    }

    private static DanmakuView findDanmaku(View v) {
        // Returns the first danmaku view met depth first, or null when the tree has none.
        if (v instanceof DanmakuView) {
            return (DanmakuView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DanmakuView found = findDanmaku(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void giftsCheckCountTypeAndBalanceThenRaiseTheRankings() throws Exception {
        // A second user whose old gift goes into the rankings below.
        Accounts.addUser("13900009099", "early fan", "x");
        // Enters with a balance of 200, which the gift panel must show.
        Activity room = room("13900009002", 200);
        Live.Boker b = boker(room);
        Live.Gift old = new Live.Gift();
        old.userId = Live.userId("13900009099");
        old.bokerId = b.id;
        old.cost = 1000;
        // Ten days ago lies outside today and this week, so this gift counts only in the total
        // ranking.
        old.day = LocalDate.now().minusDays(10);
        Live.gifts.add(old);
        // Host value before the gift; after ten gifts at 10 each it must read value + 100.
        int value = b.value;
        room.findViewById(R.id.mediacontroller_gift_p).performClick();
        View gift = popup();
        AppRunner.waitFor(() -> text(gift, R.id.tv_balance).equals("200"), 5000);
        TextView number = gift.findViewById(R.id.et_number);
        // Empties the count so the give button refuses with the enter-a-number toast.
        number.setText("");
        gift.findViewById(R.id.tv_give).performClick();
        assertEquals(room.getString(R.string.please_input_number), toast());
        number.performClick();
        ((ViewGroup) popup()).getChildAt(1).performClick();
        // The count popup's second entry sets the count to 10.
        assertEquals("10", number.getText().toString());
        gift.findViewById(R.id.tv_give).performClick();
        // Giving without a gift picked shows the pick-a-type toast.
        assertEquals(room.getString(R.string.please_select_gift_type), toast());
        AdapterView<?> gifts = gift.findViewById(R.id.gridview_gift);
        // The fourth gift costs more than the balance of 200 allows for ten of them, so giving
        // only asks for a recharge.
        gifts.performItemClick(gifts.getAdapter().getView(3, null, gifts), 3, 3);
        gift.findViewById(R.id.tv_give).performClick();
        assertEquals(room.getString(R.string.please_charge_money), toast());
        // The refused gift leaves the server balance at 200.
        assertEquals(200, Live.score(uid()));
        gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
        gift.findViewById(R.id.tv_give).performClick();
        // Ten of the second gift cost 100: the host's value rises by 100 and the balance falls
        // from 200 to 100.
        AppRunner.waitFor(() -> text(room, R.id.tv_personal_value).equals(String.valueOf(value + 100)), 10000);
        assertEquals(100, Live.score(uid()));
        // The panel shows the new balance, 100.
        assertEquals("100", text(gift, R.id.tv_balance));
        ListView chat = room.findViewById(R.id.listview_danmaku);
        // The chat records the gift with its count of 10.
        assertTrue(row(chat, chat.getCount() - 1).contains(room.getString(R.string.live_gived) + "10"));
        // recharge
        gift.findViewById(R.id.tv_charge_money).performClick();
        // The recharge button opens a page whose forward extra ends with the pay page path.
        assertTrue(started().getStringExtra("forward").endsWith("/boyoIM/pay/recordPage"));
        // fans ranking: today only this gift, in total the older one first
        room.findViewById(R.id.ll_fans_ranking).performClick();
        View ranking = popup();
        AdapterView<?> rows = ranking.findViewById(R.id.lv_fans_ranking);
        // Today's ranking holds only this test's gift.
        AppRunner.waitFor(() -> rows.getAdapter().getCount() == 1, 10000);
        ranking.findViewById(R.id.ll_this_week_fans_ranking).performClick();
        // This week's ranking also leaves out the ten-day-old gift.
        AppRunner.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 1, 10000);
        ranking.findViewById(R.id.ll_total_fans_ranking).performClick();
        // The total ranking holds both givers.
        AppRunner.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 2, 10000);
        // The early fan's 1000 outranks this test's 100, so that fan comes first.
        assertEquals("early fan", text(rows.getAdapter().getView(0, null, rows), R.id.tv_user_name));
    }

    @Test
    public void giftNeedsTheBalanceLoaded() throws Exception {
        // the account is gone from the server once the live tab is open: the balance can't be had
        AppRunner.loginAs("13900009003", "secret1");
        Activity main = liveTab();
        // Removing the account after the tab is open means the room's balance request has no
        // account to answer for.
        Accounts.users.remove("13900009003");
        AdapterView<?> hot = ((ViewGroup) main.findViewById(R.id.llyt_hot_live)).getChildAt(0).findViewById(R.id.gv_live_type_item);
        // Gift-list requests counted before the room opens, as in room().
        long asked = AppRunner.requested(GIFTS);
        hot.getChildAt(0).performClick();
        Activity room = AppRunner.next(5000);
        AppRunner.waitFor(() -> room.findViewById(R.id.mediacontroller_file_name) != null, 10000);
        giftsLoaded(asked);
        room.findViewById(R.id.mediacontroller_gift_p).performClick();
        View gift = popup();
        AdapterView<?> gifts = gift.findViewById(R.id.gridview_gift);
        // The gift grid gets its adapter from a reply, so the test waits for it before picking a
        // gift.
        AppRunner.waitFor(() -> gifts.getAdapter() != null, 5000);
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        gift.findViewById(R.id.tv_give).performClick();
        // Without a loaded balance, giving shows the balance-not-loaded toast.
        assertEquals(room.getString(R.string.live_dont_get_currency), toast());
    }

    @Test
    public void chatRowOpensTheUserCardAndReportNeedsAReason() throws Exception {
        Accounts.addUser("13900009098", "Mo", "x");
        int mo = Live.userId("13900009098");
        Activity room = room("13900009004", 0);
        Live.Boker b = boker(room);
        room.findViewById(R.id.tv_btn_send).performClick();
        assertEquals(room.getString(R.string.please_input_text), toast());
        // Clears the earlier toast so the next assertion can only pass on a toast from the Enter
        // key.
        ShadowToast.reset();
        // The Enter key on the chat box sends too, and must refuse an empty text in the same way.
        room.findViewById(R.id.et_danmaku_edit).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals(room.getString(R.string.please_input_text), toast());
        ((TextView) room.findViewById(R.id.et_danmaku_edit)).setText("hi all");
        room.findViewById(R.id.tv_btn_send).performClick();
        ListView chat = room.findViewById(R.id.listview_danmaku);
        // The user's own message is the first chat row.
        assertTrue(row(chat, 0).endsWith(" : hi all"));
        // a message of the room, as the IM delivers it
        IMClient.IMMessage msg = new IMClient.IMMessage();
        // The room message is built the way the room handler reads it, with the sender's id taken
        // from the stub, so the user card opens for that account.
        msg.content = "{\"userType\":[],\"type\":1,\"content\":\"welcome\",\"userName\":\"Mo\",\"userId\":" + mo + "}";
        // Hands the message to the danmaku helper singleton as the IM client would; it reaches the
        // open room's chat as the second row.
        LiveDanmakuHelper.getInstance().onRecvRoomMessage(msg);
        AppRunner.waitFor(() -> chat.getAdapter().getCount() == 2, 5000);
        int[] actions = {R.id.iv_user_info, R.id.iv_private_chat, R.id.iv_add_friend};
        for (int action : actions) {
            // A long press on row 1, the IM message, opens the user card; it is pressed again for
            // each action because each action leaves the card.
            chat.getOnItemLongClickListener().onItemLongClick(chat, null, 1, 1);
            // The card shows the sender's name from the message.
            assertEquals("Mo", text(popup(), R.id.tv_user_name));
            popup().findViewById(action).performClick();
        }
        java.util.Map<String, Intent> opened = new java.util.HashMap<>();
        // Drains every started intent; a later start of the same screen would replace an earlier
        // one in the map.
        for (Intent i = started(); i != null; i = started()) {
            opened.put(i.getComponent().getShortClassName(), i);
        }
        // The user-info screen gets the sender's id as a string extra.
        assertEquals("" + mo, opened.get(".activity.UserInfoActivity").getStringExtra("user_ID"));
        // The chat screen gets the sender as a serialized user bean.
        assertEquals(mo, ((com.welvalix.ggame.bean.UserBean) opened.get(".activity.ChatActivity").getSerializableExtra("user")).getUserId());
        // Adding a friend shows its success toast once the server answers.
        AppRunner.waitFor(() -> room.getString(R.string.live_add_friend_success).equals(toast()), 5000);
        // report
        room.findViewById(R.id.mediacontroller_video_report_p).performClick();
        Activity report = AppRunner.next(5000);
        // Report requests counted before a submit without a reason.
        long reports = AppRunner.requested("/boyoIM/live/reportBoker");
        report.findViewById(R.id.tv_report_submit).performClick();
        // Leaves time for a request, if one were sent, to reach the server before the count is
        // compared.
        AppRunner.pause(500);
        assertEquals(reports, AppRunner.requested("/boyoIM/live/reportBoker"));
        ((ViewGroup) report.findViewById(R.id.ll_report_text)).getChildAt(2).performClick();
        report.findViewById(R.id.tv_report_submit).performClick();
        AppRunner.waitFor(() -> report.findViewById(R.id.live_report_success).getVisibility() == View.VISIBLE, 10000);
        // The newest stub report must be for this room, with the picked reason.
        Live.Report r = Live.reports.get(Live.reports.size() - 1);
        assertEquals(b.id, r.bokerId);
        assertEquals("Fraud or spam", r.info);
        // the room is in the watch history
        Activity history = menu(lastMain, R.id.live_menu_pop_ll_history_record);
        AdapterView<?> watched = history.findViewById(R.id.gv_live_record);
        assertEquals(b.name, text(watched.getAdapter().getView(0, null, watched), R.id.tv_boker_name));
        watched.getAdapter().getView(0, null, watched).performClick();
        // Clicking the history entry opens that room again.
        assertEquals(b.id, started().getIntExtra("BOKER_ID", 0));
    }
    @Test
    public void storageSortsFiltersSearchesAndPages() {
        Activity main = liveTab();
        Activity storage = menu(main, R.id.live_menu_pop_ll_boker_storage);
        ListView rows = list(storage, R.id.prlv_live);
        // The storage list's first page holds 10 rows.
        AppRunner.waitFor(() -> data(rows).getCount() == 10, 10000);
        int top = Live.bokers.values().stream().mapToInt(b -> b.value).max().getAsInt();
        // Sorted by value by default: the first row is the stub's highest-valued host.
        assertEquals(top, Live.bokers.get(bokerAt(rows, 0)).value);
        storage.findViewById(R.id.tv_live_whatcher_number_boker_storag).performClick();
        int most = Live.bokers.values().stream().mapToInt(b -> b.maxOnline).max().getAsInt();
        // Sorting by watchers puts the host with the largest maxOnline first.
        AppRunner.waitFor(() -> Live.bokers.get(bokerAt(rows, 0)).maxOnline == most, 10000);
        scrollToEnd(rows);
        // The end scroll loads a second page of 10.
        AppRunner.waitFor(() -> data(rows).getCount() == 20, 10000);
        // position 1 is the first row (the pull header is position 0)
        rows.performItemClick(null, 1, 1);
        // The row at position 1 is the first row of data, so its host id goes into the started
        // room's intent.
        assertEquals(bokerAt(rows, 0), started().getIntExtra("BOKER_ID", 0));
        // filter: female bokers of the second category
        storage.findViewById(R.id.tv_live_filter_boker_storag).performClick();
        storage.findViewById(R.id.tv_female).performClick();
        ViewGroup types = storage.findViewById(R.id.rv_boker_type);
        // The type list in the filter is built from a reply; it holds three categories.
        AppRunner.waitFor(() -> types.getChildCount() == 3, 5000);
        // The second category is picked after female, so each result must be a sex 0 host of
        // category 2.
        types.getChildAt(1).findViewById(R.id.tv_boker_type_item).performClick();
        storage.findViewById(R.id.btn_boker_type_ok).performClick();
        AppRunner.waitFor(() -> data(rows).getCount() > 0, 10000);
        // Checks every row that the filter returned.
        for (int i = 0; i < data(rows).getCount(); i++) {
            Live.Boker b = Live.bokers.get(bokerAt(rows, i));
            assertTrue(b.sex == 0 && b.category == 2);
        }
        // search by name, from the search screen's result
        storage.findViewById(R.id.iv_live_search).performClick();
        Activity search = AppRunner.next(5000);
        // Waits for the six hot searches, which shows the search screen has loaded.
        AppRunner.waitFor(() -> ((ViewGroup) search.findViewById(R.id.llyt_hot_search)).getChildCount() == 6, 10000);
        ((TextView) search.findViewById(R.id.et_serch_title)).setText("ev");
        AdapterView<?> words = search.findViewById(R.id.lv_boker_search_key);
        // The key "ev" suggests one name.
        AppRunner.waitFor(() -> words.getAdapter().getCount() == 1, 10000);
        search.findViewById(R.id.tv_search).performClick();
        // Robolectric doesn't pass a finished screen's result to the screen that started it, so
        // the search screen's result code and intent are handed over directly.
        shadowOf(storage).receiveResult(new Intent(storage, BokerStorageSearchActivity.class),
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The storage list then shows only the host named Eva.
        AppRunner.waitFor(() -> data(rows).getCount() == 1 && Live.bokers.get(bokerAt(rows, 0)).name.equals("Eva"), 10000);
    }

    /** The rows' own adapter, under the list's header and footer. */
    private static android.widget.ListAdapter data(ListView rows) {
        // The pull list wraps its rows in a header adapter; unwrapping gives row indices without
        // the header, so index 0 is the first row.
        return rows.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() : rows.getAdapter();
    }

    private static int bokerAt(ListView rows, int i) {
        // Builds a new row view for index i and reads the name shown in it.
        String name = text(data(rows).getView(i, null, rows), R.id.live_boker_name);
        // Maps a shown name back to a stub host id; the first host with that name wins, and get()
        // throws if none has it.
        return Live.bokers.values().stream().filter(b -> b.name.equals(name)).findFirst().get().id;
    }

    /** Two videos on the device: a small one and one over the size limit. */
    public static class Videos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any URI holding "thumbnails" is answered as a thumbnail query, with one row whose
            // path is built from the first selection argument.
            if (uri.toString().contains("thumbnails")) {
                MatrixCursor thumbs = new MatrixCursor(new String[] {"_data", "video_id"});
                // For video id 1 the path is /sdcard/thumb1.jpg, which the upload test expects.
                thumbs.addRow(new Object[] {"/sdcard/thumb" + args[0] + ".jpg", args[0]});
                return thumbs;
            }
            // Any other query returns the same two videos, whatever the projection, selection or
            // order.
            MatrixCursor videos = new MatrixCursor(new String[] {"title", "_data", "_size", "duration", "_id"});
            // 1 << 20 is 1,048,576 bytes, under the upload size limit.
            videos.addRow(new Object[] {"small", "/sdcard/small.mp4", 1 << 20, 5000, 1});
            // 60 << 20 is 62,914,560 bytes, over the size limit.
            videos.addRow(new Object[] {"big", "/sdcard/big.mp4", 60 << 20, 9000, 2});
            return videos;
        }

        /**
         * The remaining methods return defaults; only queries are used.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void uploadVideoPicksASmallEnoughVideo() {
        // Answers every media query with the two fixed videos above.
        ShadowContentResolver.registerProviderInternal("media", new Videos());
        // The chooser reads videos only with external storage mounted, so the state is set first.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppRunner.loginAs("13900009005", "secret1");
        Activity choose = menu(liveTab(), R.id.live_menu_pop_ll_video_upload);
        AdapterView<?> grid = choose.findViewById(R.id.act_main_gv);
        // Three tiles: a capture tile first, then the small and big videos.
        AppRunner.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 10000);
        grid.performItemClick(null, 0, 0);
        // The first tile asks the camera for a video.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started().getAction());
        grid.performItemClick(null, 2, 2);
        // The big video is refused with the size-limit toast.
        assertEquals("视频过大，请选择小于50M的视频！", toast());
        grid.performItemClick(null, 1, 1);
        // Picking the small video and confirming finishes the chooser with its path and thumbnail.
        popup().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("/sdcard/small.mp4", shadowOf(choose).getResultIntent().getStringExtra("filePath"));
        // The thumbnail path comes from the provider's thumbnail row for id 1.
        assertEquals("/sdcard/thumb1.jpg", shadowOf(choose).getResultIntent().getStringExtra("uriThumb"));
    }

    @Test
    public void activitiesReserveSignInAndGoToTheRoom() {
        AppRunner.loginAs("13900009006", "secret1");
        // Makes the logged-in user a host as well, so the sign-in button shows on an activity row.
        Live.addBoker(uid(), "Newcomer");
        Activity main = liveTab();
        AppRunner.waitFor(() -> text(main, R.id.tv_activity_left_content).equals("Spring cup"), 10000);
        main.findViewById(R.id.ll_activity_area).performClick();
        Activity list = AppRunner.next(5000);
        AdapterView<?> rows = list.findViewById(R.id.lv_activity);
        // Three activity rows and the banner pager come in separate replies, so both are waited
        // for.
        AppRunner.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3
                && list.findViewById(R.id.pbv_banner_ad).findViewById(R.id.view_pager) != null, 10000);
        // The second activity, which the user both reserves and signs in for.
        Live.Activity coming = Live.activities.get(1);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_boker_signin_live).getVisibility());
        row.findViewById(R.id.tv_user_order).performClick();
        row.findViewById(R.id.tv_boker_signin_live).performClick();
        AppRunner.waitFor(() -> coming.orders.contains(uid()) && coming.signIns.contains(uid())
                && text(rows.getAdapter().getView(1, null, rows), R.id.tv_user_order).equals(list.getString(R.string.live_activity_user_order_already)), 10000);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_goto_live_room).performClick();
        // The first activity's button opens the room whose id is its actionId.
        assertEquals(Live.activities.get(0).actionId, started().getIntExtra("BOKER_ID", 0));
    }

    @Test
    public void bokerProfileFromTheChampionTile() {
        Activity main = liveTab();
        // The champion tile's text arrives with its reply, so the test waits for it before
        // clicking.
        AppRunner.waitFor(() -> text(main, R.id.live_activity_right_bottom_content_text).equals("Champion day"), 10000);
        main.findViewById(R.id.ll_activity_champion).performClick();
        Activity info = AppRunner.next(5000);
        // The champion tile is the third activity; its actionId names the host shown.
        Live.Boker b = Live.bokers.get(Live.activities.get(2).actionId);
        AppRunner.waitFor(() -> text(info, R.id.live_boker_name).equals(b.name), 10000);
        assertEquals(b.age, text(info, R.id.live_boker_age));
        // The measurements are shown joined by commas.
        assertEquals("84,60,88", text(info, R.id.live_boker_measurement));
        assertEquals(String.valueOf(b.value), text(info, R.id.live_person_value));
        ViewGroup games = info.findViewById(R.id.ll_boker_game);
        assertEquals(2, games.getChildCount());
        games.getChildAt(0).performClick();
        // A game tile opens that game with its id as game_ID.
        assertEquals((int) b.games.get(0), started().getIntExtra("game_ID", 0));
        ((ViewGroup) info.findViewById(R.id.ll_boker_album)).getChildAt(0).performClick();
        // An album picture opens a popup.
        assertTrue(popupWindow().isShowing());
        info.findViewById(R.id.live_boker_room).performClick();
        assertEquals(b.id, started().getIntExtra("BOKER_ID", 0));
    }

    @Test
    public void newBokerProfileDrawsItsValueLineAtZero() {
        Accounts.addUser("13900009097", "Fresh", "x");
        // A new host with value 0, added last so it ends up on the last row.
        Live.addBoker(Live.userId("13900009097"), "Fresh");
        Activity storage = menu(liveTab(), R.id.live_menu_pop_ll_boker_storage);
        ListView rows = list(storage, R.id.prlv_live);
        AppRunner.waitFor(() -> data(rows).getCount() == 10, 10000);
        scrollToEnd(rows);
        AppRunner.waitFor(() -> data(rows).getCount() == 20, 10000);
        scrollToEnd(rows);
        // Three end scrolls load every stub host: 10, then 20, then all of them.
        AppRunner.waitFor(() -> data(rows).getCount() == Live.bokers.size(), 10000);
        // the newest boker, with value 0, is the last row
        rows.performItemClick(null, data(rows).getCount(), data(rows).getCount());
        Activity info = AppRunner.next(5000);
        AppRunner.waitFor(() -> text(info, R.id.live_boker_name).equals("Fresh"), 10000);
        assertEquals("0", text(info, R.id.live_person_value));
        // the window draws the value chart once it is laid out
        View chart = info.findViewById(R.id.break_line);
        // The chart must have been laid out with a real size before it can be drawn.
        assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
        // Drawing into a bitmap runs the chart's drawing with a value of 0; the test passes if
        // nothing is thrown.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void gamePagerOpensAGamesRoomsAndMore() {
        Activity main = liveTab();
        View pager = main.findViewById(R.id.vp_game_type);
        // The game pager fills its pages after a reply; it must have two pages.
        AppRunner.waitFor(() -> pager.findViewById(R.id.view_pager) != null
                && ((ViewGroup) pager.findViewById(R.id.view_pager)).getChildCount() == 2, 10000);
        ViewGroup pages = pager.findViewById(R.id.view_pager);
        ((AdapterView<?>) pages.getChildAt(1)).performItemClick(null, 5, 5);
        Activity games = AppRunner.next(5000);
        assertTrue(games instanceof LiveTypedGameActivity);
        AdapterView<?> all = games.findViewById(R.id.gv_game);
        // The full list holds every stub game.
        AppRunner.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == Live.liveGames.size(), 10000);
        all.performItemClick(null, 0, 0);
        Activity rooms = AppRunner.next(5000);
        // The first game's rooms screen shows its name as the title.
        assertEquals("Star Fleet", text(rooms, R.id.tv_title));
        ListView list = list(rooms, R.id.pull_refresh_grid);
        // Rooms whose host has game type 1, the first game; one page holds them all.
        long of1 = Live.bokers.values().stream().filter(b -> b.gameType == 1).count();
        AppRunner.waitFor(() -> data(list).getCount() == of1, 10000);
        scrollToEnd(list);
        // Scrolling to the end with nothing left shows the no-more toast.
        AppRunner.waitFor(() -> rooms.getString(R.string.live_no_more).equals(toast()), 10000);
    }

    @Test
    public void eventPlayerAndTypedListRunFromTheirIntents() {
        // The walk to the main screen brings the app up before screens are launched straight from
        // intents.
        AppRunner.walkToMain();
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of each player the screen creates, so its state can be checked.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        // Registers the URL as playable media of 1000 ms that prepares with no delay, so the
        // player can reach the started state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/event.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity event = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(),
                com.welvalix.ggame.activity.event.EventDirectMediaActivity.class).putExtra("Event_Url", "http://127.0.0.1/event.mp4"));
        android.view.SurfaceView surface = event.findViewById(R.id.sf_event_video);
        // Robolectric has no real surface, so the holder's callbacks are told the surface exists,
        // which lets playback start.
        for (android.view.SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        AppRunner.waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED, 5000);
        Activity typed = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LiveTypedListActivity.class));
        // Launched with no extras, the typed list shows its fixed title.
        assertEquals("英雄联盟", text(typed, R.id.tv_title));
    }
}
