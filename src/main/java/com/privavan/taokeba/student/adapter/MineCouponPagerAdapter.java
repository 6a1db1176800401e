/*
 * Supplies the coupon pager's tabs. Every title gets a Mine_Coupon_NotUsedFragment carrying that
 * title under "title", so the tabs differ only by the title they receive.
 */
package com.privavan.taokeba.student.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.student.fragment.mine.Mine_Coupon_NotUsedFragment;

import java.util.ArrayList;

public class MineCouponPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private String refreshTag;

    public MineCouponPagerAdapter(FragmentManager fm, ArrayList<String> categorys) {
        super(fm);
        titles = categorys;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * After a non-null tag, getItemPosition answers POSITION_NONE for every page, and
     * notifyDataSetChanged lays all pages out again. A null tag returns to the default positions.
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
        return Mine_Coupon_NotUsedFragment.getInstance(bundle);
    }
}
