/*
 * Shows a classmate's growth tree next to the user's own: both avatars and levels, the friend's
 * growth progress, a course name and the friend's growth history. Extras supply the friend's id,
 * the class id, an optional course name and both avatar URLs. initView builds the list over a
 * shared list, and initData shows the passed avatars and posts one signed request. The response
 * fills friendGrowthTreeBean for initUIData and refills the shared history list in place, so the
 * adapter created earlier sees the new rows. Requests tagged with this activity are cancelled in
 * onDestroy.
 */
package com.privavan.taokeba.student.activity.czs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.FriendGrowthTreeBean;
import com.privavan.taokeba.bean.MyGrowthTreeBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.mine.Mine_Personal_InformationActivity;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.privavan.taokeba.student.adapter.CZSJlListAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 好友（同班同学）的成长树
 */
public class FriendsHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback, img_message, img_friendhead, img_userhead;
    private TextView tv_title, tv_friendlevel, tv_friendgrowth, tv_myLevel, tv_mygrowth, tv_course_name;
    private ProgressBar mProgressBar;
    private RecyclerView recyclerview_jilu;
    private CZSJlListAdapter czsJlListAdapter;
    /**
     * Shared with the adapter. It is cleared and refilled but never reassigned, so the adapter
     * keeps seeing the same list instance.
     */
    private List<MyGrowthTreeBean.GrowthHistoryList> growthHistoryLists = new ArrayList<>();
    private FriendGrowthTreeBean friendGrowthTreeBean;
    /**
     * cname comes from the "name" extra and may be empty; initUIData then looks the course name up
     * by classid.
     */
    private String friendUserId, classid, cname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_home);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        friendUserId = getIntent().getStringExtra("friendUserId");
        classid = getIntent().getStringExtra("classid");
        cname = getIntent().getStringExtra("name");
        initView();
        initData();
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        img_message = findViewById(R.id.img_message);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("好友的成长树");
        img_friendhead = findViewById(R.id.img_friendhead);
        img_userhead = findViewById(R.id.img_userhead);
        tv_friendlevel = findViewById(R.id.tv_friendlevel);
        tv_friendgrowth = findViewById(R.id.tv_friendgrowth);
        tv_myLevel = findViewById(R.id.tv_myLevel);
        tv_mygrowth = findViewById(R.id.tv_mygrowth);
        tv_course_name = findViewById(R.id.tv_course_name);
        mProgressBar = findViewById(R.id.progressbar);
        recyclerview_jilu = findViewById(R.id.recyclerview_jilu);

        recyclerview_jilu.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_jilu.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        czsJlListAdapter = new CZSJlListAdapter(growthHistoryLists, this);
        recyclerview_jilu.setAdapter(czsJlListAdapter);

        iv_foodback.setOnClickListener(this);
        img_message.setOnClickListener(this);
        img_friendhead.setOnClickListener(this);
    }

    private void initData() {
        // The avatars passed in the intent show at once. initUIData may later replace the friend's
        // avatar with the path returned by the server.
        Glide.with(this).load(getIntent().getStringExtra("headimg")).apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.noimage)).into(img_friendhead);
        Glide.with(this).load(getIntent().getStringExtra("meheadimg")).apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.noimage)).into(img_userhead);
        if (!StringUtils.isEmpty(cname)) {
            tv_course_name.setText(cname);
        }
        postFriendTreeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            case R.id.img_friendhead://好友资料
                // Passes the friend's id as the "frienduid" extra.
                startActivity(new Intent(this, Mine_Personal_InformationActivity.class).putExtra("frienduid", friendUserId));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending requests tagged with this activity when it is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    //好友的成长树
    private void postFriendTreeData() {
        // The same timestamp value goes into both the sign computed with the action name and the
        // query string.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("viewFriendGrowthTree", timestamp);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("friendUserId", friendUserId);
        requestMap.put("classId", classid);
        JSONObject jsonObject = new JSONObject(requestMap);
        // The user id, timestamp and sign go in the query string, while the friend and class ids
        // go in the JSON body.
        String url = "viewFriendGrowthTree.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // Any code other than "200" shows the server's msg text instead of
                        // updating the screen.
                        if (json.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            // The whole data object is parsed into the bean first, so initUIData
                            // can show levels and growth before the history list is handled.
                            friendGrowthTreeBean = gson.fromJson(json.getString("data"), FriendGrowthTreeBean.class);
                            initUIData();
                            //好友的成长记录（说明、成长值）
                            String growthList = json.getJSONObject("data").getString("growthList");
                            // Cleared before parsing, so an empty or missing growthList leaves the
                            // list empty instead of showing the previous rows.
                            growthHistoryLists.clear();
                            if (!StringUtils.isEmpty(growthList)) {
                                List<MyGrowthTreeBean.GrowthHistoryList> list = gson.fromJson(growthList, new TypeToken<List<MyGrowthTreeBean.GrowthHistoryList>>() {
                                }.getType());
                                growthHistoryLists.addAll(list);
                            }
                            czsJlListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(FriendsHomeActivity.this, json.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(FriendsHomeActivity.this, "请检查您的网络....");
                    }
                });
    }

    private void initUIData() {
        // The friend's name and server avatar are applied only when a friend object is present.
        // Otherwise the default title and the avatar passed in the intent stay.
        if (friendGrowthTreeBean.getFriend() != null) {
            tv_title.setText(friendGrowthTreeBean.getFriend().getUsername() + "的成长树");
            if (!StringUtils.isEmpty(friendGrowthTreeBean.getFriend().getHeadimgPath())) {
                Glide.with(this).load(friendGrowthTreeBean.getFriend().getHeadimgPath()).apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.noimage)).into(img_friendhead);
            }
        }
        tv_friendlevel.setText("LV." + friendGrowthTreeBean.getFriendLevel());
        // Shows progress as current/next, for example "120/200" for a growth of 120 with 200
        // needed for the next level.
        tv_friendgrowth.setText(friendGrowthTreeBean.getFriendGrowth() + "/" + friendGrowthTreeBean.getFriendNextLevelGrowth());
        // Both values are strings parsed to int; with 120 and 200 the bar gets max 200 and
        // progress 120, 60 percent full. The max is set first so the new progress is not clamped
        // to an older, smaller max.
        mProgressBar.setMax(Integer.parseInt(friendGrowthTreeBean.getFriendNextLevelGrowth()));
        mProgressBar.setProgress(Integer.parseInt(friendGrowthTreeBean.getFriendGrowth()));
        tv_myLevel.setText("LV." + friendGrowthTreeBean.getMyLevel());
        tv_mygrowth.setText("我的成长值：" + friendGrowthTreeBean.getMyGrowth());

        //没有课程名（从班级排行进来）时，取该班级的课程名
        if (StringUtils.isEmpty(cname) && friendGrowthTreeBean.getClassesGrowthList() != null) {
            for (MyGrowthTreeBean.GlassesGrowthList classes : friendGrowthTreeBean.getClassesGrowthList()) {
                // Class ids are compared as strings. If several entries match, the last matching
                // entry's course name is the one shown.
                if (classes.getClasseId() != null && classes.getClasseId().equals(classid)) {
                    tv_course_name.setText(classes.getCourseName());
                }
            }
        }
    }
}
