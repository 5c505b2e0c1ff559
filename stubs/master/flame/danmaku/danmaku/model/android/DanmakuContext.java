/* Stand-in for the (not served) DanmakuFlameMaster library: the danmaku settings; the plain
 * stand-in view keeps only the text scale and the line limit, the rest are accepted unused. */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {

	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

	public float scaleTextSize = 1.0f;
	public Map<Integer, Integer> maximumLines;

	public static DanmakuContext create() {
		return new DanmakuContext();
	}

	/**
	 * These no-op setters store nothing; the library keeps each setting.
	 */
	public DanmakuContext setDanmakuStyle(int style, float... values) {
		return this;
	}

	public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
		return this;
	}

	public DanmakuContext setScrollSpeedFactor(float factor) {
		return this;
	}

	public DanmakuContext setScaleTextSize(float scale) {
		scaleTextSize = scale;
		return this;
	}

	public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
		return this;
	}

	public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
		maximumLines = pairs;
		return this;
	}

	public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
		return this;
	}
}
