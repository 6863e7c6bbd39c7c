/*
 * Supplies a fixed set of search tab fragments and their titles to a ViewPager, and recreates the
 * pages whenever the data set changes.
 */
package com.belsario.chat.android.easeui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> lists = new ArrayList<>();
    private String[] mTitle;


    public SearchPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> list, String[] mTitle) {
        super(fm);
        // Copies the given fragments, so later changes to the caller's list do not affect the
        // pager.
        lists.addAll(list);
        this.mTitle = mTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return lists.get(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page position, so mTitle needs at least one entry per fragment.
        return mTitle[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and
        // recreates all pages.
        return PagerAdapter.POSITION_NONE;
    }
}
