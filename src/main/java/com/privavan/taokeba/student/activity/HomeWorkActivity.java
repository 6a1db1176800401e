/*
 * Shows a homework exam page in an embedded AgentWeb view. The title and course id come from the
 * intent, the id is sent as the homeworkId parameter along with the current user id, and the back
 * icon closes the screen.
 */
package com.privavan.taokeba.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppUtil;
import com.just.agentweb.AgentWeb;

public class HomeWorkActivity extends AppCompatActivity {

    private LinearLayout ll_web;
    private AgentWeb webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
        findViewById(R.id.iv_foodback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWorkActivity.this.finish();
            }
        });
        ll_web = findViewById(R.id.ll_web);
        TextView tvfoodtitle = findViewById(R.id.tvfoodtitle);
        tvfoodtitle.setText(getIntent().getStringExtra("title"));
        String courseId = getIntent().getStringExtra("courseId");
        // Both values are joined into the query string without URL encoding, so they are expected
        // to be plain ids.
        String loadUrl = AppUtil.URL + "front/startExam.action?homeworkId=" + courseId + "&userId=" + AppUtil.userId;
        // The web view is added inside ll_web, filling it in both directions, with AgentWeb's
        // default loading indicator.
        webview = AgentWeb.with(this).setAgentWebParent(ll_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator().createAgentWeb().ready().go(loadUrl);
    }
}
