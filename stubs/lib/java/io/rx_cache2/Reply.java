// Stand-in for the RxCache library (not served by any registry): only the members this app calls.
package io.rx_cache2;

/** What a cache provider returns: the data, from the cache or freshly loaded. */
public final class Reply<T> {
    private final T data;

    public Reply(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
