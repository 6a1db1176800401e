/*
 * Lets a user who has just signed in with QQ, WeChat or Weibo either bind that identity to an
 * existing mobile account or create a new account for it. onCreate reads the third-party profile
 * from the launching Intent, and initData shows a banner matching the platform. Binding takes an
 * SMS code: postYZM requests it while a TimeCount runs on the request button, then
 * postQQWXSinaBind posts mobile, code and third-party id and, on success, calls the platform's
 * login method. Creating an account calls that login method directly with toCreateAccount "1".
 * Each login success stores the session in Hawk, sets AppUtil's static userId, userToken and
 * loginType, and closes the screen.
 */
package com.privavan.taokeba.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.TimeCount;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

/**
 * The type field decides which of the three signed endpoints every request goes to; the other
 * profile fields are sent unchanged to whichever endpoint is chosen.
 */
public class RegBindActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_create_login;
    private TextView tv_register_btn;
    private EditText et_username;
    private CheckBox ck_xieyi;
    private TextView tv_hq_yzm;
    private EditText et_yzm;
    private ImageView iv_foodback;
    /**
     * Shared between the code-request click and postYZM's callbacks, which cancel it on failure; a
     * new timer is created on each request, so the callbacks act on the latest one.
     */
    private TimeCount time;
    private TextView tv;
    /**
     * These "" defaults are overwritten in onCreate by getStringExtra, which returns null when the
     * Intent lacks that extra.
     */
    private String openid = "";
    private String headimg = "";
    private String nickname = "";
    private String gender = "";
    /**
     * Sent as the "type" parameter in every login and bind request; it is never read locally.
     */
    private String loginType = "";
    /**
     * Must be exactly "qq", "wx" or "sina" for initData and onClick to act; any other value is
     * skipped silently.
     */
    private String type = ""; //第三方登录后标识类型 qq wx sina

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_bind);
        // The contains check stops the activity being added twice to the shared AppActivityManag
        // list.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }

        // All six extras are read before initView and initData, because initData switches on type.
        openid = getIntent().getStringExtra("openid");
        headimg = getIntent().getStringExtra("headimg");
        nickname = getIntent().getStringExtra("nickname");
        gender = getIntent().getStringExtra("gender");
        loginType = getIntent().getStringExtra("loginType");
        type = getIntent().getStringExtra("type");
        initView();
        initData();
    }

    private void initView() {
        tv_create_login = findViewById(R.id.tv_create_login);
        tv_register_btn = findViewById(R.id.tv_register_btn);
        et_username = findViewById(R.id.et_username);
        ck_xieyi = findViewById(R.id.ck_xieyi);
        tv_hq_yzm = findViewById(R.id.tv_hq_yzm);
        et_yzm = findViewById(R.id.et_yzm);
        iv_foodback = findViewById(R.id.iv_foodback);
        tv = findViewById(R.id.tv);
        tv_hq_yzm.setOnClickListener(this);
        tv_register_btn.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        tv_create_login.setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
    }


    private void initData() {
        // For an unrecognised type, no case matches and tv keeps the text from the layout.
        switch (type) {
            case "qq":
                tv.setText("绑定账号  您已成功验证了QQ账号！马上绑定原有账号，导入原有账号的课程、班级、积分信息。");
                break;
            case "wx":
                tv.setText("绑定账号  您已成功验证了微信账号！马上绑定原有账号，导入原有账号的课程、班级、积分信息。");
                break;
            case "sina":
                tv.setText("绑定账号  您已成功验证了新浪微博账号！马上绑定原有账号，导入原有账号的课程、班级、积分信息。");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks for five views are routed here; initView attaches this listener to each of them.
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.tv_create_login: // 创建账号
                // Passing "1" as toCreateAccount asks the login endpoint to create an account,
                // with no mobile or code sent.
                if (type.equals("qq")) {
                    postQQLogin(openid, headimg, nickname, gender, "1");
                } else if (type.equals("wx")) {
                    postWXLogin(openid, headimg, nickname, gender, "1");
                } else if (type.equals("sina")) {
                    postWBLogin(openid, headimg, nickname, gender, "1");
                }
                break;
            case R.id.tv_hq_yzm:
                String phone = et_username.getText().toString();
                // The check uses the raw text, so a number of only spaces passes here, although
                // the bind button's trimmed check would reject it.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showMessage(this, "手机号不能为空");
                    return;
                }
                // 60000 ms total with 1000 ms ticks, so the countdown on tv_hq_yzm has 60
                // one-second steps. It is started before the request so the button reacts at once.
                time = new TimeCount(60000, 1000, this, tv_hq_yzm);
                time.start();
                // This is the only place the text colour changes; nothing in this class sets it
                // back.
                tv_hq_yzm.setTextColor(getResources().getColor(R.color.blank_d8));
                postYZM();
                break;
            case R.id.tv_register_btn:
                String mobile = et_username.getText().toString().trim();
                // The agreement box is checked first, so an empty number with the box unchecked
                // shows only the agreement warning.
                if (!ck_xieyi.isChecked()) {
                    new PromptDialog(this).showWarn("请同意用户协议。");
                    return;
                }
                if (!StringUtils.isEmpty(mobile)) {
                    // Each platform pairs a bind action name with the name of its id parameter;
                    // the sign is made from that action name.
                    if (type.equals("qq")) {
                        postQQWXSinaBind("qqBindMobile", "qqopenid");
                    } else if (type.equals("wx")) {
                        postQQWXSinaBind("wechatBindMobile", "openid");
                    } else if (type.equals("sina")) {
                        postQQWXSinaBind("weiboBindMobile", "weibouid");
                    }
                } else {
                    new PromptDialog(this).showWarn("手机号不能为空");
                }
                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(this, WebViewEveryOneActivity.class);
                intent.putExtra("title", "用户协议");
                // Built from AppUtil.URL, not AppUtil.MyURL, which every API request in this class
                // uses.
                intent.putExtra("url", AppUtil.URL + "front/termService.action");
                startActivity(intent);
                break;
        }
    }


    /**
     * QQ登录
     *
     * @param openid
     * @param headimg
     * @param nickname
     * @param sex
     * @param yes      =1 创建账号
     */
    private void postQQLogin(String openid, String headimg, String nickname, String sex, String yes) {
        // The timestamp is sent in the query string and also fed to toSign with the action name,
        // so both must come from this same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("qqLogin", timestamp);
        Map params = new HashMap();
        params.put("qqopenid", openid);
        params.put("headimg", headimg);
        params.put("nickname", nickname);
        params.put("gender", sex);
        params.put("type", loginType);
        // "1" comes from the create-account button; the bind flow passes "" after binding so the
        // server logs into the bound account.
        params.put("toCreateAccount", yes);
        JSONObject jsonObject = new JSONObject(params);
        // The uid is whatever AppUtil.userId holds at the time of the call, which may be from an
        // earlier session.
        String url = "qqLogin.action" + "?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // The code is compared as the string "200". Any other code shows the
                        // server's msg, and the activity stays open so the user can retry.
                        if (!jsonObject.getString("code").equals("200")) {
                            ToastUtils.showMessage(RegBindActivity.this, jsonObject.getString("msg"));
                            return;
                        }
                        String data = jsonObject.getString("data");
                        // The raw data JSON is stored unparsed under "usersession", and the same
                        // string is parsed once for each of the three fields below.
                        Hawk.put("usersession", data);
                        ToastUtils.showMessage(RegBindActivity.this, "登录成功");
                        AppUtil.userId = com.alibaba.fastjson.JSONObject.parseObject(data).getString("id");
                        AppUtil.userToken = com.alibaba.fastjson.JSONObject.parseObject(data).getString("token");
                        // Only type "1" means student; any other value, including "2", makes the
                        // user a teacher.
                        if (com.alibaba.fastjson.JSONObject.parseObject(data).getString("type").equals("1")) {
                            AppUtil.loginType = "student"; //1 学生
                        } else {
                            AppUtil.loginType = "teacher";
                        }
                        // The activity closes only after the session and the AppUtil statics are
                        // set.
                        finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only the default handler runs, so a network failure shows no message
                        // here and the activity stays open.
                        super.onError(response);
                    }
                });
    }

    /**
     * 微信登录
     *
     * @param openid   openid
     * @param headimg  头像
     * @param nickname 昵称
     * @param yes      :1 创建账号
     */
    private void postWXLogin(String openid, String headimg, String nickname, String sex, String yes) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Same flow as postQQLogin; only the action name and the id key ("openid" instead of
        // "qqopenid") differ. HashMap order does not matter.
        String sign = AppUtil.toSign("wechatLogin", timestamp);
        Map params = new HashMap();
        params.put("openid", openid);
        params.put("headimg", headimg);
        params.put("nickname", nickname);
        params.put("gender", sex);
        params.put("toCreateAccount", yes);
        params.put("type", loginType);
        JSONObject jsonObject = new JSONObject(params);
        String url = "wechatLogin.action" + "?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (!jsonObject.getString("code").equals("200")) {
                    ToastUtils.showMessage(RegBindActivity.this, jsonObject.getString("msg"));
                    return;
                }
                String data = jsonObject.getString("data");
                Hawk.put("usersession", data);
                ToastUtils.showMessage(RegBindActivity.this, "登录成功");
                AppUtil.userId = com.alibaba.fastjson.JSONObject.parseObject(data).getString("id");
                AppUtil.userToken = com.alibaba.fastjson.JSONObject.parseObject(data).getString("token");
                if (com.alibaba.fastjson.JSONObject.parseObject(data).getString("type").equals("1")) {
                    AppUtil.loginType = "student"; //1 学生
                } else {
                    AppUtil.loginType = "teacher";
                }
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


    /**
     * 新浪登录
     *
     * @param openid   openid
     * @param headimg  头像
     * @param nickname 昵称
     * @param yes      :1 创建账号
     */
    private void postWBLogin(String openid, String headimg, String nickname, String sex, String yes) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Same flow again, signed as "weiboLogin"; the third-party id goes under "weibouid".
        String sign = AppUtil.toSign("weiboLogin", timestamp);
        Map params = new HashMap();
        params.put("weibouid", openid);
        params.put("headimg", headimg);
        params.put("nickname", nickname);
        params.put("gender", sex);
        params.put("type", loginType);
        params.put("toCreateAccount", yes);
        JSONObject jsonObject = new JSONObject(params);
        String url = "weiboLogin.action" + "?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (!jsonObject.getString("code").equals("200")) {
                    ToastUtils.showMessage(RegBindActivity.this, jsonObject.getString("msg"));
                    return;
                }
                String data = jsonObject.getString("data");
                Hawk.put("usersession", data);
                ToastUtils.showMessage(RegBindActivity.this, "登录成功");
                AppUtil.userId = com.alibaba.fastjson.JSONObject.parseObject(data).getString("id");
                AppUtil.userToken = com.alibaba.fastjson.JSONObject.parseObject(data).getString("token");
                if (com.alibaba.fastjson.JSONObject.parseObject(data).getString("type").equals("1")) {
                    AppUtil.loginType = "student"; //1 学生
                } else {
                    AppUtil.loginType = "teacher";
                }
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Unlike the other requests, this one has no tag, no uid and no sign. Its fixed type "1" is
     * the code type sent to sendVerifyCode, separate from loginType.
     */
    private void postYZM() {
        Map params = new HashMap();
        // Reads the number at response time from the untrimmed field, which matches what the bind
        // request later sends as mobile.
        params.put("username", et_username.getText().toString());
        params.put("type", "1");
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(AppUtil.MyURL + "sendVerifyCode.action").upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    new PromptDialog(RegBindActivity.this).showSuccess("发送成功");
                } else {
                    // cancel stops further ticks, and onFinish is called by hand so the timer's
                    // end-of-countdown step on the button runs now, not after the remaining
                    // seconds.
                    time.cancel();
                    time.onFinish();
                    new PromptDialog(RegBindActivity.this).showError(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A transport failure resets the timer the same way as a non-200 reply, but uses a
                // toast instead of an error dialog.
                time.cancel();
                time.onFinish();
                ToastUtils.showMessage(RegBindActivity.this, "请检查您的网络....");
            }
        });
    }

    /**
     * 绑定账户
     *
     * @param actionname：接口名
     * @param weixin:第三方openid的参数名
     * <p>
     * QQ绑定老账户
     * actionname: "qqBindMobile"
     * weixin:qqopenid
     * 微信绑定老账户
     * actionname: "wechatBindMobile"
     * weixin:openid
     * 新浪绑定老账户
     * actionname: "weiboBindMobile"
     * weixin:weibouid
     */
    private void postQQWXSinaBind(String actionname, String weixin) {
        // Signed with the actionname passed in, which is also the URL path. For example,
        // "wechatBindMobile" gives "wechatBindMobile.action?uid=…&timestamp=…&sign=…".
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign(actionname, timestamp);
        Map params = new HashMap();
        // The key changes by platform, but the value is always the openid field, which holds the
        // Weibo uid when type is "sina".
        params.put(weixin, openid);
        params.put("mobile", et_username.getText().toString());
        params.put("type", loginType);
        // The code is sent as typed; an empty code is not checked locally and is left to the
        // server to reject.
        params.put("vcode", et_yzm.getText().toString());
        JSONObject jsonObject = new JSONObject(params);
        String url = actionname + ".action" + "?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if (!jsonObject.getString("code").equals("200")) {
                            ToastUtils.showMessage(RegBindActivity.this, jsonObject.getString("msg"));
                            return;
                        }
                        //绑定成功后调用对应的登录接口 返回用户信息
                        if (actionname.equals("qqBindMobile")) {
                            // Passing "" instead of "1" as toCreateAccount logs into the account
                            // just bound instead of creating a new one.
                            postQQLogin(openid, headimg, nickname, gender, "");
                        } else if (actionname.equals("wechatBindMobile")) {
                            postWXLogin(openid, headimg, nickname, gender, "");
                        } else if (actionname.equals("weiboBindMobile")) {
                            postWBLogin(openid, headimg, nickname, gender, "");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Unlike a non-200 reply, a failed bind request shows a network message
                        // and never calls any login method.
                        ToastUtils.showMessage(RegBindActivity.this, "请检查您的网络....");
                    }
                });
    }

}
