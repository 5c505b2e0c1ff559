/* Stand-in for the (not served) DanmakuFlameMaster library: the danmaku view's interface. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

	interface OnDanmakuClickListener {
		void onDanmakuClick(IDanmakus danmakus);

		void onDanmakuClick(BaseDanmaku latest);
	}

	void prepare(BaseDanmakuParser parser, DanmakuContext config);

	void start();

	void pause();

	void resume();

	void release();

	void show();

	void hide();

	boolean isShown();

	long getCurrentTime();

	void addDanmaku(BaseDanmaku item);

	void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

	IDanmakus getCurrentVisibleDanmakus();

	void setCallback(DrawHandler.Callback callback);

	void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}
