/*
 * Robolectric end-to-end checks of the app's chat against a stub backend. Each test logs a user in
 * through the real screens and connects a second IMClient to the same relay as the peer. It then
 * asserts what crosses the link in each direction, what the local database stores and what the
 * screens show. bindChatService runs before every test: it resets static helpers, drops any IM
 * link and login left over, and hands GlobalApplication a bound ChatService. Messages the peer
 * receives pile up in inbox and are read by position through received(), while settle gives
 * answers still in flight time to land after each test.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.welvalix.ggame.activity.ChatActivity;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.bean.me.FriendBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.db.ChatMessageEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.IMHelper;
import com.welvalix.ggame.service.ChatService;
import com.welvalix.imkit.IMClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.Guilds;
import stubserver.Me;

/**
 * The stub's Accounts map is static and keeps entries from earlier tests, which is why each test
 * registers its own peer account.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Appended to by the peer's listener in arrival order; received(n, …) reads entry n−1.
     */
    private final List<IMClient.IMMessage> inbox = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // Makes sure the stub server is up before any test. Later tests read its files map through
        // the same AppRunner.server() call.
        AppRunner.server();
    }

    /** The system binds GlobalApplication to ChatService (its recorder and user lookup). */
    @Before
    public void bindChatService() {
        // a new process: the helpers that keep the application's context start anew
        ReflectionHelpers.setStaticField(com.welvalix.ggame.helper.UserHelper.class, "mInstance", null);
        // Nulling these singletons makes their next getInstance build them around the current
        // Application, not an earlier one.
        ReflectionHelpers.setStaticField(com.welvalix.ggame.helper.ChatMessageHelper.class, "mCmh", null);
        // ... with no IM link and nobody logged in (the last test's link and user outlive its app)
        IMClient.Instance().disconnect();
        // Both the saved preference copy and the static copy are cleared.
        com.welvalix.ggame.common.SettingPreference.getInstance(app).setLoginUser(null);
        GlobalApplication.loginUser = null;
        // The binder comes straight from a service Robolectric builds, and the loop below delivers
        // it by hand.
        android.os.IBinder binder = Robolectric.setupService(ChatService.class).onBind(null);
        for (android.content.ServiceConnection bound : shadowOf(app).getBoundServiceConnections()) {
            // Only connections whose class name starts with GlobalApplication's, such as an inner
            // class like GlobalApplication$1, get the binder; other bindings are left alone.
            if (bound.getClass().getName().startsWith(GlobalApplication.class.getName())) {
                bound.onServiceConnected(new ComponentName(app, ChatService.class), binder);
            }
        }
    }

    /** Lets the answers still on their way reach the app: Volley holds later requests to a URL until then. */
    @org.junit.After
    public void settle() {
        long end = System.currentTimeMillis() + 2000;
        // The condition turns true once 2000 ms have passed since end was set, so this is a fixed
        // pause of about 2 s; the 5000 gives waitFor room beyond it.
        AppRunner.waitFor(() -> System.currentTimeMillis() > end, 5000);
    }

    /** The second user: its own IMClient link to the IM relay; what reaches it goes to inbox. */
    private IMClient peer(long uin) {
        // A separate client, so the peer has its own connection and uin alongside the app's
        // IMHelper link.
        IMClient peer = new IMClient();
        // The proxy answers every listener method with null; for onRecvMessage the && only serves
        // to run inbox.add first, since both branches of ?: give null.
        peer.setEventListener((IMClient.IMEventListener) java.lang.reflect.Proxy.newProxyInstance(
                IMClient.IMEventListener.class.getClassLoader(), new Class<?>[] {IMClient.IMEventListener.class},
                (proxy, method, args) -> method.getName().equals("onRecvMessage") && inbox.add((IMClient.IMMessage) args[0]) ? null : null));
        // Connects to the app's configured relay host and port under the given uin with a fixed
        // token.
        peer.login(AppConfig.serverDomain, AppConfig.serverPort, uin, "t", null);
        // Returns only once the login has finished, so sends made right after do not race it.
        AppRunner.waitFor(peer::logined, 5000);
        return peer;
    }

    /** From the launcher: log in, open the peer's profile, tap "message"; the chat it opens. */
    private ChatActivity openChatWith(int peerId) {
        AppRunner.walkToMain();
        AppRunner.loginAs("13800000201", "secret1");
        // Also waits for the app's own IM link, so the peer's first replies have somewhere to go.
        AppRunner.waitFor(() -> IMHelper.getInstance().logined(), 10000);
        // user_ID is passed as a string, built by "" + peerId.
        Activity profile = AppRunner.launch(new Intent(app, UserInfoActivity.class).putExtra("user_ID", "" + peerId));
        Intent[] chat = new Intent[1];
        // The button is pressed on every poll in case the profile is not ready yet. Each pass
        // drains all started intents and keeps the last ChatActivity one, skipping any other
        // activities.
        AppRunner.waitFor(() -> {
            profile.findViewById(R.id.llyt_add_message).performClick();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                chat[0] = i.getComponent().getClassName().equals(ChatActivity.class.getName()) ? i : chat[0];
            }
            return chat[0] != null;
        }, 10000);
        return (ChatActivity) AppRunner.launch(chat[0]);
    }

    /** The next message the peer gets, as the app's payload JSON. */
    private JSONObject received(int count, long from) throws Exception {
        // count is 1-based: received(3, me) waits until the peer holds three messages, checks the
        // third came from me, and parses its content as JSON.
        AppRunner.waitFor(() -> inbox.size() >= count, 10000);
        IMClient.IMMessage message = inbox.get(count - 1);
        assertEquals(from, message.from);
        return new JSONObject(message.content);
    }

    private static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Touches one pixel inside the view's top-left corner in window coordinates. Down time and
        // event time are both 0, so any recording length the app measures comes from the real
        // sleeps between touches.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
    }

    /**
     * Depth-first: returns the view itself if it is a GridView, else the first GridView among its
     * descendants in child order, or null.
     */
    private static GridView firstGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = firstGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void usersExchangeTextEmojiImageAndVoiceBothWays() throws Exception {
        // as on a device, a player used in a state it does not allow throws: the chat service
        // (and its player) starts anew with such players
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
                org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Rebinds after the create listener is set, so the service built here, and any player it
        // makes, uses the strict behaviour.
        bindChatService();
        Accounts.addUser("13800000202", "peer", "-");
        // The stub's user record gives its id only through reflection on the userId field.
        int peerId = ReflectionHelpers.getField(Accounts.users.get("13800000202"), "userId");
        IMClient peer = peer(peerId);
        ChatActivity chat = openChatWith(peerId);
        // Held as long because received() compares it with IMMessage.from.
        long me = GlobalApplication.getInstance().loginUser.getUserId();
        EditText edit = chat.findViewById(R.id.edt_chat_message);

        edit.setText("hello");
        chat.findViewById(R.id.send_message_btn).performClick();
        JSONObject text = received(1, me);
        // Type 0 is a text payload.
        assertEquals(0, text.getInt("type"));
        assertEquals("hello", text.getString("content"));

        chat.findViewById(R.id.show_emo_btn).performClick();
        // The emoji grid appears only after the panel opens, so the test waits for it.
        AppRunner.waitFor(() -> firstGrid(chat.findViewById(R.id.emo_gridview)) != null, 3000);
        // Item 0's code is read back from the edit box rather than known in advance; only its
        // opening bracket is checked.
        firstGrid(chat.findViewById(R.id.emo_gridview)).performItemClick(null, 0, 0);
        String face = edit.getText().toString();
        assertTrue(face, face.startsWith("["));
        chat.findViewById(R.id.send_message_btn).performClick();
        assertEquals(face, received(2, me).getString("content"));

        // the camera: it writes its picture where the app asked
        chat.findViewById(R.id.tv_chat_photograph).performClick();
        // The camera intent is captured, not run; its EXTRA_OUTPUT names the file the app will
        // read.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The bytes are checked only by their arrival: the image message must name a file the
        // server now holds.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
        // The result comes with null data, so the app must use the file it chose itself.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        JSONObject image = received(3, me);
        assertEquals(1, image.getInt("type"));
        // The payload's url is relative; the server stores the upload under /boyoIM/upload/ plus
        // that url.
        assertTrue(AppRunner.server().files.containsKey("/boyoIM/upload/" + image.getString("url")));

        // hold to talk for 2 s; the microphone (a device) is played by writing the recorder's file
        chat.findViewById(R.id.iv_voice).performClick();
        View speak = chat.findViewById(R.id.tv_speak);
        touch(speak, MotionEvent.ACTION_DOWN);
        byte[] sound = {'#', '!', 'A', 'M', 'R', '\n', 7};
        // currentVoicePath is set when the press starts, so the file can only be written after
        // ACTION_DOWN.
        Files.write(new File((String) ReflectionHelpers.getField(chat, "currentVoicePath")).toPath(), sound);
        // 2100 ms of real time is sent as second "2", a whole-second count given as a string.
        Thread.sleep(2100);
        touch(speak, MotionEvent.ACTION_UP);
        JSONObject voice = received(4, me);
        assertEquals(2, voice.getInt("type"));
        assertEquals("2", voice.getString("second"));
        assertArrayEquals(sound, AppRunner.server().files.get("/boyoIM/upload/" + voice.getString("url")));

        // an emptied box hides "send" (the add-photo button takes its place): nothing goes
        edit.setText("x");
        // Going from non-empty to empty makes the box register a change to empty.
        edit.setText("");
        assertEquals(View.GONE, chat.findViewById(R.id.send_message_btn).getVisibility());

        // the other way: the peer sends each kind, the chat shows each
        String[] sent = {"{\"nickName\":\"peer\",\"type\":0,\"content\":\"hi back\"}",
                "{\"nickName\":\"peer\",\"type\":0,\"content\":\"" + face + "\"}",
                "{\"nickName\":\"peer\",\"type\":1,\"url\":\"" + image.getString("url") + "\",\"imgWidth\":4,\"imgHeight\":3}",
                "{\"nickName\":\"peer\",\"type\":2,\"url\":\"" + voice.getString("url") + "\",\"second\":2}"};
        // PullToRefreshListView wraps the real ListView; its adapter is read from that.
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                chat.findViewById(R.id.chat_list)).getRefreshableView();
        // Rows already present, so the wait below counts only the peer's four.
        int shown = list.getAdapter().getCount();
        for (String payload : sent) {
            peer.sendMessage(me, false, payload, null);
        }
        AppRunner.waitFor(() -> list.getAdapter().getCount() == shown + 4, 10000);
        // Stored row types differ from payload types: both texts stay 0, the image (payload 1)
        // becomes 4 and the voice stays 2.
        int[] kinds = {0, 0, 4, 2};
        for (int i = 0; i < 4; i++) {
            ChatMessageEntity row = (ChatMessageEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 4 + i);
            assertEquals(kinds[i], row.getMessageType());
        }
        // a tap plays the received voice (a 2 s file to the player) and marks it read
        ChatMessageEntity heard = (ChatMessageEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // Tells the shadow player this file lasts 2000 ms, so playback ends by itself and
        // isPlaying turns false.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                heard.getFilePath()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        // Binds a fresh row view for the last item and taps its voice area.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.flyt_voice_bg).performClick();
        assertTrue(heard.isPlaying());
        assertEquals(0, heard.getUnreadState());
        AppRunner.waitFor(() -> !heard.isPlaying(), 10000);
        // The peer still holds only the four messages from earlier: playing a voice sends nothing.
        assertEquals(4, inbox.size());
        peer.logout(null);
    }

    @Test
    public void imagesPickedTogetherFromTheAlbumEachReachThePeerOnceWithTheirOwnFile() throws Exception {
        Accounts.addUser("13800000262", "peer", "-");
        int peerId = userId("13800000262");
        IMClient peer = peer(peerId);
        ChatActivity chat = openChatWith(peerId);
        int me = GlobalApplication.getInstance().loginUser.getUserId();
        // the album holds two pictures of different widths
        for (int width : new int[] {40, 60}) {
            android.content.ContentValues picture = new android.content.ContentValues();
            picture.put(MediaStore.Images.Media.DISPLAY_NAME, "shot" + width + ".png");
            picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The store chooses the file path; it is read back from DATA and the file written
            // there, the same column the picker lists.
            Uri entry = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
            java.nio.file.Path file;
            try (android.database.Cursor at = app.getContentResolver().query(entry,
                    new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                at.moveToFirst();
                file = java.nio.file.Paths.get(at.getString(0));
            }
            Files.createDirectories(file.getParent());
            try (java.io.OutputStream out = Files.newOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(width, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        chat.findViewById(R.id.tv_chat_photo).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Launched from the intent the chat asked for, so it carries the chat's extras.
        Activity picker = AppRunner.launch(pick);
        // The picker builds its layout in code, so its views are found by position: a LinearLayout
        // whose child 0 is the grid and child 1 the OK button.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        // Waits until LoadTask hands over its two paths.
        AppRunner.waitFor(() -> grid.getAdapter().getCount() == 2, 10000);
        // Only the position matters to the picker's click handler; the views passed are freshly
        // bound ones.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // OK finishes the picker with code 21 and selectPicture, and that result is passed back to
        // the chat by hand.
        root.getChildAt(1).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // each message carries the picture it describes, and each picture goes once
        List<Integer> widths = new ArrayList<>(List.of(40, 60));
        for (int i = 1; i <= 2; i++) {
            JSONObject image = received(i, me);
            assertEquals(1, image.getInt("type"));
            byte[] file = AppRunner.server().files.get("/boyoIM/upload/" + image.getString("url"));
            // Header-only decode of the uploaded bytes; the payload's imgWidth must match the
            // width of the file it names.
            android.graphics.BitmapFactory.Options sent = new android.graphics.BitmapFactory.Options();
            sent.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeByteArray(file, 0, file.length, sent);
            assertEquals(image.getInt("imgWidth"), sent.outWidth);
            assertTrue(widths.remove((Integer) sent.outWidth));
        }
        // A second later no third message has arrived.
        AppRunner.pause(1000);
        assertEquals(2, inbox.size());
        peer.logout(null);
    }

    @Test
    public void aTextSentRightBeforeLeavingTheChatIsStillDeliveredAndMarkedSent() throws Exception {
        Accounts.addUser("13800000272", "peer", "-");
        int peerId = userId("13800000272");
        IMClient peer = peer(peerId);
        // A second ChatActivity is built from the same intent, so its lifecycle can be ended by
        // hand right after the send.
        org.robolectric.android.controller.ActivityController<ChatActivity> chat =
                Robolectric.buildActivity(ChatActivity.class, openChatWith(peerId).getIntent()).setup();
        int me = GlobalApplication.getInstance().loginUser.getUserId();
        ((EditText) chat.get().findViewById(R.id.edt_chat_message)).setText("bye");
        chat.get().findViewById(R.id.send_message_btn).performClick();
        // the screen is gone before the relay's answer is handled
        chat.get().findViewById(R.id.tv_title_exit).performClick();
        // The screen is paused, stopped and destroyed straight after the send, before the relay
        // confirms it.
        chat.pause().stop().destroy();
        assertEquals("bye", received(1, me).getString("content"));
        // This pair has only the one message, so get(0) is it; send state 1 is the value expected
        // once the relay confirms.
        AppRunner.waitFor(() -> DataBaseHelper.getInstance().loadPageChatMessageEntity(null, 15, peerId, me)
                .get(0).getSendState() == 1, 10000);
        peer.logout(null);
    }

    @Test
    public void offlineMessageWaitsForRefreshAndSecondLoginIsAConflict() {
        Accounts.addUser("13800000204", "peer", "-");
        int peerId = ReflectionHelpers.getField(Accounts.users.get("13800000204"), "userId");
        AppRunner.walkToMain();
        AppRunner.loginAs("13800000203", "secret3");
        int me = GlobalApplication.getInstance().loginUser.getUserId();
        AppRunner.waitFor(() -> IMHelper.getInstance().logined(), 10000);
        // The app's link drops before the peer connects, so only the relay can keep the message.
        IMHelper.getInstance().disconnect();
        IMClient peer = peer(peerId);
        int[] answered = {-1};
        peer.sendMessage(me, false, "{\"nickName\":\"peer\",\"type\":0,\"content\":\"while away\"}",
                (errCode, uuid) -> answered[0] = errCode);
        // the relay has kept the message before the app comes back
        AppRunner.waitFor(() -> answered[0] == 0, 10000);
        IMHelper.getInstance().IMlogin();
        AppRunner.waitFor(() -> IMHelper.getInstance().logined(), 10000);
        java.util.function.Supplier<List<ChatMessageEntity>> kept = () -> DataBaseHelper.getInstance()
                .loadPageChatMessageEntity(null, 15, peerId, me);
        // Reconnecting alone fetches nothing: a second later the database still has no row for the
        // pair.
        AppRunner.pause(1000);
        assertEquals(0, kept.get().size());
        // Only this refresh brings the kept message in.
        IMHelper.getInstance().sendRefresh();
        AppRunner.waitFor(() -> kept.get().size() == 1, 10000);
        assertEquals("while away", kept.get().get(0).getContent());

        // the same user logs in elsewhere: the app's link is told so, and the app goes to its login
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // The loop above has already emptied the started intents. Logging the peer client in under
        // the app user's own uin makes a second login for that user, and the returned client is
        // not kept.
        peer(me);
        AppRunner.waitFor(() -> !IMHelper.getInstance().logined(), 10000);
        AppRunner.waitFor(() -> app.getString(R.string.the_accounts_login_other_device)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
        // Looks for a LoginActivity among the intents started since that drain.
        started(com.welvalix.ggame.activity.LoginActivity.class);
    }

    /** The next activity the app starts of that type (others started meanwhile are passed over). */
    private Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        AppRunner.waitFor(() -> {
            // Each poll drains started intents until one of the wanted type turns up. Earlier ones
            // are consumed and lost to later calls, while those after it stay queued; an intent
            // with no component is skipped.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog, so a dialog must have just been
        // opened.
        org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_custom_dialog_confirm_positive_button).performClick();
    }

    /** A list's own adapter, without the list's header and footer rows. */
    private static android.widget.Adapter rows(Activity screen, int id) {
        android.widget.ListAdapter adapter = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                screen.findViewById(id)).getRefreshableView().getAdapter();
        // With headers or footers, getAdapter returns a HeaderViewListAdapter whose positions
        // count them. Unwrapping makes position 0 the first message.
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int userId(String phone) {
        // The stub's record exposes the id only through reflection.
        return ReflectionHelpers.getField(Accounts.users.get(phone), "userId");
    }

    @Test
    public void chatSettingsMuteBlacklistClearAndComplaint() throws Exception {
        Accounts.addUser("13800000212", "peer", "-");
        int peerId = userId("13800000212");
        IMClient peer = peer(peerId);
        ChatActivity chat = openChatWith(peerId);
        int me = GlobalApplication.getInstance().loginUser.getUserId();
        peer.sendMessage(me, false, "{\"nickName\":\"peer\",\"type\":0,\"content\":\"hi\"}", null);
        // Waits until both the row on screen and the peer's local record exist before the menu
        // opens.
        AppRunner.waitFor(() -> rows(chat, R.id.chat_list).getCount() == 1
                && DataBaseHelper.getInstance().queryByUId(peerId) != null, 10000);

        chat.findViewById(R.id.iv_live_menu).performClick();
        // asked is reused to open the settings screen three times, each a new instance.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        Activity info = AppRunner.launch(asked.intent);
        android.widget.ToggleButton mute = info.findViewById(R.id.disturb_tog);
        info.findViewById(R.id.llyt_no_disturbing).performClick();
        // Turning mute on needs confirmation. The stub then records peerId + ":0", e.g. "57:0" for
        // peer 57.
        confirm();
        AppRunner.waitFor(mute::isChecked, 10000);
        assertTrue(Me.muted.get(me).contains(peerId + ":0"));
        // reopened, the state comes from the server; turning it off asks nothing
        Activity again = AppRunner.launch(asked.intent);
        android.widget.ToggleButton mute2 = again.findViewById(R.id.disturb_tog);
        AppRunner.waitFor(mute2::isChecked, 10000);
        again.findViewById(R.id.llyt_no_disturbing).performClick();
        AppRunner.waitFor(() -> !mute2.isChecked(), 10000);
        assertFalse(Me.muted.get(me).contains(peerId + ":0"));

        android.widget.TextView black = again.findViewById(R.id.tv_chat_black_uer);
        // Blocking is checked in three places: the row's label, the stub's blacklist, and
        // UserHelper's local check.
        again.findViewById(R.id.llyt_black_user).performClick();
        AppRunner.waitFor(() -> black.getText().toString().equals(again.getString(R.string.remove_black_user)), 10000);
        assertTrue(Me.blacklists.get(me).contains(peerId));
        assertTrue(com.welvalix.ggame.helper.UserHelper.getInstance().isBalckUser(peerId));
        int[] answered = {-1};
        peer.sendMessage(me, false, "{\"nickName\":\"peer\",\"type\":0,\"content\":\"blocked\"}", (code, uuid) -> answered[0] = code);
        // Any code of 0 or more counts: the test only waits for the relay's answer before
        // unblocking.
        AppRunner.waitFor(() -> answered[0] >= 0, 10000);
        again.findViewById(R.id.llyt_black_user).performClick();
        AppRunner.waitFor(() -> black.getText().toString().equals(again.getString(R.string.add_black_user)), 10000);
        assertFalse(Me.blacklists.get(me).contains(peerId));
        // what the peer sent while blocked never comes; what it sends now does
        peer.sendMessage(me, false, "{\"nickName\":\"peer\",\"type\":0,\"content\":\"after\"}", null);
        android.widget.Adapter shown = rows(chat, R.id.chat_list);
        AppRunner.waitFor(() -> "after".equals(((ChatMessageEntity) shown.getItem(shown.getCount() - 1)).getContent()), 10000);
        // Two rows, "hi" and "after"; the message sent while blocked is not among them.
        assertEquals(2, shown.getCount());

        again.findViewById(R.id.llyt_clear).performClick();
        confirm();
        // Right after the confirm, the stored messages for the pair are gone.
        assertEquals(0, DataBaseHelper.getInstance().loadPageChatMessageEntity(null, 15, peerId, me).size());
        again.findViewById(R.id.tv_title_exit).performClick();
        // The settings screen's result is handed back by hand, and the chat then shows no rows.
        shadowOf(chat).receiveResult(asked.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals(0, rows(chat, R.id.chat_list).getCount());

        Activity third = AppRunner.launch(asked.intent);
        third.findViewById(R.id.llyt_complaint).performClick();
        // For a one-to-one chat, the complaint row opens the peer's profile, passing user_ID as a
        // string.
        assertEquals("" + peerId, started(UserInfoActivity.class).getStringExtra("user_ID"));

        // not yourself
        Activity self = AppRunner.launch(new Intent(app, com.welvalix.ggame.activity.ChatInfoActivity.class)
                .putExtra("user", GlobalApplication.getInstance().loginUser));
        self.findViewById(R.id.llyt_black_user).performClick();
        assertEquals(app.getString(R.string.not_add_myself_black_user), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AppRunner.pause(1000);
        // A second later, the stub's blacklist still does not contain the user's own id.
        assertFalse(Me.blacklists.get(me).contains(me));
        peer.logout(null);
    }

    @Test
    public void myGuildsGroupChatItsSettingsAndTheFriendsTabWithTheGuildFirst() throws Exception {
        // the user is a member of a guild (the guild area's state), and a friend of its president,
        // who has never sent to the guild's chat
        String phone = "13800000221";
        Accounts.addUser(phone, "guildie", "-");
        int me = userId(phone);
        // Takes the third key in the stub's guild map, so at least three guilds must exist.
        int guildId = new ArrayList<>(Guilds.guilds.keySet()).get(2);
        // The stub's member list and the account's guildId are edited directly, making the new
        // user a member before login; the first member becomes the peer.
        List<Integer> members = ReflectionHelpers.getField(Guilds.guilds.get(guildId), "members");
        int memberId = members.get(0);
        members.add(me);
        ReflectionHelpers.setField(Accounts.users.get(phone), "guildId", guildId);
        // The friendship is recorded only in the stub's friend map.
        Guilds.friends.computeIfAbsent(me, k -> new java.util.HashSet<>()).add(memberId);
        IMClient peer = peer(memberId);

        Activity main = AppRunner.walkToMain();
        AppRunner.loginAs(phone, "secret21");
        main.findViewById(R.id.rb_union).performClick();
        // Waits for both the app's current guild and the guild tab's group button.
        AppRunner.waitFor(() -> GlobalApplication.guild != null && main.findViewById(R.id.tv_add_group) != null, 10000);
        main.findViewById(R.id.tv_add_group).performClick();
        ChatActivity chat = (ChatActivity) AppRunner.launch(started(ChatActivity.class));
        ((EditText) chat.findViewById(R.id.edt_chat_message)).setText("hello guild");
        chat.findViewById(R.id.send_message_btn).performClick();
        // A group message reaches the peer from the guild id, not the user's id.
        JSONObject text = received(1, guildId);
        assertEquals("hello guild", text.getString("content"));
        // The payload's groupName must equal the app's guild name; on failure the stub's guild is
        // printed.
        assertEquals(Guilds.guilds.get(guildId).toString(), GlobalApplication.guild.getGuildName(), text.getString("groupName"));
        // true marks a group send to the guild id.
        peer.sendMessage(guildId, true, "{\"groupName\":\"g\",\"type\":0,\"content\":\"hi all\"}", null);
        android.widget.Adapter shown = rows(chat, R.id.chat_list);
        AppRunner.waitFor(() -> "hi all".equals(((ChatMessageEntity) shown.getItem(shown.getCount() - 1)).getContent()), 10000);

        // its settings: members instead of the blacklist; the complaint row opens the guild
        chat.findViewById(R.id.iv_live_menu).performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity info = AppRunner.launch(asked);
        // Group settings hide the blacklist row.
        assertEquals(View.GONE, info.findViewById(R.id.llyt_black_user).getVisibility());
        info.findViewById(R.id.llyt_group_member).performClick();
        assertEquals(guildId, started(com.welvalix.ggame.activity.guild.GuildMemberActivity.class).getIntExtra("guild_ID", 0));
        AppRunner.launch(asked).findViewById(R.id.llyt_complaint).performClick();
        // For a group, the complaint row opens the guild's detail screen with guild_ID as an int.
        assertEquals(guildId, started(com.welvalix.ggame.activity.guild.GuildDetailActivity.class).getIntExtra("guild_ID", 0));

        // the found tab's header opens the message list; its friends tab puts the guild first
        main.findViewById(R.id.rb_found).performClick();
        AppRunner.waitFor(() -> main.findViewById(R.id.ff_user_icon) != null, 10000);
        main.findViewById(R.id.ff_user_icon).performClick();
        Activity list = AppRunner.launch(started(com.welvalix.ggame.activity.MsgListActivity.class));
        list.findViewById(R.id.tv_friend).performClick();
        android.widget.Adapter friends = rows(list, R.id.lv_friend);
        // Two entries: the guild and the one friend.
        AppRunner.waitFor(() -> friends.getCount() == 2, 10000);
        FriendBean first = (FriendBean) friends.getItem(0);
        assertTrue(first.isGuild());
        assertEquals(guildId, first.getFriendId());
        assertEquals(memberId, ((FriendBean) friends.getItem(1)).getFriendId());
        peer.logout(null);
    }

    @Test
    public void anOpenedPushShowsTheMessageListWhichPagesDeletesAndOpensChats() {
        AppRunner.walkToMain();
        AppRunner.loginAs("13800000231", "secret31");
        int me = GlobalApplication.getInstance().loginUser.getUserId();
        AppRunner.waitFor(() -> IMHelper.getInstance().logined(), 10000);
        int[] from = new int[16];
        // Sixteen peers send one note each. Each pass waits until the app's message list holds i+1
        // entries and that sender's record exists, then logs the peer out, so sender i arrives
        // i-th.
        for (int i = 0; i < from.length; i++) {
            Accounts.addUser("138000001" + (10 + i), "friend" + i, "-");
            IMClient peer = peer(from[i] = userId("138000001" + (10 + i)));
            peer.sendMessage(me, false, "{\"nickName\":\"friend" + i + "\",\"type\":0,\"content\":\"note " + i + "\"}", null);
            int count = i + 1;
            AppRunner.waitFor(() -> DataBaseHelper.getInstance().loadPageMessageEntity(null, 99, me).size() == count
                    && DataBaseHelper.getInstance().queryByUId(from[count - 1]) != null, 10000);
            peer.logout(null);
        }

        // A notification-opened broadcast addressed to the app's package category.
        app.sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_ALERT, "news"));
        Intent opened = started(com.welvalix.ggame.activity.MainActivity.class);
        // The app answers by starting MainActivity with type "message".
        assertEquals("message", opened.getStringExtra("type"));
        // Set up from that intent, MainActivity opens the message list.
        org.robolectric.android.controller.ActivityController<com.welvalix.ggame.activity.MainActivity> main =
                Robolectric.buildActivity(com.welvalix.ggame.activity.MainActivity.class, opened).setup();
        Activity list = AppRunner.launch(started(com.welvalix.ggame.activity.MsgListActivity.class));
        android.widget.Adapter shown = rows(list, R.id.lv_msg);
        // The first page holds 15 of the 16 conversations.
        assertEquals(15, shown.getCount());
        android.widget.ListView view = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                list.findViewById(R.id.lv_msg)).getRefreshableView();
        android.widget.AbsListView.OnScrollListener scroll = shadowOf(view).getOnScrollListener();
        // Scrolling to the end and then going idle loads the next page. That makes 16 rows, newest
        // first, so row 0 is note 15.
        scroll.onScroll(view, 0, view.getCount(), view.getCount());
        scroll.onScrollStateChanged(view, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(16, shown.getCount());
        assertEquals("note 15", ((com.welvalix.ggame.db.MessageEntity) shown.getItem(0)).getContent());

        // the first row as the list lays it out: a row with no list has nowhere to put a menu
        AppRunner.waitFor(() -> view.getChildCount() > 1, 3000);
        // Header count minus the first visible position is the child index of the first data row
        // as laid out; a long press there, then the confirm, deletes it.
        view.getChildAt(view.getHeaderViewsCount() - view.getFirstVisiblePosition()).performLongClick();
        confirm();
        // One conversation fewer, both on screen and in the database.
        assertEquals(15, shown.getCount());
        assertEquals(15, DataBaseHelper.getInstance().loadPageMessageEntity(null, 99, me).size());
        shown.getView(0, null, view).performClick();
        // After the delete, row 0 belongs to sender 14, and its chat opens with that user in the
        // user extra.
        assertEquals(from[14], ((com.welvalix.ggame.bean.UserBean) started(ChatActivity.class)
                .getSerializableExtra("user")).getUserId());

        // back on the main screen the push is done with: the list does not open again
        main.stop().restart().start().resume();
        AppRunner.pause(1000);
        // None of the intents started during the restart opens the message list.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent().getClassName().equals(com.welvalix.ggame.activity.MsgListActivity.class.getName()));
        }
    }

    @Test
    public void aPushOpenedLoggedOutAsksToLogInOverASingleGameTab() {
        AppRunner.walkToMain();
        // Sent while nobody is logged in.
        app.sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_ALERT, "news"));
        android.support.v4.app.FragmentActivity main = (android.support.v4.app.FragmentActivity)
                AppRunner.launch(started(com.welvalix.ggame.activity.MainActivity.class));
        // The login prompt is a popup window whose content holds the confirm message view.
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_go_login_confirm_message) != null);
        // Exactly one fragment is tagged GameFragment.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "GameFragment".equals(f.getTag())).count());
    }

    @Test
    public void theImLinkDropsWithTheNetworkAndComesBackWithIt() {
        AppRunner.walkToMain();
        AppRunner.loginAs("13800000241", "secret41");
        AppRunner.waitFor(() -> IMHelper.getInstance().logined(), 10000);
        android.net.ConnectivityManager manager = app.getSystemService(android.net.ConnectivityManager.class);
        // With no active network, the connectivity broadcast drops the IM link.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.waitFor(() -> !IMHelper.getInstance().logined(), 10000);
        AppRunner.pause(1000);
        // A second later the link is still down while there is no network.
        assertFalse(IMHelper.getInstance().logined());
        // A connected Wi-Fi network plus the broadcast brings the link back.
        shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.waitFor(() -> IMHelper.getInstance().logined(), 10000);
    }

    @Test
    public void historyPagesByFifteenFailedVoiceResendsBackgroundNotifiesShortOrCancelledVoiceSendsNothing() throws Exception {
        Accounts.addUser("13800000252", "peer", "-");
        int peerId = userId("13800000252");
        IMClient peer = peer(peerId);
        ChatActivity first = openChatWith(peerId);
        int me = GlobalApplication.getInstance().loginUser.getUserId();

        // in the background a message shows a notification
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow ActivityManager lists the app's process as background, the state in which the
        // message below raises a notification.
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(java.util.Collections.singletonList(process));
        peer.sendMessage(me, false, "{\"nickName\":\"peer\",\"type\":0,\"content\":\"while away\"}", null);
        android.app.NotificationManager notes = app.getSystemService(android.app.NotificationManager.class);
        AppRunner.waitFor(() -> shadowOf(notes).getAllNotifications().size() == 1, 10000);
        assertEquals("while away", shadowOf(notes).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TEXT));
        // The same object is set to foreground, so the next 19 messages add no notification.
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        for (int i = 0; i < 19; i++) {
            peer.sendMessage(me, false, "{\"nickName\":\"peer\",\"type\":0,\"content\":\"m" + i + "\"}", null);
            Thread.sleep(5);
        }
        // Twenty in all: the background message plus m0 to m18.
        AppRunner.waitFor(() -> DataBaseHelper.getInstance().loadPageChatMessageEntity(null, 99, peerId, me).size() == 20, 10000);
        assertEquals(1, shadowOf(notes).getAllNotifications().size());

        // reopened, the chat shows the newest 15; a pull adds the older ones
        ChatActivity chat = (ChatActivity) AppRunner.launch(first.getIntent());
        android.widget.Adapter shown = rows(chat, R.id.chat_list);
        assertEquals(15, shown.getCount());
        assertEquals("m18", ((ChatMessageEntity) shown.getItem(14)).getContent());
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat.findViewById(R.id.chat_list)).setRefreshing();
        // The pull loads the other 5, making row 0 the oldest, the background message.
        AppRunner.waitFor(() -> shown.getCount() == 20, 10000);
        assertEquals("while away", ((ChatMessageEntity) shown.getItem(0)).getContent());

        // a voice whose recording never reached its file fails its upload; once it is there, resend
        chat.findViewById(R.id.iv_voice).performClick();
        View speak = chat.findViewById(R.id.tv_speak);
        // Nothing writes the recorder's file this time, so the upload fails and row 20, after the
        // 20 texts, gets send state 2.
        touch(speak, MotionEvent.ACTION_DOWN);
        Thread.sleep(2100);
        touch(speak, MotionEvent.ACTION_UP);
        AppRunner.waitFor(() -> ((ChatMessageEntity) shown.getItem(20)).getSendState() == 2, 10000);
        View row = shown.getView(20, null, (ViewGroup) chat.findViewById(R.id.chat_list));
        // Once bytes exist at that path, resend uploads them; this is the peer's first message in
        // this test.
        Files.write(new File(((ChatMessageEntity) shown.getItem(20)).getFilePath()).toPath(), new byte[] {'#', '!', 'A'});
        row.findViewById(R.id.iv_fail_resend).performClick();
        assertEquals(2, received(1, me).getInt("type"));
        AppRunner.waitFor(() -> ((ChatMessageEntity) shown.getItem(20)).getSendState() == 1, 10000);

        // too short: a hint, nothing sent; slid up over 100 px: cancelled, nothing sent
        touch(speak, MotionEvent.ACTION_DOWN);
        touch(speak, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
        AppRunner.waitFor(() -> chat.findViewById(R.id.rcChat_popup).getVisibility() == View.GONE, 3000);
        touch(speak, MotionEvent.ACTION_DOWN);
        Thread.sleep(2100);
        int[] at = new int[2];
        speak.getLocationInWindow(at);
        // Released 150 px above the view's top, past the 100 px that cancels.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] - 150, 0));
        assertEquals(View.GONE, chat.findViewById(R.id.rcChat_popup).getVisibility());
        AppRunner.pause(1000);
        // Still 21 rows and a single message at the peer: neither gesture sent anything.
        assertEquals(21, shown.getCount());
        assertEquals(1, inbox.size());
        peer.logout(null);
    }
}

