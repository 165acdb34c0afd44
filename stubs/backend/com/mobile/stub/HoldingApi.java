// Part of the stub backend that stands in for the app's server (see StubServer): my products, order details, redemption, transfers and the transfer market.
package com.mobile.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My products, order detail, redemption and transfers (api.md §5.9-5.10, §6, §8). */
final class HoldingApi {

    /** Transfer fee in percent of the price, hours a listing stays open, custody fee per day. */
    static final double RATIO = 0.5;
    static final int AGING = 72;
    static final int LODGING_FEE = 0;
    static final String NOTICE = "转让产品在挂牌期间不可撤单；转让成交后，产品的收益权归受让人所有。"
            + "转让价格由您自行确定，平台不对转让能否成交作出保证。";

    private HoldingApi() {
    }

    static void register(Router r, Db db) {
        // 5.9: the member's holdings of one brand, type 1 holding, type 2 ended; with no brand (my products of every
        // brand, MineProductFragment's tabs) type 1 holding, type 2 transferable (product status 8), type 3 ended
        r.get("/api/member/product/{type}-{page}-{brand}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String type = req.path("type");
            boolean all = req.path("brand").isEmpty();
            boolean ended = all ? "3".equals(type) : "2".equals(type);
            List<Db.MineProduct> out = new ArrayList<>();
            for (Db.MineProduct h : m.holdings) {
                if ((all || req.path("brand").equals(h.bcode)) && isEnded(h) == ended
                        && !(all && "2".equals(type) && h.product_status != 8)) {
                    out.add(h);
                }
            }
            return Api.ok(Api.page(out, req.path("page"), Api.PAGE_SIZE));
        });

        // 5.10: one holding with its order, product and transfer figures
        r.post("/api/member/orderDetail", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.MineProduct h = holding(m, req.param("mpid"));
            if (h == null) {
                return Api.fail("NODATA", "订单不存在");
            }
            return Api.ok(detail(db, h));
        });

        // 8.1-8.3: cancelling a held product: SMS code and trade password, then the commit
        r.post("/api/member/redemption/sendsms", req -> sendSms(db, req, "redemption"));
        r.post("/api/member/redemption/verification", req -> verify(db, req, "redemption"));
        r.post("/api/member/redemption/commit/{id}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (!db.grants.remove("redemption|" + m.phone)) {
                return Api.fail("FAILURE", "请先完成安全验证");
            }
            Db.MineProduct h = holding(m, req.path("id"));
            if (h == null || h.trade_status != 1 || h.product_status < 1 || h.product_status > 7
                    || !"Y".equals(h.redeem_flag)) {
                return Api.fail("FAILURE", "该产品不可撤单");
            }
            h.trade_status = 9;
            h.redeem_status = 1;
            m.investments -= h.amount;
            m.amount += h.amount;
            db.addAccountRecord(m, h.amount, 0, "撤单返还" + h.product_name);
            Db.Product p = db.products.get(h.product_id);
            if (p != null) {
                p.remaining_amount += h.amount;
            }
            return Api.ok(null, "撤单成功");
        });

        // 6.3: the terms of transferring a holding
        r.post("/api/member/transfer/{mpid}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.MineProduct h = holding(m, req.path("mpid"));
            String refused = transferRefused(h);
            if (refused != null) {
                return Api.fail("FAILURE", refused);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("notice", NOTICE);
            data.put("product", transferProduct(db, h));
            data.put("lodging_fee", LODGING_FEE);
            data.put("aging", AGING);
            data.put("ratio", RATIO);
            data.put("beginTime", Db.now().substring(0, 16));
            data.put("endTime", Db.time(AGING / 24).substring(0, 16));
            return Api.ok(data);
        });

        // 6.4: prices the transfer: at most the principal plus the interest so far; the fee is a share of the price
        r.post("/api/member/transfer/confirm/{mpid}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.MineProduct h = holding(m, req.path("mpid"));
            String refused = transferRefused(h);
            if (refused != null) {
                return Api.fail("FAILURE", refused);
            }
            double price;
            try {
                price = Double.parseDouble(req.param("price", ""));
            } catch (NumberFormatException e) {
                return Api.fail("FAILURE", "请输入正确的转让价格");
            }
            double max = round(h.amount * (1 + h.yield / 100 * h.hold_days / 365));
            if (price <= 0 || price > max) {
                return Api.fail("FAILURE", "转让价格须大于0且不高于" + max + "元");
            }
            db.transferPrices.put(h.id, price);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("aging", AGING);
            data.put("amount", h.amount);
            data.put("fee", fee(price));
            data.put("free_times", 0);
            data.put("lodging_fee", LODGING_FEE);
            data.put("loss", round(Math.max(0, h.amount - price)));
            data.put("price", price);
            return Api.ok(data);
        });

        // 6.5-6.7: SMS code and trade password, then the listing goes on the market
        r.post("/api/member/transfer/sendsms", req -> sendSms(db, req, "transfer"));
        r.post("/api/member/transfer/security", req -> verify(db, req, "transfer"));
        r.post("/api/member/transfer/commit/{mpid}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (!db.grants.remove("transfer|" + m.phone)) {
                return Api.fail("FAILURE", "请先完成安全验证");
            }
            Db.MineProduct h = holding(m, req.path("mpid"));
            String refused = transferRefused(h);
            if (refused != null) {
                return Api.fail("FAILURE", refused);
            }
            Double price = db.transferPrices.remove(h.id);
            if (price == null || Math.abs(price - Double.parseDouble(req.param("price", "0"))) > 0.005) {
                return Api.fail("FAILURE", "请先确认转让价格");
            }
            Db.Product base = db.products.get(h.product_id);
            Db.Product l = new Db.Product();
            l.id = db.newId();
            l.name = h.product_name + " 转让";
            l.code = h.product_code;
            l.logo = h.logo;
            l.yield = h.yield;
            l.time_limit = base.time_limit;
            l.time_limit_unit = base.time_limit_unit;
            l.collection_mode = 1;
            l.status = 1;
            l.product_status = 8;
            l.amount = h.amount;
            l.price = price;
            l.remaining_amount = price;
            l.hold_days = h.hold_days;
            l.transfer_holding_days = Math.max(0, daysLeft(h));
            l.transfer_aging = AGING;
            l.handing_charge = RATIO;
            l.due_date = h.expire_date;
            l.begin_date = Db.now();
            l.bcode = base.bcode;
            l.bname = base.bname;
            l.group = Db.GROUP_TRANSFER;
            l.seller = m;
            l.mpid = h.id;
            l.details.add(detailRow(db, "转让价格", price + " 元"));
            l.details.add(detailRow(db, "原产品", base.name));
            db.listings.put(l.id, l);
            h.trade_status = 3;
            h.listing = l.id;
            db.countGroupProducts();
            return Api.ok(null, "转让申请已提交");
        });

        // 6.8: type 2 = on the market, type 3 = sold by transfer
        r.get("/api/member/transfer/transferlist/{type}-{page}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String type = req.path("type");
            List<Db.MineProduct> out = new ArrayList<>();
            for (Db.MineProduct h : m.holdings) {
                if ("2".equals(type) && h.trade_status == 3 || "3".equals(type) && h.transfer_status == 1) {
                    out.add(h);
                }
            }
            return Api.ok(Api.page(out, req.path("page"), Api.PAGE_SIZE));
        });

        // 6.9: the listing leaves the market, the holding may be transferred again
        r.post("/api/member/transfer/revocation/{mpid}", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.MineProduct h = holding(m, req.path("mpid"));
            if (h == null || h.trade_status != 3) {
                return Api.fail("FAILURE", "该产品不在转让中");
            }
            db.listings.remove(h.listing);
            h.listing = 0;
            h.trade_status = 1;
            h.transfer_status = 4;
            db.countGroupProducts();
            return Api.ok(null, "已撤销转让");
        });

        // 6.1 GET: the open listings, sorted by default (newest first), term (days left) or price
        r.get("/api/transfer/product", req -> {
            String[] sort = req.param("sort", "default-desc").split("-");
            Comparator<Db.Product> by = "term".equals(sort[0]) ? Comparator.comparingInt(p -> p.transfer_holding_days)
                    : "price".equals(sort[0]) ? Comparator.comparingDouble(p -> p.price)
                    : Comparator.comparing(p -> p.begin_date);
            if (sort.length > 1 && "desc".equals(sort[1])) {
                by = by.reversed();
            }
            List<Db.Product> open = new ArrayList<>();
            for (Db.Product l : db.listings.values()) {
                if (l.status != 3) {
                    open.add(l);
                }
            }
            open.sort(by.thenComparing(p -> -p.id));
            return Api.ok(Api.page(open, req.param("page", "1"), Api.PAGE_SIZE));
        });

        // 6.2: one listing with its detail rows
        r.get("/api/transfer/product/{id}", req -> {
            Db.Product l = db.listings.get(parseId(req.path("id")));
            if (l == null) {
                return Api.fail("NODATA", "转让产品不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("product", l);
            data.put("details", l.details);
            data.put("buyers", l.status == 3 ? 1 : 0);
            return Api.ok(data);
        });

        // 6.1 POST: an order for a listing at its price; paying it (5.7 /trade/submit or the H5 cashier) takes the
        // listing off the market, moves the holding to the buyer and the money to the seller
        r.post("/api/transfer/product", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.Product l = db.listings.get(parseId(req.param("pid")));
            if (l == null || l.status == 3) {
                return Api.fail("FAILURE", "该转让产品已售出或已撤销");
            }
            if (l.seller == m) {
                return Api.fail("FAILURE", "不能购买自己转让的产品");
            }
            double amount;
            try {
                amount = Double.parseDouble(req.param("amount", ""));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (Math.abs(amount - l.price) > 0.005) {
                return Api.fail("FAILURE", "购买金额须等于转让价格" + l.price + "元");
            }
            Db.Card card = null;
            for (Db.Card c : m.cards) {
                if (String.valueOf(c.id).equals(req.param("pay_bind"))) {
                    card = c;
                }
            }
            if (card == null) {
                return Api.fail("FAILURE", "请选择支付渠道");
            }
            Db.Order o = new Db.Order();
            o.trade_no = db.newTradeNo();
            o.buy_time = Db.now();
            o.member = m;
            o.product = holding(l.seller, String.valueOf(l.mpid)).product_id;
            o.listing = l.id;
            o.amount = l.price;
            o.card = card.id;
            db.orders.put(o.trade_no, o);

            Map<String, Object> confirm = new LinkedHashMap<>();
            confirm.put("channel", "江苏银行".equals(card.name) ? "JSBANK" : "LZBANK");
            confirm.put("order", o);
            return Api.ok(confirm);
        });
    }

    /** Redeemed, transferred or matured. */
    static boolean isEnded(Db.MineProduct h) {
        return h.trade_status == 9 || h.product_status == 4;
    }

    /** Why the holding may not be transferred now, or null. */
    static String transferRefused(Db.MineProduct h) {
        if (h == null) {
            return "订单不存在";
        }
        if (h.product_status != 8 || h.trade_status != 1 || !"Y".equals(h.transfer_flag)
                || h.transfer_status != 0 && h.transfer_status != 4) {
            return "该产品不可转让";
        }
        if (h.hold_days < h.transfer_days) {
            return "持有满" + h.transfer_days + "天后方可转让";
        }
        return null;
    }

    /** The member's holding with this id, or null. */
    /** Sends the logged-in member an SMS code for purpose. */
    private static Api.Reply sendSms(Db db, Req req, String purpose) {
        Db.Member m = req.member();
        if (m == null) {
            return Api.NOLOGIN;
        }
        db.issueSms(m.phone, purpose);
        return Api.ok(null, "验证码已发送");
    }

    static Db.MineProduct holding(Db.Member m, String id) {
        long mpid = parseId(id);
        for (Db.MineProduct h : m.holdings) {
            if (h.id == mpid) {
                return h;
            }
        }
        return null;
    }

    /** MineProductDetail (api.md §1), with the listing as transferProduct when the holding has one. */
    static Map<String, Object> detail(Db db, Db.MineProduct h) {
        Db.Product p = h.fund != null ? FundApi.product(db, h.fund) : db.products.get(h.product_id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", h.id);
        d.put("trade_no", h.trade_no);
        d.put("buy_time", h.buy_time);
        d.put("trade_amount", h.amount);
        d.put("order_status_name", h.trade_status == 9 ? (h.redeem_status == 1 ? "已撤单" : "已转让")
                : h.trade_status == 3 ? "转让中" : h.product_status == 4 ? "已结束" : "持有中");
        d.put("logo", h.logo);
        d.put("productname", h.product_name);
        d.put("time_limit", p.time_limit);
        d.put("time_limit_unit", p.time_limit_unit);
        d.put("yield", h.yield);
        d.put("brandname", p.bname);
        d.put("collection_mode", h.collection_mode);
        d.put("collection_mode_name", h.collection_mode == 1 ? "一次性还本付息"
                : h.collection_mode == 2 ? "每月等额本息" : "本息滚动投资");
        d.put("prifit", round(h.amount * h.yield / 100 * h.hold_days / 365));
        d.put("principal", h.amount);
        d.put("remaining_amount", h.trade_status == 9 ? 0.0 : h.amount);
        d.put("over_split_amount", 0);
        d.put("valuedate", h.product_found_date);
        d.put("due_date", h.expire_date);
        d.put("trade_status", h.trade_status);
        d.put("product_status", h.product_status);
        d.put("redeem_flag", h.redeem_flag);
        d.put("transfer_flag", h.transfer_flag);
        Db.Product l = h.listing == 0 ? null : db.listings.get(h.listing);
        if (l != null) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", l.id);
            t.put("put_time", l.begin_date);
            t.put("price", l.price);
            t.put("put_days", l.transfer_holding_days);
            t.put("handing_charge", fee(l.price));
            t.put("lodging_fee", String.valueOf(LODGING_FEE));
            d.put("transferProduct", t);
        }
        return d;
    }

    /** TransferProduct (api.md §1) of a holding about to be transferred. */
    static Map<String, Object> transferProduct(Db db, Db.MineProduct h) {
        Db.Product p = db.products.get(h.product_id);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", h.id);
        t.put("member", h.member);
        t.put("product", h.product_id);
        t.put("product_name", h.product_name);
        t.put("amount", h.amount);
        t.put("yield", h.yield);
        t.put("buy_time", h.buy_time);
        t.put("due_date", h.expire_date);
        t.put("time_limit", String.valueOf(p.time_limit));
        t.put("time_limit_unit", p.time_limit_unit);
        t.put("collection_mode", h.collection_mode);
        t.put("days", h.hold_days);
        return t;
    }

    /** SMS code (purpose) and trade password (plain or md5); success grants the next step. */
    static Api.Reply verify(Db db, Req req, String purpose) {
        Db.Member m = req.member();
        if (m == null) {
            return Api.NOLOGIN;
        }
        if (!db.checkSms(m.phone, purpose, req.param("code"))) {
            return Api.fail("FAILURE", "短信验证码错误");
        }
        if (m.trade_password == null || !m.trade_password.equals(Api.normalisePassword(req.param("pwd")))) {
            return Api.fail("FAILURE", "交易密码错误");
        }
        db.sms.remove(m.phone + "|" + purpose);
        db.grants.add(purpose + "|" + m.phone);
        return Api.ok(null);
    }

    static Db.ProductDetail detailRow(Db db, String title, String remark) {
        Db.ProductDetail d = new Db.ProductDetail();
        d.id = db.newId();
        d.title = title;
        d.remark = remark;
        d.content = remark;
        d.url = "";
        d.content_color = "";
        return d;
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    static double fee(double price) {
        return round(price * RATIO / 100);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Days until the holding's due date. */
    static int daysLeft(Db.MineProduct h) {
        try {
            long due = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(h.expire_date).getTime();
            return (int) ((due - System.currentTimeMillis()) / 86400000L);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
