/*
 * Supplies a fragment pager with one page per growth-list entry, and each entry's course name
 * becomes that tab's title. setrefresh stores a tag and calls notifyDataSetChanged. Once the tag
 * is non-null, getItemPosition answers POSITION_NONE, so the pager drops its existing pages and
 * asks getItem for new ones.
 */
package com.privavan.taokeba.student.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.bean.MyGrowthTreeBean;
import com.privavan.taokeba.student.fragment.tkb.CZS_head_Fragment;

import java.util.List;

public class GrowthTreePagerAdapter extends FragmentPagerAdapter {

    /**
     * Page source: its size is the page count and each entry supplies a title. The one-argument
     * constructor leaves it null, so getCount and getPageTitle need the two-argument constructor.
     */
    private List<MyGrowthTreeBean.GlassesGrowthList> titles;
    private String refreshTag;

    public GrowthTreePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public GrowthTreePagerAdapter(FragmentManager fm, List<MyGrowthTreeBean.GlassesGrowthList> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getCourseName();
    }

    public void setrefresh(String refreshTag) {
        this.refreshTag = refreshTag;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return refreshTag == null ? super.getItemPosition(object) : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not passed on, so every page comes from the same argument-less
        // CZS_head_Fragment.getInstance() call.
        return CZS_head_Fragment.getInstance();
    }
}
