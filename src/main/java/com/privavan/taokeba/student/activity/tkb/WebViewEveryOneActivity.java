/*
 * Opens the "url" extra in an AgentWeb-hosted WebView that fills ll_web, with the "title" extra in
 * the header. The back arrow finishes the activity, and the WebView is set to LOAD_NO_CACHE so
 * pages come from the network rather than the WebView cache.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.just.agentweb.AgentWeb;

public class WebViewEveryOneActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_web;
    private AgentWeb webview;
    private ImageView iv_foodback;
    private TextView tvfoodtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_everyone);
        if (!AppActivityManag.activityList.contains(this))
            AppActivityManag.addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        iv_foodback.setOnClickListener(this);
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        tvfoodtitle.setText(getIntent().getStringExtra("title"));
        ll_web = findViewById(R.id.ll_web);
        // The container is filled to match its parent and shows AgentWeb's default progress
        // indicator; go starts loading the extra's URL.
        webview = AgentWeb.with(this)
                .setAgentWebParent(ll_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
        //获取WebVIewSettings
        webview.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
        }
    }

    /**
     * Called from onCreate after initView, but the body is empty.
     */
    private void initData() {

    }

}
