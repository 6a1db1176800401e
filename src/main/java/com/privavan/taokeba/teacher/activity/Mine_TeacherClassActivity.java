/*
 * Lists the teacher's classes under the title "我的班级" using CZSHomeTeacherAdapter. The adapter is
 * attached to an empty attList first; then a signed POST to viewTeacherGrowthTree returns the
 * class data, which Gson parses and appends to the same list before the adapter is notified. The
 * back icon closes the screen and the message icon opens the message activity.
 */
package com.privavan.taokeba.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ViewTeacherGrowthTreeBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.privavan.taokeba.teacher.adapter.CZSHomeTeacherAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Mine_TeacherClassActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_message, iv_foodback;
    private TextView tvfoodtitle;
    private SwipeMenuRecyclerView recyclerView;
    private CZSHomeTeacherAdapter czsHomeTeacherAdapter;
    /**
     * This is the list object handed to the adapter in initData, and the network response appends
     * to it.
     */
    private List<ViewTeacherGrowthTreeBean> attList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_czs_teacher);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initData() {
        // The adapter is bound before the request, so the list shows empty until the response
        // arrives.
        czsHomeTeacherAdapter = new CZSHomeTeacherAdapter(attList, this);
        recyclerView.setAdapter(czsHomeTeacherAdapter);
        // Called once from onCreate, so attList starts empty and the addAll below does not
        // duplicate entries.
        postTeacherData();
    }

    private void initView() {
        img_message = findViewById(R.id.img_message);
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        tvfoodtitle.setText("我的班级");
        iv_foodback = findViewById(R.id.iv_foodback);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Adds spacing between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
            }
        });
        iv_foodback.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            case R.id.iv_foodback:
                finish();
                break;
        }
    }

    //获取教师的班级成长树
    private void postTeacherData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("viewTeacherGrowthTree", timestamp);
        String access_url = "viewTeacherGrowthTree.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        // The POST has no body: the caller is identified only by uid, timestamp and the signature
        // in the query string.
        OkGo.<String>post(AppUtil.MyURL + access_url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // A code other than "200" is ignored and the list stays empty.
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            // The fastjson array is passed to Gson as text and mapped to
                            // growth-tree beans.
                            List<ViewTeacherGrowthTreeBean> list_nav = gson.fromJson(String.valueOf(jsonArray), new TypeToken<List<ViewTeacherGrowthTreeBean>>() {
                            }.getType());
                            attList.addAll(list_nav);
                            // Notifying the adapter is what makes the appended items appear, since
                            // the adapter was bound to attList before the data arrived.
                            czsHomeTeacherAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network errors show no message and leave the list empty.
                        super.onError(response);
                    }
                });


    }

}
