/*
 * Collects a feedback message and submits it. The submit button checks the text box, shows a
 * loading dialog and posts a signed addFeedback request. A "200" reply swaps the form panel for a
 * success panel. Other replies and network errors close the dialog and show a toast. The back icon
 * and the OK button close the screen, and the message icon opens the message list.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private LinearLayout ll_edit,ll_success;
    private TextView tv_submit,tv_ok;
    private EditText et_content;
    /**
     * One dialog instance serves both as the loading spinner and as the success prompt, so every
     * reply path dismisses it first.
     */
    private PromptDialog promptDialog;
    private ImageView img_message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }

        initView();
        initData();
    }

    private void initView() {
        promptDialog = new PromptDialog(this);

        ll_edit=findViewById(R.id.ll_edit);
        ll_success=findViewById(R.id.ll_success);
        tv_submit=findViewById(R.id.tv_submit);
        tv_ok=findViewById(R.id.tv_ok);
        iv_foodback=findViewById(R.id.iv_foodback);
        et_content=findViewById(R.id.et_content);
        img_message=findViewById(R.id.img_message);

        tv_submit.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                // Empty content stops here with a toast, so no dialog is shown and no request is
                // made.
                if (StringUtils.isEmpty(et_content.getText().toString())){
                    ToastUtils.showMessage(this,"请填写反馈内容");
                    return;
                }
                // The loading dialog opens before the request and is dismissed in each callback
                // branch, success or failure.
                promptDialog.showLoading("提交中...");

                postData();
                break;
            // The back icon and the OK button on the success panel both simply close the screen.
            case R.id.iv_foodback:case R.id.tv_ok:
                finish();
                break;
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
        }
    }

    /**
     * Sends the text of et_content as content in a signed addFeedback request. uid, timestamp and
     * sign travel only in the query string.
     */
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("addFeedback",timestamp);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("content", et_content.getText().toString());

        JSONObject jsonObject = new JSONObject(jsonParams);
        String url = "addFeedback.action?" + "uid=" + AppUtil.userId + "&timestamp=" +
                timestamp + "&sign=" + sign;

        OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // On code "200" the edit panel is hidden and the success panel is shown,
                        // so the screen switches from the form to the confirmation view.
                        if (jsonObject.getString("code").equals("200")){
                            promptDialog.dismiss();
                            promptDialog.showSuccess("提交成功");
                            ll_edit.setVisibility(View.GONE);
                            ll_success.setVisibility(View.VISIBLE);
                        }else{
                            // Any other code shows the server's msg text as a toast and leaves the
                            // form visible for another try.
                            promptDialog.dismiss();
                            ToastUtils.showMessage(FeedbackActivity.this,jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A network failure closes the loading dialog and shows a fixed
                        // network-check toast, keeping the typed text in place.
                        super.onError(response);
                        promptDialog.dismiss();
                        ToastUtils.showMessage(FeedbackActivity.this,"请检查您的网络....");
                    }
                });

    }
}
