// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.base;

import androidx.annotation.NonNull;

import com.jess.arms.di.component.AppComponent;

/** An Application that holds the AppComponent. */
public interface App {
    @NonNull
    AppComponent getAppComponent();
}
