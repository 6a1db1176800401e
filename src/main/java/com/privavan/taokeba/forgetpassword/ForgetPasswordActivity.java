/*
 * First step of password recovery. The user enters a phone number or email, asks the server to
 * send a verification code, then submits that code for checking. onClick sends the code button to
 * postYZM, which posts the username with type "2" to sendVerifyCode.action. It sends the next
 * button to jyYZM, which posts the username and code to checkVerifyCode.action. Both handlers
 * parse a JSON reply in which a "code" of "200" means success and any other value shows the
 * reply's "msg". Once the code is accepted, the username is handed to
 * NewpassForgetPasswordActivity and this screen finishes.
 */
package com.privavan.taokeba.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.TimeCount;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;
    private EditText et_type;
    private TextView tv_yzm;
    private TextView tv_next;
    private EditText et_yzm;
    /**
     * Chooses the input hint in initView, which calls equals on it for "phone" and "email", so the
     * launching intent must supply the "actflag" extra; any other value leaves the layout's own
     * hint.
     */
    private String actflag = "";
    /**
     * Holds only the latest countdown, since every tap on the code button builds a new TimeCount.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Registers this activity in the shared AppActivityManag list, and the contains check
        // keeps it from being added twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // Read before initView because the hint choice depends on it.
        actflag = getIntent().getStringExtra("actflag");
        initView();
        initData();
    }

    private void initView() {
        et_type = findViewById(R.id.et_type);
        et_yzm = findViewById(R.id.et_yzm);
        tv_yzm = findViewById(R.id.tv_yzm);
        iv_foodback = findViewById(R.id.iv_foodback);
        if (actflag.equals("phone")) {
            et_type.setHint("请输入电话");
        } else if (actflag.equals("email")) {
            et_type.setHint("请输入邮箱");
        }
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_yzm.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.tv_next:
                if (StringUtils.isEmpty(et_type.getText().toString().trim())) {
                    new PromptDialog(this).showWarn("用户名不能为空");
                    return;
                }
                jyYZM();
                break;
            case R.id.tv_yzm:
                // Unlike the next button, this check does not trim, so a username of only spaces
                // passes here and is sent as is, while the same text is rejected by the next
                // button.
                if (StringUtils.isEmpty(et_type.getText().toString())) {
                    new PromptDialog(this).showWarn("用户名不能为空");
                    return;
                }
                // The countdown starts before the request goes out and does not depend on its
                // outcome; it gets 60000 and 1000 along with tv_yzm, and the button is recolored
                // right after.
                time = new TimeCount(60000, 1000, ForgetPasswordActivity.this, tv_yzm);
                time.start();
                tv_yzm.setTextColor(getResources().getColor(R.color.blank_d8));
                tv_yzm.setBackgroundColor(getResources().getColor(R.color.blank5));
                postYZM();
                break;
        }
    }

    private void postYZM() {
        Map<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put("username", et_type.getText().toString());
        objectHashMap.put("type","2");
        JSONObject jsonObject = new JSONObject(objectHashMap);
        OkGo.<String>post(AppUtil.MyURL + "sendVerifyCode.action")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // Success is the string "200" in "code"; any other value shows the
                        // server's "msg" text as an error.
                        if (jsonObject.getString("code").equals("200")) {
                            new PromptDialog(ForgetPasswordActivity.this).showSuccess("发送成功");
                        } else {
                            new PromptDialog(ForgetPasswordActivity.this).showError(jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport failures get only the default callback handling, so no prompt
                        // appears and the countdown keeps running.
                        super.onError(response);
                    }
                });
    }

    private void jyYZM() {
        Map<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put("username", et_type.getText().toString());
        // Only the code is trimmed here; the username goes up untrimmed but is passed on trimmed
        // below.
        objectHashMap.put("vcode", et_yzm.getText().toString().trim());
        JSONObject jsonObject = new JSONObject(objectHashMap);
        OkGo.<String>post(AppUtil.MyURL + "checkVerifyCode.action")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            // The next screen receives the trimmed username as the "username"
                            // extra, and finish removes this screen so going back from the
                            // new-password screen skips it.
                            Intent intent = new Intent(ForgetPasswordActivity.this, NewpassForgetPasswordActivity.class);
                            intent.putExtra("username", et_type.getText().toString().trim());
                            startActivity(intent);
                            finish();
                        } else {
                            new PromptDialog(ForgetPasswordActivity.this).showError(jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Same as in postYZM: no prompt appears on a transport failure.
                        super.onError(response);
                    }
                });
    }
}
