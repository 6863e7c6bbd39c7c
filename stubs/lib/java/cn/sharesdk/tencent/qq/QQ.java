// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): only the members this app calls. No share or sign-in is available: actions report cancel.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
