/*
 * Drives the sign-up screen for a student or teacher account: it sends a verification code, checks
 * it, registers the account, then logs in and shows a success popup. A tap on the register button
 * starts a chain of asynchronous OkGo requests. jyYZM checks the code, then calls postReg, which
 * calls postLogin and showregSuccess. Each request sends a JSON body and reads the fastjson "code"
 * field, where "200" means success. The account kind is set in onCreate from the "flag" extra,
 * stored in type, and sent with both registration and login. A successful login writes its session
 * to Hawk, AppUtil globals and SharedPreferences.
 */
package com.privavan.taokeba.register;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.MD5;
import com.privavan.taokeba.myutil.SharedPreferencesHelper;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.TimeCount;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.mine.Mine_Personal_InformationActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private TextView tv_register_btn,tv_xieyi,tv_ys;
    /**
     * Replaced each time showregSuccess runs; the popup's click handler dismisses whichever
     * instance this field holds.
     */
    private PopupWindow pop;
    private EditText et_username,et_password,et_newpass_two,et_yzm ;
    private TextView tv_hq_yzm;
    /**
     * Created in initView under the "istaoke" name; postLogin later stores the login type and
     * username through it.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * A new countdown is built on each code request, replacing the previous one.
     */
    private TimeCount time;
    private CheckBox ck_xieyi;
    /**
     * Account kind sent to the server: 1 for student, 2 for teacher. It stays 1 when the "flag"
     * extra is missing or matches neither word.
     */
    private int type=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        //将Activity添加到集合
        if (!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }

        // For example, flag "teacher" sets type to 2, which postReg sends as "2"; flag null or
        // "admin" leaves type at 1.
        String flag = getIntent().getStringExtra("flag");
        if (!StringUtils.isEmpty(flag) && flag.equals("student")){
            type=1;
        }else if (!StringUtils.isEmpty(flag) && flag.equals("teacher")){
            type=2;
        }
        initView();
        initData();
    }

    private void initView() {
        // Must exist before postLogin runs, since the login callback writes through it.
        sharedPreferencesHelper=new SharedPreferencesHelper(this,"istaoke");
        tv_register_btn=findViewById(R.id.tv_register_btn);
        et_username=findViewById(R.id.et_username);
        et_password=findViewById(R.id.et_password);
        et_newpass_two=findViewById(R.id.et_newpass_two);
        tv_hq_yzm=findViewById(R.id.tv_hq_yzm);
        et_yzm=findViewById(R.id.et_yzm);
        iv_foodback=findViewById(R.id.iv_foodback);
        tv_xieyi=findViewById(R.id.tv_xieyi);
        tv_ys=findViewById(R.id.tv_ys);
        ck_xieyi=findViewById(R.id.ck_xieyi);



        // ck_xieyi gets no listener; its state is read only when the register button is tapped.
        tv_hq_yzm.setOnClickListener(this);
        tv_register_btn.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        tv_ys.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_hq_yzm:
                // This checks the raw username text, while the register branch checks the trimmed
                // text.
                if (StringUtils.isEmpty(et_username.getText().toString())){
                    ToastUtils.showMessage(this, "用户名不能为空");
                    return;
                }
                //启动获取验证码计时
                 time = new TimeCount(60000, 1000, RegisterActivity.this,tv_hq_yzm);
                time.start();
                tv_hq_yzm.setTextColor(getResources().getColor(R.color.blank_d8));
                tv_hq_yzm.setBackgroundColor(getResources().getColor(R.color.blank5));
                postYZM();
                break;
            case R.id.tv_register_btn:
                // Consent is checked before the username, so an unchecked box warns first even
                // when the username is empty.
                if (!ck_xieyi.isChecked()){
                    new PromptDialog(this).showWarn("请同意用户协议。");
                    return;
                }
                if (!StringUtils.isEmpty(et_username.getText().toString().trim())){
                    // Starts the server chain. Password fields are validated only later, after the
                    // code is accepted.
                    jyYZM();
                }else {
                    new PromptDialog(this).showWarn("用户名不能为空");
                    return;
                }

                break;
            case R.id.iv_foodback:
                finish();
                break;
            // Both agreement links open WebViewEveryOneActivity with the same title, but each
            // appends a different path to AppUtil.URL.
            case R.id.tv_xieyi:  //服务协议
                Intent intent1=new Intent(RegisterActivity.this, WebViewEveryOneActivity.class);
                intent1.putExtra("title","服务条款");
                intent1.putExtra("url", AppUtil.URL+ "front/termService.action");
                startActivity(intent1);
                break;
            case R.id.tv_ys:
                Intent intent2=new Intent(RegisterActivity.this, WebViewEveryOneActivity.class);
                intent2.putExtra("title","服务条款");
                intent2.putExtra("url", AppUtil.URL + "web/serviceTerm.action");
                startActivity(intent2);
                break;
        }
    }

    //注册成功
    public void showregSuccess(){
        View popRegReview = LayoutInflater.from(this).inflate(R.layout.pop_register_success,null);
        pop = new PopupWindow(popRegReview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //使其聚集
        pop.setTouchable(true);
        pop.setFocusable(true);
        //设置背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        //设置点击popupwindow外屏幕其它地方消失
        pop.setOutsideTouchable(true);
        //设置动画效果
        pop.setAnimationStyle(R.style.popdanrudanchu);
        // Anchored to its own inflated view and centred with zero offsets.
        pop.showAtLocation(popRegReview, Gravity.CENTER, 0,0);
        pop.update();
        //点击注册成功
        popRegReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                //关闭弹窗，启动完善资料Activity并结束本Activity
                startActivity(new Intent(RegisterActivity.this,Mine_Personal_InformationActivity.class));
                finish();
            }
        });
    }
    /*
    * 获取验证码
    * */
    private void postYZM() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username",et_username.getText().toString());
        // Sent as the literal "1" here, whatever the type field holds.
        map.put("type","1");
        JSONObject jsonObject = new JSONObject(map);
        PostRequest postRequest = OkGo.post(AppUtil.MyURL + "sendVerifyCode.action");
        postRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) { //发送成功
                    new PromptDialog(RegisterActivity.this).showSuccess("发送成功");
                }else { //发送失败
                    new PromptDialog(RegisterActivity.this).showError(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network failures go only to the base callback; no dialog is shown.
                super.onError(response);
            }
        });
    }
    /*
    * 校验验证码
    * */
    private void jyYZM() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username",et_username.getText().toString());
        map.put("vcode",et_yzm.getText().toString().trim());
        JSONObject jsonObject = new JSONObject(map);
        PostRequest postRequest = OkGo.post(AppUtil.MyURL + "checkVerifyCode.action");
        postRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) { //验证码校验通过
                    // The checks run in order and stop at the first failure. For example, "abc"
                    // and "abd" pass the empty checks and fail on the mismatch; the comparison is
                    // exact and untrimmed.
                    if (StringUtils.isEmpty(et_username.getText().toString())){
                        ToastUtils.showMessage(RegisterActivity.this, "用户名不能为空");
                        return;
                    } else if (StringUtils.isEmpty(et_password.getText().toString())) {
                        ToastUtils.showMessage(RegisterActivity.this, "密码不能为空");
                        return;
                    } else if (StringUtils.isEmpty(et_newpass_two.getText().toString())) {
                        ToastUtils.showMessage(RegisterActivity.this, "请再次输入密码");
                        return;
                    } else if (!et_newpass_two.getText().toString().equals(et_password.getText().toString())) {
                        ToastUtils.showMessage(RegisterActivity.this, "两次密码不一致");
                        return;
                    }
                    postReg();
                }else { //校验失败
                    new PromptDialog(RegisterActivity.this).showError(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /*
    * 注册
    * */
    private void postReg() {
        // The password plus a fixed suffix is hashed with MD5.getMD5_32. postLogin sends the same
        // hash as "secordPassword".
        String password = MD5.getMD5_32(et_password.getText().toString() + "APPtaokeba");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username",et_username.getText().toString());
        map.put("password",password);
        // The int type is sent as a string, e.g. 2 becomes "2".
        map.put("type",String.valueOf(type));
        map.put("vcode",et_yzm.getText().toString().trim());
        JSONObject jsonObject = new JSONObject(map);
        PostRequest postRequest = OkGo.post(AppUtil.MyURL + "register.action");
        postRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) { //注册成功
                    // postLogin is asynchronous, so the popup appears at once without waiting for
                    // the login reply.
                    postLogin();//调登录接口
                    showregSuccess();
                }else { //失败
                    new PromptDialog(RegisterActivity.this).showError(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Logs in with the new account. It sends the unsuffixed hash as "password" and the suffixed
     * hash as "secordPassword". The request is tagged with this activity so OkGo can match it by
     * tag.
     */
    private void postLogin() {
        String password = MD5.getMD5_32(et_password.getText().toString());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", et_username.getText().toString());
        map.put("password", password);
        map.put("type",type+"");
        map.put("secordPassword", MD5.getMD5_32(et_password.getText().toString() + "APPtaokeba"));
        JSONObject jsonObject = new JSONObject(map);
        PostRequest postRequest = OkGo.post(AppUtil.MyURL + "login.action").tag(this);
        postRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                // A non-"200" reply leaves all stored state unchanged, and there is no onError
                // override.
                if (!jsonObject.getString("code").equals("200")) {
                    //登录失败不做处理
                } else {
                    // The type comes from the server's "data" object, not from the type field. For
                    // example, "1" sets "student", and "2" or any other value sets "teacher".
                    if (com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data")).getString("type").equals("1")) {
                        AppUtil.loginType = "student";
                    } else AppUtil.loginType = "teacher";
                    String data = jsonObject.getString("data");
                    // The whole "data" JSON string is saved under "usersession". The id and token
                    // are then parsed from the same string into AppUtil.
                    Hawk.put("usersession",data);
                    AppUtil.userId = com.alibaba.fastjson.JSONObject.parseObject(data).getString("id");
                    AppUtil.userToken = com.alibaba.fastjson.JSONObject.parseObject(data).getString("token");
                    // The login type is saved, then the trimmed username is stored under a key
                    // that depends on it: "usernameLogin" for students, "teausernameLogin"
                    // otherwise.
                    sharedPreferencesHelper.put("forgetlogintype", AppUtil.loginType);
                    if (AppUtil.loginType.equals("student")) {
                        sharedPreferencesHelper.put("usernameLogin", et_username.getText().toString().trim());
                    }else {
                        sharedPreferencesHelper.put("teausernameLogin", et_username.getText().toString().trim());
                    }
                }
            }
        });
    }
}
