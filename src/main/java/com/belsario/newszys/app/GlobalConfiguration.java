/*
 * Configures the MVPArms framework when the app starts. applyOptions builds Retrofit's base URL
 * and the OkHttp hooks from one string resource. injectAppLifecycle registers a hook that
 * initializes RxTool and OkGo once the Application is created. The class keeps no state of its
 * own; everything is handed to the framework's builder or lists.
 */
package com.belsario.newszys.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.belsario.newszys.R;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.ConfigModule;
import com.lzy.okgo.OkGo;
import com.vondear.rxtool.RxTool;

import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.HttpUrl;

/**
 * The app's MVPArms configuration (named in the manifest): Retrofit's base URL is the platform from the
 * {@code platform_url} setting, every {@code Domain-Name} header goes through RetrofitUrlManager, and the
 * libraries the screens use are set up when the application starts.
 */
public final class GlobalConfiguration implements ConfigModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlobalConfigModule.Builder builder) {
        // Registering the full resource value under the belsaRio key lets RetrofitUrlManager swap
        // it in for requests that name that domain.
        String platformUrl = context.getString(R.string.platform_url);
        RetrofitUrlManager.getInstance().putDomain("belsaRio", platformUrl);
        // resolve("/") drops path, query and fragment but keeps scheme, host and port. HttpUrl.get
        // throws IllegalArgumentException if the resource is not a valid http or https URL, which
        // stops startup. Failed requests are only logged, never rethrown.
        builder.baseurl(HttpUrl.get(platformUrl).resolve("/").toString())
                .okhttpConfiguration((c, okHttpBuilder) -> RetrofitUrlManager.getInstance().with(okHttpBuilder))
                .responseErrorListener((c, t) -> Log.w("GlobalConfiguration", "request failed", t));
    }

    @Override
    public void injectAppLifecycle(@NonNull Context context, @NonNull List<AppLifecycles> lifecycles) {
        lifecycles.add(new AppLifecycles() {
            @Override
            public void attachBaseContext(@NonNull Context base) {
            }

            @Override
            public void onCreate(@NonNull Application application) {
                // Both initializers take the Application, so they run at Application creation,
                // before any activity can use them.
                RxTool.init(application);
                OkGo.getInstance().init(application);
            }

            @Override
            public void onTerminate(@NonNull Application application) {
            }
        });
    }

    /**
     * Adds no activity callbacks; the list is left as the framework passed it.
     */
    @Override
    public void injectActivityLifecycle(@NonNull Context context, @NonNull List<Application.ActivityLifecycleCallbacks> lifecycles) {
    }
}
