/* Stand-in for the (not served) DanmakuFlameMaster library: a plain list of danmaku items. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

	/**
	 * Insertion order; the library sorts by time.
	 */
	public Collection<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

	@Override
	public void addItem(BaseDanmaku item) {
		items.add(item);
	}

	@Override
	public int size() {
		return items.size();
	}
}
