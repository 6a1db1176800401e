/*
 * One page of the growth tree pager. getInstance creates it without arguments and onCreateView
 * only inflates fragment_czs_head, so every page built here looks the same.
 */
package com.privavan.taokeba.student.fragment.tkb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privavan.taokeba.R;

/**
 * 成长树 每门课程一页：树的图片（课程名、成长值由 index_third_Fragment 显示）
 */
public class CZS_head_Fragment extends Fragment {

    public static Fragment getInstance() {
        return new CZS_head_Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_czs_head, container, false);
    }
}
