/* Stand-in for the (not served) DanmakuFlameMaster library: one danmaku item (text, style and
 * the time it shows at). */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

	public static final int TYPE_SCROLL_RL = 1;

	public CharSequence text;
	public int padding;
	public byte priority;
	public boolean isLive;
	public float textSize = -1;
	public int textColor;
	public int textShadowColor;

	private final int type;
	private long time;

	public BaseDanmaku(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
