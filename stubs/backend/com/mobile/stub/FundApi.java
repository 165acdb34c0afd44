// Part of the stub backend that stands in for the app's server (see StubServer): funds, fund purchase and the fund account.
package com.mobile.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Fund types, funds, fund detail, fund purchase and the fund account (api.md §4.6-4.9, §7). */
final class FundApi {

    private FundApi() {
    }

    static void register(Router r, Db db) {
        // 7.1: the fund type tabs; tab i lists the funds of type index i
        r.get("/api/fund/fundtype", req -> Api.ok(db.fundTypes));

        // 7.2: one page of the funds of a type index; beyond the last page OK + []
        r.get("/api/fund/fundlist/{page}-{size}-{type}", req -> {
            int size = Integer.parseInt(req.path("size"));
            int type = Integer.parseInt(req.path("type"));
            List<Db.Fund> ofType = new ArrayList<>();
            for (Db.Fund f : db.funds) {
                if (f.type == type) {
                    ofType.add(f);
                }
            }
            return Api.ok(Api.page(ofType, req.path("page"), size));
        });

        // 7.3: the fund as a buyable FundProduct; NODATA for an unknown id (the page closes)
        r.get("/api/fund/funditem/{id}", req -> {
            Db.Fund f = fund(db, req.path("id"));
            if (f == null) {
                return Api.fail("NODATA", "基金不存在");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", f.id);
            item.put("name", f.name);
            item.put("fundcode", f.fundcode);
            item.put("price", f.price);
            item.put("fund", f);
            return Api.ok(item);
        });

        // 7.4: buy a fund with one of the member's cards: amount from the start amount in steps of it
        r.post("/api/member/investment/buyfund", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.Fund f = fund(db, req.param("pid"));
            if (f == null) {
                return Api.fail("FAILURE", "基金不存在");
            }
            double amount;
            try {
                amount = Double.parseDouble(req.param("amount", ""));
            } catch (NumberFormatException e) {
                return Api.fail("FAILURE", "请输入正确的金额");
            }
            double step = Double.parseDouble(f.price);
            if (amount < step || amount % step != 0) {
                return Api.fail("FAILURE", "购买金额须为" + f.price + "元的整数倍");
            }
            Db.Card card = null;
            for (Db.Card c : m.cards) {
                if (String.valueOf(c.id).equals(req.param("pay_bind"))) {
                    card = c;
                }
            }
            if (card == null) {
                return Api.fail("FAILURE", "支付渠道不存在");
            }
            int devi = Integer.parseInt(req.param("devi", "-1"));
            if (devi < 0) {
                return Api.fail("FAILURE", "请选择分红方式");
            }
            Db.Order o = new Db.Order();
            o.trade_no = db.newTradeNo();
            o.buy_time = Db.now();
            o.member = m;
            o.fund = f;
            o.amount = amount;
            o.card = card.id;
            db.orders.put(o.trade_no, o);
            Map<String, Object> confirm = ProductApi.confirm(o, card);
            // the app pays a fund in the bank's H5 cashier (JSBANK) or nowhere: any other channel settles here
            if (!"JSBANK".equals(confirm.get("channel"))) {
                ProductApi.settle(db, o);
            }
            return Api.ok(confirm);
        });

        // 4.6: open the fund account (status 1 待处理), or edit it while it is 1 待处理 or 4 开户失败
        r.post("/api/member/account/addfundaccount", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.FunAccount a = m.fundaccount;
            if (a != null && a.status != 1 && a.status != 4) {
                return Api.fail("FAILURE", "基金账户当前状态不能修改");
            }
            int idtype = Integer.parseInt(req.param("idtype", "0"));
            if (req.param("name", "").isEmpty() || req.param("idcard", "").isEmpty() || idtype < 1 || idtype > 11) {
                return Api.fail("FAILURE", "开户信息不完整");
            }
            if (a == null) {
                a = new Db.FunAccount();
                a.id = String.valueOf(db.newId());
                a.member = m.phone;
                a.fund_org = "海通证券";
                m.fundaccount = a;
            }
            a.realname = req.param("name");
            a.cardno = req.param("idcard");
            a.cardtype = idtype;
            a.gender = Integer.parseInt(req.param("gender", "0"));
            a.address = req.param("address", "");
            a.account_apply_no = "AP" + db.newId();
            a.apply_time = Db.now();
            a.status = 1;
            return Api.ok(null);
        });

        // 4.7: the member's fund account by id
        r.get("/api/member/account/fundaccount/{id}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.FunAccount a = account(m, req.path("id"));
            return a == null ? Api.fail("NODATA", "基金账户不存在") : Api.ok(a);
        });

        // 4.8: apply to cancel an opened account: 3 开户成功 → 5 申请注销中
        r.post("/api/member/account/fundaccountapplycancel", req -> move(req, 3, 5));

        // 4.9: withdraw the cancellation: 5 申请注销中 → 3 开户成功
        r.post("/api/member/account/fundaccountcancel", req -> move(req, 5, 3));
    }

    private static Db.Fund fund(Db db, String id) {
        for (Db.Fund f : db.funds) {
            if (String.valueOf(f.id).equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** The fund as the product of a holding of the fund group's brand: no term, neither redeemed nor transferred. */
    static Db.Product product(Db db, Db.Fund f) {
        Db.Product p = new Db.Product();
        p.id = f.id;
        p.name = f.name;
        p.code = f.fundcode;
        p.collection_mode = 1;
        p.time_limit_unit = "day";
        p.due_date = "";
        p.valuedate = Db.now();
        p.redeem_flag = "N";
        p.transfer_flag = "N";
        for (Db.ProductGroup g : db.groups) {
            if ("Y".equals(g.fund_flag)) {
                p.bcode = g.bcode;
                p.bname = g.bname;
            }
        }
        return p;
    }

    private static Db.FunAccount account(Db.Member m, String id) {
        Db.FunAccount a = m.fundaccount;
        return a != null && a.id.equals(id) ? a : null;
    }

    private static Api.Reply move(Req req, int from, int to) {
        Db.Member m = req.member();
        if (m == null) {
            return Api.NOLOGIN;
        }
        Db.FunAccount a = account(m, req.param("fund_account"));
        if (a == null) {
            return Api.fail("NODATA", "基金账户不存在");
        }
        if (a.status != from) {
            return Api.fail("FAILURE", "基金账户当前状态不能办理");
        }
        a.status = to;
        return Api.ok(null);
    }
}
