// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): only the members this app calls. No share or sign-in is available: actions report cancel.
package cn.sharesdk.framework;

/** The signed-in user of a platform; nobody is ever signed in, so every value is null. */
public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
