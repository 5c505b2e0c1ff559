/* Stand-in for the (not served) DanmakuFlameMaster library: the stuffer for danmaku with spanned
 * text. */
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
