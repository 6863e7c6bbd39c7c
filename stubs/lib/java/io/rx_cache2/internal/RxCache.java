// Stand-in for the RxCache library (not served by any registry): only the members this app calls.
package io.rx_cache2.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;

/**
 * In-memory cache behind provider interfaces. Each provider method takes the loader Observable and
 * optionally a DynamicKey and an EvictProvider/EvictDynamicKey. On subscription: an evicting
 * argument first drops the provider's entries (EvictDynamicKey: just this key's); a live entry
 * (younger than the method's @LifeCache) is emitted; otherwise the loader runs and its item is
 * stored. The method returns Observable<Reply<T>> or Observable<T>.
 */
public final class RxCache {
    /**
     * Entries live only in this map, unlike RxCache, which also writes them to the directory
     * passed to persistence(), so nothing cached here outlasts this instance or the process.
     */
    private final Map<String, Entry> mEntries = new ConcurrentHashMap<>();

    public <T> T using(final Class<T> providers) {
        return providers.cast(Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return call(providers, method, args);
                    }
                }));
    }

    private Observable<Object> call(Class<?> providers, Method method, Object[] args) {
        Observable<?> loader = null;
        Object dynamicKey = "";
        EvictProvider evictProvider = null;
        for (Object arg : args) {
            if (arg instanceof Observable) {
                loader = (Observable<?>) arg;
            } else if (arg instanceof DynamicKey) {
                dynamicKey = ((DynamicKey) arg).getDynamicKey();
            } else if (arg instanceof EvictProvider) {
                evictProvider = (EvictProvider) arg;
            }
        }
        if (loader == null) {
            throw new IllegalArgumentException(method + " needs an Observable loader argument");
        }
        final Observable<?> source = loader;
        final EvictProvider evict = evictProvider;
        final String prefix = providers.getName() + "#" + method.getName() + "#";
        final String key = prefix + dynamicKey;
        LifeCache lifeCache = method.getAnnotation(LifeCache.class);
        final long lifeMillis = lifeCache == null ? -1 : lifeCache.timeUnit().toMillis(lifeCache.duration());
        final boolean reply = returnsReply(method);
        return Observable.defer(() -> {
            if (evict != null && evict.evict()) {
                if (evict instanceof EvictDynamicKey) {
                    mEntries.remove(key);
                } else {
                    for (Iterator<String> it = mEntries.keySet().iterator(); it.hasNext(); ) {
                        if (it.next().startsWith(prefix)) {
                            it.remove();
                        }
                    }
                }
            }
            Entry entry = mEntries.get(key);
            long now = System.currentTimeMillis();
            if (entry != null && (entry.expiresAt < 0 || now < entry.expiresAt)) {
                // Unlike RxCache, whose Reply also tells the source of the data (memory, disk or
                // the loader), the Reply built here carries only the data.
                return Observable.just(reply ? new Reply<Object>(entry.data) : entry.data);
            }
            return source.map(data -> {
                mEntries.put(key, new Entry(data, lifeMillis < 0 ? -1 : System.currentTimeMillis() + lifeMillis));
                return reply ? new Reply<Object>(data) : (Object) data;
            });
        });
    }

    private static boolean returnsReply(Method method) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (item instanceof ParameterizedType) {
                item = ((ParameterizedType) item).getRawType();
            }
            return item == Reply.class;
        }
        return false;
    }

    private static final class Entry {
        final Object data;
        final long expiresAt;

        Entry(Object data, long expiresAt) {
            this.data = data;
            this.expiresAt = expiresAt;
        }
    }
}
