/*
 * Shows one class's published homework as a list with a single row, the course name. That row list
 * and the whole TeacherAllHomeWorkBean are handed to FaBuHomeworkAdapter. The bean arrives in the
 * fragment arguments under "bean", set through getInstance, and onViewCreated reads it before
 * building the list.
 */
package com.privavan.taokeba.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.TeacherAllHomeWorkBean;
import com.privavan.taokeba.teacher.adapter.FaBuHomeworkAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师发布的作业/考试：一个班级的课程及已发布的章节
 */
public class Mine_Homework_TeacherFragment extends Fragment {
    private View view;
    private TeacherAllHomeWorkBean teacherAllHomeWorkBean;
    private SwipeMenuRecyclerView recyclerView;

    public Mine_Homework_TeacherFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle must carry a Serializable TeacherAllHomeWorkBean under "bean", because
     * onViewCreated depends on it.
     */
    public static Fragment getInstance(Bundle bundle) {
        Mine_Homework_TeacherFragment fragment = new Mine_Homework_TeacherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_att_mycourse_homework, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // A bundle holding "bean" is a precondition. Without one, teacherAllHomeWorkBean is still
        // null when getCourseName is called below.
        if (bundle != null) {
            //获取上一个界面传回来的值（title为班级编号，bean为该班级发布的作业）
            teacherAllHomeWorkBean = (TeacherAllHomeWorkBean) bundle.getSerializable("bean");
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        //一个班级对应一门课程：课程 → 已发布的章节
        List<String> list = new ArrayList<>();
        list.add(teacherAllHomeWorkBean.getCourseName());
        recyclerView.setAdapter(new FaBuHomeworkAdapter(list, getContext(), teacherAllHomeWorkBean));
    }
}
