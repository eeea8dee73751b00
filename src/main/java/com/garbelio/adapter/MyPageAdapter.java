/*
 * Supplies the pages of a fragment pager from a list that can be swapped out whole with
 * setFragments.
 */
package com.garbelio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面各个标签页的适配器
 */
public class MyPageAdapter extends FragmentPagerAdapter {

	/**
	 * Starts empty so getCount returns 0 before setFragments is called.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public MyPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		// Stores the caller's list reference, so later changes to that list show up here too.
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	// 重新登录后页面会换成新的Fragment, 以Fragment本身区分, 不复用旧页面
	@Override
	public long getItemId(int position) {
		// The id comes from the fragment object itself rather than its position, so a new fragment
		// in the same slot gets a new id.
		return System.identityHashCode(fragments.get(position));
	}
}
