package com.mobile.stub;

/** Sign-in, sign-out, register, SMS for register, forgotten and changed passwords, trade password, login captcha (api.md §2.6, §3.1-3.6, §3.9-3.14). */
final class MemberApi {

    private MemberApi() {
    }

    static void register(Router r, Db db) {
    }
}
