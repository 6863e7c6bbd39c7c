// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.mvp;

/** Presenter as seen by the base activity and fragment. */
public interface IPresenter {
    void onDestroy();
}
