/*
 * Shows the user's messages as a web page. On create it registers itself with AppActivityManag and
 * builds an AgentWeb view inside ll_web that starts on an empty address. It then posts a signed
 * frontListMyMessage request, and a reply with code "200" supplies the page URL in data.url, which
 * is loaded into that view. The back image closes the activity.
 */
package com.privavan.taokeba.student.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Mine_messageActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_web;
    private AgentWeb webview;
    private ImageView iv_foodback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        // The contains check keeps this instance from being added to the shared activity list more
        // than once.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // initView must run first, because the reply callback started by initData loads its URL
        // into webview.
        initView();
        initData();
    }
    private void initData() {
        postData();
    }
    private void initView() {
        ll_web=findViewById(R.id.ll_web);
        // AgentWeb fills ll_web with a MATCH_PARENT web view and opens an empty address; the real
        // page is loaded only after the server returns its URL.
        webview = AgentWeb.with(this)
                .setAgentWebParent(ll_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go("");
        iv_foodback=findViewById(R.id.iv_foodback);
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

    private void postData() {
        // The same millisecond timestamp is used in the signature and in the query string, so the
        // two match.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("frontListMyMessage", timeStamp);
        Map<String, String> params = new HashMap<>();
        // uid, timestamp and sign all travel in the query string; this request is executed without
        // a JSON body.
        String path = "frontListMyMessage.action?uid=" + AppUtil.userId + "&timestamp="+timeStamp+"&sign=" + sign;
        JSONObject jsonObject = new JSONObject(params);
        // tag(this) labels the request with this activity, so OkGo can find it by that tag.
        PostRequest<String> request = OkGo.<String>post(AppUtil.MyURL + path).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                // The code is compared as a string, and data is itself parsed again as JSON to
                // read url; any other code leaves the empty page in place.
                if (jsonObject.getString("code").equals("200")) {
                    String url = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data")).getString("url");
                    webview.getUrlLoader().loadUrl(url);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Errors only reach the base callback, so the view keeps showing the empty page.
                super.onError(response);
            }
        });
    }
}
