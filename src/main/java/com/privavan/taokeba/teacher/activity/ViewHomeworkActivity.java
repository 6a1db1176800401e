/*
 * Shows a published homework or exam read-only, using only Intent extras and no network call.
 * onCreate registers the activity, finds the views, then initData writes each text extra after its
 * label. A missing text extra appears as "null" after its label. The difficulty extra is converted
 * to a star value on the rating bar.
 */
package com.privavan.taokeba.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.RatingBar;
import com.privavan.taokeba.myutil.StringUtils;

/**
 * 发布作业/考试成功后查看：编号、总分、课程、截止时间、难度、班级
 */
public class ViewHomeworkActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private TextView tv_coursename, tv_id, tv_classcode, tv_score, tv_time;
    private RatingBar ratingbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_homework);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        tv_coursename = findViewById(R.id.tv_coursename);
        tv_id = findViewById(R.id.tv_id);
        tv_classcode = findViewById(R.id.tv_classcode);
        tv_score = findViewById(R.id.tv_score);
        tv_time = findViewById(R.id.tv_time);
        ratingbar = findViewById(R.id.ratingbar);
        ratingbar.setmClickable(false);
        iv_foodback.setOnClickListener(this);
    }

    private void initData() {
        tv_coursename.setText(getIntent().getStringExtra("courseName"));
        tv_id.setText("编号：" + getIntent().getStringExtra("id"));
        tv_classcode.setText("班级：" + getIntent().getStringExtra("classcode"));
        tv_score.setText("总分：" + getIntent().getStringExtra("score"));
        tv_time.setText("截止时间：" + getIntent().getStringExtra("time"));
        // Difficulty arrives as a string, so "3" becomes 3.0 stars through Float.parseFloat. When
        // StringUtils.isEmpty reports it empty, setStar is skipped and the bar keeps its default.
        String difficulty = getIntent().getStringExtra("difficulty");
        if (!StringUtils.isEmpty(difficulty)) {
            ratingbar.setStar(Float.parseFloat(difficulty));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
        }
    }
}
