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
