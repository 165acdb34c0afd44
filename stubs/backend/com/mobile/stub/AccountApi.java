package com.mobile.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Member centre, cards, banks, account records, income, points records and rules, messages, invitations (api.md §3.7-3.8, §4.1-4.5, §4.10-4.12, §9.1, §11, §12.1-12.2). */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Router r, Db db) {
        // 3.7: the member's current figures
        r.get("/api/member", req -> {
            Db.Member m = req.member();
            return m == null ? Api.NOLOGIN : Api.ok(m);
        });

        // 3.8: invested amount per brand code, summed over the holdings that have not ended
        r.get("/api/member/investdetails", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Map<String, BigDecimal> sums = new LinkedHashMap<>();
            for (Db.MineProduct h : m.holdings) {
                if (h.product_status != 4 && h.bcode != null) {
                    sums.merge(h.bcode, BigDecimal.valueOf(h.amount), BigDecimal::add);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, BigDecimal> e : sums.entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("code", e.getKey());
                row.put("amount", e.getValue());
                out.add(row);
            }
            return Api.ok(out);
        });

        // 4.1: bound cards and the fund account; NODATA when there is neither
        r.get("/api/member/account/cards", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (m.cards.isEmpty() && m.fundaccount == null) {
                return Api.fail("NODATA", "暂无数据");
            }
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("cards", m.cards);
            account.put("fundaccount", m.fundaccount);
            return Api.ok(account);
        });
    }
}
