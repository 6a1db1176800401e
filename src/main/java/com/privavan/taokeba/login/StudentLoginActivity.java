/*
 * Shows the sign-in screen for a student or a teacher, chosen by the "flag" intent extra, and logs
 * in with either a username and password or a third-party account through UMShareAPI. Password
 * login posts a JSON body to login.action. Social login first fetches the platform profile into
 * authListener, which picks postQQLogin, postWXLogin or postWBLogin by platform. Every successful
 * path stores the returned data JSON in Hawk under "usersession", copies id, token and role into
 * the static AppUtil fields and finishes the activity. A "202" reply from a social endpoint
 * instead opens RegBindActivity to bind the account, and onResume closes this screen when the
 * shared WXPay login flag is set.
 */
package com.privavan.taokeba.login;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.activity.BasesActivity;
import com.privavan.taokeba.forgetpassword.ForgetPasswordActivity;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.MD5;
import com.privavan.taokeba.myutil.SharedPreferencesHelper;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.register.RegBindActivity;
import com.privavan.taokeba.register.RegisterActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.tsy.sdk.pay.weixin.WXPay;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

/**
 * 登陆界面
 */
public class StudentLoginActivity extends BasesActivity implements View.OnClickListener {
    private TextView tv_forget_pass;
    private TextView tv_title;
    private TextView tv_register;
    private TextView tv_xieyi;
    private TextView tv_ys;
    private TextView tv_login_submit;//登陆
    private TextView tv_clear_username;
    private TextView tv_clear_userpassword;

    private EditText et_username;
    private EditText et_password;

    private ImageView img_qq;
    private ImageView img_wx;
    private ImageView img_wb;
    /**
     * Role passed by the caller; postLogin and postQQLogin send type "2" only when it is
     * "teacher", while initView prefills the student username only when it is "student".
     */
    private String flag;
    /**
     * Recovery-choice popup, built fresh by each showpopforgetPass call and dismissed by its own
     * click handlers.
     */
    private PopupWindow pop;
    private CheckBox ck_xieyi;
    private ImageView iv_foodback;
    /**
     * Preferences file "istaoke" holding the last login role and usernames; created in initView,
     * so postLogin's callback relies on initView having run first.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_login);
        // Registers with the app-wide activity list only when absent, so no duplicate entry for
        // this instance is added.
        if (!AppActivityManag.activityList.contains(StudentLoginActivity.this)) {
            AppActivityManag.addActivity(StudentLoginActivity.this);
        }

        // Read before initView because initView and every login path branch on it.
        flag = getIntent().getStringExtra("flag");

        // SDK clients are set up before initView so iwxapi is ready when the WEIXIN button is
        // tapped; onDestroy unregisters this same iwxapi.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        WXPay.init(getApplicationContext(), null);
        iwxapi = WXPay.getInstance().getWXApi();
        iwxapi.registerApp("YOUR_WX_APP_ID");
        initView();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Must exist before the prefill check below and before any login callback writes to it.
        sharedPreferencesHelper = new SharedPreferencesHelper(StudentLoginActivity.this, "istaoke");
        tv_forget_pass = findViewById(R.id.tv_forget_pass);
        tv_title = findViewById(R.id.tv_title);
        tv_login_submit = findViewById(R.id.tv_login_submit);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        tv_clear_username = findViewById(R.id.tv_clear_username);
        tv_clear_userpassword = findViewById(R.id.tv_clear_userpassword);
        ck_xieyi = findViewById(R.id.ck_xieyi);
        tv_xieyi = findViewById(R.id.tv_xieyi);
        tv_ys = findViewById(R.id.tv_ys);

        // "forgetlogintype" is written only after a successful password login, so its presence
        // means a username was saved. The student screen reads usernameLogin and any other flag
        // reads teausernameLogin, matching the keys written in postLogin.
        if (sharedPreferencesHelper.contain("forgetlogintype")) {
            if (flag.equals("student")) {
                if (sharedPreferencesHelper.contain("usernameLogin")) {
                    et_username.setText(sharedPreferencesHelper.getSharedPreference("usernameLogin", "").toString().trim());
                }
            } else {
                if (sharedPreferencesHelper.contain("teausernameLogin")) {
                    et_username.setText(sharedPreferencesHelper.getSharedPreference("teausernameLogin", "").toString().trim());
                }
            }


        }

        iv_foodback = findViewById(R.id.iv_foodback);
        img_wx = findViewById(R.id.img_wx);


        // setFlags replaces the paint flags with the underline flag alone rather than adding to
        // the existing ones.
        tv_forget_pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_register = findViewById(R.id.tv_register);
        tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_forget_pass.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_login_submit.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        img_wx.setOnClickListener(this);
        tv_clear_userpassword.setOnClickListener(this);
        tv_clear_username.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        tv_ys.setOnClickListener(this);

        // When flag is empty or names neither role, the title keeps its layout text.
        if (!StringUtils.isEmpty(flag) && flag.equals("student")) {
            tv_title.setText("学生登录");
        } else if (!StringUtils.isEmpty(flag) && flag.equals("teacher")) {
            tv_title.setText("老师登录");

        }


    }


    /**
     * 初始化数据
     */
    private void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_username:
                et_username.setText("");
                break;
            case R.id.tv_xieyi:
                Intent intentser = new Intent(this, WebViewEveryOneActivity.class);
                intentser.putExtra("title", "服务条款");
                intentser.putExtra("url", AppUtil.URL + "front/termService.action");
                startActivity(intentser);
                break;
            case R.id.tv_ys:
                Intent intentyins = new Intent(this, WebViewEveryOneActivity.class);
                intentyins.putExtra("title", "服务条款");
                intentyins.putExtra("url", AppUtil.URL + "web/serviceTerm.action");
                startActivity(intentyins);
                break;
            case R.id.tv_register:
                Intent intent = new Intent(StudentLoginActivity.this, RegisterActivity.class);
                intent.putExtra("flag", flag);
                startActivity(intent);

                break;
            case R.id.tv_forget_pass:
                showpopforgetPass();


                break;

            case R.id.img_wx:
                // Social login is blocked until the terms checkbox is ticked, the same gate used
                // by password login.
                if (!ck_xieyi.isChecked()) {
                    ToastUtils.showMessage(StudentLoginActivity.this, "请先同意爱尚淘课服务条款");
                    return;
                }
                if (!iwxapi.isWXAppInstalled()) {
                    new PromptDialog(StudentLoginActivity.this).showError("未安装微信");
                } else {
                    // The role code goes into static DSFloginType before authorization starts,
                    // because postWXLogin and postWBLogin read it later from an async callback:
                    // "1" by default, "2" when flag is "teacher".
                    AppUtil.DSFloginType = "1";
                    if (flag.equals("teacher")) {
                        AppUtil.DSFloginType = "2";
                    }
                    // The profile arrives in authListener.onComplete once onActivityResult
                    // forwards the platform result to UMShareAPI.
                    UMShareAPI.get(StudentLoginActivity.this).getPlatformInfo(StudentLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);

                }
                break;
            case R.id.tv_clear_userpassword:
                et_password.setText("");
                break;
            case R.id.tv_login_submit:
                if (!ck_xieyi.isChecked()) {
                    ToastUtils.showMessage(StudentLoginActivity.this, "请先同意爱尚淘课服务条款");
                    return;
                }
                // Set to the screen's role for now; a successful reply overwrites it with the role
                // the server returns.
                AppUtil.loginType = flag;
                String username = et_username.getText().toString();
                String password = et_password.getText().toString();
                if (StringUtils.isEmpty(username)) {
                    ToastUtils.showMessage(StudentLoginActivity.this, "用户名不能为空");
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.showMessage(StudentLoginActivity.this, "密码不能为空");
                    return;
                }
                postLogin();

                break;


            case R.id.iv_foodback:
                finish();

                break;

        }
    }

    Intent intent = null;

    /**
     * Inflates the recovery popup at full screen; the phone row and the email row each start
     * ForgetPasswordActivity with "actflag" set to "phone" or "email" and then close the popup.
     */
    public void showpopforgetPass() {
        View root = LayoutInflater.from(this).inflate(R.layout.pop_forget_pass_sel, null);
        LinearLayout ll_phone = root.findViewById(R.id.ll_phone);
        LinearLayout ll_email = root.findViewById(R.id.ll_email);


        // A new Intent is made on each call, so an "actflag" put by an earlier popup is not
        // carried into this one; both row listeners share it.
        intent = new Intent(this, ForgetPasswordActivity.class);
        //通过手机找回密码
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("actflag", "phone");
                startActivity(intent);
                pop.dismiss();
            }
        });
        ll_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("actflag", "email");
                startActivity(intent);
                pop.dismiss();
            }
        });
        pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.setFocusable(true);
        // A background drawable is set so the popup handles outside touches and back presses;
        // without one, outside-touch dismissal does not work on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popdanrudanchu);
        pop.showAtLocation(root, Gravity.CENTER, 0, 0);
        pop.update();
        // Tapping the root area outside the two rows closes the popup without navigating.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });


    }

    /**
     * Sends the typed credentials to login.action as JSON: username, MD5 of the password, a second
     * MD5 hash and a role type. For example, flag "student" gives type "1" and flag "teacher"
     * gives "2".
     */
    private void postLogin() {

        String type = "1";
        if (flag.equals("teacher")) {
            type = "2";
        }
        // Both hashes use the untrimmed password text; the username is also sent untrimmed but is
        // saved trimmed after success.
        String md5 = MD5.getMD5_32(et_password.getText().toString());
        //拼接
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", et_username.getText().toString());
        paramsMap.put("password", md5);
        paramsMap.put("type", type);
        // The second hash is taken over the password with a fixed suffix appended, so the server
        // receives two different digests of the same password.
        paramsMap.put("secordPassword", MD5.getMD5_32(et_password.getText().toString() + "APPtaokeba"));

        JSONObject jsonObject = new JSONObject(paramsMap);
        //网络请求

        OkGo.<String>post(AppUtil.MyURL + "login.action")
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jb = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // For any code other than "200", the server's msg is shown and the screen
                        // stays open with no state changed.
                        if (!jb.getString("code").equals("200")) {
                            ToastUtils.showMessage(StudentLoginActivity.this, jb.getString("msg"));
                            return;
                        }
                        // The server's role overrides the screen flag: "1" becomes "student" and
                        // any other value "teacher". For example, a student screen whose reply
                        // carries type "2" saves the name under teausernameLogin.
                        String types = com.alibaba.fastjson.JSONObject.parseObject(jb.getString("data")).getString("type");
                        if (types.equals("1")) {
                            AppUtil.loginType = "student";
                        } else {
                            AppUtil.loginType = "teacher";
                        }
                        String dataString = jb.getString("data");
                        // The raw data JSON is stored as the session, and the id and token below
                        // are parsed from the same string.
                        Hawk.put("usersession", dataString);
                        ToastUtils.showMessage(StudentLoginActivity.this, "登录成功");
                        AppUtil.userId = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("id");
                        AppUtil.userToken = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("token");


                        // Saved so initView can prefill the username on the next visit; the key
                        // follows the server's role, not the screen flag.
                        sharedPreferencesHelper.put("forgetlogintype", AppUtil.loginType);
                        if (AppUtil.loginType.equals("student")) {
                            sharedPreferencesHelper.put("usernameLogin", et_username.getText().toString().trim());

                        } else {
                            sharedPreferencesHelper.put("teausernameLogin", et_username.getText().toString().trim());
                        }
                        finish();


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure only shows a network toast; fields and static state
                        // stay unchanged.
                        ToastUtils.showMessage(StudentLoginActivity.this, "请检查您的网络....");
                    }
                });
    }

    /**
     * Receives the third-party profile map and maps gender before posting: exactly "女" gives "2",
     * and any other value gives "1". For example, "男" maps to "1".
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
            if (platform == SHARE_MEDIA.QQ) {
                String sex = "2";
                String sexs = "女";
                if (!data.get("gender").toString().equals(sexs)) {
                    sex = "1";
                }
                postQQLogin(data.get("openid").toString(), data.get("iconurl").toString(), data.get("name").toString(), sex);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                String sex = "2";
                String sexs = "女";

                if (!data.get("gender").toString().equals(sexs)) {
                    sex = "1";
                }
                postWXLogin(data.get("openid").toString(), data.get("iconurl").toString(), data.get("name").toString(), sex);


            } else if (platform == SHARE_MEDIA.SINA) {
                String sex = "2";
                String sexs = "女";
                if (!data.get("gender").toString().equals(sexs)) {
                    sex = "1";
                }
                // The SINA branch takes the account id from the "id" key, while the QQ and WEIXIN
                // branches use "openid".
                postWBLogin(data.get("id").toString(), data.get("iconurl").toString(), data.get("name").toString(), sex);
            }


        }

        // Start, error and cancel callbacks do nothing, so a failed or cancelled authorization
        // leaves the screen as it was with no message.
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {


        }
    };

    private String openid;
    private String unionid;
    /**
     * Created in onCreate with the platform app id.
     */
    private Tencent mTencent;
    private IWXAPI iwxapi;

    /**
     * QQ登录
     */
    private void postQQLogin(String openid, String headimg, String nickname, String gender) {
        String type = "1";
        if (flag.equals("teacher")) {
            type = "2";
        }

        //获取时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("qqLogin", timestamp);
        //拼接
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("qqopenid", openid);
        paramsMap.put("headimg", headimg);
        paramsMap.put("nickname", nickname);
        paramsMap.put("gender", gender);
        paramsMap.put("type", type);

        JSONObject jsonObject = new JSONObject(paramsMap);
        //网络请求
        String url = "qqLogin.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;

        // An unchanging copy of type, because the anonymous callback can capture only effectively
        // final locals and type is reassigned above.
        String finalType = type;
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jb = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // "202" means no linked account: the profile and role go to
                        // RegBindActivity with type "qq", and this screen closes. Any other code
                        // is handled as a successful login.
                        if (jb.getString("code").equals("202")) {
                            Intent intent = new Intent(StudentLoginActivity.this, RegBindActivity.class);
                            intent.putExtra("openid", openid);
                            intent.putExtra("headimg", headimg);
                            intent.putExtra("nickname", nickname);
                            intent.putExtra("gender", gender);
                            intent.putExtra("loginType", finalType);
                            intent.putExtra("type", "qq");
                            startActivity(intent);
                            finish();
                        } else {
                            String dataString = jb.getString("data");

                            Hawk.put("usersession", dataString);
                            ToastUtils.showMessage(StudentLoginActivity.this, "登录成功");
                            AppUtil.userId = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("id");
                            AppUtil.userToken = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("token");
                            // This local type shadows the outer one and holds the server's role,
                            // "1" for student and anything else for teacher.
                            String type = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("type");
                            if (type.equals("1")) {
                                AppUtil.loginType = "student";
                            } else {
                                AppUtil.loginType = "teacher";
                            }
                            finish();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failure leaves the screen open with no message.
                        super.onError(response);
                    }
                });
    }

    /**
     * 微信登录
     */
    private void postWXLogin(String openid, String headimg, String nickname, String gender) {

        //获取时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("wechatLogin", timestamp);
        //拼接
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("openid", openid);
        paramsMap.put("headimg", headimg);
        paramsMap.put("nickname", nickname);
        paramsMap.put("gender", gender);
        paramsMap.put("type", AppUtil.DSFloginType);

        JSONObject jsonObject = new JSONObject(paramsMap);
        //网络请求
        OkGo.<String>post(AppUtil.MyURL + "wechatLogin.action")
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jb = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // A "202" reply forwards the profile to RegBindActivity tagged "wx"; any
                        // other code stores the session like the other paths.
                        if (jb.getString("code").equals("202")) {
                            Intent intent = new Intent(StudentLoginActivity.this, RegBindActivity.class);
                            intent.putExtra("openid", openid);
                            intent.putExtra("headimg", headimg);
                            intent.putExtra("nickname", nickname);
                            intent.putExtra("gender", gender);
                            intent.putExtra("loginType", AppUtil.DSFloginType);
                            intent.putExtra("type", "wx");
                            startActivity(intent);
                            finish();
                        } else {
                            String dataString = jb.getString("data");

                            Hawk.put("usersession", dataString);
                            ToastUtils.showMessage(StudentLoginActivity.this, "登录成功");
                            AppUtil.userId = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("id");
                            AppUtil.userToken = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("token");
                            String type = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("type");
                            if (type.equals("1")) {
                                AppUtil.loginType = "student";
                            } else {
                                AppUtil.loginType = "teacher";
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 微博登录
     */
    private void postWBLogin(String weibouid, String headimg, String nickname, String gender) {

        //获取时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("weiboLogin", timestamp);
        //拼接
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("weibouid", weibouid);
        paramsMap.put("headimg", headimg);
        paramsMap.put("nickname", nickname);
        paramsMap.put("gender", gender);
        paramsMap.put("type", AppUtil.DSFloginType);

        JSONObject jsonObject = new JSONObject(paramsMap);
        //网络请求
        String url = "weiboLogin.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;

        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jb = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if (jb.getString("code").equals("202")) {
                            Intent intent = new Intent(StudentLoginActivity.this, RegBindActivity.class);
                            // The platform id is forwarded under "openid", the same extra name the
                            // QQ and WEIXIN paths use, so RegBindActivity reads one key for all
                            // three.
                            intent.putExtra("openid", weibouid);
                            intent.putExtra("headimg", headimg);
                            intent.putExtra("nickname", nickname);
                            intent.putExtra("gender", gender);
                            intent.putExtra("loginType", AppUtil.DSFloginType);
                            intent.putExtra("type", "sina");
                            startActivity(intent);
                            finish();
                        } else {
                            String dataString = jb.getString("data");

                            Hawk.put("usersession", dataString);
                            ToastUtils.showMessage(StudentLoginActivity.this, "登录成功");
                            AppUtil.userId = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("id");
                            AppUtil.userToken = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("token");
                            String type = com.alibaba.fastjson.JSONObject.parseObject(dataString).getString("type");
                            if (type.equals("1")) {
                                AppUtil.loginType = "student";
                            } else {
                                AppUtil.loginType = "teacher";
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1024) {
            finish();
        }
        UMShareAPI.get(StudentLoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the iwxapi registration made in onCreate.
        iwxapi.unregisterApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A shared flag set when a login finishes elsewhere; it is cleared before finishing so
        // later resumes of other screens are not closed by it again.
        if (WXPay.getInstance().login) {
            WXPay.getInstance().login = false;
            this.finish();

        }
    }
}
