// Part of the stub backend that stands in for the app's server (see StubServer): member centre figures, cards, banks, records, income, points records and rules, messages, invitations.
package com.mobile.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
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

        // 4.2: the bank table, keyed and ordered by index letter (no login)
        r.post("/api/bank", req -> Api.ok(db.banks));

        // 4.3: a bind code for the phone the member typed
        r.post("/api/member/account/bindSms", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String phone = req.param("phone");
            if (phone == null || phone.isEmpty() || req.param("card_no", "").isEmpty()) {
                return Api.fail("FAILURE", "请输入手机号和卡号");
            }
            db.issueSms(phone, "bindcard");
            return Api.ok(null, "验证码已发送");
        });

        // 4.4: checks the bind code, then adds the card (jsbank = 江苏银行, lzbank = the bank picked from 4.2)
        r.post("/api/member/account/bindcard", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String phone = req.param("phone");
            if (!db.checkSms(phone, "bindcard", req.param("code"))) {
                return Api.fail("FAILURE", "验证码错误");
            }
            String cardNo = req.param("card_no", "");
            for (Db.Card c : m.cards) {
                if (cardNo.equals(c.card_no)) {
                    return Api.fail("FAILURE", "该银行卡已绑定");
                }
            }
            Db.Bank bank = "jsbank".equals(req.param("type")) ? bank(db, "102") : bank(db, req.param("bank"));
            if (bank == null) {
                return Api.fail("FAILURE", "请选择银行");
            }
            db.sms.remove(phone + "|bindcard");
            Db.Card c = new Db.Card();
            c.id = db.newId();
            c.name = bank.name;
            c.bank_code = bank.code;
            c.card_type = "储蓄卡";
            c.cardholder = req.param("name");
            c.phone = phone;
            c.card_no = cardNo;
            c.id_card = req.param("id_card");
            c.electronic_account = String.format("6229%012d", c.id);
            m.cards.add(c);
            if (m.real_name == null) {
                m.real_name = c.cardholder;
                m.id_card = c.id_card;
            }
            return Api.ok(c, "绑定成功");
        });

        // 4.5: removes the member's card with this electronic account
        r.post("/api/member/account/unbindcard", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String account = req.param("electronic_account");
            for (Db.Card c : m.cards) {
                if (c.electronic_account.equals(account)) {
                    m.cards.remove(c);
                    return Api.ok(null, "解除绑定成功");
                }
            }
            return Api.fail("FAILURE", "没有这张银行卡");
        });

        // 4.10: account records, newest first, 10 a page
        r.get("/api/member/account/recordsPager/{page}", req -> {
            Db.Member m = req.member();
            return m == null ? Api.NOLOGIN : Api.ok(Api.page(m.records, req.path("page"), Api.PAGE_SIZE));
        });

        // 4.12: one income row per holding
        r.post("/api/member/profit", req -> {
            Db.Member m = req.member();
            return m == null ? Api.NOLOGIN : Api.ok(Api.page(m.incomes, req.param("page"), Api.PAGE_SIZE));
        });

        // 12.1: the points rules (no login)
        r.post("/api/points", req -> Api.ok(db.pointRules));

        // 12.2: the points ledger, newest first
        r.post("/api/member/integralRecords", req -> {
            Db.Member m = req.member();
            return m == null ? Api.NOLOGIN : Api.ok(Api.page(m.points, req.param("page"), Api.PAGE_SIZE));
        });

        // 9.1: messages, newest first; NODATA (no text) for a member without any, as the screen shows its image only then
        r.get("/api/member/message/{page}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (m.messages.isEmpty()) {
                return Api.fail("NODATA", "");
            }
            List<Db.MemberMessage> newest = new ArrayList<>(m.messages);
            Collections.reverse(newest);
            return Api.ok(Api.page(newest, req.path("page"), Api.PAGE_SIZE));
        });

        // 11.1: members invited and the points they earned
        r.get("/api/member/invite/stat", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            int fen = 0;
            for (Db.InvitationResult i : m.invitations) {
                fen += i.integral;
            }
            Map<String, Object> stat = new LinkedHashMap<>();
            stat.put("sum_user", m.invitations.size());
            stat.put("sum_fen", fen);
            return Api.ok(stat);
        });

        // 11.2: the invited members
        r.get("/api/member/invite/record", req -> {
            Db.Member m = req.member();
            return m == null ? Api.NOLOGIN : Api.ok(m.invitations);
        });
    }

    private static Db.Bank bank(Db db, String code) {
        for (List<Db.Bank> letter : db.banks.values()) {
            for (Db.Bank b : letter) {
                if (b.code.equals(code)) {
                    return b;
                }
            }
        }
        return null;
    }
}
