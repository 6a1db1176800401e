/*
 * Lists the download tasks that belong to one course. onCreate reads the course id and name from
 * the intent, and initView prepares the list view. initData then walks every Progress record held
 * by OkGo's DownloadManager, keeping those whose extra1 MyCourseBean id equals the course id. The
 * matches go into MineCacheDetailAdapter in DownloadManager's order.
 */
package com.privavan.taokeba.student.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ChapterBean;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.adapter.MineCacheDetailAdapter;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的子级目录
 */
public class Mine_Cache_detailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private SwipeMenuRecyclerView recyclerView;
    private MineCacheDetailAdapter mineCacheAdapter;
    /**
     * Holds only the download records for this course, in DownloadManager order.
     */
    private List<Progress> attList = new ArrayList<>();
    private String courseid = "";
    public String coursename = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_cache_detail);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // The intent keys are the lowercase "courseid" and "coursename". coursename is public, so
        // it is readable from outside this activity.
        courseid = getIntent().getStringExtra("courseid");
        coursename = getIntent().getStringExtra("coursename");
        initView();
        // initView must come first, since initData sets the adapter on the recycler view that
        // initView finds.
        initData();
    }

    /**
     * 创建列表数据
     */
    private void initData() {
        List<Progress> all = DownloadManager.getInstance().getAll();
        for (int i = 0; i < all.size(); i++) {
            Progress progress = all.get(i);
            // Each record's extra1 is cast to MyCourseBean, so every stored download needs that
            // type in extra1 or the cast throws ClassCastException.
            MyCourseBean myCourseBean = (MyCourseBean) progress.extra1;
            // When StringUtils.isEmpty reports the id empty, no record is kept. Otherwise, for
            // example, courseid "12" keeps only records whose bean id equals "12", and all others
            // are skipped.
            if (!StringUtils.isEmpty(courseid) && courseid.equals(myCourseBean.getId())) {
                ChapterBean.Sections sections = (ChapterBean.Sections) progress.extra2;
                attList.add(progress);
            }
        }
        mineCacheAdapter = new MineCacheDetailAdapter(attList, this);
        recyclerView.setAdapter(mineCacheAdapter);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        iv_foodback = findViewById(R.id.iv_foodback);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        iv_foodback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
        }
    }
}
