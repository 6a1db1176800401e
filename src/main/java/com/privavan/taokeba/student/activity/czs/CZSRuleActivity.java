/*
 * Shows the points rules page in a WebView. onCreate registers the activity, initView configures
 * the view and the back button, and initData then loads a fixed page under AppUtil.URL. Link
 * clicks load in the same WebView, and caching is turned off so each visit fetches the page again.
 */
package com.privavan.taokeba.student.activity.czs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CZSRuleActivity extends AppCompatActivity implements View.OnClickListener{
private WebView webview;
private ImageView iv_foodback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czs_rule);
        // The contains check keeps this activity from being added to the shared list twice.
        if(!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initData() {
        // This uses the AppUtil.URL base rather than MyURL and sends no uid or signature.
        webview.loadUrl(AppUtil.URL + "front/integralRule.action");
    }

    private void initView() {
        iv_foodback= findViewById(R.id.iv_foodback);
        webview=  findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading in this view keeps navigation inside the activity.
                view.loadUrl(url);
                return true;
            }

        });
        //设置不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        iv_foodback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_foodback:
                CZSRuleActivity.this.finish();

                break;
        }
    }
}
