/* Stand-in for the (not served) DanmakuFlameMaster library: the data a loader has read. */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

	T data();

	void release();
}
