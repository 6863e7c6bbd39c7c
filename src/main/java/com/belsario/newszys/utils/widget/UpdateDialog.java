package com.belsario.newszys.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog showing a given content view (the update and privacy prompts). Clicks on chosen child
 * views are passed to a ClickCallBack with the clicked view's id; dismissing is left to the caller.
 */
public class UpdateDialog extends Dialog {
    private final View mContentView;

    public UpdateDialog(Context context, int themeResId, boolean cancelable, View contentView) {
        super(context, themeResId);
        mContentView = contentView;
        setContentView(contentView);
        setCancelable(cancelable);
        // Outside taps follow the same rule as back, so a non-cancelable prompt closes only
        // through its own views.
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Reports clicks on the content's child with this id to the callback.
     */
    public void setOnclickListener(final int viewId, final ClickCallBack callBack) {
        View child = mContentView.findViewById(viewId);
        // An id that is not in the content view is ignored without error.
        if (child == null) {
            return;
        }
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the child still takes the click, but nothing is reported.
                if (callBack != null) {
                    callBack.onClickDialogChild(viewId);
                }
            }
        });
    }

    public interface ClickCallBack {
        void onClickDialogChild(int viewId);
    }
}
