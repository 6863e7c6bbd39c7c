/*
 * Home screen variant that keeps the parent's tab loading, badges, token renewal and scanning, but
 * turns every tab into a web page inside a ViewPager with swiping disabled. The parent calls
 * newPage for each tab, then setPages with the built list, then showPage on each tab switch. This
 * class overrides all three.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerHomeComponent;
import com.belsario.newszys.mvp.model.entity.HomeEntity;
import com.belsario.newszys.mvp.ui.adapter.HomePageAdapter;
import com.belsario.newszys.mvp.ui.fragment.WebFragment;
import com.belsario.newszys.utils.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     @desc   : 旧版首页：同NewHomeActivity2，但每个tab都是网页，放在不可滑动的ViewPager(home_pager)中
 * </pre>
 */
public class NewHomeActivity extends NewHomeActivity2 {
    @BindView(R.id.home_pager)
    NoScrollViewPager mHomePager;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        DaggerHomeComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // The parent call is kept only for its status-bar setup. Its layout id is dropped for this
        // screen's layout, which must contain home_pager.
        super.initView(savedInstanceState);
        return R.layout.activity_new_home;
    }

    @Override
    protected Fragment newPage(HomeEntity entity, int index) {
        return webPage(entity, index);
    }

    @Override
    protected void setPages(List<Fragment> pages) {
        ArrayList<WebFragment> webPages = new ArrayList<>();
        for (Fragment fragment : pages) {
            // The cast holds because newPage here returns only web pages.
            webPages.add((WebFragment) fragment);
        }
        // An offscreen limit equal to the page count keeps every tab's web page alive, so
        // switching tabs does not recreate it.
        mHomePager.setOffscreenPageLimit(pages.size());
        mHomePager.setAdapter(new HomePageAdapter(getSupportFragmentManager(), webPages));
    }

    @Override
    protected void showPage(int index) {
        // Passing false jumps straight to the page without the swipe animation.
        mHomePager.setCurrentItem(index, false);
    }
}
