// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;

import dagger.internal.DoubleCheck;
import io.rx_cache2.internal.RxCache;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app-wide objects, built from the options the ConfigModules gave: an OkHttpClient (passed
 * through the okhttpConfiguration hook), a Retrofit on the base url with the Gson converter and the
 * RxJava2 call adapter (built on first use), Gson, the RxCache and the RxErrorHandler.
 */
public final class AppComponentImpl implements AppComponent {
    private final Application mApplication;
    private final Gson mGson = new Gson();
    private final AppManager mAppManager = new AppManager();
    private final ImageLoader mImageLoader = new ImageLoader();
    private final RxErrorHandler mRxErrorHandler;
    private final IRepositoryManager mRepositoryManager;

    public AppComponentImpl(final Application application, final GlobalConfigModule config) {
        this.mApplication = application;
        this.mRxErrorHandler = new RxErrorHandler(application, config.getResponseErrorListener());
        Provider<Retrofit> retrofitProvider = () -> {
            OkHttpClient.Builder okhttp = new OkHttpClient.Builder();
            if (config.getOkhttpConfiguration() != null) {
                config.getOkhttpConfiguration().configOkhttp(application, okhttp);
            }
            Retrofit.Builder retrofit = new Retrofit.Builder()
                    .client(okhttp.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson));
            if (config.getBaseUrl() != null) {
                retrofit.baseUrl(config.getBaseUrl());
            }
            return retrofit.build();
        };
        this.mRepositoryManager = new RepositoryManager(DoubleCheck.lazy(retrofitProvider), new RxCache());
    }

    @Override
    public Application application() {
        return mApplication;
    }

    @Override
    public AppManager appManager() {
        return mAppManager;
    }

    @Override
    public IRepositoryManager repositoryManager() {
        return mRepositoryManager;
    }

    @Override
    public RxErrorHandler rxErrorHandler() {
        return mRxErrorHandler;
    }

    @Override
    public ImageLoader imageLoader() {
        return mImageLoader;
    }

    @Override
    public Gson gson() {
        return mGson;
    }
}
