// Stand-in for the RxCache library (not served by any registry): only the members this app calls.
package io.rx_cache2;

/** Keeps a separate cache entry per key value. */
public class DynamicKey {
    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
