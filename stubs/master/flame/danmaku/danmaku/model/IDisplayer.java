/* Stand-in for the (not served) DanmakuFlameMaster library: the display the danmaku are drawn
 * for. */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

	float getDensity();
}
