/*
 * Part of the backend stand-in: the account actions: log in, register, verification codes, passwords, third-party sign-in, the profile, schools, majors and regions.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** 个人资料可改的字段 */
    private static final String[] PROFILE = {"name", "gender", "email", "mobile", "grade", "school", "department",
            "specialty", "studentNo", "duties", "province", "city", "district", "address"};

    private AccountApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.api("login", req -> {
            JSONObject user = account(s, req.need("username", "用户名不能为空"));
            if (user == null || !samePassword(user, req.need("secordPassword", "密码不能为空"))) {
                throw new Backend.Fail("202", "用户名或密码错误");
            }
            String type = req.get("type");
            if (type != null && !type.equals(user.getString("type"))) {
                throw new Backend.Fail("202", "1".equals(type) ? "该账号不是学生账号" : "该账号不是老师账号");
            }
            return Backend.ok(session(user));
        });

        // type 1: 注册、绑定；type 2: 找回密码（账号须已存在）
        b.api("sendVerifyCode", req -> {
            String username = req.need("username", "用户名不能为空");
            if ("2".equals(req.get("type")) && account(s, username) == null) {
                throw new Backend.Fail("202", "该账号不存在");
            }
            s.table("verifyCodes").removeIf(row -> username.equals(row.getString("username")));
            JSONObject code = new JSONObject(true);
            code.put("username", username);
            code.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            code.put("checked", false);
            s.insert("verifyCodes", code);
            System.out.println("[sendVerifyCode] " + username + " 的验证码：" + code.getString("code"));
            return Backend.ok(null);
        });

        b.api("checkVerifyCode", req -> {
            code(s, req.get("username"), req.get("vcode")).put("checked", true);
            return Backend.ok(null);
        });

        b.api("register", req -> {
            String username = req.need("username", "用户名不能为空");
            if (account(s, username) != null) {
                throw new Backend.Fail("202", "该用户名已被注册");
            }
            s.delete("verifyCodes", code(s, username, req.get("vcode")));
            JSONObject user = new JSONObject(true);
            user.put("username", username);
            user.put("mobile", username.contains("@") ? "" : username);
            user.put("email", username.contains("@") ? username : "");
            user.put("password", req.need("password", "密码不能为空"));
            user.put("type", "2".equals(req.get("type")) ? "2" : "1");
            user.put("name", "");
            user.put("headimgPath", "");
            user.put("grade", "");
            user.put("integral", "0");
            s.insert("users", user);
            return Backend.ok(null);
        });

        // 没有验证码参数：须先通过 checkVerifyCode
        b.api("resetPassword", req -> {
            String username = req.need("username", "用户名不能为空");
            JSONObject code = s.first("verifyCodes", row -> username.equals(row.getString("username")) && row.getBooleanValue("checked"));
            JSONObject user = account(s, username);
            if (code == null || user == null) {
                throw new Backend.Fail("202", "请先获取并校验验证码");
            }
            s.delete("verifyCodes", code);
            user.put("password", req.need("password", "请输入新密码"));
            return Backend.ok(null);
        });

        b.api("checkPassword", req -> {
            if (!samePassword(b.user(req), req.get("secordPassword"))) {
                throw new Backend.Fail("202", "原密码错误");
            }
            return Backend.ok(null);
        });

        b.api("changePassword", req -> {
            JSONObject user = b.user(req);
            if (!samePassword(user, req.get("oldPassword"))) {
                throw new Backend.Fail("202", "原密码错误");
            }
            user.put("password", req.need("newPassword", "请填写新密码"));
            user.remove("token");
            return Backend.ok(null);
        });

        thirdParty(b, "qq", "qqopenid");
        thirdParty(b, "wechat", "openid");
        thirdParty(b, "weibo", "weibouid");

        b.api("userProfile", req -> {
            JSONObject profile = (JSONObject) b.user(req).clone();
            profile.remove("password");
            profile.remove("token");
            return Backend.ok(profile);
        });

        b.api("updateUserProfile", req -> {
            JSONObject user = b.user(req);
            for (String field : PROFILE) {
                if (req.json.containsKey(field)) {
                    user.put(field, req.json.getString(field));
                }
            }
            return Backend.ok(null);
        });

        b.api("listSchool", req -> {
            String key = req.get("searchKey");
            return Backend.ok(s.where("schools", row -> key == null || row.getString("name").contains(key)));
        });

        // grade: 1 研究生及本科教育，2 高职高专教育，0 未选：全部
        b.api("listMajor", req -> {
            String grade = req.get("grade");
            return Backend.ok(s.where("majors", row -> grade == null || "0".equals(grade) || grade.equals(row.getString("grade"))));
        });

        b.api("listProvince", req -> Backend.ok(s.table("provinces")));

        // 收货地址界面传来的省名去掉了“省”
        b.api("listCityOfProvince", req -> Backend.ok(cities(s, req.get("province"))));

        b.api("listDistrictOfCityAndProvince", req -> {
            String city = req.get("city");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : cities(s, req.get("province"))) {
                if (c.getString("name").equals(city)) {
                    rows.addAll(s.where("districts", row -> row.getIntValue("city") == c.getIntValue("id")));
                }
            }
            return Backend.ok(rows);
        });
    }

    /**
     * xxLogin: the session of the user bound to the id; 202 when none is bound, unless toCreateAccount is 1
     * (an account is made from the third-party profile). xxBindMobile: binds the id to the account of the
     * mobile, with a code sent to it.
     */
    private static void thirdParty(Backend b, String name, String idKey) {
        Store s = b.store;
        String field = name + "Id";
        b.api(name + "Login", req -> {
            String id = req.need(idKey, "授权失败");
            JSONObject user = s.first("users", row -> id.equals(row.getString(field)));
            if (user == null && "1".equals(req.get("toCreateAccount"))) {
                user = new JSONObject(true);
                user.put("username", req.get("nickname"));
                user.put("name", req.get("nickname"));
                user.put("gender", req.get("gender"));
                user.put("type", "2".equals(req.get("type")) ? "2" : "1");
                user.put("headimgPath", req.get("headimg") == null ? "" : req.get("headimg"));
                user.put("grade", "");
                user.put("integral", "0");
                user.put(field, id);
                s.insert("users", user);
            }
            if (user == null) {
                throw new Backend.Fail("202", "账号未绑定");
            }
            return Backend.ok(session(user));
        });
        b.api(name + "BindMobile", req -> {
            String id = req.need(idKey, "授权失败");
            String mobile = req.need("mobile", "手机号不能为空");
            JSONObject code = code(s, mobile, req.get("vcode"));
            JSONObject user = s.first("users", row -> mobile.equals(row.getString("mobile")));
            if (user == null) {
                throw new Backend.Fail("202", "该手机号未注册，请创建账号");
            }
            s.delete("verifyCodes", code);
            user.put(field, id);
            return Backend.ok(null);
        });
    }

    /** The user whose user name, mobile or e-mail this is. */
    private static JSONObject account(Store s, String username) {
        return s.first("users", row -> username.equals(row.getString("username"))
                || username.equals(row.getString("mobile")) || username.equals(row.getString("email")));
    }

    /** The code last sent to username, when vcode is it; else a 202 answer. */
    private static JSONObject code(Store s, String username, String vcode) {
        if (vcode == null) {
            throw new Backend.Fail("202", "请输入验证码");
        }
        JSONObject code = s.first("verifyCodes", row -> row.getString("username").equals(username));
        if (code == null || !vcode.equals(code.getString("code"))) {
            throw new Backend.Fail("202", "验证码错误");
        }
        return code;
    }

    /** Whether hash is the user's stored salted hash (accounts made by third-party sign-in have none). */
    private static boolean samePassword(JSONObject user, String hash) {
        return user.getString("password") != null && user.getString("password").equalsIgnoreCase(hash);
    }

    /** A new token for the user and the session fields the app keeps (never the password). */
    private static JSONObject session(JSONObject user) {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject session = (JSONObject) user.clone();
        session.remove("password");
        return session;
    }

    private static List<JSONObject> cities(Store s, String province) {
        String name = province == null ? "" : province.replace("省", "");
        return s.where("cities", row -> row.getString("province").replace("省", "").equals(name));
    }
}
