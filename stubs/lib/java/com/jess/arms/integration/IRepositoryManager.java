// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.integration;

import androidx.annotation.NonNull;

/** Hands out the Retrofit service and RxCache provider implementations. */
public interface IRepositoryManager {
    @NonNull
    <T> T obtainRetrofitService(@NonNull Class<T> service);

    @NonNull
    <T> T obtainCacheService(@NonNull Class<T> cache);
}
