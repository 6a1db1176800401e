/*
 * Shows a title and an HTML string passed as the "title" and "data" extras. The HTML is rendered
 * in a WebView that is built in code and placed in the layout's ll_web container. On creation the
 * activity adds itself to AppActivityManag's list if it is not already there. The back icon just
 * finishes it.
 */
package com.privavan.taokeba.publicactivity.qrcode;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;

/**
 * 拓展阅读内容（没有链接的条目：标题 + HTML 内容）
 */
public class DataActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;
    private TextView tvfoodtitle;
    private LinearLayout ll_web;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_everyone);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        iv_foodback.setOnClickListener(this);
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        ll_web = findViewById(R.id.ll_web);
        // The WebView is created in code rather than taken from the layout, and it is sized to
        // fill its container.
        webView = new WebView(this);
        ll_web.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initData() {
        tvfoodtitle.setText(getIntent().getStringExtra("title"));
        String data = getIntent().getStringExtra("data");
        // A missing "data" extra loads an empty page instead of passing null to the WebView.
        webView.loadDataWithBaseURL(null, data == null ? "" : data, "text/html", "utf-8", null);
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
