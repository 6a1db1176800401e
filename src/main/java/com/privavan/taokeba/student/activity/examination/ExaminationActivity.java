/*
 * Shows an exam or homework page in an embedded web view. On creation it registers itself in the
 * shared activity list, sets the title from the coursetype extra, and builds an AgentWeb view
 * inside ll_web. It then posts a signed frontStartExam request for the courseid extra. When the
 * reply has code "200", the url inside data is loaded into that same web view. The back icon just
 * finishes the activity.
 */
package com.privavan.taokeba.student.activity.examination;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExaminationActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;
    private TextView tvfoodtitle;
    private LinearLayout ll_web;
    /**
     * Receives the courseid extra, which is sent to the server as homeworkId. getStringExtra
     * returns null when the extra is absent, so the empty starting value is then replaced by null.
     */
    private String courseid = "";
    private AgentWeb webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        // The contains check keeps this activity from being added to the shared list twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        courseid = getIntent().getStringExtra("courseid");

        initView();
        initData();
    }

    private void initData() {
        postData();
    }

    private void initView() {
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        iv_foodback = findViewById(R.id.iv_foodback);
        // Only the string "1" selects the homework title. Any other value, or no extra at all,
        // selects the final exam title. Calling equals on the literal also copes with a null
        // extra.
        if ("1".equals(getIntent().getStringExtra("coursetype")))
            tvfoodtitle.setText("平时作业");
        else
            tvfoodtitle.setText("期末考试");
        ll_web = findViewById(R.id.ll_web);
        // The web view must exist before postData runs, because the success callback loads the
        // returned address into this same instance.
        webview = AgentWeb.with(this)
                .setAgentWebParent(ll_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go("");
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
        // One timestamp string feeds both the sign and the query string, so the two values the
        // server receives match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("frontStartExam",timestamp);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("homeworkId", courseid);

        jsonParams.put("uid",AppUtil.userId);
        jsonParams.put("timestamp",timestamp);
        jsonParams.put("sign",sign);

        JSONObject jsonObject = new JSONObject(jsonParams);
        String url = "frontStartExam.action?" + "uid=" + AppUtil.userId + "&timestamp=" +
                timestamp + "&sign=" + sign;

        // tag(this) labels the request with this activity. The JSON body repeats uid, timestamp
        // and sign from the query string, alongside homeworkId.
        OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // Only a code of "200" loads the page. Other codes and network errors
                        // leave the web view as it was created, with no message to the user.
                        if (jsonObject.getString("code").equals("200")){
                            com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                            webview.getUrlLoader().loadUrl(data.getString("url"));
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                    }
                });

    }
}
