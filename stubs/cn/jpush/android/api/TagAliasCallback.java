/* Stand-in for the (not served) JPush Android client: the alias/tag result callback. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 = success. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
