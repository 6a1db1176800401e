/*
 * Second step of password recovery: the user types a new password twice, and it is sent for the
 * username received from the previous screen. onClick checks that both fields are non-empty and
 * equal after trimming before calling postsub. postsub hashes the password and posts it with the
 * username to resetPassword.action. A reply whose "code" is "200" shows a toast and closes the
 * screen; any other code shows the server's "msg".
 */
package com.privavan.taokeba.forgetpassword;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.MD5;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class NewpassForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_newpass;
    private EditText et_newpass_two;
    private TextView tv_submit;
    private LinearLayout ll_back;
    private String actflag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpass_forgetpass);
        // Adds this activity to the shared AppActivityManag list only if it is not already there.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        actflag = getIntent().getStringExtra("actflag");
        initView();
        initData();
    }

    private void initView() {
        et_newpass = findViewById(R.id.et_newpass);
        et_newpass_two = findViewById(R.id.et_newpass_two);
        tv_submit = findViewById(R.id.tv_submit);
        ll_back = findViewById(R.id.ll_back);
        tv_submit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // Checks run in order and stop at the first failure: empty first field, empty
                // second field, then mismatch. Because of trimming, a first entry of "abc" and a
                // second of "abc " count as equal.
                if (StringUtils.isEmpty(et_newpass.getText().toString().trim())) {
                    new PromptDialog(this).showWarn("请输入新密码");
                    return;
                } else if (StringUtils.isEmpty(et_newpass_two.getText().toString().trim())) {
                    new PromptDialog(this).showWarn("请再次输入新密码");
                    return;
                } else if (!et_newpass_two.getText().toString().trim().equals(et_newpass.getText().toString().trim())) {
                    new PromptDialog(this).showWarn("两次密码不一致");
                    return;
                }
                postsub();
                break;
        }
    }

    private void postsub() {
        Map<String, String> objectHashMap = new HashMap<>();
        // The hash input is the untrimmed second field plus the fixed suffix "APPtaokeba", so in
        // the example above "abc " is hashed as "abc APPtaokeba", not "abcAPPtaokeba".
        String mima = MD5.getMD5_32(et_newpass_two.getText().toString() + "APPtaokeba");

        // Comes from the "username" extra set by ForgetPasswordActivity and is read from the
        // intent again on each submit.
        objectHashMap.put("username", getIntent().getStringExtra("username"));
        objectHashMap.put("password", mima);
        JSONObject jsonObject = new JSONObject(objectHashMap);
        OkGo.<String>post(AppUtil.MyURL + "resetPassword.action")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // On success a toast is shown through the application context and the
                        // screen finishes; since ForgetPasswordActivity already finished itself,
                        // the user returns to whatever screen was below it.
                        if (jsonObject.getString("code").equals("200")) {
                            ToastUtils.showMessage(getApplicationContext(), "重置密码成功");
                            finish();
                        } else {
                            new PromptDialog(NewpassForgetPasswordActivity.this).showError(jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport failures get only the default handling, and no prompt is
                        // shown.
                        super.onError(response);
                    }
                });
    }
}
