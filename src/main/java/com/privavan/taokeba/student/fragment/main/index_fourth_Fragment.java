/*
 * The "mine" tab. With no stored session only the login entry shows. Otherwise it shows the user's
 * name, points and avatar from the stored session JSON, plus feature rows whose homework and test
 * labels and targets depend on AppUtil.loginType. The display refreshes in onResume and whenever
 * the fragment becomes visible again, because MainActivity switches tabs by hide/show, which does
 * not trigger onResume. Every id in ROWS gets this fragment as click listener, and onClick maps
 * the tapped id to the screen to open.
 */
package com.privavan.taokeba.student.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.privavan.taokeba.R;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.publicactivity.qrcode.SMCDActivity;
import com.privavan.taokeba.student.activity.Personality;
import com.privavan.taokeba.student.activity.mine.FeedbackActivity;
import com.privavan.taokeba.student.activity.mine.IntegralMarketActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CacheActivity;
import com.privavan.taokeba.student.activity.mine.Mine_ClassActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CollectionActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CouponActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CourseActivity;
import com.privavan.taokeba.student.activity.mine.Mine_HomeworkActivity;
import com.privavan.taokeba.student.activity.mine.Mine_OrderActivity;
import com.privavan.taokeba.student.activity.mine.Mine_Personal_InformationActivity;
import com.privavan.taokeba.student.activity.mine.Mine_SettingActivity;
import com.privavan.taokeba.student.activity.mine.Mine_TestActivity;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.privavan.taokeba.teacher.activity.Mine_Homework_TeacherActivity;
import com.privavan.taokeba.teacher.activity.Mine_TeacherClassActivity;

/**
 * 我的：未登录时只有登录入口，登录后按身份显示各功能入口
 */
public class index_fourth_Fragment extends Fragment implements View.OnClickListener {

    private View view;
    private View ll_login, ll_user, ll_rows;
    private ImageView img_head;
    private TextView tv_username, tv_integral, tv_homework, tv_test;
    /**
     * The session parsed by the last showUser call; null until a session has been shown. The
     * integral row reads it to pass the points on.
     */
    private JSONObject user;

    /**
     * Every clickable row, including the login entry. Each id needs a matching case in onClick,
     * and each must exist in fragment_fourth, since setting a listener on a null lookup fails.
     */
    private static final int[] ROWS = {R.id.tv_login, R.id.rl_personal, R.id.rl_course, R.id.rl_class, R.id.rl_homework,
            R.id.rl_test, R.id.rl_order, R.id.rl_coupon, R.id.rl_collection, R.id.rl_integral, R.id.rl_cache,
            R.id.rl_message, R.id.rl_feedback, R.id.rl_setting, R.id.rl_personality, R.id.rl_scan};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fourth, container, false);
        ll_login = view.findViewById(R.id.ll_login);
        ll_user = view.findViewById(R.id.ll_user);
        ll_rows = view.findViewById(R.id.ll_rows);
        img_head = view.findViewById(R.id.img_head);
        tv_username = view.findViewById(R.id.tv_username);
        tv_integral = view.findViewById(R.id.tv_integral);
        // The homework and test rows are TextViews so their labels can change with the user's
        // role.
        tv_homework = view.findViewById(R.id.rl_homework);
        tv_test = view.findViewById(R.id.rl_test);
        for (int id : ROWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        // Logged in means a "usersession" entry is stored. The user section and the rows swap
        // visibility with the login section.
        boolean login = Hawk.contains("usersession");
        ll_login.setVisibility(login ? View.GONE : View.VISIBLE);
        ll_user.setVisibility(login ? View.VISIBLE : View.GONE);
        ll_rows.setVisibility(login ? View.VISIBLE : View.GONE);
        if (!login) {
            return;
        }
        // The session is re-read on every show, so any change stored since the last show appears
        // when the tab returns.
        user = JSONObject.parseObject(Hawk.get("usersession"));
        tv_username.setText(user.getString("username"));
        tv_integral.setText("积分：" + user.getString("integral"));
        Glide.with(this).load(user.getString("headimgPath")).into(img_head);
        // Role comes from AppUtil.loginType, which MyApplication sets from the stored session's
        // type.
        boolean teacher = AppUtil.loginType.equals("teacher");
        tv_homework.setText(teacher ? "发布的作业" : "我的作业");
        tv_test.setText(teacher ? "发布的考试" : "我的考试");
    }

    @Override
    public void onClick(View v) {
        boolean teacher = AppUtil.loginType.equals("teacher");
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_login:
                intent = new Intent(getActivity(), LoginActivity.class);
                break;
            case R.id.rl_personal:
                intent = new Intent(getActivity(), Mine_Personal_InformationActivity.class);
                break;
            case R.id.rl_course:
                intent = new Intent(getActivity(), Mine_CourseActivity.class);
                break;
            case R.id.rl_class:
                // Teachers and students open different class screens.
                intent = new Intent(getActivity(), teacher ? Mine_TeacherClassActivity.class : Mine_ClassActivity.class);
                break;
            case R.id.rl_homework:
                // Teachers use one screen for both homework and tests, told apart by the "flag"
                // extra ("homework" or "test"). Students get separate screens.
                intent = teacher ? new Intent(getActivity(), Mine_Homework_TeacherActivity.class).putExtra("flag", "homework")
                        : new Intent(getActivity(), Mine_HomeworkActivity.class);
                break;
            case R.id.rl_test:
                intent = teacher ? new Intent(getActivity(), Mine_Homework_TeacherActivity.class).putExtra("flag", "test")
                        : new Intent(getActivity(), Mine_TestActivity.class);
                break;
            case R.id.rl_order:
                intent = new Intent(getActivity(), Mine_OrderActivity.class);
                break;
            case R.id.rl_coupon:
                intent = new Intent(getActivity(), Mine_CouponActivity.class);
                break;
            case R.id.rl_collection:
                intent = new Intent(getActivity(), Mine_CollectionActivity.class);
                break;
            case R.id.rl_integral:
                // Passes the points string from the session last parsed by showUser.
                intent = new Intent(getActivity(), IntegralMarketActivity.class).putExtra("integral", user.getString("integral"));
                break;
            case R.id.rl_cache:
                intent = new Intent(getActivity(), Mine_CacheActivity.class);
                break;
            case R.id.rl_message:
                intent = new Intent(getActivity(), Mine_messageActivity.class);
                break;
            case R.id.rl_feedback:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                break;
            case R.id.rl_setting:
                intent = new Intent(getActivity(), Mine_SettingActivity.class);
                break;
            case R.id.rl_personality:
                intent = new Intent(getActivity(), Personality.class);
                break;
            case R.id.rl_scan:
                intent = new Intent(getActivity(), SMCDActivity.class);
                break;
        }
        // Every id registered from ROWS has a case above that sets intent, so each click starts a
        // screen. A new row added to ROWS also needs its own case here.
        startActivity(intent);
    }
}
