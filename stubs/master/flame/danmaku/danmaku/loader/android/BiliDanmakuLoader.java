/* Stand-in for the (not served) DanmakuFlameMaster library: holds the stream of bilibili danmaku
 * data. */
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.util.IOUtils;

public class BiliDanmakuLoader implements ILoader {

	private IDataSource<InputStream> dataSource;

	/**
	 * Gives a new loader on every call, unlike the library, which hands back one shared instance.
	 */
	public static BiliDanmakuLoader instance() {
		return new BiliDanmakuLoader();
	}

	@Override
	public void load(final InputStream in) throws IllegalDataException {
		if (in == null) {
			throw new IllegalDataException(new NullPointerException("no stream"));
		}
		dataSource = new IDataSource<InputStream>() {
			@Override
			public InputStream data() {
				return in;
			}

			@Override
			public void release() {
				IOUtils.closeQuietly(in);
			}
		};
	}

	@Override
	public IDataSource<InputStream> getDataSource() {
		return dataSource;
	}
}
