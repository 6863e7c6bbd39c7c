// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.mvp;

/** Base of every contract's model. */
public interface IModel {
    void onDestroy();
}
