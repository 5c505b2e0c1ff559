/* Stand-in for the (not served) DanmakuFlameMaster library: reads bilibili XML danmaku, <d
 * p="seconds,type,size,color,...">text</d>. */
package master.flame.danmaku.danmaku.parser.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class BiliDanmukuParser extends BaseDanmakuParser {

	private static final Pattern ITEM = Pattern.compile("<d p=\"([^\"]*)\">([^<]*)</d>");

	@Override
	protected Danmakus parse() {
		Danmakus result = new Danmakus();
		if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
			return result;
		}
		String xml;
		try {
			InputStream in = (InputStream) mDataSource.data();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			xml = out.toString("UTF-8");
		} catch (IOException e) {
			return result;
		}
		DanmakuFactory factory = mContext != null ? mContext.mDanmakuFactory : new DanmakuFactory();
		Matcher m = ITEM.matcher(xml);
		while (m.find()) {
			String[] p = m.group(1).split(",");
			try {
				BaseDanmaku item = factory.createDanmaku(Integer.parseInt(p[1]));
				if (item == null) {
					continue;
				}
				item.setTime((long) (Float.parseFloat(p[0]) * 1000));
				item.textSize = Float.parseFloat(p[2]);
				item.textColor = (int) (0xFF000000L | Long.parseLong(p[3]));
				// The text is taken as written, so XML entities such as &amp; stay undecoded,
				// unlike the library's SAX-based parser.
				item.text = m.group(2);
				result.addItem(item);
			} catch (RuntimeException e) {
				// a malformed entry is skipped
			}
		}
		return result;
	}
}
