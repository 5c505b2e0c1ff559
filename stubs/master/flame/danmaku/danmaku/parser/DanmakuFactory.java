/* Stand-in for the (not served) DanmakuFlameMaster library: makes danmaku items of a given type. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

	/** Types 1 (right to left), 4 (bottom), 5 (top), 6 (left to right) and 7 (special); else null. */
	public BaseDanmaku createDanmaku(int type) {
		return type == 1 || (type >= 4 && type <= 7) ? new BaseDanmaku(type) : null;
	}
}
