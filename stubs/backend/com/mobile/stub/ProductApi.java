// Part of the stub backend that stands in for the app's server (see StubServer): product groups, products, buying, the cashier and other HTML pages, the risk test.
package com.mobile.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Product groups, products, purchase (pre-check, pre_buy, buy, trade submit), the risk test and the HTML pages under /api (api.md §2.7, §5.1-5.8, §10). */
final class ProductApi {

    private ProductApi() {
    }

    static void register(Router r, Db db) {
        // 5.1: the groups with their "on sale" badge
        r.get("/api/product/group", req -> {
            db.countGroupProducts();
            return Api.ok(db.groups);
        });

        // 5.2: a group's products, order 1 default (on sale first, then id), 2 by term, 3 by amount; OK [] past the last page
        r.get("/api/product/group/products/{g}-{page}-{order}", req -> {
            long group = Long.parseLong(req.path("g"));
            List<Db.Product> list = new ArrayList<>();
            for (Db.Product p : db.products.values()) {
                if (p.group == group) {
                    list.add(p);
                }
            }
            Comparator<Db.Product> byId = Comparator.comparingLong(p -> p.id);
            switch (req.path("order")) {
                case "2":
                    list.sort(Comparator.comparingInt(ProductApi::termDays).thenComparing(byId));
                    break;
                case "3":
                    list.sort(Comparator.comparingDouble((Db.Product p) -> p.amount).thenComparing(byId));
                    break;
                default:
                    list.sort(Comparator.comparingInt((Db.Product p) -> p.status == 1 ? 0 : 1).thenComparing(byId));
            }
            return Api.ok(Api.page(list, req.path("page"), Api.PAGE_SIZE));
        });

        // 5.3: one product with its detail rows, buyers and the server's hour
        r.get("/api/product/{id}", req -> {
            Db.Product p = db.products.get(Long.valueOf(req.path("id")));
            if (p == null) {
                return Api.fail("NODATA", "产品不存在");
            }
            p.now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("product", p);
            data.put("details", p.details);
            data.put("buyers", p.buyers);
            return Api.ok(data);
        });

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

        // 5.5: the amount against the product's rules and its remaining amount
        r.post("/api/member/investment/pre_buy", req -> {
            if (req.member() == null) {
                return Api.NOLOGIN;
            }
            String refused = checkAmount(db.products.get(Long.valueOf(req.param("pid", "0"))), req.param("amount"));
            return refused == null ? Api.ok(null) : Api.fail("FAILURE", refused);
        });

        // 5.6: a pending order; a card of 江苏银行 pays in the bank's H5 cashier (channel JSBANK)
        r.post("/api/member/investment/buy", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.Product p = db.products.get(Long.valueOf(req.param("pid", "0")));
            String refused = checkAmount(p, req.param("amount"));
            if (refused != null) {
                return Api.fail("FAILURE", refused);
            }
            Db.Card card = card(m, req.param("pay_bind"));
            if (card == null) {
                return Api.fail("FAILURE", "支付渠道不存在");
            }
            Db.Order o = new Db.Order();
            o.trade_no = db.newTradeNo();
            o.buy_time = Db.now();
            o.member = m;
            o.product = p.id;
            o.amount = Double.parseDouble(req.param("amount"));
            o.card = card.id;
            db.orders.put(o.trade_no, o);
            return Api.ok(confirm(o, card));
        });

        // 5.7: pays an order with the member's card and settles it
        r.post("/api/trade/submit", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.Order o = db.orders.get(req.param("order", ""));
            if (o == null || o.member != m) {
                return Api.fail("FAILURE", "订单不存在");
            }
            Db.Card card = card(m, req.param("paybind"));
            if (card == null) {
                return Api.fail("FAILURE", "支付渠道不存在");
            }
            String refused = settle(db, o);
            return refused == null ? Api.ok(confirm(o, card)) : Api.fail("FAILURE", refused);
        });

        // 5.8: the bank's cashier; its cashSumbit() pays through the POST below and reports to control.buyResult
        r.get("/api/h5/order/{trade_no}", req -> {
            Db.Order o = db.orders.get(req.path("trade_no"));
            if (o == null) {
                return Api.html(page("江苏银行收银台", "<p>订单不存在</p>"
                        + "<script>function cashSumbit(){control.buyResult('0','订单不存在');}</script>"));
            }
            Db.Product p = o.fund != null ? FundApi.product(db, o.fund)
                    : o.listing != 0 ? db.listings.get(o.listing) : db.products.get(o.product);
            // Unlike a real bank cashier, this page asks for no card or payment details:
            // cashSumbit() posts straight to the handler below, which settles the order at once,
            // then passes '3' on OK or '0' with the message to control.buyResult; the paying flag
            // keeps a second tap from posting again.
            return Api.html(page("江苏银行收银台", "<p>订单号：" + o.trade_no + "</p><p>产品：" + esc(p.name)
                    + "</p><p>金额：" + o.amount + " 元</p>"
                    + "<script>var paying=false;function cashSumbit(){if(paying){return;}paying=true;"
                    + "var x=new XMLHttpRequest();x.open('POST','/api/h5/order/" + o.trade_no + "');"
                    + "x.onload=function(){var r=JSON.parse(x.responseText);"
                    + "control.buyResult(r.status=='OK'?'3':'0',r.message);};x.send();}</script>"));
        });
        r.post("/api/h5/order/{trade_no}", req -> {
            Db.Order o = db.orders.get(req.path("trade_no"));
            if (o == null) {
                return Api.fail("FAILURE", "订单不存在");
            }
            String refused = settle(db, o);
            return refused == null ? Api.ok(null, "支付成功") : Api.fail("FAILURE", refused);
        });

        // 10.1: the questionnaire
        r.get("/api/member/risk/risk_tolerance", req -> {
            if (req.member() == null) {
                return Api.NOLOGIN;
            }
            return db.risks.isEmpty() ? Api.fail("NODATA", "暂无问卷") : Api.ok(db.risks);
        });

        // 10.2: one option id per question, in order; the mean score gives the level, kept as risk_txt
        r.post("/api/member/risk", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String[] sel = req.param("sel", "").split(",");
            if (sel.length != db.risks.size()) {
                return Api.fail("FAILURE", "请回答所有问题");
            }
            int score = 0;
            for (int i = 0; i < sel.length; i++) {
                Db.RiskOption chosen = null;
                for (Db.RiskOption o : db.risks.get(i).optionses) {
                    if (String.valueOf(o.id).equals(sel[i].trim())) {
                        chosen = o;
                    }
                }
                if (chosen == null) {
                    return Api.fail("FAILURE", "第" + (i + 1) + "题的答案无效");
                }
                score += chosen.score;
            }
            double mean = (double) score / sel.length;
            m.risk_txt = mean <= 1.5 ? "保守型" : mean <= 2.5 ? "稳健型" : "积极型";
            return Api.ok(null, m.risk_txt);
        });

        // 2.7: pages the app shows in its WebView
        r.get("/api/product/details/{id}", req -> {
            Db.Product p = db.products.get(Long.valueOf(req.path("id")));
            if (p == null) {
                return Api.html(page("产品详细信息", "<p>产品不存在</p>"));
            }
            StringBuilder rows = new StringBuilder("<table>");
            row(rows, "产品名称", p.name);
            row(rows, "产品代码", p.code);
            row(rows, "预期年化收益", p.yield + "%");
            row(rows, "投资期限", p.time_limit + ("month".equals(p.time_limit_unit) ? "个月" : "天"));
            row(rows, "募集总额", p.amount + " 元");
            row(rows, "剩余金额", p.remaining_amount + " 元");
            row(rows, "起息日", p.valuedate);
            row(rows, "到期日", p.due_date);
            for (Db.ProductDetail d : p.details) {
                if (d.url == null || d.url.isEmpty()) {
                    row(rows, d.title, d.remark);
                }
            }
            return Api.html(page(p.name, rows.append("</table>").toString()));
        });
        r.get("/api/notes/product", req -> {
            Db.Product p = db.products.get(Long.valueOf(req.param("id", "0")));
            if (p == null) {
                // the fund purchase page asks with the fund's id
                for (Db.Fund f : db.funds) {
                    if (String.valueOf(f.id).equals(req.param("id"))) {
                        return Api.html(page(f.name + " 基金说明书", "<p>" + esc(f.name) + "（" + f.code + "），"
                                + esc(f.fundtypename) + "，基金规模 " + esc(f.fundsize) + "。</p>"));
                    }
                }
                return Api.html(page("产品说明书", "<p>产品不存在</p>"));
            }
            return Api.html(page(p.name + " 产品说明书", "<p>" + esc(p.name) + "（" + p.code + "）由" + esc(p.issuer_name)
                    + "担保，预期年化收益 " + p.yield + "%，期限 " + p.time_limit
                    + ("month".equals(p.time_limit_unit) ? " 个月" : " 天") + "，起投 " + p.min_invest_amount
                    + " 元，递增 " + p.increase_amount + " 元。</p><p>风险等级：" + esc(p.risk_tolerance) + "</p>"));
        });
        r.get("/api/notes", req -> {
            String type = req.param("type", "");
            switch (type) {
                case "register":
                    return Api.html(page("会员注册协议", "<p>注册即表示您同意遵守本平台的各项规则，并对账户下的一切操作负责。</p>"));
                case "risk":
                    return Api.html(page("产品风险提示书", "<p>理财非存款，产品有风险，投资须谨慎。预期收益不代表实际收益。</p>"));
                case "buy":
                    return Api.html(page("产品购买协议", "<p>您确认已阅读产品说明书，自愿购买本产品并承担相应风险。</p>"));
                case "transfer":
                    return Api.html(page("产品转让协议", "<p>受让人按转让价格受让原持有人的产品份额，转让成交后不可撤销。</p>"));
                default:
                    return Api.html(page("协议", "<p>没有这份协议：" + esc(type) + "</p>"));
            }
        });
        r.get("/api/h5/recommend/{id}", req -> {
            for (List<Db.Recommend> list : db.recommends.values()) {
                for (Db.Recommend rec : list) {
                    if (rec.id.equals(req.path("id"))) {
                        return Api.html(page(rec.title, rec.content == null ? "" : rec.content));
                    }
                }
            }
            return Api.html(page("推荐", "<p>推荐内容不存在</p>"));
        });
    }

    /** Why the amount can't be bought (api.md §5.5), or null. */
    private static String checkAmount(Db.Product p, String amountText) {
        if (p == null) {
            return "产品不存在";
        }
        if (p.status != 1) {
            return "产品不在销售中";
        }
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException | NullPointerException e) {
            return "请输入正确的金额";
        }
        if (amount < p.min_invest_amount) {
            return "投资金额不能低于起投金额" + p.min_invest_amount + "元";
        }
        if (p.increase_amount > 0 && (amount - p.min_invest_amount) % p.increase_amount != 0) {
            return "投资金额须按" + p.increase_amount + "元递增";
        }
        if (amount > p.max_invest_amount) {
            return "投资金额不能超过" + p.max_invest_amount + "元";
        }
        if (amount > p.remaining_amount) {
            return "投资金额超过产品剩余金额" + p.remaining_amount + "元";
        }
        return null;
    }

    private static Db.Card card(Db.Member m, String id) {
        for (Db.Card c : m.cards) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The app's Confirm: channel and order. */
    static Map<String, Object> confirm(Db.Order o, Db.Card card) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channel", "江苏银行".equals(card.name) ? "JSBANK" : "LZBANK");
        data.put("order", o);
        return data;
    }

    /** Marks the order paid and applies it (api.md §5.7, §6.1); the reason it can't be paid, or null. */
    static String settle(Db db, Db.Order o) {
        if (o.paid) {
            return "订单已支付";
        }
        Db.Member m = o.member;
        if (o.listing != 0) {
            Db.Product l = db.listings.get(o.listing);
            if (l == null || l.status == 3) {
                return "该转让已成交或已撤销";
            }
            Db.MineProduct sold = null;
            for (Db.MineProduct h : l.seller.holdings) {
                if (h.id == l.mpid) {
                    sold = h;
                }
            }
            l.status = 3;
            sold.trade_status = 9;
            sold.transfer_status = 1;
            l.seller.investments -= sold.amount;
            double fee = Math.round(l.price * l.handing_charge) / 100.0;
            db.addAccountRecord(l.seller, l.price - fee, 0, "转让" + sold.product_name);
            Db.MineProduct h = db.holding(m, db.newId(), o, db.products.get(sold.product_id), sold.amount);
            h.expire_date = sold.expire_date;
            h.product_found_date = sold.product_found_date;
            db.addAccountRecord(m, 0, o.amount, "购买" + l.name);
        } else if (o.fund != null) {
            db.holding(m, db.newId(), o, FundApi.product(db, o.fund), o.amount).fund = o.fund;
            db.addAccountRecord(m, 0, o.amount, "购买" + o.fund.name);
        } else {
            Db.Product p = db.products.get(o.product);
            if (p.status != 1 || o.amount > p.remaining_amount) {
                return "产品剩余金额不足";
            }
            p.remaining_amount -= o.amount;
            p.progress = Math.round((p.amount - p.remaining_amount) * 10000 / p.amount) / 100.0;
            p.buyers += 1;
            if (p.remaining_amount <= 0) {
                p.status = 2;
            }
            db.holding(m, db.newId(), o, p, o.amount);
            db.addAccountRecord(m, 0, o.amount, "购买" + p.name);
        }
        o.paid = true;
        m.investments += o.amount;
        db.countGroupProducts();
        return null;
    }

    private static int termDays(Db.Product p) {
        return "month".equals(p.time_limit_unit) ? p.time_limit * 30 : p.time_limit;
    }

    private static void row(StringBuilder sb, String title, String value) {
        sb.append("<tr><td>").append(esc(title)).append("</td><td>").append(esc(value)).append("</td></tr>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
