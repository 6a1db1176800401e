/*
 * Shows a page titled "扫一扫" that loads the URL from the "result" intent extra into an AgentWeb
 * view filling ll_web. On creation the activity registers itself once in AppActivityManag. The
 * back icon finishes it, and the message icon is hidden.
 */
package com.privavan.taokeba.publicactivity.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.just.agentweb.AgentWeb;

public class SaoYiSaonActivity  extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private TextView tvfoodtitle;
    private ImageView img_message;
    private AgentWeb webview;
    private LinearLayout ll_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        // The contains check keeps the same activity from being listed twice in
        // AppActivityManag.activityList.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }

        initView();
        initData();
    }

    private void initView() {
        img_message = findViewById(R.id.img_message);
        img_message.setVisibility(View.INVISIBLE);
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        iv_foodback = findViewById(R.id.iv_foodback);
        tvfoodtitle.setText("扫一扫");

        ll_web = findViewById(R.id.ll_web);
        // Loads the page right away inside ll_web, with MATCH_PARENT in both directions, and shows
        // the default progress indicator while it loads.
        webview = AgentWeb.with(this)
                .setAgentWebParent(ll_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()// defaults color
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("result"));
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

    private void initData() {
    }
}
