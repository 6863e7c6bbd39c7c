// Stand-in for the RxCache library (not served by any registry): only the members this app calls.
package io.rx_cache2;

/** When evict is true, only the entry of the call's DynamicKey is dropped before the call. */
public class EvictDynamicKey extends EvictProvider {
    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}
