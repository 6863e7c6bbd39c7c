// Stand-in for the RxTool library (com.vondear.rxtool, not served by any registry): only the members this app calls.
package com.vondear.rxtool.view;

import android.widget.Toast;

import com.vondear.rxtool.RxTool;

/** Plain android.widget.Toast messages on the context given to RxTool.init. */
public class RxToast {
    public static void showToast(String text) {
        Toast.makeText(RxTool.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(String text) {
        Toast.makeText(RxTool.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void warning(String text) {
        Toast.makeText(RxTool.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
