/*
 * Home-tab fragment showing four categories as tabs over a ViewPager, plus three header icons that
 * open SearchActivity, SMCDActivity and Mine_messageActivity. The layout and pages are built once
 * in onCreateView, and onClick routes taps by view id.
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
import com.privavan.taokeba.publicactivity.qrcode.SMCDActivity;
import com.privavan.taokeba.student.activity.SearchActivity;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.privavan.taokeba.student.adapter.ATTPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 爱淘头条：新闻分类标签页
 */
public class index_first_Fragment extends Fragment implements View.OnClickListener {

    private View view;
    private TabLayout tabs_main;
    private ViewPager viewpager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first, container, false);
        tabs_main = view.findViewById(R.id.tabs_main_att);
        viewpager = view.findViewById(R.id.viewpager);
        view.findViewById(R.id.img_search).setOnClickListener(this);
        view.findViewById(R.id.img_qrcode).setOnClickListener(this);
        view.findViewById(R.id.img_message).setOnClickListener(this);
        // The titles are handed to ATTPagerAdapter, and the list's size sets the off-screen limit
        // below.
        ArrayList<String> typeList = new ArrayList<>(Arrays.asList("新闻资讯", "赛事活动", "展讯讲座", "爱上旅修"));
        // getChildFragmentManager nests the page fragments under this fragment so they follow its
        // lifecycle.
        viewpager.setAdapter(new ATTPagerAdapter(getChildFragmentManager(), typeList));
        // A limit of 4 with 4 pages keeps every page alive once created, so switching tabs does
        // not rebuild them.
        viewpager.setOffscreenPageLimit(typeList.size());
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and paging in step.
        tabs_main.setupWithViewPager(viewpager);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                // The extra "type" is passed as the string "0", not as an int.
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("type", "0"));
                break;
            case R.id.img_qrcode:
                startActivity(new Intent(getActivity(), SMCDActivity.class));
                break;
            case R.id.img_message:
                startActivity(new Intent(getActivity(), Mine_messageActivity.class));
                break;
        }
    }
}
