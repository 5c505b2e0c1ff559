/*
 * Drives the app's sharing and QR features under Robolectric and checks what each screen shows,
 * starts or sends. Covered are scanning a code and showing one, the Weibo share editor, web pages
 * opened with the login session, WeChat links and entry, the found tab, and the image pager's
 * gestures. Screen changes are observed by polling the shadow application's queue of started
 * intents through started(), and each call takes one intent off that queue. camera() answers the
 * scanner's image-capture request with a chosen picture. qr() and decode() use ZXing to build
 * pictures and read codes back, so the payloads can be compared as text.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvalix.ggame.activity.CaptureActivity;
import com.welvalix.ggame.activity.ImagePagerActivity;
import com.welvalix.ggame.activity.MsgListActivity;
import com.welvalix.ggame.activity.QRCodeActivity;
import com.welvalix.ggame.activity.QuickMarkActivity;
import com.welvalix.ggame.activity.RegisterActivity;
import com.welvalix.ggame.activity.SinaShareActivity;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.activity.game.GameDetailActivity;
import com.welvalix.ggame.activity.live.ChooseVideo;
import com.welvalix.ggame.activity.me.EditUserInfoActivity;
import com.welvalix.ggame.customview.PhotoViewAttacher;
import com.welvalix.ggame.helper.DataBaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import stubserver.QrCodes;

@RunWith(RobolectricTestRunner.class)
public class ShareQrTest {

    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Test
    public void scannedGameCodeOpensThatGame() throws Exception {
        // walkToMain leaves the test on the main screen, where the scan icon lives.
        Activity main = AppRunner.walkToMain();
        main.findViewById(R.id.iv_code).performClick();
        Activity capture = AppRunner.next(10000);
        // The scanner first asks the camera for a picture, and camera() answers with a QR code
        // whose payload names type 0 and id 105.
        camera(capture, qr("ggameqr://{\"result\":\"0\",\"data\":{\"type\":0,\"id\":\"105\"}}"));
        Intent game = started();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        // The id travels as an int extra, so the string "105" in the payload must have been
        // parsed.
        assertEquals(105, game.getIntExtra("game_ID", 0));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void otherTextShowsForCopyingAndUnreadablePicturesFail() throws Exception {
        // The same payload shape with id 9999 does not open a game here; the quick-mark screen is
        // started instead, showing the raw text.
        scan(qr("ggameqr://{\"result\":\"0\",\"data\":{\"type\":0,\"id\":\"9999\"}}"));
        Activity mark = AppRunner.launch(started());
        assertEquals(QuickMarkActivity.class, mark.getClass());
        assertEquals("ggameqr://{\"result\":\"0\",\"data\":{\"type\":0,\"id\":\"9999\"}}",
                ((TextView) mark.findViewById(R.id.tv_quick_mark_content)).getText().toString());
        mark.findViewById(R.id.tv_copy_clipboard).performClick();
        ClipboardManager clip = (ClipboardManager) mark.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the tail is compared, which is enough to show that the full payload, and not just a
        // prefix, reached the clipboard.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("\"9999\"}}"));

        // Builds a 200x200 image of random black and white pixels that must not decode. The seed 7
        // makes the picture identical on every run, so the failure can be reproduced. Pixel i goes
        // to column i % 200 and row i / 200; for example, i = 201 is the pixel at (1, 1).
        BufferedImage noise = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int i = 0; i < 200 * 200; i++) {
            noise.setRGB(i % 200, i / 200, random.nextBoolean() ? 0 : 0xffffff);
        }
        Activity capture = scan(noise);
        assertEquals(capture.getString(R.string.capture_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
        // A failed scan shows the not-found toast, closes the scanner and starts nothing else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void gameQrCodeScreenShowsTheCodeAndReportsItOnce() throws Exception {
        Activity detail = gameDetail();
        // This is the baseline count of createQR requests; the final check compares against it
        // rather than against an absolute number.
        int reports = AppRunner.requested("/boyoAPI/common/createQR");
        menu(detail, R.id.tv_two_dimension);
        Activity code = launchOver(detail);
        assertEquals(QRCodeActivity.class, code.getClass());
        assertEquals("Star Fleet", ((TextView) code.findViewById(R.id.tv_qr_code_name)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // The shown bitmap must decode to type 0 and id 101, the game that gameDetail opened.
        assertEquals("ggameqr://{\"result\":\"0\",\"data\":{\"type\":0,\"id\":\"101\"}}", decode(bitmap));
        // Polls until the code is stored locally, then checks that the stub server recorded a
        // creation under the key "type:id".
        AppRunner.waitFor(() -> DataBaseHelper.getInstance().queryQRCode(0, 101) != null, 10000);
        assertTrue(QrCodes.created.contains("0:101"));

        AppRunner.launch(new Intent(code.getIntent()));
        AppRunner.pause(500);
        // Across both openings the count grows by exactly one, so opening the screen a second time
        // for the same game sends no createQR request.
        assertEquals(reports + 1, AppRunner.requested("/boyoAPI/common/createQR"));
    }

    @Test
    public void weiboShareEditsThenReportsSuccessDuplicateAndCancel() {
        Activity detail = gameDetail();
        menu(detail, R.id.tv_share);
        AdapterView<?> grid = popup().findViewById(R.id.share_gridview);
        // Position 4 of the share grid is the Weibo entry. A null view and id 0 are enough,
        // because only the position is compared.
        grid.performItemClick(null, 4, 0);
        Activity edit = launchOver(detail);
        assertEquals(SinaShareActivity.class, edit.getClass());
        TextView text = edit.findViewById(R.id.et_sina_share);
        // The editor comes prefilled with text that begins with the game's name.
        assertTrue(text.getText().toString().startsWith("Star Fleet: a"));
        text.setText("Come play Star Fleet ");
        edit.findViewById(R.id.tv_share).performClick();
        // The expected success toast text is polled for, because the share completes
        // asynchronously.
        AppRunner.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(edit.isFinishing());

        // A new editor from the same intent, sent the same text, must be refused with the
        // prevent_duplicate toast.
        Activity second = AppRunner.launch(new Intent(edit.getIntent()));
        ((TextView) second.findViewById(R.id.et_sina_share)).setText("Come play Star Fleet ");
        second.findViewById(R.id.tv_share).performClick();
        AppRunner.waitFor(() -> second.getString(R.string.prevent_duplicate).equals(ShadowToast.getTextOfLatestToast()), 5000);

        Activity again = AppRunner.launch(new Intent(edit.getIntent()));
        // The title bar's cancel button reports the expected cancel toast.
        again.findViewById(R.id.tv_title_canle).performClick();
        AppRunner.waitFor(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void webPagesOpenWithTitleAndTheSessionCookie() throws Exception {
        AppRunner.walkToMain();
        AppRunner.loginAs("13900001101", "pw1101");
        Activity edit = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class));
        // The wealth row on the profile editor opens the web page screen, and its title must be
        // the rechargeable string.
        edit.findViewById(R.id.icd_weilth).performClick();
        Activity page = AppRunner.launch(started());
        assertEquals(edit.getString(R.string.rechargeable),
                ((TextView) page.findViewById(R.id.tv_edit_info_title)).getText().toString());
        // This is the URL the page's WebView last loaded; the app's CookieManager must hold a
        // session cookie for it.
        String url = shadowOf((WebView) page.findViewById(R.id.wb_exericise)).getLastLoadedUrl();
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(cookie, cookie.startsWith("JSESSIONID=S"));
        // The page is fetched again outside the app. With the cookie it names the logged-in user;
        // without it the server answers 401; the agreement page needs no cookie.
        String html = get(url, cookie);
        assertTrue(html, html.contains("<title>Recharge</title>") && html.contains("user13900001101"));
        assertTrue(get(url, null).startsWith("401"));
        assertTrue(get(AppRunner.server().base() + "/boyoIM/Treaty.jsp", null).contains("User agreement"));
    }

    @Test
    public void weChatPayLinkWithoutWeChatKeepsTheAgreementPageOpen() {
        Activity form = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        form.findViewById(R.id.tv_accord).performClick();
        // The registration screen's agreement link opens the same web page screen.
        Activity page = AppRunner.launch(started());
        // no app on the device takes weixin:// links: starting one throws, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = page.findViewById(R.id.wb_exericise);
        // The page's WebViewClient must claim the weixin link by returning true, and the page must
        // stay open even though starting the link fails.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx20261214"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void foundTabListsEveryEntryAndOpensItsScreens() {
        Activity main = AppRunner.walkToMain();
        AppRunner.loginAs("13900001102", "pw1102");
        main.findViewById(R.id.rb_found).performClick();
        // The found tab's list is inflated after the tab switch, so its view is polled for.
        AppRunner.waitFor(() -> main.findViewById(R.id.prlv_more_found) != null, 5000);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                main.findViewById(R.id.prlv_more_found)).getRefreshableView();
        // The pull-to-refresh ListView wraps its adapter in a HeaderViewListAdapter; the wrapped
        // adapter gives the stub's 21 rows with positions that exclude header and footer views.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(21, rows.getCount());
        // Row 1 is a user post whose icon opens the user's info screen, while row 0 carries the
        // icon that opens the message list.
        View first = rows.getView(1, null, list);
        assertEquals("哎哟，不错哦~今天心情好啊",
                ((TextView) first.findViewById(R.id.found_item_user_talk_tv)).getText().toString());
        first.findViewById(R.id.found_item_user_icon_iv).performClick();
        assertEquals(UserInfoActivity.class.getName(), started().getComponent().getClassName());
        rows.getView(0, null, list).findViewById(R.id.ff_user_icon).performClick();
        assertEquals(MsgListActivity.class.getName(), started().getComponent().getClassName());
        // The right-hand icon of the title bar starts the video chooser.
        main.findViewById(R.id.mv_title).findViewById(R.id.view_my_title_iv_right).performClick();
        assertEquals(ChooseVideo.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void imagePagerSwipesAndZoomsWithDoubleTapPinchAndFling() throws Exception {
        BufferedImage picture = qr("picture");
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        ArrayList<String> urls = new ArrayList<>(List.of("file://" + file, "file://" + file, "file://" + file));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putExtra("image_index", 1);
        intent.putStringArrayListExtra("image_urls", urls);
        Activity pager = AppRunner.launch(intent);
        TextView indicator = pager.findViewById(R.id.indicator);
        // image_index 1 opens the second page. The indicator is formatted with a 1-based position
        // and the count, here 2 of 3; after setCurrentItem(2) it reads 3 of 3.
        assertEquals(pager.getString(R.string.viewpager_indicator, 2, 3), indicator.getText().toString());
        ViewPager viewPager = pager.findViewById(R.id.pager);
        viewPager.setCurrentItem(2);
        assertEquals(pager.getString(R.string.viewpager_indicator, 3, 3), indicator.getText().toString());

        ImageView image = null;
        // The ViewPager keeps neighbouring pages as children. The page on screen is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX()) {
                image = (ImageView) viewPager.getChildAt(i);
            }
        }
        ImageView page = image;
        // Polls until the bitmap has loaded and has been fitted, since before that the matrix
        // scale is not yet positive.
        AppRunner.waitFor(() -> page.getDrawable() instanceof BitmapDrawable && scale(page) > 0, 10000);
        float fitted = scale(page);
        long t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart at the same point make a double tap. It must zoom to 1.75 times
        // the fitted scale, within 0.01.
        touch(page, t, MotionEvent.ACTION_DOWN, 100, 100);
        touch(page, t + 50, MotionEvent.ACTION_UP, 100, 100);
        touch(page, t + 150, MotionEvent.ACTION_DOWN, 100, 100);
        touch(page, t + 200, MotionEvent.ACTION_UP, 100, 100);
        AppRunner.waitFor(() -> Math.abs(scale(page) - fitted * 1.75f) < 0.01f, 5000);

        float x = translateX(page);
        t = SystemClock.uptimeMillis();
        // The drag goes leftwards from x 200 to 160 in 8-pixel steps (192, 184, and so on to 160),
        // so the horizontal translation must drop.
        touch(page, t, MotionEvent.ACTION_DOWN, 200, 150);
        for (int i = 1; i <= 5; i++) {
            touch(page, t + i * 10, MotionEvent.ACTION_MOVE, 200 - i * 8, 150);
        }
        touch(page, t + 60, MotionEvent.ACTION_UP, 160, 150);
        float dragged = translateX(page);
        assertTrue(dragged < x);
        AppRunner.pause(500);
        // After release the translation keeps falling during the pause, which shows the fling
        // carries the motion on.
        assertTrue(translateX(page) < dragged);

        float zoomed = scale(page);
        t = SystemClock.uptimeMillis();
        // The first finger goes down, then the second is added with POINTER_DOWN for pointer index
        // 1. Each move then narrows half from 150 to 100, bringing the fingers from 300 to 200
        // pixels apart, so the scale must shrink.
        pinch(page, t, MotionEvent.ACTION_DOWN, 150);
        pinch(page, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150);
        for (int i = 1; i <= 5; i++) {
            pinch(page, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 150 - i * 10);
        }
        assertTrue(scale(page) < zoomed);
    }

    // ---- helpers ----

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // getValues fills the 3x3 matrix in row order, and MSCALE_X and MTRANS_X pick out the
        // horizontal scale and offset.
        return values[android.graphics.Matrix.MSCALE_X];
    }

    private static float translateX(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MTRANS_X];
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // The down time and the event time are both set to time, so every event looks like its own
        // gesture start to the view; the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Two fingers at the view's centre, spread apart by 2 * half pixels. */
    private static void pinch(View view, long time, int action, float half) {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cx - half;
        coords[0].y = cy;
        coords[1].x = cx + half;
        coords[1].y = cy;
        // ACTION_DOWN carries only the first finger, while POINTER_DOWN and MOVE carry both.
        // Pointer 0 keeps the default id 0, and pointer 1 gets id 1.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // Two fingers sit at the view's centre, each half pixels away from it; both precision
        // values are 1, and the remaining flags are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static Activity gameDetail() {
        Activity main = AppRunner.walkToMain();
        AppRunner.loginAs("13900001100", "pw1100");
        // Clearing the queue makes started() below return the detail screen's intent, not one
        // queued by earlier screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The best-game row is filled only after the loading spinner is gone.
        AppRunner.waitFor(() -> main.findViewById(R.id.pb_loading).getVisibility() == View.GONE, 20000);
        ((ViewGroup) main.findViewById(R.id.llyt_best_game).findViewById(R.id.llyt_game_item)).getChildAt(3).performClick();
        Activity detail = AppRunner.launch(started());
        // The detail's name fills in asynchronously, and callers rely on the screen being loaded.
        AppRunner.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_game_detail_name)).getText().length() > 0, 10000);
        return detail;
    }

    /** Starts the screen the detail asked for; the detail's pull-to-refresh frame, whose scroller
     * reposts itself while the clock stands still, is first taken off the window. */
    private static Activity launchOver(Activity detail) {
        // A missing frame would make this removal fail, so the helper only suits the game detail
        // screen.
        View frame = detail.findViewById(R.id.rotate_header_web_view_frame);
        ((ViewGroup) frame.getParent()).removeView(frame);
        return AppRunner.launch(started());
    }

    private static void menu(Activity detail, int item) {
        detail.findViewById(R.id.iv_guild_menu).performClick();
        // The menu item is looked up in the popup window, not in the activity's own views.
        popup().findViewById(item).performClick();
    }

    private static View popup() {
        // This is the content of the most recent popup the application showed, so it must be
        // called right after the popup opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void weChatOpeningTheAppShowsExtInfoOrStartsTheLauncher() {
        Intent wx = new Intent(RuntimeEnvironment.getApplication(), com.welvalix.ggame.wxapi.WXEntryActivity.class);
        // A "show" request with extra info shows that info as a toast, while a "get" request
        // starts the splash screen.
        AppRunner.launch(new Intent(wx).putExtra(WechatHandlerActivity.EXTRA_REQUEST, "show")
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "from wechat"));
        assertEquals("from wechat", ShadowToast.getTextOfLatestToast());
        AppRunner.launch(new Intent(wx).putExtra(WechatHandlerActivity.EXTRA_REQUEST, "get"));
        assertEquals(com.welvalix.ggame.activity.SplashActivity.class.getName(), started().getComponent().getClassName());
    }

    private static Intent started() {
        // A one-element array is used because the lambda may only capture effectively final
        // locals. Each poll takes one intent off the queue, so no started intent is lost between
        // attempts.
        Intent[] started = new Intent[1];
        AppRunner.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    /** Opens the scanner as the games tab does, and the camera hands it the picture. */
    private static Activity scan(BufferedImage picture) {
        // The scanner is started directly rather than from the main screen.
        Activity capture = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        camera(capture, picture);
        // Success and failure both finish the scanner, so waiting for it to finish covers either
        // result.
        AppRunner.waitFor(capture::isFinishing, 10000);
        return capture;
    }

    /** The device's camera, asked by the scanner for a picture, returns this one. */
    private static void camera(Activity capture, BufferedImage picture) {
        Intent camera = started();
        // The scanner must have asked for ACTION_IMAGE_CAPTURE, whose result carries the picture
        // as a Bitmap in the "data" extra.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        int w = picture.getWidth(), h = picture.getHeight();
        // The ARGB pixels are copied row by row, with a stride equal to the width, into a Bitmap
        // of the same size.
        Bitmap bitmap = Bitmap.createBitmap(picture.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
    }

    private static BufferedImage qr(String text) throws Exception {
        // The QR writer scales the code, with its quiet zone, to 300x300, and each set module
        // becomes a black pixel on white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        return image;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels pass through a hybrid binarizer and the QR reader; a picture with no code
        // makes decode throw, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** "status body" of a GET with the cookie. */
    private static String get(String url, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        int status = connection.getResponseCode();
        // getInputStream throws for error statuses, so responses from 400 upwards are read from
        // the error stream. For example, a request without the cookie returns "401 " followed by
        // the body.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
