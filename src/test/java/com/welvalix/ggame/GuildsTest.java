/*
 * Robolectric tests that drive the app's guild screens by clicking real views, then check both
 * what the screens show and what the test server's data holds (Guilds, Games). Most tests log in a
 * new user with its own phone number, open the guild tab or a screen it leads to, and follow each
 * started intent by launching it through AppRunner. Every wait goes through AppRunner.waitFor,
 * because network answers arrive asynchronously. The server's guild, member, application and
 * friend data stay alive across tests, and each test's distinct phone keeps one test's joins and
 * friendships apart from another's.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.activity.guild.GuildJoinActivity;
import com.welvalix.ggame.activity.guild.GuildMoreActivity;
import com.welvalix.ggame.activity.WhoTightMeActivity;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.bean.guild.GuildFriendCircleBean;
import com.welvalix.ggame.fragment.guild.GuildDetailsFragment;
import com.welvalix.ggame.fragment.guild.GuildMessageFragment;
import com.welvalix.ggame.fragment.guild.GuildMessageFragment2;
import android.support.v4.view.ViewPager;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.SettingPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import stubserver.Games;
import stubserver.Guilds;

/**
 * The Robolectric runner runs the app's Android code on the JVM with shadow classes, so popups,
 * toasts and started intents can be read back through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildsTest {

    @BeforeClass
    public static void server() {
        // Started once for the whole class, so every test talks to the same server and sees the
        // guilds, posts and friendships earlier tests left there.
        AppRunner.server();
    }

    /** Each test starts logged out: the app's SettingPreference singleton outlives a test's app. */
    @Before
    public void loggedOut() {
        // Both stores are cleared. Clearing only the preference would leave the previous test's
        // user in the static field that the assertions below read as GlobalApplication.loginUser.
        SettingPreference.getInstance(RuntimeEnvironment.getApplication()).setLoginUser(null);
        GlobalApplication.getInstance().loginUser = null;
    }

    /**
     * Lets the answers still on their way reach the app before its looper is dropped: Volley holds
     * later requests to a URL until the earlier one is delivered.
     */
    @After
    public void settle() {
        // The deadline is fixed before polling starts, so the wait lasts about two seconds
        // whatever else happens. The 5000 ms limit sits above that, so the condition ends the
        // wait, not the limit.
        long end = System.currentTimeMillis() + 2000;
        AppRunner.waitFor(() -> System.currentTimeMillis() > end, 5000);
    }

    /** The main screen with a newly logged-in user, on the guild tab. */
    private static Fragment guildTab(String phone) {
        // Login comes after the main screen is reached and before the tab is opened, so the tab
        // builds itself for this user: with or without a guild.
        Activity main = AppRunner.walkToMain();
        AppRunner.loginAs(phone, "secret1");
        // The tab's radio button does the switching; the fragment is then found by its tag rather
        // than held, since the activity makes it.
        main.findViewById(R.id.rb_union).performClick();
        return shown(((FragmentActivity) main).getSupportFragmentManager(), "UnionFragment");
    }

    /** The fragment under the tag once it is added, shown and its view made. */
    private static Fragment shown(android.support.v4.app.FragmentManager manager, String tag) {
        // A one-slot array is used because the lambda may only capture effectively final locals.
        // The assignment inside the condition keeps the latest lookup.
        Fragment[] found = new Fragment[1];
        // The hidden check matters because the tab swaps its list and detail pages by hide and
        // show. A page that was found and already has a view may still be the one not on screen.
        AppRunner.waitFor(() -> (found[0] = manager.findFragmentByTag(tag)) != null
                && found[0].getView() != null && !found[0].isHidden(), 10000);
        return found[0];
    }

    private static ListView list(View root, int id) {
        // The pull-to-refresh widget wraps the real ListView. That inner list's adapter carries
        // the footer, which rows() strips off.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter (without the footer), once it has rows. */
    private static Adapter rows(ListView list) {
        // Waits until the wrapped adapter has at least one row. A list that is meant to stay empty
        // must be read directly, as the empty-search test does, or this wait runs to its 10000 ms
        // limit.
        Adapter[] own = new Adapter[1];
        AppRunner.waitFor(() -> list.getAdapter() != null
                && (own[0] = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() > 0, 10000);
        return own[0];
    }

    /** The row of the guild with that name, as the list draws it. */
    private static View guildRow(ListView list, String name) {
        // Linear scan over the data rows, matched on the exact guild name, with each item cast to
        // GuildBean.
        Adapter adapter = rows(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((GuildBean) adapter.getItem(i)).getGuildName())) {
                // A null convertView makes the adapter build a fresh row. The row is not attached
                // to the list, but it carries the adapter's click listeners, so clicking its
                // buttons runs the same code a tap on screen would.
                return adapter.getView(i, null, list);
            }
        }
        // A name missing from the loaded rows fails the test here. Only rows already loaded are
        // searched, so a guild on a later page is not found.
        throw new AssertionError("no row " + name);
    }

    /** A person scrolling the list to its end. */
    private static void scrollToEnd(ListView list) {
        // The shadow hands back the listener the app registered on the list.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // First visible 0 and a visible count equal to the total count means the last row is on
        // screen. The idle state that follows imitates the scroll coming to rest, which is when a
        // listener that pages at the end sees both facts together.
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static View popup() {
        // Always the most recent popup window, so after a menu item opens a confirm dialog, the
        // next call returns the dialog, not the menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Intent started() {
        // Each getNextStartedActivity call takes one intent off the shadow's queue. Every helper
        // or test therefore calls started() once per start it expects, and the activity only runs
        // when AppRunner.launch is given the intent.
        Intent[] next = new Intent[1];
        AppRunner.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A time the server sent in milliseconds, in the pattern. */
    private static String millis(String pattern, String time) {
        // The text is parsed as milliseconds and formatted in the JVM's default zone and locale,
        // so it matches the app's text as long as the app formats with the same defaults.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time)));
    }

    @Test
    public void guildTabJoinsAGuildAndLeavesIt() {
        // Each test below logs in with a different phone number, so the server sees a user with no
        // guild and no earlier likes or friends.
        Fragment union = guildTab("13800000601");
        Fragment listPage = shown(union.getChildFragmentManager(), "GuildListFragment");
        ListView list = list(listPage.getView(), R.id.prlv_more_guild);
        View row = guildRow(list, "Guild S");
        // The row's add button plus the confirm popup is the whole join. Guild S takes members
        // directly, unlike Guild T below.
        row.findViewById(R.id.tv_guild_add).performClick();
        popup().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();

        // Joining swaps the tab's child pages: the list page is hidden and the guild detail page
        // is shown in the same manager.
        Fragment mine = shown(union.getChildFragmentManager(), "GuildDetailFragment");
        AppRunner.waitFor(() -> text(mine.getView(), R.id.tv_guild_detail_name).equals("Guild S"), 10000);
        assertTrue(listPage.isHidden());
        // Assertions check the app's own user object, not just the screen, since the join must
        // update the logged-in user's guild id.
        assertEquals(519, GlobalApplication.loginUser.getGuildId());
        // The row was built before the join, so its right-hand text is the list's version; the
        // detail page must show the same text.
        assertEquals(text(row, R.id.tv_right_base), text(mine.getView(), R.id.tv_right_base));

        mine.getView().findViewById(R.id.iv_guild_menu).performClick();
        // In this guild menu the delete item is visible and means leaving the guild; on the game
        // screen and the profile the same id is checked for other states.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.tv_delete).getVisibility());
        popup().findViewById(R.id.tv_delete).performClick();
        popup().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        // Leaving reverses the swap: the list page shows again and the detail page hides.
        AppRunner.waitFor(() -> !listPage.isHidden() && mine.isHidden(), 10000);
        assertEquals(0, GlobalApplication.loginUser.getGuildId());
        // Checks the server's own member list for guild 519, so the leave must reach the server,
        // not only reset the local user.
        assertFalse(Guilds.guilds.get(519).members.contains(GlobalApplication.loginUser.getUserId()));
    }

    /** The guild tab as the user with this phone -> "Guild T" -> join, confirmed: what it starts. */
    private static Intent applyToGuildT(String phone) {
        // Shares the join path with the test above, but Guild T answers the confirm with a started
        // activity, which is returned unlaunched so callers can check or launch it.
        Fragment union = guildTab(phone);
        ListView list = list(shown(union.getChildFragmentManager(), "GuildListFragment").getView(), R.id.prlv_more_guild);
        guildRow(list, "Guild T").findViewById(R.id.tv_guild_add).performClick();
        popup().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        return started();
    }

    @Test
    public void aGuildThatTakesApplicationsOpensTheApplicationWhichRefusesEmptyText() {
        Intent intent = applyToGuildT("13800000602");
        // Guild T does not join at once; the confirmed join opens the application screen instead.
        assertEquals(GuildJoinActivity.class.getName(), intent.getComponent().getClassName());
        Activity apply = AppRunner.launch(intent);
        // Taken before sending, so the new application is the entry at index before, given the
        // server appends to its list.
        int before = Guilds.applications.size();

        // Sending with an empty field only shows a toast; no application is recorded.
        apply.findViewById(R.id.tv_join_apply).performClick();
        assertEquals("输入内容为空，请重新输入", ShadowToast.getTextOfLatestToast());

        TextView input = apply.findViewById(R.id.edtv_join_guild);
        // 71 copies of one character leave the field empty rather than cut down, so the input's
        // filter rejects the whole text.
        input.setText("你".repeat(71));
        assertEquals("", input.getText().toString());
        // The accepted text is read back from the field at 193, so the check holds for whatever
        // the filter keeps.
        input.setText("Let me in, " + "你".repeat(60));
        apply.findViewById(R.id.tv_join_apply).performClick();
        AppRunner.waitFor(() -> Guilds.applications.size() > before, 10000);
        Map<String, Object> sent = Guilds.applications.get(before);
        // Guild T's id on the server; the application records it and the text as sent.
        assertEquals(520, sent.get("guildId"));
        assertEquals(input.getText().toString(), sent.get("content"));
        // Applying leaves the user without a guild until the application is handled.
        assertEquals(0, GlobalApplication.loginUser.getGuildId());
    }

    @Test
    public void theApplicationStaysOpenWhenTheKeyboardsDoneIsPressed() {
        // A separate user applies to Guild T, so this test does not depend on the one above.
        Activity apply = AppRunner.launch(applyToGuildT("13800000613"));
        TextView input = apply.findViewById(R.id.edtv_join_guild);
        input.setText("Let me in");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE); // a soft keyboard sends no KeyEvent
        assertFalse(apply.isFinishing());
        assertEquals("Let me in", input.getText().toString());
    }

    @Test
    public void guildListSortsByMembersFiltersByTagAndLoadsTheNextPage() {
        Fragment union = guildTab("13800000603");
        View page = shown(union.getChildFragmentManager(), "GuildListFragment").getView();
        ListView list = list(page, R.id.prlv_more_guild);
        // The first page holds 15 guilds; scrolling to the end loads a second page that brings the
        // list to 20.
        assertEquals(15, rows(list).getCount());
        scrollToEnd(list);
        AppRunner.waitFor(() -> rows(list).getCount() == 20, 10000);

        page.findViewById(R.id.rb_guild_number).performClick();
        // Sorting by members switches each row's right-hand text to a member count ending in "成员",
        // instead of the creation time that ends in "创建". The wait ends when the first row shows
        // it.
        AppRunner.waitFor(() -> text(rows(list).getView(0, null, list), R.id.tv_right_base).endsWith("成员"), 10000);
        // A new sort reloads from the first page, so the 20 rows become 15 again.
        assertEquals(15, rows(list).getCount());
        // Adjacent pairs from index 1 to 14 must not increase, which proves the page is in
        // descending member order.
        for (int i = 1; i < 15; i++) {
            assertTrue(((GuildBean) rows(list).getItem(i - 1)).getGuildPeopleCount() >= ((GuildBean) rows(list).getItem(i)).getGuildPeopleCount());
        }

        page.findViewById(R.id.rb_guild_filter).performClick();
        View screen = page.findViewById(R.id.llyt_guild_screen);
        // The tag grid is looked up inside the wait because it appears only after the tags arrive;
        // four tags are expected.
        AppRunner.waitFor(() -> screen.findViewById(R.id.screen_gridview) != null
                && ((GridView) screen.findViewById(R.id.screen_gridview)).getCount() == 4, 10000);
        GridView tags = screen.findViewById(R.id.screen_gridview);
        // Index 2 is a fresh view from the grid's adapter; its click handler selects the tag
        // before the ok button applies the filter.
        View friendly = tags.getAdapter().getView(2, null, tags);
        assertEquals("Friendly", text(friendly, R.id.screen_name));
        friendly.performClick();
        screen.findViewById(R.id.btn_screen_ok).performClick();
        // The filtered answer replaces the list with five rows.
        AppRunner.waitFor(() -> rows(list).getCount() == 5, 10000);
        for (int i = 0; i < 5; i++) { // the guilds tagged "Friendly": 503, 507, ... 519
            assertEquals(3, ((GuildBean) rows(list).getItem(i)).getGuildId() % 4);
        }
    }

    @Test
    public void searchingTheGuildListShowsTheMatchingGuilds() {
        Fragment union = guildTab("13800000604");
        // The search bar on the list page starts a separate search activity, which is launched by
        // hand.
        shown(union.getChildFragmentManager(), "GuildListFragment").getView().findViewById(R.id.rlyt_base_serach).performClick();
        Activity search = AppRunner.launch(started());
        ((TextView) search.findViewById(R.id.et_serch_title)).setText("hawk");
        search.findViewById(R.id.tv_search).performClick();
        Intent intent = started();
        assertEquals(GuildMoreActivity.class.getName(), intent.getComponent().getClassName());
        Activity more = AppRunner.launch(intent);
        ListView list = list(more.getWindow().getDecorView(), R.id.prlv_more_guild);
        assertEquals("Silver Hawks", ((GuildBean) rows(list).getItem(0)).getGuildName());
        // Exactly one row: no other guild name matches the query.
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void aGuildSearchThatMatchesNothingShowsAnEmptyListWithoutAskingAgain() {
        Fragment union = guildTab("13800000614");
        View page = shown(union.getChildFragmentManager(), "GuildListFragment").getView();
        // Waiting for rows first keeps the tab's own search request out of the count taken at 262.
        rows(list(page, R.id.prlv_more_guild)); // the tab's own search is answered
        page.findViewById(R.id.rlyt_base_serach).performClick();
        Activity search = AppRunner.launch(started());
        ((TextView) search.findViewById(R.id.et_serch_title)).setText("zebra"); // no guild's name holds it
        search.findViewById(R.id.tv_search).performClick();
        // Counted after the search click but before the results screen launches, so only that
        // screen's requests fall in the window.
        int before = AppRunner.requested("/boyoAPI/guild/searchGuild");
        Activity more = AppRunner.launch(started());
        // Three seconds gives a screen that re-asks after an empty answer time to do so.
        AppRunner.pause(3000);
        int asked = AppRunner.requested("/boyoAPI/guild/searchGuild") - before;
        // One or two requests pass. More would mean the empty answer keeps setting off new
        // searches.
        assertTrue("asked " + asked + " times", asked >= 1 && asked <= 2);
        ListView list = list(more.getWindow().getDecorView(), R.id.prlv_more_guild);
        // The wrapped adapter is read directly; rows() would wait for a row that never arrives.
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    /** All fragments of that type the activity holds (its pager's pages). */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // The loop keeps the last matching fragment whose view exists. A pager page that has not
        // been made yet has no view, so the wait goes on until the pager builds one.
        Object[] found = new Object[1];
        AppRunner.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 10000);
        return type.cast(found[0]);
    }

    @Test
    public void guildDetailShowsItsTabsAndJoins() {
        Fragment union = guildTab("13800000605");
        ListView list = list(shown(union.getChildFragmentManager(), "GuildListFragment").getView(), R.id.prlv_more_guild);
        View row = guildRow(list, "Red Wolves");
        // Red Wolves is the first guild in the server's game data; its createTime is already in
        // milliseconds, so it feeds millis unchanged.
        String created = millis("HH:mm", Games.guilds.get(0).createTime) + "创建";
        assertEquals(created, text(row, R.id.tv_right_base));
        row.performClick();
        FragmentActivity detail = (FragmentActivity) AppRunner.launch(started());
        // The exact class is checked, so a subclass would fail.
        assertEquals(GuildDetailActivity.class, detail.getClass());
        AppRunner.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_guild_detail_name).equals("Red Wolves"), 10000);
        assertEquals(created, text(detail.getWindow().getDecorView(), R.id.tv_right_base));

        View details = page(detail, GuildDetailsFragment.class).getView();
        AppRunner.waitFor(() -> text(details, R.id.tvm_guild_detail).startsWith("Red Wolves plays"), 10000);
        // The details page holds its own list of the guild's games, read through the same
        // footer-stripping helper.
        Adapter games = rows(list(details, R.id.lv_guild_list));
        assertEquals("Star Fleet", ((GameBean) games.getItem(0)).getGameName());

        // The news page sits next to the first page, so the pager has already made its view;
        // ViewPager keeps one page on each side by default.
        ListView news = list(page(detail, GuildMessageFragment2.class).getView(), R.id.lv_guild_list);
        assertEquals(2, rows(news).getCount());
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        ListView events = list(page(detail, GuildMessageFragment.class).getView(), R.id.lv_guild_list);
        Adapter eventRows = rows(events);
        // The last event row is expected to be the guild's founding.
        assertEquals("Red Wolves was founded", text(eventRows.getView(eventRows.getCount() - 1, null, events), R.id.tvm_guild_detail_event));

        detail.findViewById(R.id.tv_add_guild).performClick();
        popup().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        // A successful join hides the add button on the detail screen.
        AppRunner.waitFor(() -> detail.findViewById(R.id.tv_add_guild).getVisibility() == View.GONE, 10000);
        // The detail screen's join updates the logged-in user just as the list's join does.
        assertEquals(501, GlobalApplication.loginUser.getGuildId());
    }

    /** A new user who joined Red Wolves from the guild list: the tab's "my guild". */
    private static Fragment myGuild(String phone) {
        Fragment union = guildTab(phone);
        ListView list = list(shown(union.getChildFragmentManager(), "GuildListFragment").getView(), R.id.prlv_more_guild);
        guildRow(list, "Red Wolves").findViewById(R.id.tv_guild_add).performClick();
        popup().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        Fragment mine = shown(union.getChildFragmentManager(), "GuildDetailFragment");
        // Both the app's current guild and the shown name must be set before the page counts as
        // ready.
        AppRunner.waitFor(() -> GlobalApplication.guild != null && text(mine.getView(), R.id.tv_guild_detail_name).equals("Red Wolves"), 10000);
        return mine;
    }

    @Test
    public void myGuildStillShowsItsOwnDetailsAndEventsAfterAnotherGuildWasOpened() {
        Fragment mine = myGuild("13800000615");
        // The tests read views from the fragments getItem returns, so they rely on the adapter
        // handing back the pages the pager shows.
        ViewPager tabs = mine.getView().findViewById(R.id.viewpager);
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter();
        Fragment details = pages.getItem(0);
        ListView games = list(details.getView(), R.id.lv_guild_list);
        // Opens the first game of my guild, from whose detail another guild is reached.
        rows(games).getView(0, null, games).performClick();
        Activity game = AppRunner.launch(started());
        View society = game.findViewById(R.id.llyt_game_detail_society);
        AppRunner.waitFor(() -> society.findViewById(R.id.tv_game_more) != null, 10000);
        ((android.view.ViewGroup) society.findViewById(R.id.llyt_game_item)).getChildAt(1).performClick(); // Star Fleet's second guild
        Activity other = AppRunner.launch(started());
        AppRunner.waitFor(() -> text(other.getWindow().getDecorView(), R.id.tv_guild_detail_name).equals("Silver Hawks"), 10000);
        // Both screens are closed before going back to my guild's pages, which must still show Red
        // Wolves though Silver Hawks was loaded in between.
        other.finish();
        game.finish();

        // Each page change as a finished swipe leaves it (no frames here end a smooth scroll):
        // the details page's view is dropped, the events page's made, then the other way round.
        tabs.setCurrentItem(2, false);
        ListView events = list(pages.getItem(2).getView(), R.id.lv_guild_list);
        Adapter eventRows = rows(events);
        // The events page must show Red Wolves' founding, not Silver Hawks' events.
        assertEquals("Red Wolves was founded", text(eventRows.getView(eventRows.getCount() - 1, null, events), R.id.tvm_guild_detail_event));
        tabs.setCurrentItem(0, false);
        // The details page's view is remade when the pager returns to it, so the wait is on a
        // fresh view with text filled in.
        AppRunner.waitFor(() -> details.getView() != null && !text(details.getView(), R.id.tvm_guild_detail).isEmpty(), 10000);
        assertEquals("Red Wolves plays together every evening.", text(details.getView(), R.id.tvm_guild_detail));
    }

    /** Publishes a text post from the circle's menu and pulls the feed to show it. */
    private static GuildFriendCircleBean post(Activity circle, String content) {
        // In the circle's menu the delete id is the publish item, opening the release screen.
        circle.findViewById(R.id.iv_guild_menu).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        Activity release = AppRunner.launch(started());
        ((TextView) release.findViewById(R.id.et_input_title)).setText(content);
        release.findViewById(R.id.tv_title_save).performClick();
        // A finishing release screen means the server accepted the post.
        AppRunner.waitFor(release::isFinishing, 10000);
        PullToRefreshListView feed = circle.findViewById(R.id.lv_guile_circle);
        // Pull to refresh is needed because the feed does not reload itself when the release
        // screen closes.
        feed.setRefreshing();
        Adapter rows = rows(feed.getRefreshableView());
        // Newest post first: the wait ends when row 0 holds this content.
        AppRunner.waitFor(() -> rows.getCount() > 0 && content.equals(((GuildFriendCircleBean) rows.getItem(0)).getContent()), 10000);
        // The returned bean is the adapter's own object. Tests later wait on its lists, which
        // change only if the app updates that object in place.
        return (GuildFriendCircleBean) rows.getItem(0);
    }

    @Test
    public void circleFeedPostsLikesAndComments() {
        Fragment mine = myGuild("13800000607");
        mine.getView().findViewById(R.id.iv_circle).performClick();
        Activity circle = AppRunner.launch(started());
        GuildFriendCircleBean bean = post(circle, "Raid tonight");
        ListView feed = ((PullToRefreshListView) circle.findViewById(R.id.lv_guile_circle)).getRefreshableView();
        View row = rows(feed).getView(0, null, feed);

        row.findViewById(R.id.ib_like).performClick();
        // A like on the feed row is added to the post's like list in the app.
        AppRunner.waitFor(() -> bean.getTightList().size() == 1, 10000);
        // The row is built again from the adapter so its views show the new like; the row built
        // before the like has the old state.
        row = rows(feed).getView(0, null, feed);
        row.findViewById(R.id.tv_like).performClick();
        assertEquals(WhoTightMeActivity.class.getName(), started().getComponent().getClassName());

        row.findViewById(R.id.ib_comment).performClick();
        // Sending with an empty comment field is refused with the app's empty-input toast.
        circle.findViewById(R.id.send_comment_btn).performClick();
        assertEquals(circle.getString(R.string.input_text_is_null), ShadowToast.getTextOfLatestToast());
        ((TextView) circle.findViewById(R.id.edt_comment_input)).setText("I'm in");
        circle.findViewById(R.id.send_comment_btn).performClick();
        // The comment is added to the post's comment list once the server answers.
        AppRunner.waitFor(() -> bean.getCommentList().size() == 1, 10000);
        assertEquals("I'm in", bean.getCommentList().get(0).getContent());
    }

    @Test
    public void postDetailLikesCommentsAndDeletesOwnCommentAndPost() {
        myGuild("13800000608").getView().findViewById(R.id.iv_circle).performClick();
        Activity circle = AppRunner.launch(started());
        GuildFriendCircleBean bean = post(circle, "Who plays tonight?");
        ListView feed = ((PullToRefreshListView) circle.findViewById(R.id.lv_guile_circle)).getRefreshableView();
        // The first comment is written from the feed, so the detail screen opens with one comment
        // already there.
        rows(feed).getView(0, null, feed).findViewById(R.id.ib_comment).performClick();
        ((TextView) circle.findViewById(R.id.edt_comment_input)).setText("Me first");
        circle.findViewById(R.id.send_comment_btn).performClick();
        AppRunner.waitFor(() -> bean.getCommentList().size() == 1, 10000);
        rows(feed).getView(0, null, feed).performClick();
        Activity talk = AppRunner.launch(started());
        // The server's record of the post; later checks read it, not the app's bean.
        Guilds.Post stored = Guilds.post(bean.getCircleId());

        talk.findViewById(R.id.ib_detail_no_like).performClick();
        // The liker's nickname is "user" followed by the phone number this test logged in with.
        AppRunner.waitFor(() -> text(talk.getWindow().getDecorView(), R.id.tv_liked_userNickName).equals("user13800000608"), 10000);
        assertEquals(1, stored.tightList.size());

        ((TextView) talk.findViewById(R.id.edt_comment_input_detail)).setText("Me too");
        talk.findViewById(R.id.send_comment_btn_detail).performClick();
        AppRunner.waitFor(() -> stored.commentList.size() == 2, 10000);
        // New comments come after older ones, so "Me too" is second, after the feed's "Me first".
        assertEquals("Me too", stored.commentList.get(1).get("content"));
        // the new comment shows at once, with the server's word on it
        ListView comments = talk.findViewById(R.id.lv_comment_detail);
        AppRunner.waitFor(() -> comments.getAdapter().getCount() == 2, 10000);
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        // The long-click listener is called with a null view, so it must not need the view.
        // Position 0 is the older comment, "Me first".
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
        popup().findViewById(R.id.tv_setting_one).performClick();
        AppRunner.waitFor(() -> stored.commentList.size() == 1, 10000);
        // Only the comment at position 0 is removed; the one sent from the detail screen is left.
        assertEquals("Me too", stored.commentList.get(0).get("content"));

        talk.findViewById(R.id.iv_detail_menu).performClick();
        popup().findViewById(R.id.tv_setting_one).performClick();
        // The screen closes at once on delete, before the server answers; the server's removal is
        // waited for after.
        assertTrue(talk.isFinishing());
        AppRunner.waitFor(() -> Guilds.post(bean.getCircleId()) == null, 10000);
    }

    @Test
    public void profileShowsTheUserTheirGuildAndGamesAndAddsAndDeletesAFriend() {
        Fragment union = guildTab("13800000609");
        ListView list = list(shown(union.getChildFragmentManager(), "GuildListFragment").getView(), R.id.prlv_more_guild);
        guildRow(list, "Night Owls").performClick();
        Activity detail = AppRunner.launch(started());
        AppRunner.waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.tv_guild_detail_describe).isEmpty(), 10000);
        // The describe line holds the president's name; clicking it opens that user's profile.
        String president = text(detail.getWindow().getDecorView(), R.id.tv_guild_detail_describe);
        detail.findViewById(R.id.tv_guild_detail_describe).performClick();
        Activity profile = AppRunner.launch(started());
        // The profile shows the same name in lower case.
        AppRunner.waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_me_user_name).equals(president.toLowerCase()), 10000);
        // The user id travels as a String extra and is parsed here to compare with the server's
        // friend list.
        int userId = Integer.parseInt(profile.getIntent().getStringExtra("user_ID"));
        AppRunner.waitFor(() -> text(profile.findViewById(R.id.icd_user_id), R.id.common_middle).equals(String.valueOf(userId)), 10000);

        profile.findViewById(R.id.rb_ta_play_game).performClick();
        ListView games = profile.findViewById(R.id.user_ta_paly_game_list);
        AppRunner.waitFor(() -> games.getAdapter().getCount() == 3, 10000);

        // Before the two are friends, the profile's menu hides the delete-friend item; cancel
        // closes it.
        profile.findViewById(R.id.llyt_me_delete).performClick();
        assertEquals(View.GONE, popup().findViewById(R.id.tv_delete).getVisibility());
        popup().findViewById(R.id.tv_cancel).performClick();
        profile.findViewById(R.id.llyt_add_friend).performClick();
        // Adding a friend hides the add button once the server answers, and the server's friend
        // list gains the user.
        AppRunner.waitFor(() -> profile.findViewById(R.id.llyt_add_friend).getVisibility() == View.GONE, 10000);
        assertTrue(Guilds.friends.get(GlobalApplication.loginUser.getUserId()).contains(userId));
        profile.findViewById(R.id.llyt_me_delete).performClick();
        // Once they are friends, the delete item shows, and deleting brings the add button back.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.tv_delete).getVisibility());
        popup().findViewById(R.id.tv_delete).performClick();
        popup().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        AppRunner.waitFor(() -> profile.findViewById(R.id.llyt_add_friend).getVisibility() == View.VISIBLE, 10000);
        assertFalse(Guilds.friends.get(GlobalApplication.loginUser.getUserId()).contains(userId));

        profile.findViewById(R.id.llyt_add_message).performClick();
        assertEquals(com.welvalix.ggame.activity.ChatActivity.class.getName(), started().getComponent().getClassName());
        // The guild link gets its listener only after the profile loads, so the click waits for
        // it.
        AppRunner.waitFor(() -> profile.findViewById(R.id.icd_user_guild).hasOnClickListeners(), 10000);
        profile.findViewById(R.id.icd_user_guild).performClick();
        // Night Owls' id; the president's guild opens with it as an int extra.
        assertEquals(503, started().getIntExtra("guild_ID", 0));
    }
    /** A pull down asks for the first page again, whose rows replace the list's; a scroll to
     * the end asks for the next page, here past the end: nothing is added and "no more" shows. */
    private static void refreshesAndPages(PullToRefreshListView view, String path) {
        ListView list = view.getRefreshableView();
        int count = rows(list).getCount();
        // Counted before the pull, so exactly one new request must follow it.
        int before = AppRunner.requested(path);
        view.setRefreshing();
        // Both conditions are needed: the request count shows the pull asked once, and the refresh
        // state shows the answer was handled.
        AppRunner.waitFor(() -> AppRunner.requested(path) == before + 1 && !view.isRefreshing(), 10000);
        // An unchanged count after the refresh shows the first page replaced the rows rather than
        // being added to them.
        assertEquals(count, rows(list).getCount());
        scrollToEnd(list);
        // The end-of-list toast is the app's no_more_data string.
        AppRunner.waitFor(() -> list.getContext().getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(count, rows(list).getCount());
    }

    @Test
    public void guildsSignedToAGameOpenFromItsDetailAndOpenTheGuild() {
        Fragment union = guildTab("13800000611");
        ListView list = list(shown(union.getChildFragmentManager(), "GuildListFragment").getView(), R.id.prlv_more_guild);
        guildRow(list, "Red Wolves").performClick();
        FragmentActivity detail = (FragmentActivity) AppRunner.launch(started());
        ListView games = list(page(detail, GuildDetailsFragment.class).getView(), R.id.lv_guild_list);
        // The first game of Red Wolves opens its game detail, whose guild section lists signed
        // guilds.
        rows(games).getView(0, null, games).performClick();
        Activity game = AppRunner.launch(started());
        View society = game.findViewById(R.id.llyt_game_detail_society);
        AppRunner.waitFor(() -> society.findViewById(R.id.tv_game_more) != null, 10000);
        View first = ((android.view.ViewGroup) society.findViewById(R.id.llyt_game_item)).getChildAt(0);
        // signTime is in seconds; appending "000" makes milliseconds, so "12" becomes "12000"
        // before formatting.
        String signedDay = millis("yyyy-MM-dd", Games.guilds.get(0).signTime + "000") + "签约";
        assertEquals(signedDay, text(first, R.id.tv_base_item_describe));
        game.findViewById(R.id.iv_guild_menu).performClick();
        // On the game screen the menu's delete item is hidden; cancel closes the popup.
        assertEquals(View.GONE, popup().findViewById(R.id.tv_delete).getVisibility());
        popup().findViewById(R.id.tv_cancel).performClick();
        society.findViewById(R.id.tv_game_more).performClick();
        Activity sign = AppRunner.launch(started());
        PullToRefreshListView view = sign.findViewById(R.id.lv_guild_sign);
        Adapter signed = rows(view.getRefreshableView());
        assertEquals(3, signed.getCount()); // Star Fleet's: Red Wolves, Silver Hawks, Night Owls
        assertEquals("Night Owls", ((GuildBean) signed.getItem(2)).getGuildName());
        // The sign list shows each guild's creation date as MM-dd; the third row is Night Owls,
        // third in the server's game data.
        assertEquals(millis("MM-dd", Games.guilds.get(2).createTime),
                text(signed.getView(2, null, view.getRefreshableView()), R.id.tv_horizontal_base_item_describe));
        refreshesAndPages(view, "/boyoAPI/game/getGuildListByGame");
        signed.getView(2, null, view.getRefreshableView()).performClick();
        // Clicking the Night Owls row opens its guild with id 503.
        assertEquals(503, started().getIntExtra("guild_ID", 0));
    }

    @Test
    public void guildMembersOpenFromTheGuildChatSettingsAndOpenAProfile() {
        // The group button on my guild opens the guild chat.
        myGuild("13800000612").getView().findViewById(R.id.tv_add_group).performClick();
        Activity chat = AppRunner.launch(started());
        chat.findViewById(R.id.iv_live_menu).performClick();
        // The chat menu starts its settings screen for a result, so that intent comes from the
        // for-result queue, not from started().
        AppRunner.launch(shadowOf(chat).getNextStartedActivityForResult().intent).findViewById(R.id.llyt_group_member).performClick();
        Activity members = AppRunner.launch(started());
        PullToRefreshListView view = members.findViewById(R.id.lv_guild_member);
        Adapter shown = rows(view.getRefreshableView());
        java.util.List<Integer> ids = Guilds.guilds.get(501).members;
        // The screen lists every member the server holds for guild 501.
        assertEquals(ids.size(), shown.getCount());
        // The logged-in user joined last and is listed last, so the screen keeps the server's
        // order.
        assertEquals(GlobalApplication.loginUser.getUserId(), ((com.welvalix.ggame.bean.UserBean) shown.getItem(ids.size() - 1)).getUserId());
        refreshesAndPages(view, "/boyoAPI/guild/getGuildUser");
        shown.getView(0, null, view.getRefreshableView()).performClick();
        // Row 0 is the server's first member, whose id travels as a String extra.
        assertEquals(String.valueOf(ids.get(0)), started().getStringExtra("user_ID"));
    }

    /** The device's picture store: one picture the test wrote. */
    public static class Album extends android.content.ContentProvider {
        /**
         * Static so the provider instance Robolectric builds reads the path the test set before
         * registering it.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            // True marks the provider as loaded.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // Whatever is asked, the answer is one row holding the picture path. The row has one
            // value, so the query must ask for one column; MatrixCursor.addRow throws if the
            // counts differ.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Only query is used; the other methods return empty results and write nothing.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPostWithAnAlbumPictureUploadsItAndShowsItInTheFeed() throws Exception {
        // A real file in the app's cache directory gives the upload a readable picture.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "raid.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // A blank 64 by 48 bitmap written as PNG; PNG is lossless, so the quality argument
            // does not change it.
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Album.picture = file.getPath();
        // Registering under the media store's authority makes the app's album queries reach Album.
        org.robolectric.Robolectric.setupContentProvider(Album.class, android.provider.MediaStore.AUTHORITY);

        myGuild("13800000610").getView().findViewById(R.id.iv_circle).performClick();
        Activity circle = AppRunner.launch(started());
        circle.findViewById(R.id.iv_guild_menu).performClick();
        // In the circle's menu the share id opens the picture picker.
        popup().findViewById(R.id.tv_share).performClick();
        Intent pick = started();
        Activity picker = AppRunner.launch(pick);
        // The picker's views are reached by position: the first child of its content root holds
        // the grid at 0 and the confirm button at 1.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        // One grid item, from the single row Album returns.
        AppRunner.waitFor(() -> grid.getAdapter().getCount() == 1, 10000);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        root.getChildAt(1).performClick();
        // The picker was launched by hand, so its result is handed to the circle screen
        // explicitly; Robolectric matches it to the circle's request by the pick intent.
        shadowOf(circle).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Activity release = AppRunner.launch(started());
        ((TextView) release.findViewById(R.id.et_input_title)).setText("Our banner");
        release.findViewById(R.id.tv_title_save).performClick();
        // The longer limit allows for the upload before the post.
        AppRunner.waitFor(release::isFinishing, 15000);
        PullToRefreshListView feed = circle.findViewById(R.id.lv_guile_circle);
        feed.setRefreshing();
        AppRunner.waitFor(() -> "Our banner".equals(((GuildFriendCircleBean) rows(feed.getRefreshableView()).getItem(0)).getContent()), 10000);
        java.util.List<String> images = ((GuildFriendCircleBean) rows(feed.getRefreshableView()).getItem(0)).getImageAry();
        assertEquals(1, images.size());
        // The post's image name is the file's path under the server's upload directory, so the
        // picture reached the server.
        assertTrue(AppRunner.server().files.containsKey("/boyoIM/upload/" + images.get(0)));
    }
}
