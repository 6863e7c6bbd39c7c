// Stand-in for the RxTool library's RxUI part (com.vondear.rxui, not served by any registry): only the members this app calls.
package com.vondear.rxui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal ProgressBar (the app only binds it by id; progress via setMax/setProgress). */
public class RxProgressBar extends ProgressBar {
    public RxProgressBar(Context context) {
        this(context, null);
    }

    public RxProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
