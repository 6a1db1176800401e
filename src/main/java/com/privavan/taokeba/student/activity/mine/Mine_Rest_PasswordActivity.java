/*
 * Runs a two-step password change. First the user enters the old password, and postjiuData posts
 * it to checkPassword.action; a reply code of "200" hides the old-password panel and shows the
 * new-password panel. Next the user enters the new password twice, and onClick checks both fields
 * before postrestData posts MD5 hashes of the old and new passwords, each with the same fixed
 * suffix appended, to changePassword.action. Both requests put uid, a millisecond timestamp and a
 * sign from AppUtil.toSign, keyed by the action name, in the URL. A successful change clears all
 * Hawk storage and closes the screen.
 */
package com.privavan.taokeba.student.activity.mine;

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
import com.privavan.taokeba.myutil.MD5;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

//修改密码
public class Mine_Rest_PasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The old and new panels are swapped by visibility, so only one step is on screen at a time.
     */
    private LinearLayout ll_edit_old_pass;
    private LinearLayout ll_edit_new_pass;
    private TextView tv_next;
    private ImageView iv_foodback;
    private TextView tv_ok;
    private EditText et_jiupass;
    private EditText et_newpass;
    private EditText et_newpass_two;
    /**
     * promptDialog is used by postrestData to show the success message.
     */
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_password);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initView() {
        // The dialog is created here so it exists before any request callback can use it.
        promptDialog=new PromptDialog(this);
        ll_edit_old_pass = findViewById(R.id.ll_edit_old_pass);
        ll_edit_new_pass = findViewById(R.id.ll_edit_new_pass);
        tv_next = findViewById(R.id.tv_next);
        et_jiupass = findViewById(R.id.et_jiupass);
        et_newpass = findViewById(R.id.et_newpass);
        et_newpass_two = findViewById(R.id.et_newpass_two);
        tv_ok = findViewById(R.id.tv_ok);
        iv_foodback = findViewById(R.id.iv_foodback);

        ll_edit_new_pass.setOnClickListener(this);
        ll_edit_old_pass.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in this order: empty new password, empty confirmation, then mismatch.
            // Each failure shows one toast and returns before any request is sent.
            case R.id.tv_ok:
                if (StringUtils.isEmpty(et_newpass.getText().toString())) {
                    ToastUtils.showMessage(Mine_Rest_PasswordActivity.this, "请填写新密码");
                    return;
                }
                if (StringUtils.isEmpty(et_newpass_two.getText().toString())) {
                    ToastUtils.showMessage(Mine_Rest_PasswordActivity.this, "请再次输入新密码");
                    return;
                }
                if (!(et_newpass.getText().toString().equals(et_newpass_two.getText().toString()))) {
                    ToastUtils.showMessage(Mine_Rest_PasswordActivity.this, "两次密码不一致");
                    return;
                }

                postrestData();

                break;

            case R.id.tv_next:
                // The second step is reached only after this check passes and the server accepts
                // the old password.
                if (StringUtils.isEmpty(et_jiupass.getText().toString())) {
                    ToastUtils.showMessage(Mine_Rest_PasswordActivity.this, "请填写旧密码");
                    return;
                }
                postjiuData();
                break;

            case R.id.iv_foodback:
                Mine_Rest_PasswordActivity.this.finish();
                break;
        }
    }

    private void postjiuData() {
        // The same timestamp string goes into both the sign and the URL, so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("checkPassword",timestamp);

        // The old password with the fixed suffix is hashed by MD5.getMD5_32. The map sends the
        // typed text as oldPassword and the hash as secordPassword.
        String MD5OldPass=et_jiupass.getText().toString()+"APPtaokeba";
        String MD5NewPass= MD5.getMD5_32(MD5OldPass);

        Map<String,String> map = new HashMap<>();
        map.put("oldPassword",et_jiupass.getText().toString());
        map.put("secordPassword",MD5NewPass);

        // The map is wrapped in an org.json JSONObject and sent as the JSON request body by
        // upJson.
        JSONObject jsonObject = new JSONObject(map);
        String posturl = "checkPassword.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        PostRequest<String> stringPostRequest = OkGo.<String>post(AppUtil.MyURL + posturl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                // The body is parsed with fastjson, and "code" is compared as the string "200".
                // Any other code shows the server's "msg".
                if (jsonObject1.getString("code").equals("200")) {
                    // Swapping the panels is the only way tv_ok becomes reachable.
                    ll_edit_old_pass.setVisibility(View.GONE);
                    ll_edit_new_pass.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showMessage(Mine_Rest_PasswordActivity.this, jsonObject1.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }



    private void postrestData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("changePassword",timestamp);
        // The old password is hashed again from et_jiupass. Its text is still there from the first
        // step, because that panel is only hidden.
        String MD5OldPass=et_jiupass.getText().toString()+"APPtaokeba";
        String OldPass= MD5.getMD5_32(MD5OldPass);
        // The new password uses the same suffix and hash as the old one, so both values the server
        // receives are in the same form.
        String MD5NewPass=et_newpass.getText().toString()+"APPtaokeba";
        String NewPass= MD5.getMD5_32(MD5NewPass);
        Map<String,String> map = new HashMap<>();
        map.put("oldPassword",OldPass);
        map.put("newPassword",NewPass);

        JSONObject jsonObject = new JSONObject(map);
        String posturl = "changePassword.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        PostRequest<String> stringPostRequest = OkGo.<String>post(AppUtil.MyURL + posturl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (jsonObject1.getString("code").equals("200")) {
                    promptDialog.showSuccess("修改成功");
                    // Hawk.deleteAll removes every stored entry, including the "usersession" value
                    // that other screens read.
                    Hawk.deleteAll();
                    Mine_Rest_PasswordActivity.this.finish();
                } else {
                    ToastUtils.showMessage(Mine_Rest_PasswordActivity.this, jsonObject1.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


}
