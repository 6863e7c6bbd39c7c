/*
 * Declares an RxCache provider for school info. It wraps the network Observable and stores each
 * result under the dynamic key it is given. The evict provider lets a caller force a fresh request
 * instead of reusing the stored reply.
 */
package com.belsario.newszys.mvp.model.api.cache;

import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;

import java.util.concurrent.TimeUnit;

/**
 * ================================================
 * RxCache 缓存初始化
 * <p/>
 * ================================================
 */
public interface CommonCache {

    /**
     * A stored reply is kept for seven days. After that, the next call goes back to the wrapped
     * Observable.
     */
    @LifeCache(duration = 7,timeUnit = TimeUnit.DAYS)
    Observable<Reply<BaseResponse<SchoolEntity>>> getSchoolInfo(Observable<BaseResponse<SchoolEntity>> academyOb,
                                                                DynamicKey idLastUserQueried,
                                                                EvictProvider evictProvider);
}
