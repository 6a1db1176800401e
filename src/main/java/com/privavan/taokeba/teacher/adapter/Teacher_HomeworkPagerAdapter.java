/*
 * Pages one Mine_Homework_TeacherFragment per TeacherAllHomeWorkBean, titled by the bean's code
 * and given the code and the bean in its arguments. Calling setrefresh with a non-null value makes
 * getItemPosition report POSITION_NONE, so the ViewPager drops and re-instantiates its pages on
 * that change and on every later one. A null value restores the default behaviour.
 */
package com.privavan.taokeba.teacher.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.bean.TeacherAllHomeWorkBean;
import com.privavan.taokeba.teacher.fragment.Mine_Homework_TeacherFragment;

import java.util.ArrayList;

public class Teacher_HomeworkPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TeacherAllHomeWorkBean> titles;
    private  String refreshValue;//刷新值
    public Teacher_HomeworkPagerAdapter(FragmentManager fm, ArrayList<TeacherAllHomeWorkBean> titles) {
        super(fm);
        this.titles=titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getCode();
    }
    /**
     * Stores the value and triggers notifyDataSetChanged; only whether it is null matters in the
     * code shown.
     */
    public void setrefresh(String refreshValue){
        this.refreshValue=refreshValue;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return refreshValue == null ? super.getItemPosition(object) : POSITION_NONE;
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
        // The fragment receives the title under "title" and the whole bean under "bean"; the bean
        // must be Serializable for putSerializable.
        Bundle bundle = new Bundle();
        bundle.putString("title", titles.get(position).getCode());
        bundle.putSerializable("bean",titles.get(position));

        return Mine_Homework_TeacherFragment.getInstance(bundle);
    }
}
