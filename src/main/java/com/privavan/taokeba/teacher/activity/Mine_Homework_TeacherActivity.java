/*
 * Shows the teacher's published homework or tests as tabs over a ViewPager. The "flag" extra picks
 * the title and the type sent to listTeacherAllHomeWork: "test" gives "2" and "homework" gives
 * "1". When the response arrives, the items are appended to att_list, a pager adapter is built
 * over that list, one tab is added per item using its code, and tabs and pages are linked in both
 * directions. The search icon closes the screen and the message icon opens the message activity.
 */
package com.privavan.taokeba.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.TeacherAllHomeWorkBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.privavan.taokeba.teacher.adapter.Teacher_HomeworkPagerAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class Mine_Homework_TeacherActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView img_message, img_search;
    private TabLayout tl;
    private Teacher_HomeworkPagerAdapter teacher_homeworkPagerAdapter;
    private ViewPager viewpager;
    /**
     * homeoftesttype stays "1" when flag is null, empty or any other value, so the homework list
     * is requested and the title is left unchanged.
     */
    private String flag = "", homeoftesttype = "1";
    private ArrayList<TeacherAllHomeWorkBean> att_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // The flag is read before initData, which depends on it to choose the request type.
        flag = getIntent().getStringExtra("flag");
        initView();
        initData();
    }

    private void initData() {
        if (!StringUtils.isEmpty(flag) &&
                flag.equals("test")) {
            tv_title.setText("发布的考试");
            homeoftesttype = "2";
        } else if (!StringUtils.isEmpty(flag) && flag.equals("homework")) {
            tv_title.setText("发布的作业");
            homeoftesttype = "1";
        }
        // Called only from onCreate, so att_list starts empty and is filled once.
        postTeacherData();//请求数据
    }

    private void initView() {
        tl = findViewById(R.id.tabs_main_att);
        viewpager = findViewById(R.id.viewpager);
        tv_title = findViewById(R.id.tv_title);
        img_search = findViewById(R.id.img_search);
        img_message = findViewById(R.id.img_message);
        img_search.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            case R.id.img_search:
                // Although named as search, this icon closes the screen.
                finish();
                break;
        }
    }

    //获取已发布的作业或考试列表
    private void postTeacherData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("listTeacherAllHomeWork", timestamp);
        String access_url = "listTeacherAllHomeWork.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        // A GET whose only payload parameter is type; uid, timestamp and a signature over the
        // action name go in the query string.
        OkGo.<String>get(AppUtil.MyURL + access_url)
                .tag(this)
                .params("type", homeoftesttype)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // Any code other than "200" is ignored, leaving no tabs and no adapter.
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            // The fastjson array is turned back into text so that Gson can map it
                            // to beans.
                            List<TeacherAllHomeWorkBean> list_nav = gson.fromJson(String.valueOf(jsonArray), new TypeToken<List<TeacherAllHomeWorkBean>>() {
                            }.getType());
                            att_list.addAll(list_nav);
                            // The adapter is created only once data exists and is given the same
                            // att_list that the tabs are built from, so tab i and page i refer to
                            // the same item.
                            teacher_homeworkPagerAdapter = new Teacher_HomeworkPagerAdapter(getSupportFragmentManager(), att_list);
                            for (TeacherAllHomeWorkBean bean : att_list) {
                                tl.addTab(tl.newTab().setText(bean.getCode()));
                            }
                            viewpager.setAdapter(teacher_homeworkPagerAdapter);
                            // Tab taps move the pager, and the next line makes page swipes move
                            // the tab selection. Without both, the tabs and pages would drift
                            // apart.
                            tl.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
                            viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors show nothing, and the screen stays without tabs.
                        super.onError(response);
                    }
                });


    }

}
