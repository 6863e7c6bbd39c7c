// Stand-in for the MVPArms library (not served by any registry): only the members this app calls.
package com.jess.arms.mvp;

/** Holds the model and the view; onDestroy releases both (and destroys the model). */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
        this.mRootView = null;
    }
}
