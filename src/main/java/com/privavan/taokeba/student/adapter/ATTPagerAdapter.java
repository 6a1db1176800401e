/*
 * Supplies one ATT_HeadlinesFragment page per entry in titles. Each entry serves both as the tab
 * title and as the "title" argument of its fragment. Calling setrefresh switches getItemPosition
 * to POSITION_NONE, so that call and every later data-set change make the ViewPager treat each
 * page as removed and rebuild it.
 */
package com.privavan.taokeba.student.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.student.fragment.att.ATT_HeadlinesFragment;

import java.util.ArrayList;

public class ATTPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<String> titles;
	/**
	 * Null until setrefresh is called; any non-null value turns on forced rebuilding in
	 * getItemPosition.
	 */
	private String refreshTag;
	public ATTPagerAdapter(FragmentManager fragmentManager,ArrayList<String> titles){
		super(fragmentManager);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles.get(position);
	}
	/**
	 * Stores the tag and then notifies, so the notification already sees the new tag. Passing null
	 * brings back the default positions.
	 */
	public void setrefresh(String refreshTag){
		this.refreshTag = refreshTag;
		notifyDataSetChanged();
	}

	/**
	 * The tag's value is never read, only whether it is null.
	 */
	@Override
	public int getItemPosition(@NonNull Object object) {
		return refreshTag == null ? super.getItemPosition(object) : POSITION_NONE;
	}
	@Override
	public int getCount() {
		return this.titles.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/**
	 * The page count and the titles come from the same list, so position is always a valid index
	 * here.
	 */
	@Override
	public Fragment getItem(int position) {
		Bundle b = new Bundle();
		b.putString("title", this.titles.get(position));
			return ATT_HeadlinesFragment.getInstance(b);
	}
}
