/*
 * Finds the toolbar and the RecyclerView of HomeEditActivity by id and stores them in its fields.
 * unbind sets both fields back to null, and calling it a second time throws.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;

public class HomeEditActivity_ViewBinding implements Unbinder {

    private HomeEditActivity target;

    public HomeEditActivity_ViewBinding(HomeEditActivity target) {
        // The window's decor view is used as the root to search, so the content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public HomeEditActivity_ViewBinding(HomeEditActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or the view has another type, so a
        // layout mismatch shows up at once.
        target.mToolbarEdit = Utils.findRequiredViewAsType(source, R.id.edit_toolbar, "field 'mToolbarEdit'", Toolbar.class);
        target.rv_edit_home = Utils.findRequiredViewAsType(source, R.id.rv_edit_home, "field 'rv_edit_home'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolbarEdit = null;
        target.rv_edit_home = null;
    }
}
