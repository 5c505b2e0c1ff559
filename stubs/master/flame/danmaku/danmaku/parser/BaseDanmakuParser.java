/* Stand-in for the (not served) DanmakuFlameMaster library: turns a data source into danmaku
 * items (parse() once, on first getDanmakus()). */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {

	protected IDataSource<?> mDataSource;
	protected IDisplayer mDisp;
	protected DanmakuContext mContext;
	private IDanmakus mDanmakus;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	public BaseDanmakuParser setConfig(DanmakuContext config) {
		mContext = config;
		return this;
	}

	public BaseDanmakuParser setDisplayer(IDisplayer disp) {
		mDisp = disp;
		return this;
	}

	public IDisplayer getDisplayer() {
		return mDisp;
	}

	public IDanmakus getDanmakus() {
		if (mDanmakus == null) {
			mDanmakus = parse();
			if (mDataSource != null) {
				mDataSource.release();
			}
		}
		return mDanmakus;
	}

	protected abstract IDanmakus parse();
}
