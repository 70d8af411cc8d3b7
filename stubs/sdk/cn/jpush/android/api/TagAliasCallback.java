// Stand-in for the JPush push SDK: the callback that answers an alias request.
package cn.jpush.android.api;

import java.util.Set;

/**
 * code 0 means the alias was set.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
