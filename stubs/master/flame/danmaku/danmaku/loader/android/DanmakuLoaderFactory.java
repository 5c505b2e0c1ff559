/* Stand-in for the (not served) DanmakuFlameMaster library: gives the loader for a data format. */
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {

	public static final String TAG_BILI = "bili";

	/** Only the bilibili format is kept here; other tags give null. */
	public static ILoader create(String tag) {
		return TAG_BILI.equalsIgnoreCase(tag) ? BiliDanmakuLoader.instance() : null;
	}
}
