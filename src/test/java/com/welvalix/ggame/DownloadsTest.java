/*
 * Robolectric tests that drive the game app's download flow through its real screens: the games
 * list's download button, pause and resume, the download manager, the Wi-Fi and storage checks,
 * installing and launching a finished game, and the app's own update popups. Each test resets the
 * device state in the @Before method, walks to the main screen through AppRunner, and then taps
 * views and waits on their text. Robolectric does not run services that the app starts. The
 * instance waitFor therefore takes each queued DownloadService2 intent and hands it to one
 * ServiceController, so progress only moves while a test is waiting. The stub server's Downloads
 * records the Range headers it receives and supplies the bytes that saved files are compared
 * against.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.service.DownloadService2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Downloads;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * The application from the Robolectric runtime, used for its shadows, string resources and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null at the start of every test because JUnit makes a new instance per test; waitFor creates
     * it on the first DownloadService2 intent and reuses it for later ones.
     */
    private ServiceController<DownloadService2> service;
    /**
     * Pre-incremented before each startCommand, so the service sees ids 1, 2, 3 and so on within a
     * test.
     */
    private int startId;
    /**
     * Set only inside waitFor when a DownloadService2 intent is drained; a test must wait (settle)
     * after a tap before asserting it is false, or a queued start would go unseen.
     */
    private boolean downloadServiceStarted;

    @BeforeClass
    public static void server() {
        // Called once for the whole class, before any test runs.
        AppRunner.server();
    }

    /** The device: on Wi-Fi, with free storage, and no downloads yet (the app's database outlives a test). */
    @Before
    public void device() {
        // Wi-Fi is the default, so only the off-Wi-Fi test sees the mobile-data prompt; that test
        // switches after the main screen has loaded.
        network(ConnectivityManager.TYPE_WIFI);
        // Arguments are path, total blocks, free blocks and available blocks; at the 4096-byte
        // blocks that the 40 KB case implies, 1 << 19 blocks leave 2 GiB available.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // Without this, rows downloaded by an earlier test would show a state other than
        // "Download" on the buttons.
        DataBaseHelper.getInstance().deleteAllDownloadEntity();
        // A test is a new start of the app, but the class's statics outlive it while the clock
        // starts again: the last test's tap would make this test's first tap a "rapid" one.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.welvalix.ggame.util.DownloadActions.class, "lastClickTime", 0L);
    }

    /**
     * Downloads one game in two pieces and checks that the resume asked only for the missing
     * bytes, then removes it from the manager with the checkbox ticked.
     */
    @Test
    public void gameButtonDownloadsToTheEndWithPauseAndResumeThenManagerDeletesIt() throws Exception {
        Activity main = mainScreen();
        View row = gameRow(main, 0, 0);
        TextView button = (TextView) row.findViewById(R.id.game_down_load);
        File apk = apkOf(row, "com.example.first");
        button.performClick();
        // The pattern needs a nonzero percent, so "Pause0%" does not match and some bytes are on
        // disk before the pause.
        waitFor(() -> button.getText().toString().matches("Pause[1-9]\\d*%"), 20000);
        // Every second tap on the same app is preceded by tapPause, or the app would drop it.
        tapPause();
        button.performClick();
        waitFor(() -> button.getText().toString().startsWith("Continue"), 10000);
        // Read only once "Continue" shows, so the file no longer grows; the resumed request must
        // start at exactly this length.
        long partial = apk.length();
        assertTrue(partial > 0);
        tapPause();
        button.performClick();
        waitFor(() -> button.getText().toString().equals("Install"), 30000);
        // For example, with 4096 bytes saved, the server must have seen the header "bytes=4096-".
        assertTrue(Downloads.ranges.contains("bytes=" + partial + "-"));
        assertArrayEquals(Downloads.packageAt("/download/game/" + gameId(row) + ".apk"), Files.readAllBytes(apk.toPath()));

        main.findViewById(R.id.iv_dowonload).performClick();
        // The download icon opens the manager, and AppRunner.next returns that screen.
        Activity manager = AppRunner.next(10000);
        View managerRow = managerRow(manager, name(row));
        assertEquals("Install", text(managerRow.findViewById(R.id.down_manager_btn1)));
        assertEquals("Delete", text(managerRow.findViewById(R.id.down_manager_btn2)));
        managerRow.findViewById(R.id.down_manager_btn2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the dialog's checkbox before "Delete" is what the later check that the file is
        // gone relies on.
        find(dialog.getWindow().getDecorView(), CheckBox.class, null).setChecked(true);
        find(dialog.getWindow().getDecorView(), TextView.class, "Delete").performClick();
        // The manager's hint becoming visible is taken as the sign that its last row has been
        // removed.
        AppRunner.waitFor(() -> manager.findViewById(R.id.hint).getVisibility() == View.VISIBLE, 5000);
        assertFalse(apk.exists());
        assertTrue(DataBaseHelper.getInstance().queryAllDownloadEntity().isEmpty());
    }

    /**
     * The prompt must stop the start on Cancel and let it go ahead on the positive button.
     */
    @Test
    public void offWifiTheDownloadAsksFirstAndCancelStopsIt() throws Exception {
        Activity main = mainScreen();
        network(ConnectivityManager.TYPE_MOBILE);
        View row = gameRow(main, 0, 1);
        TextView button = (TextView) row.findViewById(R.id.game_down_load);
        apkOf(row, "com.example.offwifi");
        button.performClick();
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(app.getString(R.string.download_not_wifi_notice),
                text(asked.findViewById(R.id.tv_custom_dialog_confirm_message)));
        asked.findViewById(R.id.tv_custom_dialog_confirm_negative_button).performClick();
        // Waiting drains any service start the Cancel tap might have queued, so the flag check
        // below means something.
        settle(1000);
        assertFalse(downloadServiceStarted);
        assertEquals("Download", text(button));

        tapPause();
        button.performClick();
        // The positive button is found straight from the dialog, since this dialog's content is
        // not searched by text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
        waitFor(() -> button.getText().toString().startsWith("Pause"), 20000);
        tapPause();
        button.performClick();
        waitFor(() -> button.getText().toString().startsWith("Continue"), 10000);
    }

    /**
     * The storage check runs on the tap, so the toast is read straight after performClick without
     * waiting.
     */
    @Test
    public void tooLittleStorageForTheGameStartsNoDownload() throws Exception {
        Activity main = mainScreen();
        // 40 KB free: less than any game
        ShadowStatFs.registerStats("/", 100, 10, 10);
        View row = gameRow(main, 1, 1);
        TextView button = (TextView) row.findViewById(R.id.game_down_load);
        button.performClick();
        assertEquals(app.getString(R.string.download_memory_error), ShadowToast.getTextOfLatestToast());
        settle(1000);
        assertFalse(downloadServiceStarted);
        assertEquals("Download", text(button));
    }

    @Test
    public void managerShowsLiveProgressPausesAndStartsAllAndCancelsARow() throws Exception {
        Activity main = mainScreen();
        View row = gameRow(main, 1, 0);
        TextView button = (TextView) row.findViewById(R.id.game_down_load);
        File apk = apkOf(row, "com.example.manager");
        button.performClick();
        waitFor(() -> button.getText().toString().matches("Pause[1-9]\\d*%"), 20000);
        tapPause();
        button.performClick();
        waitFor(() -> button.getText().toString().startsWith("Continue"), 10000);

        main.findViewById(R.id.iv_dowonload).performClick();
        Activity manager = AppRunner.next(10000);
        View managerRow = managerRow(manager, name(row));
        TextView status = (TextView) managerRow.findViewById(R.id.tvStatus);
        TextView size = (TextView) managerRow.findViewById(R.id.tvDownloadPerSize);
        TextView all = (TextView) manager.findViewById(R.id.tv_download_header_operation);
        assertEquals("Paused", text(status));
        assertEquals("Start all", text(all));
        String pausedAt = text(size);
        all.performClick();
        // Both parts must hold: the status alone could read "Downloading" before any new bytes
        // arrive.
        waitFor(() -> text(status).equals("Downloading") && !text(size).equals(pausedAt), 20000);
        all.performClick();
        waitFor(() -> text(status).equals("Paused"), 10000);
        String stoppedAt = text(size);
        // 1.5 s of running the app with no change in the size text shows that the pause really
        // stopped transfer.
        settle(1500);
        assertEquals(stoppedAt, text(size));
        assertTrue(apk.exists());

        managerRow.findViewById(R.id.down_manager_btn2).performClick();
        // The confirm dialog here is accepted with "OK" and no checkbox, yet the partial file must
        // still be deleted.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "OK").performClick();
        AppRunner.waitFor(() -> manager.findViewById(R.id.hint).getVisibility() == View.VISIBLE, 5000);
        assertFalse(apk.exists());
    }

    @Test
    public void finishedDownloadInstallsAndTheInstalledGameLaunches() throws Exception {
        Activity main = mainScreen();
        View row = gameRow(main, 2, 0);
        TextView button = (TextView) row.findViewById(R.id.game_down_load);
        String pkg = "com.example.installed";
        File apk = apkOf(row, pkg);
        button.performClick();
        waitFor(() -> button.getText().toString().equals("Install"), 30000);

        tapPause();
        button.performClick();
        // nextActivity skips activities of other actions, so only the installer intent is checked.
        Intent installer = nextActivity(Intent.ACTION_VIEW);
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // The system installs the package and tells the app.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        // A launchable activity for the package, plus the ACTION_PACKAGE_ADDED broadcast, is how
        // the app learns the game is installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        waitFor(() -> button.getText().toString().equals("Open"), 5000);

        tapPause();
        button.performClick();
        assertEquals(launcher, nextActivity(Intent.ACTION_MAIN).getComponent());

        // After removal the file is still on disk, so the button goes back to "Install" and not
        // "Download".
        shadowOf(app.getPackageManager()).removePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        waitFor(() -> button.getText().toString().equals("Install"), 5000);
    }

    @Test
    public void optionalAndForcedUpdatesDownloadThePackageAndOpenTheInstallerForcedUpdateStopsTheStart() throws Exception {
        JsonObject release = AppRunner.server().release;
        String version = release.get("version").getAsString();
        try {
            // Any version that differs from the served default is enough to make the app offer an
            // update.
            release.addProperty("version", "1.01");
            AppRunner.launchApp();
            updatePopup().getContentView().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
            installerOpensTheUpdate();
            // Fifteen seconds of looper time let the first start move on to its next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            // The empty loop only drains the queued activity starts, so the later check begins
            // with none left over.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the first start's next screen
            }

            release.addProperty("forceUpdate", "1");
            AppRunner.launchApp();
            PopupWindow forced = updatePopup();
            assertEquals(View.GONE, forced.getContentView()
                    .findViewById(R.id.tv_custom_dialog_confirm_negative_button).getVisibility());
            // After the same 15 s with a forced update, no activity may have started, which shows
            // the start flow is held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertNull(shadowOf(app).getNextStartedActivity());
            forced.getContentView().findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
            installerOpensTheUpdate();
        } finally {
            release.addProperty("version", version);
            release.addProperty("forceUpdate", "0");
        }
    }

    /** The app's update landed in the app's folder and the installer was asked to open it. */
    private void installerOpensTheUpdate() throws Exception {
        Intent installer = nextActivity(Intent.ACTION_VIEW);
        // The update is expected under the app root at update/Ggame.apk, apart from the game files
        // named after their rows.
        File apk = new File(AppConfig.appRootPath, "update/Ggame.apk");
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Byte equality with the served file shows the whole package was saved.
        assertArrayEquals(Downloads.packageAt("/download/Ggame.apk"), Files.readAllBytes(apk.toPath()));
    }

    private PopupWindow updatePopup() {
        // A one-element array lets the lambda keep the popup that it found.
        PopupWindow[] popup = new PopupWindow[1];
        AppRunner.waitFor(() -> (popup[0] = shadowOf(app).getLatestPopupWindow()) != null && popup[0].isShowing(), 20000);
        return popup[0];
    }

    private Activity mainScreen() {
        Activity main = AppRunner.walkToMain();
        // Game sections are added to this container only after the games list loads, so any child
        // means the rows exist.
        AppRunner.waitFor(() -> ((ViewGroup) main.findViewById(R.id.llyt_typed_game)).getChildCount() > 0, 20000);
        return main;
    }

    /** The games tab's row of a game in a category section (each game's only download button there). */
    private static View gameRow(Activity main, int section, int index) {
        ViewGroup sections = (ViewGroup) main.findViewById(R.id.llyt_typed_game);
        // Each test uses its own section and index pair, so no two tests download the same game.
        ViewGroup rows = (ViewGroup) sections.getChildAt(section).findViewById(R.id.llyt_vertical_game_item);
        return rows.getChildAt(index);
    }

    /**
     * Where the app saves the row's game, which the device's package parser reads as the package
     * (the served file is not a real APK).
     */
    private File apkOf(View row, String packageName) {
        // For example, a row named "Chess" is saved as appRootPath/Chess.apk.
        File apk = new File(AppConfig.appRootPath, name(row) + ".apk");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        // Registered before any download, so whenever the app parses this path it gets the given
        // package name and version "1.0".
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
        return apk;
    }

    private static String name(View row) {
        return text(row.findViewById(R.id.tv_horizontal_base_item_name));
    }

    private static String gameId(View row) {
        // The button's tag is the row's DownloadEntity, and its game id forms the server path
        // "/download/game/<id>.apk".
        return ((com.welvalix.ggame.db.DownloadEntity) row.findViewById(R.id.game_down_load).getTag()).getGameId();
    }

    private static View managerRow(Activity manager, String name) {
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recyclerView);
        View[] row = new View[1];
        // The search goes through the list's visible descendants, so rows that are not laid out
        // are not found.
        AppRunner.waitFor(() -> (row[0] = find(list, TextView.class, name)) != null, 5000);
        // Climbing from the matched label to the list's direct child gives the row view that holds
        // that row's buttons.
        while (row[0].getParent() != list) {
            row[0] = (View) row[0].getParent();
        }
        return row[0];
    }

    private static String text(View view) {
        // A non-TextView parent falls back to its first visible TextView descendant.
        TextView label = view instanceof TextView ? (TextView) view : find(view, TextView.class, null);
        return label.getText().toString();
    }

    /** The first visible view under root of the type (and with the text, when given). */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first in child order; a view that is not VISIBLE hides its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A text argument may only be given with TextView types, because the match casts root to
        // TextView.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity the app asks for with this action, skipping others (e.g. the start's next screen). */
    private Intent nextActivity(String action) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Started activities with other actions are popped and discarded until one matches or
            // the queue is empty; polling then goes on.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    /** Lets ms of real time pass, running the app meanwhile. */
    private void settle(long ms) {
        // For settle(1000), the deadline is now plus 1,000,000,000 ns and the timeout is 11,000
        // ms, so the deadline is reached first.
        long end = System.nanoTime() + ms * 1_000_000;
        waitFor(() -> System.nanoTime() > end, ms + 10000);
    }

    /** A person's pause between two taps (the app ignores a tap within 500 ms of the last one). */
    private static void tapPause() throws InterruptedException {
        // 600 ms is just over the app's 500 ms window.
        Thread.sleep(600);
    }

    /** Waits as AppRunner.waitFor does, handing the services the app starts to the service, as the system would. */
    private void waitFor(BooleanSupplier condition, long timeoutMs) {
        AppRunner.waitFor(() -> {
            // Every poll empties the started-service queue; intents for other services are
            // dropped.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getComponent().getClassName().equals(DownloadService2.class.getName())) {
                    downloadServiceStarted = true;
                    if (service == null) {
                        service = Robolectric.buildService(DownloadService2.class).create();
                    }
                    // Each intent is delivered once, with flags 0 and the next id.
                    service.withIntent(intent).startCommand(0, ++startId);
                }
            }
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, type, subtype 0, available, and state, giving a
        // connected network of the given type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
