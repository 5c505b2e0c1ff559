/* Stand-in for the (not served) DanmakuFlameMaster library: the drawing-cache stuffer type and
 * its Proxy hooks (the stand-in draws no cache). */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

	public static abstract class Proxy {
		public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

		public abstract void releaseResource(BaseDanmaku danmaku);
	}
}
