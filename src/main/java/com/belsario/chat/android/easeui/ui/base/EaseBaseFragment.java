package com.belsario.chat.android.easeui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the chat fragments: the host activity as mContext, and a typed findViewById on the
 * fragment's view.
 */
public class EaseBaseFragment extends Fragment {

    public Activity mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity; any other Context throws ClassCastException here.
        // The field is set on attach and is never cleared.
        mContext = (Activity) context;
    }

    /**
     * Looks a view up in the fragment's view (null before onCreateView has returned it).
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        View root = getView();
        // The cast is unchecked. A T that does not match the view's class fails at the caller's
        // assignment, not here.
        return root == null ? null : (T) root.findViewById(id);
    }

    /**
     * Called by the host when the back key is pressed; nothing to do by default.
     */
    public void onBackPress() {
    }
}
