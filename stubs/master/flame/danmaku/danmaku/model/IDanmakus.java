/* Stand-in for the (not served) DanmakuFlameMaster library: a collection of danmaku items. */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {

	void addItem(BaseDanmaku item);

	int size();
}
