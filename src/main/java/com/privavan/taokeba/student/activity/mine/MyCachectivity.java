/*
 * Lists the cached videos of one course for offline playback. Everything happens once in onCreate:
 * courseId and courseName come from the launching intent. Rows of the videoCache table with that
 * courseId are read through SQLiteUtils. Ten columns of each row are copied into a map keyed by
 * the column name, and the list of maps goes to MyCacheAdapter in a vertical RecyclerView. The
 * list is built only at creation and is not reloaded while the activity stays open.
 */
package com.privavan.taokeba.student.activity.mine;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.SQLiteUtils;
import com.privavan.taokeba.student.adapter.MyCacheAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//缓存视频离线播放页面
public class MyCachectivity extends AppCompatActivity {

    private static final String TAG = "MyCachectivity";
    private RecyclerView rv;
    private TextView tv_name;
    private MyCacheAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cachectivity);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // courseId filters the query below; courseName is only displayed in the title.
        String courseId = getIntent().getStringExtra("courseId");
        rv = findViewById(R.id.rv);
        tv_name = findViewById(R.id.tv_name);
        tv_name.setText(getIntent().getStringExtra("courseName"));

        SQLiteUtils sqLiteUtils = SQLiteUtils.createSQLiteUtils(this, 1);
        // The ? placeholder is filled from selectionArgs, so the course id is bound as a value
        // rather than pasted into the SQL text.
        String sql = "select * from videoCache where courseId=?";
        String[] selectionArgs = new String[]{courseId};
        Cursor select = sqLiteUtils.toSqlQueryData(sql, selectionArgs);
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        // The cursor starts before the first row, so moveToNext visits each row once; a course
        // with no cached rows yields an empty list and an empty RecyclerView.
        while (select.moveToNext()) {
            Map<String, String> data = new HashMap<>();
            // Each column is looked up by name, and the map keys below repeat those names, so the
            // adapter reads values under the same keys as the table columns.
            String imageUrl = select.getString(select.getColumnIndex("imageUrl"));
            String videoUrl = select.getString(select.getColumnIndex("videoUrl"));
            String videoName = select.getString(select.getColumnIndex("videoName"));
            String author = select.getString(select.getColumnIndex("author"));
            String material = select.getString(select.getColumnIndex("material"));
            String courseType = select.getString(select.getColumnIndex("courseType"));
            String courseCode = select.getString(select.getColumnIndex("courseCode"));
            String courseName = select.getString(select.getColumnIndex("courseName"));
            // Named courseId1 because a local courseId already exists in this scope; it holds the
            // row's own courseId value.
            String courseId1 = select.getString(select.getColumnIndex("courseId"));
            String name = select.getString(select.getColumnIndex("name"));

            data.put("imageUrl", imageUrl);
            data.put("videoUrl", videoUrl);
            data.put("videoName", videoName);
            data.put("author", author);
            data.put("material", material);
            data.put("courseType", courseType);
            data.put("courseCode", courseCode);
            data.put("courseName", courseName);
            data.put("courseId", courseId1);
            data.put("name", name);
            dataList.add(data);
        }
        // The cursor is closed once every row has been copied, so the adapter works only from the
        // in-memory maps.
        select.close();
        // The adapter gets the filled list and this activity as its context; the vertical,
        // non-reversed layout manager shows the videos in query order.
        mAdapter = new MyCacheAdapter(dataList,this);
        rv.setAdapter(mAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }
}
