// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/** Application lifecycle hooks a ConfigModule can add (injectAppLifecycle). */
public interface AppLifecycles {
    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application application);

    void onTerminate(@NonNull Application application);
}
