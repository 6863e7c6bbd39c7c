// Stand-in for the RxCache library (not served by any registry): only the members this app calls.
package io.rx_cache2;

/** When evict is true, all of the provider's entries are dropped before the call. */
public class EvictProvider {
    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
