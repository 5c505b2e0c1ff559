/*
 * Builds and starts the intents that open the app's screens, each with the extra keys that screen
 * reads, such as game_ID, guild_ID or user_ID. Most methods start the target straight from the
 * given context. startExerciseForResult and startWebView need an Activity and cast the context to
 * one. showLoginDialog shows a popup whose two buttons lead to login or registration, and
 * shareContent hands a ShareBean to ShareView.
 */
package com.welvalix.ggame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.ChatActivity;
import com.welvalix.ggame.activity.ExericiseActivity;
import com.welvalix.ggame.activity.ImagePagerActivity;
import com.welvalix.ggame.activity.LoginActivity;
import com.welvalix.ggame.activity.QRCodeActivity;
import com.welvalix.ggame.activity.RegisterActivity;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.activity.game.GameDetailActivity;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.activity.guild.GuildJoinActivity;
import com.welvalix.ggame.activity.guild.GuildSignActivity;
import com.welvalix.ggame.activity.live.DirectMediaActivity;
import com.welvalix.ggame.bean.QRCodeBean;
import com.welvalix.ggame.bean.ShareBean;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.customview.LoginConfirmPopup;
import com.welvalix.ggame.customview.ShareView;
import com.welvalix.ggame.net.ServerUrls;

import java.util.ArrayList;

/**
 * Opens the app's screens with the extras each one reads.
 */
public class JumpUtil {

    /**
     * Opens the page a scanned "ggameqr://" code names: 0 game, 1 guild, 2 user, 3 live room.
     */
    public static void handleQRCode(Context context, QRCodeBean qrCodeBean) {
        Intent intent;
        // Unknown types return without starting anything. Ids go through parseIntSafe, so an id
        // that is not a number opens the page with 0; the user page keeps the id as a string.
        switch (qrCodeBean.getType()) {
            case 0:
                intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("game_ID", ParseUtil.parseIntSafe(qrCodeBean.getId()));
                break;
            case 1:
                intent = new Intent(context, GuildDetailActivity.class);
                intent.putExtra("guild_ID", ParseUtil.parseIntSafe(qrCodeBean.getId()));
                break;
            case 2:
                intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("user_ID", qrCodeBean.getId());
                break;
            case 3:
                intent = new Intent(context, DirectMediaActivity.class);
                intent.putExtra("BOKER_ID", ParseUtil.parseIntSafe(qrCodeBean.getId()));
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }

    /**
     * Shows the QR code of a game (0), guild (1), user (2) or live host (3) with its image, name
     * and text (QRCodeActivity).
     */
    public static void startQRCodeActivity(Context context, int type, int id, String image, String name, String text) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("image", image);
        intent.putExtra("name", name);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /** Web page screen with the given address and title. */
    public static void startExercise(Context context, String url, String title) {
        context.startActivity(exerciseIntent(context, url, title));
    }

    /** As startExercise, for a result (context must be an Activity). */
    public static void startExerciseForResult(Context context, String url, String title, int requestCode) {
        ((Activity) context).startActivityForResult(exerciseIntent(context, url, title), requestCode);
    }

    /**
     * Same as startExerciseForResult, so the context must also be an Activity or the cast throws
     * ClassCastException.
     */
    public static void startWebView(Context context, String url, String title, int requestCode) {
        startExerciseForResult(context, url, title, requestCode);
    }

    /**
     * Shared by both web-page starters: the address goes under the forward key and the title under
     * title.
     */
    private static Intent exerciseIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, ExericiseActivity.class);
        intent.putExtra("forward", url);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Asks a logged-out user to log in or register. from: 0 a detail page, 1 live, 2 the main
     * tabs (then back from the login screen returns to MainActivity).
     */
    public static void showLoginDialog(final Context context, View anchor, final int from) {
        // A one-element array lets the anonymous listener reach the popup, which does not exist
        // yet while the listener is being built. The listener only runs after popup[0] is set.
        final LoginConfirmPopup[] popup = new LoginConfirmPopup[1];
        popup[0] = new LoginConfirmPopup(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any click inside the popup dismisses it first; a view other than the two buttons
                // then does nothing more.
                popup[0].dismiss();
                int id = view.getId();
                if (id == R.id.tv_go_login_confirm_message) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Only from value 2 adds the comefrom extra; values 0 and 1 open the plain
                    // login screen.
                    if (from == 2) {
                        intent.putExtra("comefrom", "comefrom");
                    }
                    context.startActivity(intent);
                } else if (id == R.id.tv_go_register_message) {
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
        // Centered in the window that holds anchor, with no offset.
        popup[0].showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public static void startUserInfo(Context context, String userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        // Uses the same string user_ID extra as QR code type 2.
        intent.putExtra("user_ID", userId);
        context.startActivity(intent);
    }

    /** One-to-one chat with the given user. */
    public static void startChat(Context context, UserBean user) {
        Intent intent = new Intent(context, ChatActivity.class);
        // chat_type 0 is the value this method uses for a one-to-one chat, with the peer passed as
        // a UserBean extra.
        intent.putExtra("chat_type", 0);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    public static void startGameDetail(Context context, GameBean game) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        // Passes both the id and the name, while handleQRCode can pass only the id.
        intent.putExtra("game_ID", game.getGameId());
        intent.putExtra("game_name", game.getGameName());
        context.startActivity(intent);
    }

    public static void startGuildJoin(Context context, int guildId) {
        Intent intent = new Intent(context, GuildJoinActivity.class);
        intent.putExtra("guild_ID", guildId);
        context.startActivity(intent);
    }

    public static void startGuildSign(Context context, int gameId) {
        Intent intent = new Intent(context, GuildSignActivity.class);
        // GuildSignActivity receives a game id here, under game_ID.
        intent.putExtra("game_ID", gameId);
        context.startActivity(intent);
    }

    public static void startImagePager(Context context, int index, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // index selects which of urls is shown first.
        intent.putExtra("image_index", index);
        intent.putStringArrayListExtra("image_urls", urls);
        context.startActivity(intent);
    }

    /**
     * Share panel for a game (0), guild (1), user (2) or event (5) page: its name, text and image,
     * linking to the app's site.
     */
    public static void shareContent(Context context, int type, int id, String name, String description,
                                    String imageUrl, View anchor) {
        // Null name, description or image become empty strings, e.g. a null description is shared
        // as "". The bean's type is set to "3" and its link to ServerUrls.indexPageUrl.
        ShareBean bean = new ShareBean();
        bean.setType("3");
        bean.setTitle(name == null ? "" : name);
        bean.setText(description == null ? "" : description);
        bean.setImage(imageUrl == null ? "" : imageUrl);
        bean.setUrl(ServerUrls.indexPageUrl);
        ShareView.getInstance(context).showShare(bean, anchor);
    }
}
