// Part of the stub backend that stands in for the app's server (see StubServer): captcha, sign-in, sign-out, register, login and trade passwords.
package com.mobile.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sign-in, sign-out, register, SMS for register, forgotten and changed passwords, trade password, login captcha (api.md §2.6, §3.1-3.6, §3.9-3.14). */
final class MemberApi {

    private MemberApi() {
    }

    static void register(Router r, Db db) {
        // 2.6: a captcha picture; its code travels in the _CAPTCHA_MD5_CODE_ cookie (token first)
        r.get("/api/captcha", req -> {
            String token = db.issueCaptcha();
            return Api.png(AppApi.png("captcha-" + db.captchas.get(token)))
                    .header("Set-Cookie", "_CAPTCHA_MD5_CODE_=" + token + "; Path=/");
        });

        // 3.1: phone + md5 password + the captcha's code → auth_code and the member
        r.post("/api/member/signin", req -> {
            if (!db.checkCaptcha(req.cookie("_CAPTCHA_MD5_CODE_"), req.param("captcha"))) {
                return Api.fail("FAILURE", "验证码错误");
            }
            db.captchas.remove(req.cookie("_CAPTCHA_MD5_CODE_"));
            Db.Member m = db.member(req.param("phone"));
            if (m == null || !m.password.equals(Api.normalisePassword(req.param("password")))) {
                return Api.fail("FAILURE", "手机号或密码错误");
            }
            return Api.ok(authData(db, m));
        });

        // 3.2: drops the session; OK even for an unknown one, so the app can always log out
        r.post("/api/member/signout", req -> {
            String auth = req.header("rongli_authentication");
            if (auth != null) {
                db.sessions.remove(auth);
            }
            return Api.ok(null);
        });

        // 3.4: an SMS code for the phone, checked by register (3.3) and the forgotten-password step (3.5)
        r.get("/api/sms/register/{phone}", req -> {
            db.issueSms(req.path("phone"), "register");
            return Api.ok(null, "验证码已发送");
        });

        // 3.3: SMS code, then a phone not yet registered → a new member, logged in
        r.post("/api/member/register", req -> {
            String phone = req.param("phone");
            if (!db.checkSms(phone, "register", req.param("captcha"))) {
                return Api.fail("FAILURE", "短信验证码错误");
            }
            if (db.member(phone) != null) {
                return Api.fail("FAILURE", "手机号已注册");
            }
            db.sms.remove(phone + "|register");
            Db.Member m = new Db.Member();
            m.id = db.newId();
            m.phone = phone;
            m.username = Api.normalisePassword(req.param("username"));
            m.password = Api.normalisePassword(req.param("plant_pwd"));
            m.nick_name = "";
            m.avatar = "";
            m.risk_txt = "";
            m.trade_password_flag = "N";
            db.members.put(phone, m);
            Db.Member inviter = db.member(req.param("invite_mobile", ""));
            if (inviter != null) {
                m.invited_by = inviter.phone;
                Db.InvitationResult ir = new Db.InvitationResult();
                ir.phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
                ir.register_time = Db.now();
                ir.integral = 100;
                inviter.invitations.add(0, ir);
                db.addPoints(inviter, 100, "邀请好友注册");
            }
            return Api.ok(authData(db, m));
        });

        // 3.5: user name (stored as its md5), phone and SMS code → the phone may set a new password
        r.post("/api/member/checkForgetPwd", req -> {
            String phone = req.param("phone");
            if (!db.checkSms(phone, "register", req.param("code"))) {
                return Api.fail("FAILURE", "短信验证码错误");
            }
            Db.Member m = db.member(phone);
            if (m == null || !m.username.equals(Api.md5Hex(req.param("name", "")))) {
                return Api.fail("FAILURE", "用户名与手机号不匹配");
            }
            db.sms.remove(phone + "|register");
            db.grants.add("forgot|" + phone);
            return Api.ok(null);
        });

        // 3.6: the new login password (arrives in clear), once 3.5 granted it
        r.post("/api/member/forgetPwd", req -> {
            String phone = req.param("phone");
            String password = req.param("password", "");
            if (password.isEmpty() || !password.equals(req.param("repassword"))) {
                return Api.fail("FAILURE", "两次密码不一致");
            }
            if (!db.grants.remove("forgot|" + phone)) {
                return Api.fail("FAILURE", "请先验证身份");
            }
            db.member(phone).password = Api.normalisePassword(password);
            return Api.ok(null);
        });

        // 3.9: the old login password, then the new one
        r.post("/api/member/password", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (!m.password.equals(Api.normalisePassword(req.param("original_pwd", "")))) {
                return Api.fail("FAILURE", "原登录密码错误");
            }
            m.password = Api.normalisePassword(req.param("password"));
            return Api.ok(null);
        });

        // 3.10: a first trade password, or a new one after the old was checked (3.11) or the reset SMS (3.14)
        r.post("/api/member/account/password", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            boolean checked = db.grants.remove("tradecheck|" + m.phone);
            boolean reset = db.grants.remove("tradereset|" + m.phone);
            if (m.trade_password != null && !checked && !reset) {
                return Api.fail("FAILURE", "请先验证原交易密码");
            }
            m.trade_password = Api.normalisePassword(req.param("password"));
            m.trade_password_flag = "Y";
            return Api.ok(null);
        });

        // 3.12: real name and ID card of the member → the reset SMS may be sent
        r.post("/api/member/account/checkBackPwd", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (m.real_name == null || !m.real_name.equals(req.param("name"))
                    || !req.param("card", "").equalsIgnoreCase(m.id_card)) {
                return Api.fail("FAILURE", "姓名或身份证号不正确");
            }
            db.grants.add("tradeidentity|" + m.phone);
            return Api.ok(null);
        });

        // 3.13: the reset SMS to the member's phone, after the identity step
        r.get("/api/member/account/sendResetTradeSms", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (!db.grants.contains("tradeidentity|" + m.phone)) {
                return Api.fail("FAILURE", "请先验证身份");
            }
            db.issueSms(m.phone, "resettrade");
            return Api.ok(null, "验证码已发送");
        });

        // 3.14: the reset SMS code → a new trade password may be set
        r.post("/api/member/account/checkResetTradeSms", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (!db.checkSms(m.phone, "resettrade", req.param("captcha"))) {
                return Api.fail("FAILURE", "验证码错误");
            }
            db.sms.remove(m.phone + "|resettrade");
            db.grants.remove("tradeidentity|" + m.phone);
            db.grants.add("tradereset|" + m.phone);
            return Api.ok(null);
        });

        // 3.11: the trade password (md5) against the stored one
        r.post("/api/member/account/checkpassword", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (m.trade_password == null) {
                return Api.fail("FAILURE", "未设置交易密码");
            }
            if (!m.trade_password.equals(Api.normalisePassword(req.param("password")))) {
                return Api.fail("FAILURE", "交易密码错误");
            }
            db.grants.add("tradecheck|" + m.phone);
            return Api.ok(null);
        });
    }

    /** The AuthCodeData the app reads after sign-in and register. */
    static Map<String, Object> authData(Db db, Db.Member m) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("auth_code", db.newSession(m));
        data.put("member", m);
        return data;
    }
}
