/* Stand-in for the (not served) DanmakuFlameMaster library: the play clock handed to
 * DrawHandler.Callback.updateTimer. */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

	public long currMillisecond;
}
