/*
 * Lists locally cached courses read from the SQLite videoCache table, one entry per course, and
 * opens MyCachectivity for a tapped entry. initView first calls getLocalCache to fill attList from
 * the database, then sets up the swipe list. initData then wraps that same list in
 * MineCacheAdapter. Clicks index attList by position, so the adapter and the click handler rely on
 * sharing one list in one order.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.SQLiteUtils;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.student.adapter.MineCacheAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mine_CacheActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private ImageView img_message;
    private SwipeMenuRecyclerView recyclerView;
    private MineCacheAdapter attentionAdapter;

    /**
     * Filled only by getLocalCache. The list order is the adapter's row order, so a click position
     * maps straight to an entry here.
     */
    private List<Map<String, String>> attList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();

    }

    /**
     * 创建列表
     */
    private void initData() {
        attentionAdapter = new MineCacheAdapter(attList, this);
        recyclerView.setAdapter(attentionAdapter);
    }

    //查找本地视频缓存
    private void getLocalCache() {
        // "group by courseId" yields one row per course id. In SQLite, the other columns of each
        // row come from one row of its group, so one video stands for the whole course.
        Cursor cursor = SQLiteUtils.createSQLiteUtils(this, 1).toSqlQueryData("select * from videoCache group by courseId", null);
        // Each cursor row becomes a map holding ten columns copied by name. An empty table leaves
        // attList empty and the list blank.
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imageUrl")));
            map.put("videoUrl", cursor.getString(cursor.getColumnIndex("videoUrl")));
            map.put("videoName", cursor.getString(cursor.getColumnIndex("videoName")));
            map.put("author", cursor.getString(cursor.getColumnIndex("author")));
            map.put("material", cursor.getString(cursor.getColumnIndex("material")));
            map.put("courseType", cursor.getString(cursor.getColumnIndex("courseType")));
            map.put("courseCode", cursor.getString(cursor.getColumnIndex("courseCode")));
            map.put("courseName", cursor.getString(cursor.getColumnIndex("courseName")));
            map.put("courseId", cursor.getString(cursor.getColumnIndex("courseId")));
            map.put("name", cursor.getString(cursor.getColumnIndex("name")));
            attList.add(map);
        }
        for (Map<String, String> map : attList) {
        }
        // The cursor is closed only after every row has been copied into maps, so the adapter
        // never reads from it.
        cursor.close();
    }

    private void initView() {
        // The cache is loaded before any view is found, so the adapter created in initData already
        // sees the filled list.
        getLocalCache();
        iv_foodback = findViewById(R.id.iv_foodback);
        img_message = findViewById(R.id.img_message);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Only five fields go to the next screen. imageUrl, author, material, courseType
                // and courseCode stay in the list for the adapter.
                Intent intent = new Intent(Mine_CacheActivity.this, MyCachectivity.class);
                intent.putExtra("videoUrl", attList.get(position).get("videoUrl"));
                intent.putExtra("videoName", attList.get(position).get("videoName"));
                intent.putExtra("courseName", attList.get(position).get("courseName"));
                intent.putExtra("courseId", attList.get(position).get("courseId"));
                intent.putExtra("name", attList.get(position).get("name"));
                startActivity(intent);
            }
        });
        iv_foodback.setOnClickListener(this);
        img_message.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.img_message:
                // The message icon opens the messages screen without closing this one.
                Intent intent = new Intent(Mine_CacheActivity.this, Mine_messageActivity.class);
                startActivity(intent);
                break;
        }
    }
}
