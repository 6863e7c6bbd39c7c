// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.base.delegate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;

/** Hooks of an MVPArms activity; AppDelegate calls the first two during the activity's onCreate. */
public interface IActivity {
    /** Builds the screen's Dagger component and injects the activity. */
    void setupActivityComponent(@NonNull AppComponent appComponent);

    /** Whether the activity is registered with the event bus while it lives. */
    boolean useEventBus();

    /** Returns the layout id to set, or 0 when the activity sets its content itself. */
    int initView(@Nullable Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);
}
