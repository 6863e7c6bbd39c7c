// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): only the members this app calls. No share or sign-in is available: actions report cancel.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
