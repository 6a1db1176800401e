/*
 * Builds the homework tabs from a list of title strings, and each title serves as both the tab
 * label and a "title" Bundle argument for its page. A title containing "未完成" gets
 * Mine_Homework_NotFragment, and any other title gets Mine_Homework_CompleteFragment. setrefresh
 * acts as a reload switch: after a non-null tag is set, getItemPosition answers POSITION_NONE, so
 * every page is rebuilt on notifyDataSetChanged.
 */
package com.privavan.taokeba.student.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.fragment.mine.Mine_Homework_CompleteFragment;
import com.privavan.taokeba.student.fragment.mine.Mine_Homework_NotFragment;

import java.util.ArrayList;

/**
 * activity-学生得作业
 */
public class HomeworkPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference. Its order fixes both the tab order and which fragment each position gets.
     */
    private ArrayList<String> titles;
    private String refreshTag;

    public HomeworkPagerAdapter(FragmentManager fm,ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setrefresh(String refreshTag){
        this.refreshTag = refreshTag;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-request pages it already holds. With a null
        // tag the default behaviour keeps them.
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
        // The fragment receives its own tab title, so it can tell which tab it serves.
        bundle.putString("title",titles.get(position));
        // Example: "未完成(2)" passes both checks and gets the not-completed page, while "已完成" fails
        // the contains test and falls to the else branch. An empty title also takes the else
        // branch.
        if(!StringUtils.isEmpty(titles.get(position))&&titles.get(position).contains("未完成")){
            return Mine_Homework_NotFragment.getInstance(bundle);
        }else{
            return Mine_Homework_CompleteFragment.getInstance(bundle);

        }
    }
}
