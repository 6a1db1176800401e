/*
 * Supplies the tabs of the collection pager with one fragment per title. Position 0 is built as
 * the headlines fragment and every other position as the subject fragment, and each receives its
 * title under the "title" key.
 */
package com.privavan.taokeba.student.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.student.fragment.mine.Mine_Collection_SubjectFragment;
import com.privavan.taokeba.student.fragment.mine.Mine_Collection_headLinesFragment;

import java.util.ArrayList;

public class MineCollectionPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private String refreshTag;

    public MineCollectionPagerAdapter(FragmentManager fm, ArrayList<String> categorys) {
        super(fm);
        titles = categorys;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Once the tag is non-null, getItemPosition returns POSITION_NONE for every page. This call
     * and later data-set changes therefore make ViewPager treat all pages as no longer in place
     * and lay them out again. Passing null restores the default.
     */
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
        Bundle bundle = new Bundle();
        bundle.putString("title", titles.get(position));
        if(position==0){
            return Mine_Collection_headLinesFragment.getInstance(bundle);
        }else{
            return Mine_Collection_SubjectFragment.getInstance(bundle);
        }
    }
}
