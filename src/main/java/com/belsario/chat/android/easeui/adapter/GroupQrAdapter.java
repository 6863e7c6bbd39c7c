/*
 * Pages through a fixed set of fragments, taking titles from a parallel string array. The title
 * array needs at least as many entries as there are fragments, or getPageTitle throws.
 */
package com.belsario.chat.android.easeui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class GroupQrAdapter extends FragmentStatePagerAdapter {
	/**
	 * The constructor copies the given fragments in, so later changes to the caller's list are not
	 * seen.
	 */
	private ArrayList<Fragment> lists = new ArrayList<>();
	private String[] mTitle;
	public GroupQrAdapter(FragmentManager fm, ArrayList<Fragment> data, String[] title) {
		super(fm);
		lists.addAll(data);
		mTitle = title;
	}

	@Override
	public Fragment getItem(int position) {
		return lists.get(position);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitle[position];
	}

	// 重写该方法,能够刷新Fragment数据(notifyDataSetChanged())
	@Override
	public int getItemPosition(Object object) {
		// Every page is destroyed and recreated on each notifyDataSetChanged.
		return PagerAdapter.POSITION_NONE;
	}
}
