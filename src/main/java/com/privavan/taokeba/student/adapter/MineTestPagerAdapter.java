/*
 * Supplies the test pager's tabs, choosing for each title between the not-completed and completed
 * test fragments, each given its title under "title". Titles live in the caller's list, which
 * setPageTitle edits in place. setrefresh switches getItemPosition to POSITION_NONE, so later
 * notifyDataSetChanged calls lay all pages out again.
 */
package com.privavan.taokeba.student.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.fragment.mine.Mine_Test_CompleteFragment;
import com.privavan.taokeba.student.fragment.mine.Mine_Test_NotFragment;

import java.util.ArrayList;

public class MineTestPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private String refreshTag;

    public MineTestPagerAdapter(FragmentManager fm, ArrayList<String> categorys) {
        super(fm);
        titles = categorys;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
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
        Bundle bundle = new Bundle();
        bundle.putString("title", titles.get(position));
        // A title containing 未完成 (not completed) gets Mine_Test_NotFragment. An empty title or any
        // other text gets Mine_Test_CompleteFragment.
        if(!StringUtils.isEmpty(titles.get(position)) && titles.get(position).contains("未完成")){
            return Mine_Test_NotFragment.getInstance(bundle);
        }else{
            return Mine_Test_CompleteFragment.getInstance(bundle);
        }
    }
    public void setPageTitle(int position, String title) {
        // Out-of-range positions are ignored. A valid position overwrites the title in the list
        // shared with the caller, so the caller's list changes too, and the adapter is then
        // notified.
        if (position >= 0 && position < titles.size()) {
            // 直接更新原始list，确保与getCount()同步
            titles.set(position, title);
            notifyDataSetChanged();
        }
    }
}
