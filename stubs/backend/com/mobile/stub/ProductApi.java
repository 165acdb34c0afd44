package com.mobile.stub;

import java.util.Collections;

/** Product groups, products, purchase (pre-check, pre_buy, buy, trade submit), the risk test and the HTML pages under /api (api.md §2.7, §5.1-5.8, §10). */
final class ProductApi {

    private ProductApi() {
    }

    static void register(Router r, Db db) {
        // 5.4: before buying a product or a fund: risk level (01), a card (02), a trade password (03)
        r.get("/api/member/investment/{id}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (m.risk_txt == null || m.risk_txt.isEmpty()) {
                return Api.envelope("FAILURE", "未进行风险等级评估", Collections.singletonMap("code", "01"));
            }
            if (m.cards.isEmpty()) {
                return Api.envelope("FAILURE", "未绑定银行卡", Collections.singletonMap("code", "02"));
            }
            if (m.trade_password == null) {
                return Api.envelope("FAILURE", "未设置交易密码", Collections.singletonMap("code", "03"));
            }
            return Api.envelope("OK", "", Collections.singletonMap("code", "00"));
        });
    }
}
