/*
 * Exercises the game and guild screens through their views, against the app server's fixed data:
 * the games tab's sections, game details with their guilds, like and dislike and related tabs,
 * comments, the game list's sort, paging, refresh and filter, and game and guild search. Each test
 * walks from the launcher to the main screen with AppRunner, then taps views and runs the main
 * looper until texts or row counts reach the values the server's data yields. started takes the
 * next intent from Robolectric's queue and next launches it, so each tap that starts a screen
 * pairs with one of these calls. The list helpers unwrap header adapters, so counts and items
 * cover data rows only.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvalix.ggame.activity.game.GameDetailActivity;
import com.welvalix.ggame.activity.game.GameMoreActivity;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.activity.guild.GuildMoreActivity;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.customview.TextViewMore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Games;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Test
    public void gamesTabShowsTheServersGamesAndOpensThem() {
        Activity main = AppRunner.walkToMain();
        View newGames = main.findViewById(R.id.llyt_new_game);
        // The assertions below read every section, so nothing is read until there are four
        // category blocks and at least one new-game name.
        AppRunner.waitFor(() -> ((ViewGroup) main.findViewById(R.id.llyt_typed_game)).getChildCount() == 4
                && !texts(newGames, R.id.tv_horizontal_base_item_name).isEmpty(), 20000);
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.ll_banner)).getChildCount());
        assertEquals(List.of("Castle Siege", "Moon Temple", "Candy Street", "Star Fleet"),
                texts(main.findViewById(R.id.llyt_best_game), R.id.tv_base_item_name));
        assertEquals(6, texts(main.findViewById(R.id.llyt_hot_game), R.id.tv_base_item_name).size());
        assertEquals(List.of("Role play", "Action", "Strategy", "Casual"),
                texts(main.findViewById(R.id.llyt_typed_game), R.id.tv_game_type_name));
        assertEquals("Desert Wars", texts(newGames, R.id.tv_horizontal_base_item_name).get(0));

        ((ViewGroup) newGames.findViewById(R.id.llyt_vertical_game_item)).getChildAt(0).performClick();
        // started only reads the intent and does not launch it, so the detail screen itself is
        // never built here.
        Intent detail = started();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(120, detail.getIntExtra("game_ID", 0));
        newGames.findViewById(R.id.tv_game_more).performClick();
        Intent more = started();
        assertEquals(GameMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(0, more.getIntExtra("game_sort", -1));
    }

    @Test
    public void gameDetailShowsGuildsGradeAndRelatedGames() {
        // Best game 3 is Star Fleet; the server's games entry 101 is the one whose hate count the
        // dislike below raises.
        Activity detail = openBestGame(AppRunner.walkToMain(), 3);
        assertEquals("Star Fleet", ((TextView) detail.findViewById(R.id.tv_game_detail_name)).getText().toString());
        View guilds = detail.findViewById(R.id.llyt_game_detail_society);
        AppRunner.waitFor(() -> texts(guilds, R.id.tv_base_item_name).size() == 3, 10000);
        ((ViewGroup) guilds.findViewById(R.id.llyt_game_item)).getChildAt(0).performClick();
        Intent guild = started();
        assertEquals(GuildDetailActivity.class.getName(), guild.getComponent().getClassName());
        assertEquals(501, guild.getIntExtra("guild_ID", 0));

        TextView like = detail.findViewById(R.id.tv_comment_like);
        detail.findViewById(R.id.tv_like).performClick();
        // One like reads (100%)1; after the dislike the same view reads 1(50%), one like out of
        // two votes, and the server records one hate.
        AppRunner.waitFor(() -> like.getText().toString().equals("(100%)1"), 10000);
        detail.findViewById(R.id.tv_dislike).performClick();
        AppRunner.waitFor(() -> like.getText().toString().equals("1(50%)"), 10000);
        assertEquals(1, Games.games.get(101).hate);

        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        View company = detail.findViewById(R.id.game_detail_correlation_company);
        View similar = detail.findViewById(R.id.game_detail_correlation_similar);
        AppRunner.waitFor(() -> !texts(company, R.id.tv_base_item_name).isEmpty()
                && !texts(similar, R.id.tv_base_item_name).isEmpty(), 10000);
        assertEquals(List.of("Candy Street", "Jewel Match", "Storm Riders", "Ninja Road", "Iron Legion", "Magic Tower"),
                texts(company, R.id.tv_base_item_name));
        assertEquals(List.of("Jewel Match", "Puzzle Garden", "Frost Knight", "Pixel Farm"),
                texts(similar, R.id.tv_base_item_name));
        ((ViewGroup) company.findViewById(R.id.llyt_game_item)).getChildAt(0).performClick();
        // Opening a related game starts a detail for id 116 and finishes the current detail, so
        // details opened this way do not stack.
        assertEquals(116, started().getIntExtra("game_ID", 0));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aGameDetailUnderAnotherOneStillLikesItsOwnGame() {
        // Opens Sky Runner, then stacks a guild, a profile and a second game detail (Ocean
        // Kingdom) on top, and comes back to check that the first detail's tabs still act on their
        // own game.
        Activity main = AppRunner.walkToMain();
        AppRunner.waitFor(() -> ((ViewGroup) main.findViewById(R.id.llyt_typed_game)).getChildCount() == 4, 20000);
        // Category block 1 is Action; its game at index 3 is Sky Runner.
        ViewGroup action = ((ViewGroup) main.findViewById(R.id.llyt_typed_game)).getChildAt(1).findViewById(R.id.llyt_vertical_game_item);
        action.getChildAt(3).performClick();
        Activity first = next();
        AppRunner.waitFor(() -> ((TextView) first.findViewById(R.id.tv_game_detail_name)).getText().toString().equals("Sky Runner"), 10000);
        // its guild's president plays another game, opened from the profile on top of this one
        View guilds = first.findViewById(R.id.llyt_game_detail_society);
        AppRunner.waitFor(() -> texts(guilds, R.id.tv_base_item_name).size() == 1, 10000);
        ((ViewGroup) guilds.findViewById(R.id.llyt_game_item)).getChildAt(0).performClick();
        Activity guild = next();
        AppRunner.waitFor(() -> ((TextView) guild.findViewById(R.id.tv_guild_detail_describe)).getText().length() > 0, 10000);
        guild.findViewById(R.id.tv_guild_detail_describe).performClick();
        Activity profile = next();
        profile.findViewById(R.id.rb_ta_play_game).performClick();
        ListView played = profile.findViewById(R.id.user_ta_paly_game_list);
        AppRunner.waitFor(() -> count(played) == 2, 10000);
        // The profile's first played game opens a second game detail over the first one.
        rows(played).getView(0, null, played).performClick();
        Activity second = next();
        AppRunner.waitFor(() -> ((TextView) second.findViewById(R.id.tv_game_detail_name)).getText().toString().equals("Ocean Kingdom"), 10000);
        // The second detail is closed with its title's exit button, then back is pressed on the
        // profile and the guild, leaving the first detail in front.
        second.findViewById(R.id.tv_title_exit).performClick();
        profile.onBackPressed();
        guild.onBackPressed();

        // back on the first game, each of its tabs (their views made anew) works with its own game
        ViewPager tabs = first.findViewById(R.id.viewpager);
        tabs.setCurrentItem(1);
        TextView like = first.findViewById(R.id.tv_comment_like);
        first.findViewById(R.id.tv_like).performClick();
        AppRunner.waitFor(() -> like.getText().toString().equals("(100%)1"), 10000);
        // The like has to land on games entry 102 (Sky Runner) and leave entry 108, the game
        // opened later, untouched.
        assertEquals(1, Games.games.get(102).love);
        assertEquals(0, Games.games.get(108).love);
        tabs.setCurrentItem(2);
        View similar = first.findViewById(R.id.game_detail_correlation_similar);
        AppRunner.waitFor(() -> !texts(similar, R.id.tv_base_item_name).isEmpty(), 10000);
        assertEquals("Castle Siege", texts(similar, R.id.tv_base_item_name).get(0));
        tabs.setCurrentItem(0);
        // The description tab's views are built anew after the pager moves, so the wait also
        // allows for the view being absent at first.
        AppRunner.waitFor(() -> first.findViewById(R.id.tvm_game_detail) != null
                && ((TextViewMore) first.findViewById(R.id.tvm_game_detail)).getContentTextView().length() > 0, 10000);
        assertEquals("Sky Runner: a action game.",
                ((TextViewMore) first.findViewById(R.id.tvm_game_detail)).getContentTextView().getText().toString());
    }

    @Test
    public void commentNeedsTextAndANewCommentShowsOnTop() {
        Activity main = AppRunner.walkToMain();
        // Commenting needs a logged-in user; any start queued during login is dropped, so the next
        // start that gets taken is the detail.
        AppRunner.loginAs("13900000004", "pw4");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Best game 0 is games entry 106; its one existing comment is in the list before anything
        // is sent.
        Activity detail = openBestGame(main, 0);
        // The comment button sits inside the comment list's view tree, so listAround climbs its
        // parents to reach the ListView.
        ListView comments = listAround(detail.findViewById(R.id.tv_detail_comment_on));
        AppRunner.waitFor(() -> count(comments) == 1, 10000);
        detail.findViewById(R.id.tv_detail_comment_on).performClick();
        // Tapping comment shows the input bar and hides game_detail_down.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_game_detail_comment_aa).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.game_detail_down).getVisibility());

        TextView input = (TextView) detail.findViewById(R.id.llyt_game_detail_comment_aa).findViewById(R.id.cet_comment);
        // Blank input only raises the app's empty-input toast; no subimtComment request reaches
        // the server.
        input.setText("   ");
        detail.findViewById(R.id.tv_text_send).performClick();
        assertEquals("你还没有输入内容!", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRunner.server().requests.contains("/boyoAPI/game/subimtComment"));

        input.setText("Great game");
        detail.findViewById(R.id.tv_text_send).performClick();
        // The new comment becomes row 0, with the sender's user name, and the older one moves to
        // row 1; the server's record has it first as well.
        AppRunner.waitFor(() -> count(comments) == 2, 10000);
        assertEquals("Great game", rowText(comments, 0, R.id.contentTextView));
        assertEquals("user13900000004", rowText(comments, 0, R.id.tv_game_comment_name));
        assertEquals("Played it for years.", rowText(comments, 1, R.id.contentTextView));
        assertEquals("Great game", Games.games.get(106).comments.get(0).content);
    }

    @Test
    public void gameListSortsPagesRefreshesAndFilters() {
        Activity main = AppRunner.walkToMain();
        // With pb_loading gone the games tab has loaded, so the hot section's more link is there
        // to tap.
        AppRunner.waitFor(() -> main.findViewById(R.id.pb_loading).getVisibility() == View.GONE, 20000);
        main.findViewById(R.id.llyt_hot_game).findViewById(R.id.tv_game_more).performClick();
        Activity more = next();
        PullToRefreshListView refresh = more.findViewById(R.id.prlv_more_game);
        ListView list = refresh.getRefreshableView();
        // One page holds 15 games: the default sort shows Castle Siege first, and the time sort
        // shows Desert Wars first.
        AppRunner.waitFor(() -> count(list) == 15, 10000);
        assertEquals("Castle Siege", game(list, 0).getGameName());
        more.findViewById(R.id.rb_game_time).performClick();
        AppRunner.waitFor(() -> count(list) == 15 && game(list, 0).getGameName().equals("Desert Wars"), 10000);

        // The first drag loads the second page (15 to 20 rows), the second finds nothing more and
        // shows the toast, and a refresh goes back to one page of 15.
        dragToEnd(list);
        AppRunner.waitFor(() -> count(list) == 20, 10000);
        dragToEnd(list);
        AppRunner.waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()), 10000);
        refresh.setRefreshing();
        AppRunner.waitFor(() -> !refresh.isRefreshing() && count(list) == 15, 10000);

        // The filter grid offers 4 categories; choosing entry 1 and OK leaves 5 games, every one
        // in Action.
        more.findViewById(R.id.rb_game_filter).performClick();
        AppRunner.waitFor(() -> more.findViewById(R.id.screen_gridview) != null, 10000);
        GridView grid = more.findViewById(R.id.screen_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        more.findViewById(R.id.btn_screen_ok).performClick();
        AppRunner.waitFor(() -> count(list) == 5, 10000);
        for (int i = 0; i < 5; i++) {
            assertEquals("Action", game(list, i).getGameCagegoryName());
        }
        more.findViewById(R.id.rb_game_filter).performClick();
        // Reopening the filter must not add a second panel, and OK with the same choice keeps the
        // 5 rows.
        AppRunner.pause(500);
        // opened again, the filter holds one panel (one grid, one OK button)
        assertEquals(1, ((android.view.ViewGroup) more.findViewById(R.id.llyt_game_screen)).getChildCount());
        more.findViewById(R.id.btn_screen_ok).performClick();
        AppRunner.pause(500);
        assertEquals(5, count(list));
    }

    @Test
    public void searchShowsHotWordsSuggestionsAndHistory() {
        Activity main = AppRunner.walkToMain();
        main.findViewById(R.id.il_game_search).performClick();
        Activity search = next();
        ViewGroup hot = search.findViewById(R.id.llyt_hot_search);
        // Six hot words appear; typing sky gives one suggestion and hides the hot-word scroller.
        AppRunner.waitFor(() -> hot.getChildCount() == 6, 10000);
        assertEquals("Castle Siege", texts(hot, R.id.tv_search_hot_keyword).get(0));

        ((TextView) search.findViewById(R.id.et_serch_title)).setText("sky");
        ListView fuzzy = search.findViewById(R.id.lv_search_key);
        AppRunner.waitFor(() -> fuzzy.getAdapter().getCount() == 1, 10000);
        assertEquals(View.GONE, search.findViewById(R.id.hsv_search).getVisibility());
        // Tapping the suggestion finishes the search screen and opens the result list, with
        // game_name set to Sky Runner.
        fuzzy.getAdapter().getView(0, null, fuzzy).performClick();
        assertTrue(search.isFinishing());
        Activity result = next();
        assertEquals("Sky Runner", result.getIntent().getStringExtra("game_name"));
        ListView list = ((PullToRefreshListView) result.findViewById(R.id.prlv_more_game)).getRefreshableView();
        AppRunner.waitFor(() -> count(list) == 1, 10000);
        assertEquals("Sky Runner", game(list, 0).getGameName());

        // The result's search bar reopens search, which now lists Sky Runner as history; clear
        // empties the list.
        result.findViewById(R.id.rlyt_base_serach).performClick();
        assertTrue(result.isFinishing());
        Activity again = next();
        ListView history = again.findViewById(R.id.lv_search);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Sky Runner", history.getAdapter().getItem(0));
        again.findViewById(R.id.tv_search_clear).performClick();
        assertEquals(0, history.getAdapter().getCount());
        ((TextView) again.findViewById(R.id.et_serch_title)).setText("  ");
        again.findViewById(R.id.tv_search).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aGameSearchThatMatchesNothingAsksOnceAndShowsNoGames() {
        Activity main = AppRunner.walkToMain();
        main.findViewById(R.id.il_game_search).performClick();
        Activity search = next();
        // The server is shared across tests, so only the getSearchGame requests made after this
        // count are compared.
        int before = AppRunner.requested("/boyoAPI/game/getSearchGame");
        ((TextView) search.findViewById(R.id.et_serch_title)).setText("zzz");
        search.findViewById(R.id.tv_search).performClick();
        Activity result = next();
        ListView list = ((PullToRefreshListView) result.findViewById(R.id.prlv_more_game)).getRefreshableView();
        AppRunner.waitFor(() -> AppRunner.requested("/boyoAPI/game/getSearchGame") > before, 10000);
        // After the first request, three more seconds of looper time may add at most one more
        // request, and the empty reply leaves the list without rows.
        AppRunner.pause(3000);
        int asked = AppRunner.requested("/boyoAPI/game/getSearchGame") - before;
        assertTrue("searched " + asked + " times", asked <= 2);
        assertEquals(0, count(list));
    }

    @Test
    public void guildSearchUsesGuildWordsAndOpensTheGuildList() {
        Activity main = AppRunner.walkToMain();
        // The union tab's search bar opens search with guild words: Night Owls first, and owl
        // gives just that guild as a suggestion.
        main.findViewById(R.id.rb_union).performClick();
        AppRunner.waitFor(() -> main.findViewById(R.id.rlyt_base_serach) != null, 10000);
        main.findViewById(R.id.rlyt_base_serach).performClick();
        Activity search = next();
        ViewGroup hot = search.findViewById(R.id.llyt_hot_search);
        AppRunner.waitFor(() -> hot.getChildCount() == 6, 10000);
        assertEquals("Night Owls", texts(hot, R.id.tv_search_hot_keyword).get(0));
        ((TextView) search.findViewById(R.id.et_serch_title)).setText("owl");
        ListView fuzzy = search.findViewById(R.id.lv_search_key);
        AppRunner.waitFor(() -> fuzzy.getAdapter().getCount() == 1, 10000);
        assertEquals("Night Owls", fuzzy.getAdapter().getItem(0));
        search.findViewById(R.id.tv_search).performClick();
        // The guild list receives the typed word owl as guild_name, not the suggestion's text.
        Intent result = started();
        assertEquals(GuildMoreActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("owl", result.getStringExtra("guild_name"));
    }

    /** From the games tab, taps the index-th game of "best of the day"; the detail once loaded. */
    private static Activity openBestGame(Activity main, int index) {
        // Waits until the games tab has loaded, so that the best-games row holds the child that
        // gets tapped.
        AppRunner.waitFor(() -> main.findViewById(R.id.pb_loading).getVisibility() == View.GONE, 20000);
        ((ViewGroup) main.findViewById(R.id.llyt_best_game).findViewById(R.id.llyt_game_item)).getChildAt(index).performClick();
        Activity detail = next();
        // The detail counts as loaded once its name view has text.
        AppRunner.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_game_detail_name)).getText().length() > 0, 10000);
        return detail;
    }

    private static Intent started() {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that made it true;
        // getNextStartedActivity takes it off the queue, so each call uses up one start, and after
        // 10 s the wait fails.
        AppRunner.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    private static Activity next() {
        return AppRunner.launch(started());
    }

    /** The texts of the TextViews with this id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Depth first with parents before children, so the order follows the layout; root itself
        // counts when it has the id.
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with headers or footers wraps its adapter; unwrapping keeps positions and counts
        // to data rows, so for the comment list a count of 1 means one comment.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int count(ListView list) {
        return rows(list).getCount();
    }

    private static GameBean game(ListView list, int position) {
        return (GameBean) rows(list).getItem(position);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view for position, so the text comes from the adapter's current data
        // rather than from a row on screen.
        return ((TextView) rows(list).getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static ListView listAround(View view) {
        View v = view;
        // view has to sit inside a ListView; the loop climbs parent by parent until it reaches
        // one.
        while (!(v instanceof ListView)) {
            v = (View) v.getParent();
        }
        return (ListView) v;
    }

    /** A person's slow upward drag on the list after it shows its last rows. */
    private static void dragToEnd(ListView list) {
        // Scrolls to the last row and runs the looper for 200 ms, so the drag starts with the list
        // at its end.
        list.setSelection(list.getCount() - 1);
        AppRunner.pause(200);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.8f;
        // Down at 80% of the height, then ten moves 10 px higher each, 100 ms apart, then up at
        // 1100 ms: a 100 px upward drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 100, 0));
    }
}
