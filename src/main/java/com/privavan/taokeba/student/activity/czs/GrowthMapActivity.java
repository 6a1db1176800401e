/*
 * Shows a class growth map page through AgentWeb inside ll_web. initView attaches AgentWeb with a
 * blank starting URL and enables pinch zoom without on-screen buttons. initData then posts the
 * course id from the "classid" Intent extra to the signed frontViewGrowthMap action. When the
 * server answers with code "200", the url in its data object is loaded into the same AgentWeb; any
 * other code shows the server's msg as a toast. The header buttons close the screen or open the
 * message list.
 */
package com.privavan.taokeba.student.activity.czs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrowthMapActivity extends AppCompatActivity implements View.OnClickListener{

   private ImageView iv_foodback;
   private LinearLayout ll_web;
   private AgentWeb webview;
   private TextView tv_title;
   private ImageView img_message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_map);
        // The contains check keeps this activity from being added to the shared list twice.
        if(!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initData() {
        postczsData();
    }

    private void initView() {
        iv_foodback=findViewById(R.id.iv_foodback);
        img_message=findViewById(R.id.img_message);
        iv_foodback.setOnClickListener(this);
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("成长地图");
        ll_web=findViewById(R.id.ll_web);
        // go("") builds the web view with nothing to show yet, and the real page is loaded later
        // by postczsData's callback, so this setup must run before initData.
        webview=AgentWeb.with(this)//传入Activity
                .setAgentWebParent(ll_web, new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()//
                .ready()
                .go("");
        // These are the android.webkit settings of the view AgentWeb created, so the zoom options
        // apply to the page that is loaded into it later.
        WebSettings webSettings = webview.getWebCreator().getWebView().getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//可以缩放
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        img_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_message:
                startActivity(new Intent(GrowthMapActivity.this,Mine_messageActivity.class));
                break;
            case R.id.iv_foodback:
                GrowthMapActivity.this.finish();

                break;
        }
    }

    //班级成长地图
    private void postczsData() {
        // Signs the action name with the current millisecond timestamp and sends uid, timestamp
        // and sign in the query string, while courseId travels in the JSON body.
        String userId = AppUtil.userId;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String data = "frontViewGrowthMap";
        String sign = AppUtil.toSign(data, timestamp);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("courseId", getIntent().getStringExtra("classid"));
        JSONObject jsonObject = new JSONObject(requestMap);
        String url = "frontViewGrowthMap.action?uid=" + userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url)//
                .tag(this)//
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // Only code "200" loads a page, and the page address is read from
                        // data.url.
                        if (jsonObject.getString("code").equals("200")) {
                            com.alibaba.fastjson.JSONObject jsonObject0 = jsonObject.getJSONObject("data");
                            String url = jsonObject0.getString("url");
                            webview.getUrlLoader().loadUrl(url);
                        } else {
                            ToastUtils.showMessage(GrowthMapActivity.this, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

}
