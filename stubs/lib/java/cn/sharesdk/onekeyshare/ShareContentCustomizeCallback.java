// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): only the members this app calls. No share or sign-in is available: actions report cancel.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
