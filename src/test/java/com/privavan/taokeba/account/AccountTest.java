/*
 * Exercises the account flows through their real screens against the local backend. The flows are
 * student and teacher login, registration with an SMS code, password reset by phone, password
 * change, WeChat create-or-bind, agreement links, and profile editing with dependent pickers and
 * school search. Helpers start activities, take the next started intent, type into fields, and
 * wait for the toast or dialog a click produces, which often arrives after a server answer.
 * Assertions check the screen and also what the backend store, Hawk, the istaoke preferences and
 * AppUtil's statics hold afterwards. Tests depend on seeded users 1 (student), 2 (teacher) and 3,
 * all with password 123456.
 */
package com.privavan.taokeba.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.forgetpassword.ForgetPasswordActivity;
import com.privavan.taokeba.forgetpassword.NewpassForgetPasswordActivity;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.login.StudentLoginActivity;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.MD5;
import com.privavan.taokeba.publicactivity.personal.PersonalInformationActivity;
import com.privavan.taokeba.publicactivity.personal.SchoolSelectActivity;
import com.privavan.taokeba.register.RegBindActivity;
import com.privavan.taokeba.register.RegisterActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.mine.Mine_Personal_InformationActivity;
import com.privavan.taokeba.student.activity.mine.Mine_Rest_PasswordActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AccountTest extends AppTestBase {

    // ---- helpers ----

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // returned screen is fully shown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // The shadow's queue of started intents is consumed one per call; asking twice for a
        // single click gets null, and the next line then fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setText fires the field's TextWatchers just as typing does, which is what triggers the
     * school search further down.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * All consent-gated screens here use the same checkbox id ck_xieyi.
     */
    private static void tick(Activity a) {
        ((CheckBox) a.findViewById(R.id.ck_xieyi)).setChecked(true);
    }

    /** Clicks and returns the toast that follows (at once or when the answer came). */
    private static String toastAfter(View view) {
        // The previous toast object is kept so the wait compares identity, not text; this way a
        // repeated message such as 用户名不能为空 shown twice in a row is still detected as new.
        Toast before = ShadowToast.getLatestToast();
        view.performClick();
        // waitUntil idles the main looper, so both a toast shown directly by the click and one
        // shown when the server answers are caught; nothing within 20 s fails the test.
        waitUntil(() -> ShadowToast.getLatestToast() != before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and returns the message of the PromptDialog that follows. */
    private static String promptAfter(View view) {
        // Uses the same identity check as toastAfter, applied to the latest dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        // Relies on the PromptDialog layout: the window content's first child is a group whose
        // first child is the message TextView; a different layout breaks every promptAfter call.
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private static void choose(NiceSpinner spinner, String item) {
        // NiceSpinner shows its list in a PopupWindow, and only the latest one is tracked, so the
        // lookup must follow the click directly.
        spinner.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by exact string equality with the adapter's item, so names must be
            // spelled in full, for example 江苏省 rather than 江苏.
            if (item.equals(list.getAdapter().getItem(i))) {
                // Passing a null view with position and id both i goes straight to the list's
                // item-click listener, which is how the spinner records the choice.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no list item equals the requested text.
        fail("no " + item);
    }

    private String code(String username) {
        // Reads the code the backend stored for this user name, so the test can type the real SMS
        // code; it only works after that name got 发送成功.
        return backend.store.first("verifyCodes", row -> username.equals(row.getString("username"))).getString("code");
    }

    private static String salted(String password) {
        // Hashes the password with the same fixed suffix that AppTestBase.login sends, giving the
        // value the backend keeps in a user's password field.
        return MD5.getMD5_32(password + "APPtaokeba");
    }

    private static StudentLoginActivity loginScreen(String flag) {
        // The flag extra selects student or teacher mode; the titles 学生登录 and 老师登录 show which mode
        // is active.
        return start(StudentLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentLoginActivity.class).putExtra("flag", flag));
    }

    /** Logs in on the login screen and returns its toast. */
    private static String logIn(String flag, String username, String password) {
        // Each call builds a new screen, so field state never carries over, but remembered user
        // names in SharedPreferences do.
        StudentLoginActivity login = loginScreen(flag);
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        tick(login);
        // Consent is ticked first, so the returned toast is the server's login verdict or a field
        // check.
        return toastAfter(login.findViewById(R.id.tv_login_submit));
    }

    private static JSONObject session() {
        // Hawk keeps the session as a JSON string under usersession; parsing it gives the fields
        // the server returned.
        return JSONObject.parseObject((String) Hawk.get("usersession"));
    }

    /** What the login and register screens remember on the phone. */
    private static SharedPreferences remembered() {
        // Holds remembered user names per role: usernameLogin for students and teausernameLogin
        // for teachers, as the assertions below show.
        return RuntimeEnvironment.getApplication().getSharedPreferences("istaoke", Context.MODE_PRIVATE);
    }

    private static void showMineTab(MainActivity main) {
        // ll_four is the 我的 tab; idling lets the tab switch finish before its views are read.
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    @Test
    public void studentLogsInFromMineTabAndStaysLoggedInAfterRestart() {
        // The controller is kept so this same MainActivity can be paused and resumed after login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        showMineTab(main);
        // Logged out, 我的 shows ll_login and hides ll_rows; after login the two are expected to
        // swap.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_rows).getVisibility());
        main.findViewById(R.id.tv_login).performClick();
        LoginActivity choice = start(LoginActivity.class, next(main, LoginActivity.class));
        choice.findViewById(R.id.tv_studentlogin).performClick();
        Intent intent = next(choice, StudentLoginActivity.class);
        assertEquals("student", intent.getStringExtra("flag"));
        // Choosing a role finishes the chooser, so the chooser is not left beneath the login
        // screen.
        assertTrue(choice.isFinishing());
        StudentLoginActivity login = start(StudentLoginActivity.class, intent);
        assertEquals("学生登录", text(login, R.id.tv_title));

        View submit = login.findViewById(R.id.tv_login_submit);
        // The messages follow the order in which submit checks its input: consent first, then user
        // name, then password, then the server's verdict. Each message appears only once the
        // previous problem is fixed.
        assertEquals("请先同意爱尚淘课服务条款", toastAfter(submit));
        tick(login);
        assertEquals("用户名不能为空", toastAfter(submit));
        type(login, R.id.et_username, "13800000001");
        assertEquals("密码不能为空", toastAfter(submit));
        type(login, R.id.et_password, "654321");
        // A wrong password keeps the screen open; only the successful login below finishes it.
        assertEquals("用户名或密码错误", toastAfter(submit));
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "123456");
        assertEquals("登录成功", toastAfter(submit));
        assertTrue(login.isFinishing());
        assertEquals("1", session().getString("id"));
        // The stored session must not contain a password field, even though the backend's user row
        // has one.
        assertNull(session().get("password"));
        // The session token must equal the one the backend holds for user 1, and AppUtil's statics
        // must be filled from it.
        assertEquals(backend.store.find("users", "1").getString("token"), session().getString("token"));
        assertEquals("1", AppUtil.userId);
        assertEquals(session().getString("token"), AppUtil.userToken);
        assertEquals("student", AppUtil.loginType);

        // back on 我的: the user and the rows
        controller.pause().resume();
        // After the pause and resume above, 我的 is expected to reload and show the signed-in user
        // with its rows.
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_rows).getVisibility());
        assertEquals("13800000001", text(main, R.id.tv_username));
        main.findViewById(R.id.rl_personal).performClick();
        // next only checks the component name, so this confirms the row opens the profile screen
        // without starting it.
        next(main, Mine_Personal_InformationActivity.class);

        // the login screen remembers the student's user name, never the password
        StudentLoginActivity again = loginScreen("student");
        assertEquals("13800000001", text(again, R.id.et_username));
        assertEquals("", text(again, R.id.et_password));
        assertEquals("13800000001", remembered().getString("usernameLogin", null));
        assertFalse(remembered().contains("passwordLogin"));

        // restart: the application restores the session from Hawk
        AppUtil.userId = "";
        AppUtil.userToken = "";
        // With the statics already cleared, calling Application.onCreate again imitates a cold
        // start, so userId and token can only come back from the Hawk session.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("1", AppUtil.userId);
        assertEquals(session().getString("token"), AppUtil.userToken);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        showMineTab(restarted);
        assertEquals("13800000001", text(restarted, R.id.tv_username));
    }

    @Test
    public void teacherLogsInOnTheTeacherScreenAndSeesDuties() {
        // tv_teacherlogin must open the same login class as the student button, this time in
        // teacher mode.
        LoginActivity choice = start(LoginActivity.class, new Intent());
        choice.findViewById(R.id.tv_teacherlogin).performClick();
        StudentLoginActivity login = start(StudentLoginActivity.class, next(choice, StudentLoginActivity.class));
        assertEquals("老师登录", text(login, R.id.tv_title));
        // User 1 is a student, so the teacher screen rejects a correct password with its own
        // message; user 2, 13800000002, is the teacher.
        assertEquals("该账号不是老师账号", logIn("teacher", "13800000001", "123456"));
        assertEquals("登录成功", logIn("teacher", "13800000002", "123456"));
        assertEquals("teacher", AppUtil.loginType);
        assertEquals("2", session().getString("type"));
        // The teacher screen pre-fills 13800000002, while the student screen stays empty because
        // no student logged in during this test.
        assertEquals("13800000002", text(loginScreen("teacher"), R.id.et_username));
        assertEquals("", text(loginScreen("student"), R.id.et_username));

        Mine_Personal_InformationActivity profile = start(Mine_Personal_InformationActivity.class, new Intent());
        // The profile arrives asynchronously; for a teacher, the field otherwise used for the
        // student number shows the duty 讲师, and its label reads 职务 instead of 学号.
        waitUntil(() -> "讲师".equals(text(profile, R.id.tv_studentno)));
        assertEquals("职务", text(profile, R.id.tv_studentnoorzw));
        assertEquals("李老师", text(profile, R.id.tv_name));
    }

    @Test
    public void registersWithACodeThenCompletesTheProfile() {
        // Registration opened from the teacher login inherits the teacher flag, so the account
        // created below gets type 2.
        StudentLoginActivity login = loginScreen("teacher");
        login.findViewById(R.id.tv_register).performClick();
        Intent intent = next(login, RegisterActivity.class);
        assertEquals("teacher", intent.getStringExtra("flag"));
        RegisterActivity reg = start(RegisterActivity.class, intent);
        View getCode = reg.findViewById(R.id.tv_hq_yzm);
        View submit = reg.findViewById(R.id.tv_register_btn);

        // The code button checks only the user name and answers with a toast, while submit answers
        // with dialogs and checks consent before the user name.
        assertEquals("用户名不能为空", toastAfter(getCode));
        assertEquals("请同意用户协议。", promptAfter(submit));
        tick(reg);
        assertEquals("用户名不能为空", promptAfter(submit));
        type(reg, R.id.et_username, "13900000009");
        assertEquals("发送成功", promptAfter(getCode));
        // Once a code is sent, the button text becomes a countdown ending in 秒后重新获取.
        assertTrue(text(reg, R.id.tv_hq_yzm).endsWith("秒后重新获取"));
        type(reg, R.id.et_yzm, "000000");
        // The code is checked before any password, so a wrong code yields 验证码错误 while both
        // password fields are still empty.
        assertEquals("验证码错误", promptAfter(submit));
        type(reg, R.id.et_yzm, code("13900000009"));
        // Password problems are reported by toast, unlike the earlier dialog answers.
        assertEquals("密码不能为空", toastAfter(submit));
        type(reg, R.id.et_password, "abc123");
        assertEquals("请再次输入密码", toastAfter(submit));
        type(reg, R.id.et_newpass_two, "abc124");
        assertEquals("两次密码不一致", toastAfter(submit));
        type(reg, R.id.et_newpass_two, "abc123");
        submit.performClick();
        // A successful registration logs the user in automatically, so the session appearing in
        // Hawk signals completion.
        waitUntil(() -> Hawk.contains("usersession"));

        JSONObject user = backend.store.first("users", row -> "13900000009".equals(row.getString("username")));
        // The store holding the salted hash of abc123 proves the app sent that password.
        assertEquals(salted("abc123"), user.getString("password"));
        assertEquals("2", user.getString("type"));
        assertEquals(user.getString("id"), AppUtil.userId);
        assertEquals("teacher", AppUtil.loginType);
        // the automatic login remembers the user name, not the password
        assertEquals("13900000009", remembered().getString("teausernameLogin", null));
        assertFalse(remembered().contains("teapasswordLogin"));
        // the success popup leads to the profile
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The success popup's whole content view is clickable; tapping it opens the profile and
        // finishes the registration screen.
        assertTrue(pop.isShowing());
        pop.getContentView().performClick();
        next(reg, Mine_Personal_InformationActivity.class);
        assertTrue(reg.isFinishing());

        // a taken user name
        RegisterActivity taken = start(RegisterActivity.class, intent);
        // This screen reuses the intent from the teacher login, so it runs in the same mode.
        tick(taken);
        type(taken, R.id.et_username, "13800000001");
        // Requesting a code for an existing user name still succeeds; the taken name is reported
        // only when submitting.
        assertEquals("发送成功", promptAfter(taken.findViewById(R.id.tv_hq_yzm)));
        type(taken, R.id.et_yzm, code("13800000001"));
        type(taken, R.id.et_password, "x");
        type(taken, R.id.et_newpass_two, "x");
        assertEquals("该用户名已被注册", promptAfter(taken.findViewById(R.id.tv_register_btn)));
    }

    @Test
    public void resetsAForgottenPasswordByPhone() {
        StudentLoginActivity login = loginScreen("student");
        // The forget link opens a popup of reset routes; its ll_phone entry chooses the phone
        // route, passed on as actflag=phone.
        login.findViewById(R.id.tv_forget_pass).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_phone).performClick();
        Intent intent = next(login, ForgetPasswordActivity.class);
        assertEquals("phone", intent.getStringExtra("actflag"));
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, intent);
        assertEquals("请输入电话", ((EditText) forget.findViewById(R.id.et_type)).getHint().toString());
        View nextStep = forget.findViewById(R.id.tv_next);

        // Both next and the code button refuse an empty user name with the same dialog.
        assertEquals("用户名不能为空", promptAfter(nextStep));
        assertEquals("用户名不能为空", promptAfter(forget.findViewById(R.id.tv_yzm)));
        type(forget, R.id.et_type, "13900000000");
        // A number the backend does not know is refused when a code is requested, before any code
        // is sent.
        assertEquals("该账号不存在", promptAfter(forget.findViewById(R.id.tv_yzm)));
        type(forget, R.id.et_type, "13800000003");
        assertEquals("发送成功", promptAfter(forget.findViewById(R.id.tv_yzm)));
        type(forget, R.id.et_yzm, "000000");
        assertEquals("验证码错误", promptAfter(nextStep));
        type(forget, R.id.et_yzm, code("13800000003"));
        nextStep.performClick();
        // Once the server accepts the code, next finishes the screen without any message, so the
        // test waits for finishing.
        waitUntil(forget::isFinishing);
        intent = next(forget, NewpassForgetPasswordActivity.class);
        // The verified user name travels to the new-password screen in the username extra.
        assertEquals("13800000003", intent.getStringExtra("username"));

        NewpassForgetPasswordActivity newpass = start(NewpassForgetPasswordActivity.class, intent);
        View submit = newpass.findViewById(R.id.tv_submit);
        assertEquals("请输入新密码", promptAfter(submit));
        type(newpass, R.id.et_newpass, "newpw1");
        assertEquals("请再次输入新密码", promptAfter(submit));
        type(newpass, R.id.et_newpass_two, "newpw2");
        assertEquals("两次密码不一致", promptAfter(submit));
        type(newpass, R.id.et_newpass_two, "newpw1");
        // The field checks answer with dialogs, but success answers with a toast and closes the
        // screen.
        assertEquals("重置密码成功", toastAfter(submit));
        assertTrue(newpass.isFinishing());

        // After the reset, the old password 123456 no longer works for user 3.
        assertEquals("用户名或密码错误", logIn("student", "13800000003", "123456"));
        assertEquals("登录成功", logIn("student", "13800000003", "newpw1"));
        assertEquals("3", AppUtil.userId);
    }

    @Test
    public void changesThePasswordAndIsLoggedOut() {
        // signIn fills the session and statics directly, so this test does not depend on the login
        // screen.
        signIn("1");
        Mine_Rest_PasswordActivity rest = start(Mine_Rest_PasswordActivity.class, new Intent());
        View nextStep = rest.findViewById(R.id.tv_next);
        View ok = rest.findViewById(R.id.tv_ok);

        // Step one asks the server to check the old password; only a correct one moves on.
        assertEquals("请填写旧密码", toastAfter(nextStep));
        type(rest, R.id.et_jiupass, "111111");
        assertEquals("原密码错误", toastAfter(nextStep));
        type(rest, R.id.et_jiupass, "123456");
        nextStep.performClick();
        // On acceptance, the old-password block is hidden and the new-password block is shown.
        waitUntil(() -> rest.findViewById(R.id.ll_edit_new_pass).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rest.findViewById(R.id.ll_edit_old_pass).getVisibility());

        assertEquals("请填写新密码", toastAfter(ok));
        type(rest, R.id.et_newpass, "pass99");
        assertEquals("请再次输入新密码", toastAfter(ok));
        type(rest, R.id.et_newpass_two, "pass98");
        assertEquals("两次密码不一致", toastAfter(ok));
        type(rest, R.id.et_newpass_two, "pass99");
        // Success answers with a dialog, finishes the screen and removes the Hawk session, which
        // logs the user out.
        assertEquals("修改成功", promptAfter(ok));
        assertTrue(rest.isFinishing());
        assertFalse(Hawk.contains("usersession"));
        // The store now holds the salted hash of pass99 for user 1.
        assertEquals(salted("pass99"), backend.store.find("users", "1").getString("password"));

        assertEquals("用户名或密码错误", logIn("student", "13800000001", "123456"));
        assertEquals("登录成功", logIn("student", "13800000001", "pass99"));
    }

    @Test
    public void wechatSignInCreatesOrBindsAnAccount() {
        StudentLoginActivity login = loginScreen("student");
        View wx = login.findViewById(R.id.img_wx);
        assertEquals("请先同意爱尚淘课服务条款", toastAfter(wx));
        tick(login);
        // Without WeChat installed the real WeChat login stops here, so the rest starts
        // RegBindActivity directly with the extras built by bindIntent.
        assertEquals("未安装微信", promptAfter(wx));

        // the screen the login code opens on code 202 (account not bound), with its extras
        RegBindActivity create = start(RegBindActivity.class, bindIntent("oWx-new"));
        assertTrue(text(create, R.id.tv).contains("微信"));
        // tv_create_login makes a new account from the extras: its name is the nickname and its
        // wechatId is the openid, and the app is signed in as that user.
        assertEquals("登录成功", toastAfter(create.findViewById(R.id.tv_create_login)));
        assertTrue(create.isFinishing());
        JSONObject made = backend.store.first("users", row -> "oWx-new".equals(row.getString("wechatId")));
        assertEquals("微信用户", made.getString("name"));
        assertEquals(made.getString("id"), AppUtil.userId);
        assertEquals(made.getString("id"), session().getString("id"));

        RegBindActivity bind = start(RegBindActivity.class, bindIntent("oWx-old"));
        View getCode = bind.findViewById(R.id.tv_hq_yzm);
        View submit = bind.findViewById(R.id.tv_register_btn);
        // The code request needs a phone number and answers by toast; submit checks consent, then
        // the phone, answering by dialog; a wrong code, unlike in registration, comes back as a
        // toast.
        assertEquals("手机号不能为空", toastAfter(getCode));
        assertEquals("请同意用户协议。", promptAfter(submit));
        tick(bind);
        assertEquals("手机号不能为空", promptAfter(submit));
        type(bind, R.id.et_username, "13800000003");
        assertEquals("发送成功", promptAfter(getCode));
        type(bind, R.id.et_yzm, "000000");
        assertEquals("验证码错误", toastAfter(submit));
        type(bind, R.id.et_yzm, code("13800000003"));
        assertEquals("登录成功", toastAfter(submit));
        assertTrue(bind.isFinishing());
        // Binding writes the openid onto existing user 3 instead of creating a new user.
        assertEquals("oWx-old", backend.store.find("users", "3").getString("wechatId"));
        assertEquals("3", AppUtil.userId);
    }

    private static Intent bindIntent(String openid) {
        // These are the extras RegBindActivity reads; nickname becomes the name of a created
        // account and openid its wechatId.
        return new Intent(RuntimeEnvironment.getApplication(), RegBindActivity.class).putExtra("openid", openid)
                .putExtra("headimg", "").putExtra("nickname", "微信用户").putExtra("gender", "1")
                .putExtra("loginType", "1").putExtra("type", "wx");
    }

    @Test
    public void agreementLinksOpenTheStandInPages() throws Exception {
        StudentLoginActivity login = loginScreen("student");
        RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("flag", "student"));
        RegBindActivity bind = start(RegBindActivity.class, bindIntent("o1"));
        // Each row gives a screen, the link view to tap, the expected title and the path under
        // AppUtil.URL; each screen's tv_xieyi and tv_ys lead to different pages, and the bind
        // screen titles its link 用户协议.
        Object[][] links = {
                {login, R.id.tv_xieyi, "服务条款", "front/termService.action"},
                {login, R.id.tv_ys, "服务条款", "web/serviceTerm.action"},
                {reg, R.id.tv_xieyi, "服务条款", "front/termService.action"},
                {reg, R.id.tv_ys, "服务条款", "web/serviceTerm.action"},
                {bind, R.id.tv_xieyi, "用户协议", "front/termService.action"}};
        Intent intent = null;
        for (Object[] link : links) {
            Activity screen = (Activity) link[0];
            screen.findViewById((Integer) link[1]).performClick();
            intent = next(screen, WebViewEveryOneActivity.class);
            assertEquals(link[2], intent.getStringExtra("title"));
            assertEquals(AppUtil.URL + link[3], intent.getStringExtra("url"));
            // Each page is also fetched from the backend, so a path it does not serve fails the
            // 200 check.
            HttpURLConnection page = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
            assertEquals(200, page.getResponseCode());
            assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("爱尚淘课"));
        }
        // Only the last intent, from the bind screen's link, is opened, checking that the web
        // screen shows the title extra and loads the url extra.
        WebViewEveryOneActivity web = start(WebViewEveryOneActivity.class, intent);
        assertEquals("用户协议", text(web, R.id.tvfoodtitle));
        android.webkit.WebView view = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.ll_web)).getChildAt(0);
        assertEquals(AppUtil.URL + "front/termService.action", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void editsTheProfileWithListsPickersAndSchoolSearch() {
        signIn("1");
        ActivityController<Mine_Personal_InformationActivity> controller =
                Robolectric.buildActivity(Mine_Personal_InformationActivity.class, new Intent()).setup();
        Mine_Personal_InformationActivity profile = controller.get();
        // The profile loads from the server after start; waiting for the name avoids reading
        // placeholder text.
        waitUntil(() -> "张三".equals(text(profile, R.id.tv_name)));
        assertEquals("学号", text(profile, R.id.tv_studentnoorzw));
        assertEquals("2020001", text(profile, R.id.tv_studentno));
        // The address joins province, city, district and street with no separators: 上海市 + 上海市 +
        // 徐汇区 + 梅陇路130号.
        assertEquals("上海市上海市徐汇区梅陇路130号", text(profile, R.id.tv_address));

        profile.findViewById(R.id.tv_bianji).performClick();
        PersonalInformationActivity edit = start(PersonalInformationActivity.class, next(profile, PersonalInformationActivity.class));
        NiceSpinner grade = edit.findViewById(R.id.sp_grade);
        NiceSpinner major = edit.findViewById(R.id.sp_specialty);
        NiceSpinner province = edit.findViewById(R.id.sp_province);
        NiceSpinner city = edit.findViewById(R.id.sp_city);
        NiceSpinner district = edit.findViewById(R.id.sp_qu);
        // Grades, majors and regions arrive in separate answers; waiting for both the district and
        // the major ensures the lists and saved choices are loaded.
        waitUntil(() -> "徐汇区".equals(district.getText().toString()) && "机械设计".equals(major.getText().toString()));
        assertEquals("张三", text(edit, R.id.et_username));
        assertEquals("研究生及本科教育", grade.getText().toString());
        assertEquals("上海市", province.getText().toString());
        assertEquals("学号", text(edit, R.id.tv_identity_type));
        View save = edit.findViewById(R.id.tv_save);
        type(edit, R.id.et_username, "");
        // An empty real name is the first thing save refuses, by toast.
        assertEquals("请输入真实姓名", toastAfter(save));
        type(edit, R.id.et_username, "张三丰");

        // another grade lists its own majors
        choose(grade, "高职高专教育");
        // Another grade reloads the major list and resets the major to its 请选择专业 prompt, so save
        // now asks for a major.
        waitUntil(() -> "请选择专业".equals(major.getText().toString()));
        assertEquals("请输入专业", toastAfter(save));
        choose(major, "数控技术");

        // the school search returns its pick
        edit.findViewById(R.id.tv_school_sel).performClick();
        // The school picker is started for a result; the same forResult.intent is handed back
        // below so the edit screen matches the reply to its request.
        ShadowActivity.IntentForResult forResult = shadowOf(edit).getNextStartedActivityForResult();
        SchoolSelectActivity schools = start(SchoolSelectActivity.class, forResult.intent);
        type(schools, R.id.et_school, "苏州");
        RecyclerView rows = schools.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        assertEquals("苏州职业大学", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_school)).getText().toString());
        rows.getChildAt(0).performClick();
        assertTrue(schools.isFinishing());
        // The picker answers with result code 10 and the chosen school's id, 4 for 苏州职业大学, which
        // receiveResult then delivers to the edit screen.
        assertEquals(10, shadowOf(schools).getResultCode());
        assertEquals("4", shadowOf(schools).getResultIntent().getStringExtra("schoolId"));
        // receiveResult delivers the picker's reply as onActivityResult would, and the edit screen
        // then shows the school's name.
        shadowOf(edit).receiveResult(forResult.intent, 10, shadowOf(schools).getResultIntent());
        assertEquals("苏州职业大学", text(edit, R.id.tv_school_sel));

        // another province lists its cities, a city its districts
        choose(province, "江苏省");
        // A new province reloads its cities and resets the city to 城市; picking a city then resets
        // the district to 区.
        waitUntil(() -> "城市".equals(city.getText().toString()));
        assertEquals("请选择城市", toastAfter(save));
        choose(city, "苏州市");
        waitUntil(() -> "区".equals(district.getText().toString()));
        choose(district, "姑苏区");
        type(edit, R.id.et_content, "");
        assertEquals("请输入详细地址", toastAfter(save));
        type(edit, R.id.et_content, "十梓街1号");

        // Save answers with a dialog and finishes the form, and the store then holds every changed
        // field.
        assertEquals("保存成功", promptAfter(save));
        assertTrue(edit.isFinishing());
        JSONObject user = backend.store.find("users", "1");
        assertEquals("张三丰", user.getString("name"));
        assertEquals("高职高专教育", user.getString("grade"));
        assertEquals("数控技术", user.getString("specialty"));
        assertEquals("苏州职业大学", user.getString("school"));
        assertEquals("姑苏区", user.getString("district"));

        // Resuming the profile reloads it, so the address becomes 江苏省 + 苏州市 + 姑苏区 + 十梓街1号.
        controller.pause().resume();
        waitUntil(() -> "张三丰".equals(text(profile, R.id.tv_name)));
        assertEquals("江苏省苏州市姑苏区十梓街1号", text(profile, R.id.tv_address));
        assertEquals("苏州职业大学", text(profile, R.id.tv_school));
        assertEquals("高职高专教育", text(profile, R.id.tv_grade));
    }

    @Test
    public void profileWithoutOneGivenAsksAgainForWhatAnotherGradeOrRegionUndid() {
        signIn("1");
        // 我的课程's 去完善 opens the form with no profile
        PersonalInformationActivity edit = start(PersonalInformationActivity.class, new Intent());
        // Started with an empty intent, the form has no profile to fill in, so its pickers begin
        // at their prompts.
        NiceSpinner grade = edit.findViewById(R.id.sp_grade);
        NiceSpinner major = edit.findViewById(R.id.sp_specialty);
        NiceSpinner province = edit.findViewById(R.id.sp_province);
        NiceSpinner city = edit.findViewById(R.id.sp_city);
        NiceSpinner district = edit.findViewById(R.id.sp_qu);
        View save = edit.findViewById(R.id.tv_save);
        waitUntil(() -> "请选择专业".equals(major.getText().toString()) && "省份".equals(province.getText().toString()));
        type(edit, R.id.et_username, "张三");
        type(edit, R.id.et_email, "zhangsan@example.com");
        type(edit, R.id.et_phone, "13800000001");
        type(edit, R.id.et_department, "机械系");
        type(edit, R.id.et_studentno, "2020001");
        edit.findViewById(R.id.tv_school_sel).performClick();
        // The school reply is delivered directly, with id 4 and a name, without starting the
        // picker.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 10,
                new Intent().putExtra("schoolId", "4").putExtra("schoolName", "苏州职业大学"));

        // a major, then another grade: its majors are listed and none is picked
        choose(major, "机械设计");
        // A major chosen before the grade change must not survive it.
        choose(grade, "高职高专教育");
        waitUntil(() -> "请选择专业".equals(major.getText().toString()));
        assertEquals("请输入专业", toastAfter(save));
        choose(major, "数控技术");

        // a city and district, then another province: its cities are listed and none is picked
        choose(province, "江苏省");
        waitUntil(() -> "城市".equals(city.getText().toString()));
        choose(city, "南京市");
        waitUntil(() -> "区".equals(district.getText().toString()));
        choose(district, "玄武区");
        // Switching province after a city and district were picked resets the city, so save asks
        // for one again.
        choose(province, "上海市");
        waitUntil(() -> "城市".equals(city.getText().toString()));
        assertEquals("请选择城市", toastAfter(save));
        // the new city's district is left unpicked: 南京's is not saved with it
        choose(city, "上海市");
        waitUntil(() -> "区".equals(district.getText().toString()));
        type(edit, R.id.et_content, "梅陇路130号");
        assertEquals("保存成功", promptAfter(save));
        JSONObject user = backend.store.find("users", "1");
        assertEquals("数控技术", user.getString("specialty"));
        assertEquals("上海市", user.getString("province"));
        assertEquals("上海市", user.getString("city"));
        // The district is saved empty: 玄武区 belonged to 南京市 and was dropped when the city changed,
        // and no new district was picked.
        assertEquals("", user.getString("district"));
    }

    @Test
    public void schoolSearchListsOnlyTheSchoolsOfTheLatestText() {
        signIn("1");
        SchoolSelectActivity schools = start(SchoolSelectActivity.class, new Intent());
        RecyclerView rows = schools.findViewById(R.id.recyclerView);
        type(schools, R.id.et_school, "苏州");
        waitUntil(() -> rows.getChildCount() == 1);
        // the text changes while the row shows: a tap before the answer picks nothing
        type(schools, R.id.et_school, "工");
        // The row still shows the 苏州 result while the text now reads 工; tapping it must pick
        // nothing and leave the screen open.
        rows.getChildAt(0).performClick();
        assertFalse(schools.isFinishing());
        // typed on before that answer came: only the schools of the latest text
        type(schools, R.id.et_school, "工业");
        // 工业 was typed before the answer for 工 arrived; the list must end up showing only schools
        // for the latest text.
        waitUntil(() -> rows.getChildCount() >= 2);
        // After the rows appear, a further 500 ms of idling gives any late answer for 工 time to
        // replace the list, so a stale result would be caught.
        long settle = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settle);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.tv_school));
        }
        // Exactly the two schools matching 工业, in this order.
        assertEquals(List.of("南京工业大学", "浙江工业大学"), names);
    }
}
