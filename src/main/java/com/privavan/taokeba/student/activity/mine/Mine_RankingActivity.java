/*
 * Shows a class's ranking list from a MyClassBean passed in the "classbean" intent extra. initView
 * sets up a vertical list with dividers and a row-tap handler, then initData shows the class code
 * and hands the bean's user list to CZSRankingListAdapter. The session JSON stored in Hawk is
 * parsed so that a tap can open FriendsHomeActivity with the tapped classmate's id and avatar, the
 * current user's avatar and the class id. The adapter and the tap handler read the same user list,
 * so a row position is also that user's index in the list.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyClassBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.activity.czs.FriendsHomeActivity;
import com.privavan.taokeba.student.adapter.CZSRankingListAdapter;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

//排行榜
public class Mine_RankingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_class_code;
    private SwipeMenuRecyclerView recyclerView;
    private CZSRankingListAdapter czsRankingListAdapter;
    private String userdata = "";
    private JSONObject userjson;
    private MyClassBean myClassBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_ranking);
        // The contains check keeps this instance from being added to AppActivityManag.activityList
        // more than once.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // Callers must put a MyClassBean under "classbean", because initData and the tap handler
        // read it without a null check.
        myClassBean = (MyClassBean) getIntent().getSerializableExtra("classbean");
        // initView must run first, since initData writes to tv_class_code and recyclerView, and
        // both are looked up there.
        initView();
        initData();
    }


    private void initData() {
        // The session is parsed only when the stored string is non-empty; otherwise userjson stays
        // null.
        userdata = Hawk.get("usersession");
        if (!StringUtils.isEmpty(userdata)) {
            userjson = JSONObject.parseObject(userdata);
        }
        tv_class_code.setText(myClassBean.getCode());
        czsRankingListAdapter = new CZSRankingListAdapter(myClassBean.getUserList(), this);
        recyclerView.setAdapter(czsRankingListAdapter);
    }

    private void initView() {
        tv_class_code = findViewById(R.id.tv_class_code);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Only logins other than "teacher" open a classmate's page on tap.
                if(AppUtil.loginType.equals("teacher")){

                }else{
                    Intent intent = new Intent(Mine_RankingActivity.this, FriendsHomeActivity.class);
                    // position indexes the same list the adapter was built from, so row 0 opens
                    // the first user in getUserList().
                    intent.putExtra("friendUserId", myClassBean.getUserList().get(position).getId());
                    intent.putExtra("headimg", myClassBean.getUserList().get(position).getHeadimgPath());
                    // The current user's avatar comes from the session JSON parsed in initData.
                    intent.putExtra("meheadimg", userjson.getString("headimgPath"));
                    intent.putExtra("classid", myClassBean.getClassId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
