/* Stand-in for the (not served) DanmakuFlameMaster library: thrown when a loader cannot read its
 * input. */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
