/*
 * Builds the course screen from a two-page pager, a TabLayout bound to it and a search icon. The
 * adapter gets the page titles as a list, so their order sets page order: index 0 is "我的课程" and
 * index 1 is "发现课程". The icon opens SearchActivity with the extra "type" set to "1".
 */
package com.privavan.taokeba.student.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privavan.taokeba.R;
import com.privavan.taokeba.student.activity.SearchActivity;
import com.privavan.taokeba.student.adapter.TKBPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 淘课吧：我的课程 / 发现课程
 */
public class index_second_Fragment extends Fragment {

    private View view;
    public ViewPager viewpager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_second, container, false);
        viewpager = view.findViewById(R.id.viewpager);
        TabLayout tabs_main = view.findViewById(R.id.tabs_main_att);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        viewpager.setAdapter(new TKBPagerAdapter(getChildFragmentManager(), new ArrayList<>(Arrays.asList("我的课程", "发现课程"))));
        //先显示发现课程，我的课程在滑到时加载（未登录时提示登录）
        viewpager.setCurrentItem(1);
        // This comes after setAdapter so the tabs are built from the adapter's two page titles and
        // follow the pager's current page.
        tabs_main.setupWithViewPager(viewpager);
        view.findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "type" extra tells SearchActivity which kind of search to run; here it is
                // always the string "1".
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("type", "1"));
            }
        });
        return view;
    }
}
