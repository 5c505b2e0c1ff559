/*
 * Holds process-wide settings as public static fields that any class reads and writes directly,
 * with no locking and no persistence, so values set at runtime last only while the process lives.
 * Storage paths, upload URLs and the server address are computed once, when the class is first
 * loaded. The other fields are flags, user session values, layout numbers and search constants.
 * Each DisplayImageOptions instance is built once and shared by every image load that uses it,
 * pairing a placeholder drawable with a caching policy.
 */
package com.welvalix.ggame.common;

import android.graphics.Bitmap;
import android.os.Environment;

import com.welvalix.ggame.R;
import com.welvalix.ggame.net.ServerUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AppConfig {


    /**
     * Evaluated at class load. The trailing slash lets each subdirectory below be appended
     * directly, so appRootPath + "portrait/" ends in "/welvalix/portrait/".
     */
    public static String appRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvalix/";

    public static String defaultPhoneCountryCode = "+86";

    /**
     * Never assigned in this class, so it stays null until other code sets it.
     */
    public static String cacheRootPath;

    public static String lastPhoneNumber = "";


    /**
     * These flags are boxed Booleans and start as false. They can also hold null, which throws
     * NullPointerException if unboxed in a condition.
     */
    public static Boolean isFirstLaunch = Boolean.valueOf(false);

    public static Boolean isUpdating = Boolean.valueOf(false);


    public static Boolean isLiveOpen = Boolean.valueOf(false);


    public static Boolean isLoading = Boolean.valueOf(false);

    /**
     * Null means no link is waiting, so readers must check for null before using it.
     */
    public static String pendingDeepLink = null;

    /**
     * Read once at class load from the system property ggame.im.host, falling back to the literal
     * default when the property is not set.
     */
    public static String serverDomain = System.getProperty("ggame.im.host", "game5199.cn");

    /**
     * Integer.getInteger returns 9090 when the ggame.im.port property is absent or is not a valid
     * integer.
     */
    public static int serverPort = Integer.getInteger("ggame.im.port", 9090);

    /**
     * The ServerUrls value is captured when this class initializes, so reassigning that ServerUrls
     * field afterwards does not update this URL or the three below it.
     */
    public static String imageUploadBaseUrl = ServerUrls.httpsHost + "/public/uploads";

    public static String fileUploadBaseUrl = ServerUrls.httpsHost + "/public/uploads";

    public static String imUploadUrl = ServerUrls.httpsPortHost + "/boyoIM/upload/";

    public static String videoUploadBaseUrl = ServerUrls.httpHost + "/public/uploads";

    /**
     * Like maxRetryCount below, this is 0 until other code assigns it.
     */
    public static int pageLoadLimit;

    public static int maxRetryCount;
    /**
     * These final paths copy appRootPath during class initialization. Assigning appRootPath later
     * changes neither these paths nor downloadDirectory and updateDirectory.
     */
    public static final String portraitDirectory = appRootPath + "portrait/";
    public static final String qrDirectory = appRootPath + "qr/";
    public static final String recordDirectory = appRootPath + "record/";
    public static final String imageDirectory = appRootPath + "image/";

    public static final String downloadDirectory = appRootPath + "download/";

    public static final String updateDirectory = appRootPath + "update/";

    public static String qrSchemePrefix = "ggameqr://";

    /**
     * An empty string, not null, marks an unset value for the token, avatar URL, nickname and
     * signature.
     */
    public static String userToken = "";
    public static String userAvatarUrl = "";

    public static String userNickname = "";

    public static String userSignature = "";

    /** Voice signature: feature switch (off) and the user's recorded signature. */
    public static boolean voiceSignSwitch = false;
    public static String sVoiceSign = "";


    public static int maxSearchHistory = 5;
    public static int mainTabHeight = 62;

    public static int coverWidth = 78;
    public static int coverHeight = 78;

    /**
     * RGB_565 stores each pixel in 2 bytes with no alpha, half the memory of ARGB_8888.
     * considerExifParams(true) lets the loader rotate images by their EXIF orientation. The
     * launcher drawable is shown while loading, for an empty URI and on failure, and most options
     * below repeat this pattern with their own drawable.
     */
    public static final DisplayImageOptions appLauncherOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.app_launcher)
            .showImageForEmptyUri(R.mipmap.app_launcher)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.mipmap.app_launcher)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static final DisplayImageOptions gameDefaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.game_default)
            .showImageForEmptyUri(R.mipmap.game_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.mipmap.game_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static final DisplayImageOptions img2Options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.img_2)
            .showImageForEmptyUri(R.mipmap.img_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.mipmap.img_2)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();

    /**
     * None of the three placeholder slots gets a drawable, so they keep the builder defaults.
     * Images are cached both in memory and on disk.
     */
    public static final DisplayImageOptions rgb565Options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static final DisplayImageOptions launcherRgbOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.app_launcher)
            .showImageForEmptyUri(R.mipmap.app_launcher)
            .showImageOnFail(R.mipmap.app_launcher)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    /**
     * Only the bitmap config and considerExifParams(false) are set, so every other option keeps the builder
     * default.
     */
    public static final DisplayImageOptions rgbOptionsNoFade = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(false)
            .build();

    /**
     * This and the banner, crosswise, vertical, square and live options turn the memory cache off
     * and keep the disk cache. Images are therefore decoded again from disk each time they are
     * shown, instead of being held as bitmaps.
     */
    public static final DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.icon)
            .showImageForEmptyUri(R.mipmap.icon)
            .showImageOnFail(R.mipmap.icon)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static final DisplayImageOptions bannerOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_banner_default)
            .showImageForEmptyUri(R.mipmap.icon_banner_default)
            .showImageOnFail(R.mipmap.icon_banner_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    public static final DisplayImageOptions crosswiseOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_crosswise_default)
            .showImageForEmptyUri(R.mipmap.icon_crosswise_default)
            .showImageOnFail(R.mipmap.icon_crosswise_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * Unlike the sibling options, showImageOnLoading is never given a drawable here, so that slot keeps the
     * builder default.
     */
    public static final DisplayImageOptions verticalOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.icon_vertical_default)
            .showImageOnFail(R.mipmap.icon_vertical_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static final DisplayImageOptions squareOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_square_defualt)
            .showImageForEmptyUri(R.mipmap.icon_square_defualt)
            .showImageOnFail(R.mipmap.icon_square_defualt)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static final DisplayImageOptions liveBannerOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_live_banner)
            .showImageForEmptyUri(R.mipmap.icon_live_banner)
            .showImageOnFail(R.mipmap.icon_live_banner)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * Same as liveBannerOptions, except that EXIF orientation is ignored.
     */
    public static final DisplayImageOptions liveGameOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_live_game)
            .showImageForEmptyUri(R.mipmap.icon_live_game)
            .showImageOnFail(R.mipmap.icon_live_game)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .build();

    /**
     * Neither cache is used, so every display fetches the image again from its source.
     */
    public static final DisplayImageOptions iconNoCacheOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon)
            .showImageForEmptyUri(R.mipmap.icon)
            .showImageOnFail(R.mipmap.icon)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(false)
            .build();

    public static final DisplayImageOptions giftOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_gift_default)
            .showImageForEmptyUri(R.mipmap.icon_gift_default)
            .showImageOnFail(R.mipmap.icon_gift_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .build();

    /**
     * The reverse of iconNoCacheOptions: images are held in memory only. Once the memory cache
     * evicts an image or the process restarts, it is fetched again.
     */
    public static final DisplayImageOptions iconMemoryOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon)
            .showImageForEmptyUri(R.mipmap.icon)
            .showImageOnFail(R.mipmap.icon)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(false)
            .build();


    /**
     * The empty-URI image differs from the loading and failure images.
     */
    public static final DisplayImageOptions activityBannerOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.activity_event_intro_banner)
            .showImageForEmptyUri(R.mipmap.icon_live_holder)
            .showImageOnFail(R.mipmap.activity_event_intro_banner)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(false)
            .build();


    /**
     * Search categories are numbered 1 to 3. searchTypeSingle and searchTypeMulti reuse 1 and 2,
     * and so do the two sort values, so a value has meaning only when compared with constants from
     * its own group.
     */
    public static int searchTypeGame = 1;
    public static int searchTypeGuild = 2;

    public static int searchTypeUser = 3;


    public static String searchTypeKey = "search_type";
    public static int searchTypeSingle = 1;

    public static int searchTypeMulti = 2;
    public static int sortByDefault = 1;
    public static int sortByLatest = 2;
    public static String picturePathKey = "picturePath";
    /**
     * Android API level 21 is Lollipop. Checking Build.VERSION.SDK_INT >= this value selects
     * Lollipop and later.
     */
    public static int lollipopApiLevel = 21;
}
