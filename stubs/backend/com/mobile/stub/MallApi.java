// Part of the stub backend that stands in for the app's server (see StubServer): points mall: sign-in, newcomer gift, commodities, exchanges, addresses, lottery, winnings.
package com.mobile.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Points mall: sign-in, newcomer gift, commodities, exchanges, addresses, lottery, winnings (api.md §12.3-12.21). */
final class MallApi {

    /** Points a logged-in member spends on one draw (the app checks for 100 before drawing). */
    static final int DRAW_COST = 100;

    private static final Random RANDOM = new Random();

    private MallApi() {
    }

    static void register(Router r, Db db) {
        // 12.3: once a day, 1 point
        r.get("/api/integral/exchange/qianintegralInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (Db.today().equals(m.sign_date)) {
                return Api.fail("FAILURE", "今日已签到");
            }
            m.sign_date = Db.today();
            db.addPoints(m, 1, "每日签到");
            return Api.ok(null);
        });

        // 12.4: once per member, jf points
        r.get("/api/integral/exchange/lingintegrainterl", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (m.gift_taken) {
                return Api.fail("FAILURE", "已领取过新手礼包");
            }
            m.gift_taken = true;
            db.addPoints(m, Long.parseLong(req.param("jf", "100")), "新手礼包");
            return Api.ok(null);
        });

        // 12.5: recommended commodities (main spec of each), at most n
        r.get("/api/integral/commodity/recommendedInter/{n}", req -> {
            int n = Integer.parseInt(req.path("n"));
            List<Db.Commodity> out = new ArrayList<>();
            for (Db.Commodity c : mains(db)) {
                if (c.recommended && out.size() < n) {
                    out.add(c);
                }
            }
            return Api.ok(out);
        });

        // 12.6: the mall by category (empty typeno = all), one entry per commodity
        r.get("/api/integral/commodity/commodityallInter", req -> {
            List<Db.Commodity> out = new ArrayList<>();
            String typeno = req.param("typeno", "");
            for (Db.Commodity c : mains(db)) {
                if (typeno.isEmpty() || typeno.equals(c.type_no)) {
                    out.add(c);
                }
            }
            return Api.ok(page(out, req));
        });

        // 12.7: what the member can afford: per commodity the first spec in stock within the member's points
        r.get("/api/member/integral/exchange/commodityallMyInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String typeno = req.param("typeno", "");
            List<Db.Commodity> out = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Db.Commodity c : db.commodities) {
                if ((typeno.isEmpty() || typeno.equals(c.type_no)) && !seen.contains(c.comm_no)
                        && c.surplus_stock > 0 && c.out_integral <= m.integral) {
                    seen.add(c.comm_no);
                    out.add(c);
                }
            }
            return Api.ok(page(out, req));
        });

        // 12.8: one spec as data, the commodity's other specs in datalist, stock and visit sums
        r.get("/api/integral/commodity/commodityidInter/{id}", req -> {
            Db.Commodity c = commodity(db, Long.parseLong(req.path("id")));
            if (c == null) {
                return Api.fail("FAILURE", "商品不存在");
            }
            c.access_quantity++;
            List<Db.Commodity> others = new ArrayList<>();
            int out = 0;
            int access = 0;
            for (Db.Commodity s : db.commodities) {
                if (s.comm_no.equals(c.comm_no)) {
                    out += s.out_stock;
                    access += s.access_quantity;
                    if (s != c) {
                        others.add(s);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "OK");
            o.addProperty("message", "");
            o.add("data", Api.GSON.toJsonTree(c));
            o.add("datalist", Api.GSON.toJsonTree(others));
            o.addProperty("sumoutstock", out);
            o.addProperty("sumaccess", access);
            return Api.raw("application/json; charset=utf-8", Api.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        });

        // 12.9: enough points for N?
        r.get("/api/integral/exchange/checkExchangeIntegralIsEnough", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (m.integral < Long.parseLong(req.param("integral", "0"))) {
                return Api.fail("FAILURE", "积分不足");
            }
            return Api.ok(null);
        });

        // 12.10: a code to the member's phone, sent back with the order (12.12)
        r.post("/api/integral/exchange/sendsms", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            db.issueSms(m.phone, "exchange");
            return Api.ok(null);
        });

        // 12.11: the member's address book
        r.get("/api/integral/exchange/getAddressInter", req -> {
            Db.Member m = req.member();
            return m == null ? Api.NOLOGIN : Api.ok(m.addresses);
        });

        // 12.12: with the SMS code of 12.10, points and stock go down, an order awaiting shipment is recorded with its address
        r.post("/api/integral/exchange/exchangeInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            if (!db.checkSms(m.phone, "exchange", req.param("code"))) {
                return Api.fail("FAILURE", "短信验证码错误");
            }
            Db.ReceivingAddress a = address(req, "address.");
            if (a == null) {
                return Api.fail("FAILURE", "请填写收货地址");
            }
            Db.Commodity c = null;
            for (Db.Commodity s : db.commodities) {
                if (s.comm_no.equals(req.param("record.comm_id")) && s.attribute_no.equals(req.param("record.attribute_no"))) {
                    c = s;
                }
            }
            if (c == null) {
                return Api.fail("FAILURE", "商品不存在");
            }
            int n = Integer.parseInt(req.param("record.order_number", "0"));
            if (n < 1 || n > c.surplus_stock) {
                return Api.fail("FAILURE", "商品库存不足");
            }
            long total = (long) c.out_integral * n;
            if (m.integral < total) {
                return Api.fail("FAILURE", "积分不足");
            }
            db.sms.remove(m.phone + "|exchange");
            db.addPoints(m, -total, "兑换" + c.comm_name);
            c.surplus_stock -= n;
            c.out_stock += n;
            Db.Exchange e = new Db.Exchange();
            e.id = db.newId();
            e.order_no = "EX" + e.id;
            e.member_no = m.phone;
            e.comm_id = c.comm_no;
            e.comm_name = c.comm_name;
            e.commimg = c.commimg;
            e.att_name = c.att_name;
            e.attribute_no = c.attribute_no;
            e.type_no = c.type_no;
            e.out_integral = String.valueOf(c.out_integral);
            e.order_integral = String.valueOf(total);
            e.order_number = n;
            e.price = c.price;
            e.cost_money = c.cost_money;
            e.order_date = Db.now();
            e.create_date = e.order_date;
            e.receiving_remark = "";
            e.manage_type = "";
            ship(m, e, a);
            m.exchanges.add(0, e);
            return Api.ok(null);
        });

        // 12.13: an order without address gets one and awaits shipment
        r.post("/api/integral/exchange/deliveraddInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.Exchange e = exchange(m, req.param("id"));
            if (e == null || e.status != 0) {
                return Api.fail("FAILURE", "该订单不能添加送货信息");
            }
            Db.ReceivingAddress a = address(req, "exchange.");
            if (a == null) {
                return Api.fail("FAILURE", "请填写收货地址");
            }
            e.receiving_remark = req.param("exchange.receiving_remark", "");
            ship(m, e, a);
            return Api.ok(null);
        });

        // 12.14: my exchanges; s_date filters on the order's state (-1 = all), newest first
        r.get("/api/member/integral/exchange/indexInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            int state = Integer.parseInt(req.param("s_date", "-1"));
            List<Db.Exchange> out = new ArrayList<>();
            for (Db.Exchange e : m.exchanges) {
                if (state == -1 || e.state == state) {
                    out.add(e);
                }
            }
            return Api.ok(page(out, req));
        });

        // 12.15: return (status 1: orders 0/8/9) or swap (status 2: shipped orders, 9) with a reason
        r.post("/api/member/integral/exchange/tuihuosubInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.Exchange e = exchange(m, req.param("id"));
            int status = Integer.parseInt(req.param("status", "0"));
            if (e == null || !(status == 1 && (e.status == 0 || e.status == 8 || e.status == 9) || status == 2 && e.status == 9)) {
                return Api.fail("FAILURE", status == 2 ? "该订单不能换货" : "该订单不能退货");
            }
            if (req.param("remark", "").trim().isEmpty()) {
                return Api.fail("FAILURE", "请填写原因");
            }
            e.status = status;
            e.state = status;
            e.out_remark = req.param("remark").trim();
            return Api.ok(null);
        });

        // 12.16: the prize table of members (1) or guests (0)
        r.get("/api/integral/commodity/giftChangeInter", req -> {
            List<Db.Prize> list = db.prizes.get(Integer.valueOf(req.param("gifttype", "0")));
            return list == null ? Api.fail("NODATA", "暂无奖品") : Api.ok(list);
        });

        // 12.17: latest winnings of all members, newest first
        r.get("/api/integral/commodity/integerliushuiInter", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = db.winnings.size() - 1; i >= 0 && out.size() < 10; i--) {
                Db.Winning w = db.winnings.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("member_no", w.member_no);
                row.put("gift_name", w.gift_name);
                row.put("get_time", w.get_time);
                out.add(row);
            }
            return Api.ok(out);
        });

        // 12.18: the stub draws by win_probability among the first 8 prizes; the drawn prize waits
        // for choujendInter (a member's draw for the member, a guest's for the device until it registers)
        r.get("/api/integral/exchange/choujiangIndexInter", req -> {
            int gtype = Integer.parseInt(req.param("gtype", "0"));
            Db.Member m = req.member();
            String holder;
            if (gtype == 1) {
                if (m == null) {
                    return Api.NOLOGIN;
                }
                if (m.integral < DRAW_COST) {
                    return Api.fail("FAILURE", "积分不足");
                }
                holder = "member:" + m.phone;
            } else {
                String device = req.header("rongli_uuid");
                if (device == null || device.isEmpty()) {
                    return Api.fail("FAILURE", "缺少设备标识");
                }
                holder = "device:" + device;
            }
            List<Db.Prize> prizes = db.prizes.get(gtype).subList(0, 8);
            int sum = 0;
            for (Db.Prize p : prizes) {
                sum += p.win_probability;
            }
            int roll = RANDOM.nextInt(sum);
            int index = 0;
            while (roll >= prizes.get(index).win_probability) {
                roll -= prizes.get(index).win_probability;
                index++;
            }
            db.grants.removeIf(g -> g.startsWith("draw|" + holder + "|"));
            db.grants.add("draw|" + holder + "|" + prizes.get(index).id);
            return Api.ok(index);
        });

        // 12.19: grants the prize drawn by this member (spending the draw's points) or, once it has
        // registered, by this device as a guest; "wuliu" tells of a prize to be shipped
        r.get("/api/integral/exchange/choujendInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String id = req.param("id", "");
            boolean own = db.grants.remove("draw|member:" + m.phone + "|" + id);
            if (!own && !db.grants.remove("draw|device:" + req.header("rongli_uuid") + "|" + id)) {
                return Api.fail("FAILURE", "没有待领取的奖品");
            }
            if (own) {
                if (m.integral < DRAW_COST) {
                    return Api.fail("FAILURE", "积分不足");
                }
                db.addPoints(m, -DRAW_COST, "抽奖");
            }
            Db.Prize p = prize(db, Long.parseLong(id));
            if (p.gift_integral > 0) {
                db.addPoints(m, p.gift_integral, "抽奖获得" + p.gift_name);
            }
            if (p.gift_integral > 0 || p.logistics == 1) {
                Db.Winning w = new Db.Winning();
                w.id = db.newId();
                w.member_id = m.id;
                w.member_no = m.phone.substring(0, 3) + "****" + m.phone.substring(7);
                w.member_phone = m.phone;
                w.gift_no = p.gift_no;
                w.gift_name = p.gift_name;
                w.gift_type = p.gift_type;
                w.gift_integral = p.gift_integral;
                w.get_time = Db.now();
                w.order_number = 1;
                w.logistics = p.logistics;
                w.logistics_status = 0;
                w.receiver = "";
                db.winnings.add(w);
            }
            return Api.ok(null, p.logistics == 1 ? "wuliu" : "");
        });

        // 12.20: the member's winnings, newest first; s_date filters on logistics_status ("" = all)
        r.get("/api/member/integral/giftchange/indexInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            String s = req.param("s_date", "");
            List<Db.Winning> out = new ArrayList<>();
            for (int i = db.winnings.size() - 1; i >= 0; i--) {
                Db.Winning w = db.winnings.get(i);
                if (w.member_id == m.id && (s.isEmpty() || String.valueOf(w.logistics_status).equals(s))) {
                    out.add(w);
                }
            }
            return Api.ok(page(out, req));
        });

        // 12.21: the delivery address of a prize to be shipped (SetAddressFragment with "winning")
        r.post("/api/member/integral/giftchange/deliveraddInter", req -> {
            Db.Member m = req.member();
            if (m == null) {
                return Api.NOLOGIN;
            }
            Db.Winning w = null;
            for (Db.Winning x : db.winnings) {
                if (x.member_id == m.id && String.valueOf(x.id).equals(req.param("id"))) {
                    w = x;
                }
            }
            if (w == null || w.logistics != 1 || w.logistics_status != 0) {
                return Api.fail("FAILURE", "该奖品不能补充地址");
            }
            Db.ReceivingAddress a = address(req, "");
            if (a == null) {
                return Api.fail("FAILURE", "请填写收货地址");
            }
            w.receiver = a.receiving_member;
            w.member_phone = a.receiving_tel;
            w.member_address = a.receiving_add;
            return Api.ok(null);
        });
    }

    /** The first spec of each commodity, in catalogue order. */
    private static List<Db.Commodity> mains(Db db) {
        List<Db.Commodity> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Db.Commodity c : db.commodities) {
            if (!seen.contains(c.comm_no)) {
                seen.add(c.comm_no);
                out.add(c);
            }
        }
        return out;
    }

    /** Page `page` (from 1) of `pageSize` items; beyond the last page an empty list (api.md §0.7). */
    private static <T> List<T> page(List<T> all, Req req) {
        return Api.page(all, req.param("page", "1"), Integer.parseInt(req.param("pageSize", "10")));
    }

    private static Db.Commodity commodity(Db db, long id) {
        for (Db.Commodity c : db.commodities) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static Db.Prize prize(Db db, long id) {
        for (List<Db.Prize> list : db.prizes.values()) {
            for (Db.Prize p : list) {
                if (p.id == id) {
                    return p;
                }
            }
        }
        return null;
    }

    private static Db.Exchange exchange(Db.Member m, String id) {
        for (Db.Exchange e : m.exchanges) {
            if (String.valueOf(e.id).equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** receiving_member/tel/add under the prefix, or null when one is empty. */
    private static Db.ReceivingAddress address(Req req, String prefix) {
        Db.ReceivingAddress a = new Db.ReceivingAddress();
        a.receiving_member = req.param(prefix + "receiving_member", "").trim();
        a.receiving_tel = req.param(prefix + "receiving_tel", "").trim();
        a.receiving_add = req.param(prefix + "receiving_add", "").trim();
        if (a.receiving_member.isEmpty() || a.receiving_tel.isEmpty() || a.receiving_add.isEmpty()) {
            return null;
        }
        return a;
    }

    /** Puts the address on the order (now awaiting shipment) and in the member's book if new. */
    private static void ship(Db.Member m, Db.Exchange e, Db.ReceivingAddress a) {
        e.receiving_member = a.receiving_member;
        e.receiving_tel = a.receiving_tel;
        e.receiving_add = a.receiving_add;
        e.status = 8;
        e.state = 3;
        for (Db.ReceivingAddress b : m.addresses) {
            if (b.receiving_member.equals(a.receiving_member) && b.receiving_tel.equals(a.receiving_tel)
                    && b.receiving_add.equals(a.receiving_add)) {
                return;
            }
        }
        m.addresses.add(a);
    }
}
