/*
 * Supplies one fragment page per title for a FragmentPagerAdapter, giving the my-course page for
 * the title 我的课程 and the course-finding page for every other title. Each page receives its title
 * in a Bundle under "title". Calling setrefresh with a non-null marker makes later data-set
 * changes rebuild the pages instead of keeping them.
 */
package com.privavan.taokeba.student.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.fragment.tkb.TKB_FindCourseFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourseFragment;

import java.util.ArrayList;

public class TKBPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles;
    /**
     * Stays null until setrefresh is called; while it is non-null, every page reports
     * POSITION_NONE.
     */
    private String refreshMarker;
    public TKBPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setrefresh(String refreshMarker){
        this.refreshMarker=refreshMarker;
           notifyDataSetChanged();
    }

    /**
     * POSITION_NONE tells the ViewPager that each current page is no longer at its position, so
     * after notifyDataSetChanged it removes and re-instantiates them.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return refreshMarker == null ? super.getItemPosition(object) : POSITION_NONE;
    }
    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", titles.get(position));
        if (!StringUtils.isEmpty(titles.get(position)) && titles.get(position).equals("我的课程"))
        {return TKB_MyCourseFragment.getInstance(bundle);}
        else{return TKB_FindCourseFragment.getInstance(bundle);}
    }
}
