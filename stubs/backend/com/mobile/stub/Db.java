// Part of the stub backend that stands in for the app's server (see StubServer): all server state in memory, seeded at start and on reset.
package com.mobile.stub;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * All state of the stub backend (api.md §14), seeded by seed(). Entities are plain classes whose public
 * fields are named like the JSON keys of api.md §1, so gson serialises them directly; server-only fields
 * are transient (gson skips them). Callers hold the Db lock (StubServer serialises requests on it).
 */
public final class Db {

    // ---- seed values tests can rely on ----
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    public static final String USERNAME = "tester";
    public static final String TRADE_PASSWORD = "123456";
    public static final String NICK_NAME = "测试用户";
    public static final String REAL_NAME = "张三";
    public static final String ID_CARD = "110101199001011234";
    public static final long INTEGRAL = 500;
    public static final double AMOUNT = 50000.0;
    public static final long CARD_ID = 1;
    /** A second member: no card, no trade password, no risk test, no points. */
    public static final String EMPTY_PHONE = "13900000000";
    public static final String EMPTY_PASSWORD = "123456";
    public static final String EMPTY_USERNAME = "newbie";
    /** Seller of the seeded transfer listing. */
    public static final String SELLER_PHONE = "13700000000";
    public static final long GROUP_PIAO = 1;
    public static final long GROUP_ZHENG = 2;
    public static final long GROUP_TRANSFER = 3;
    public static final long GROUP_FUND = 4;
    /** On sale, collection mode 1, group GROUP_PIAO. */
    public static final long PRODUCT_ON_SALE = 101;
    /** Sold out (status 2). */
    public static final long PRODUCT_SOLD_OUT = 104;
    public static final long LISTING_ID = 901;
    /** Holdings of PHONE: redeemable, transferable, ended. */
    public static final long HOLDING_REDEEMABLE = 501;
    public static final long HOLDING_TRANSFERABLE = 502;
    public static final long HOLDING_ENDED = 503;
    public static final String APP_VERSION_OFFERED = "11";

    // ---- entities (JSON keys of api.md §1) ----

    public static final class Member {
        public String phone;
        public String nick_name;
        public String avatar;
        public long integral;
        public double income;
        public double amount;
        public double investments;
        public double avg_yield;
        public String risk_txt;
        public String trade_password_flag;
        public transient long id;
        /** md5Hex(username) as the app sends it at register. */
        public transient String username;
        public transient String password;
        public transient String trade_password;
        public transient String real_name;
        public transient String id_card;
        public transient String invited_by;
        /** yyyy-MM-dd of the last daily sign-in, or null. */
        public transient String sign_date;
        public transient boolean gift_taken;
        public transient List<Card> cards = new ArrayList<>();
        public transient FunAccount fundaccount;
        public transient List<MineProduct> holdings = new ArrayList<>();
        public transient List<AccountRecord> records = new ArrayList<>();
        public transient List<MemberIncome> incomes = new ArrayList<>();
        public transient List<IntegralRecord> points = new ArrayList<>();
        public transient List<MemberMessage> messages = new ArrayList<>();
        public transient List<InvitationResult> invitations = new ArrayList<>();
        public transient List<ReceivingAddress> addresses = new ArrayList<>();
        public transient List<Exchange> exchanges = new ArrayList<>();
    }

    public static final class Card {
        public long id;
        public String name;
        public String electronic_account;
        public String bank_code;
        public String card_type;
        public String cardholder;
        public String phone;
        public transient String card_no;
        public transient String id_card;
    }

    public static final class Bank {
        public String code;
        public String name;
        public String pingy;
        public String first;
    }

    public static final class FunAccount {
        public String id;
        public String member;
        public String realname;
        public int cardtype;
        public String cardno;
        public int gender;
        public String address;
        public String fund_org;
        public String account_apply_no;
        public String account_confim_no;
        public String apply_time;
        public String confim_time;
        public int status;
        public String taaccountid;
        public String taserialno;
    }

    public static final class TopImage {
        public long id;
        public long product;
        public String click_url;
        public String img;
        public String click_mode;
    }

    public static final class Recommend {
        public String id;
        public String title;
        public String click_mode;
        public long product_id;
        /** HTML body of /api/h5/recommend/{id}. */
        public transient String content;
    }

    public static final class IndexImages {
        public long id;
        public String title;
        public int images;
        public List<IndexImagesContent> contents = new ArrayList<>();
    }

    public static final class IndexImagesContent {
        public String image_url;
        public long product;
    }

    public static final class ProductGroup {
        public long id;
        public String name;
        public String logo;
        public String assure_name;
        public String description;
        public int products;
        public String transfer_flag;
        public String fund_flag;
        /** Brand code/name of the group's products ("0001".."0005"). */
        public transient String bcode;
        public transient String bname;
    }

    /** A product on sale, or (in transfers) a transfer listing shaped like a product. */
    public static final class Product {
        public long id;
        public String name;
        public String code;
        public String logo;
        public double yield;
        public int time_limit;
        public String time_limit_unit;
        public int collection_mode;
        public int status;
        public int product_status;
        public double amount;
        public double price;
        public double remaining_amount;
        public double progress;
        public double min_invest_amount;
        public double max_invest_amount;
        public double increase_amount;
        public String begin_date;
        public String end_date;
        public String due_date;
        public String valuedate;
        public String publish_date;
        public int sale_time;
        public int now_hour;
        public String new_user;
        public String cell_phone;
        public String transfer_flag;
        public int hold_days;
        public int transfer_holding_days;
        public int transfer_aging;
        public double handing_charge;
        public String risk_tolerance;
        public String issuer_name;
        public String labels;
        public String bcode;
        public String bname;
        public transient long group;
        public transient int buyers;
        public transient List<ProductDetail> details = new ArrayList<>();
        public transient String redeem_flag;
        /** Days a holding must be kept before it may be transferred. */
        public transient int transfer_days;
        /** Listings only: the seller and the holding being sold. */
        public transient Member seller;
        public transient long mpid;
    }

    public static final class ProductDetail {
        public long id;
        public String title;
        public String content;
        public String remark;
        public String url;
        public String content_color;
    }

    public static final class FundType {
        public String name;
    }

    public static final class Fund {
        public int id;
        public String name;
        public String code;
        public String establishdate;
        public String fundsize;
        public String fundnameabbr;
        public String fundcode;
        public String fundtypename;
        /** 0-based tab index of the fund type list. */
        public transient int type;
        /** Start / step amount, shown as text. */
        public transient String price;
    }

    /** A purchase order; JSON shape of the app's Order is {trade_no, buy_time}. */
    public static final class Order {
        public String trade_no;
        public String buy_time;
        public transient Member member;
        public transient long product;
        /** Transfer listing id when the order buys a listing, else 0. */
        public transient long listing;
        /** The fund bought, when the order buys a fund, else null. */
        public transient Fund fund;
        public transient double amount;
        public transient long card;
        public transient boolean paid;
    }

    public static final class MineProduct {
        public long id;
        public long member;
        public long product_id;
        public String product_name;
        public String product_code;
        public String logo;
        public double yield;
        public double amount;
        public int num;
        public int term;
        public int collection_mode;
        public String trade_no;
        public String buy_time;
        public String trade_time;
        public String product_found_date;
        public String expire_date;
        public int hold_days;
        public int transfer_days;
        public int trade_status;
        public int product_status;
        public int redeem_status;
        public int transfer_status;
        public int playmoney_status;
        public String redeem_flag;
        public String transfer_flag;
        public transient String bcode;
        /** Open listing id while trade_status is 3. */
        public transient long listing;
        /** The fund held, for a holding of the fund brand, else null. */
        public transient Fund fund;
    }

    public static final class AccountRecord {
        public String remark;
        public String record_time;
        public double earning;
        public double expense;
    }

    public static final class MemberIncome {
        public int rn;
        public String pname;
        public String logo;
        public String amount;
        public String profit;
        public String principal;
        public int yield;
        public String buy_time;
        public String due_time;
        public String time;
        public String mp_principal;
        public String mp_amount;
    }

    public static final class IntegralRecord {
        public long id;
        public long member;
        public long balance;
        public long ea;
        public long ex;
        public long rowno;
        public String remark;
        public String record_time;
        public String create_time;
        public String type;
    }

    public static final class MemberMessage {
        public long id;
        public String title;
        public String content;
        public String create_time;
        public int status;
    }

    public static final class InvitationResult {
        public String phone;
        public String register_time;
        public int integral;
    }

    /** Notice or hot news: list shows title/summary, the body is {"content": html}. */
    public static final class Article {
        public long id;
        public String title;
        public String summary;
        public transient String content;
    }

    public static final class Risk {
        public long id;
        public String title;
        public List<RiskOption> optionses = new ArrayList<>();
    }

    public static final class RiskOption {
        public long id;
        public String content;
        public transient int score;
    }

    public static final class IntegralRule {
        public String title;
        public String value;
    }

    /** One specification of a commodity (specs of one commodity share comm_no). */
    public static final class Commodity {
        public long id;
        public String comm_no;
        public String comm_code;
        public String comm_name;
        public String commimg;
        public String type_no;
        public String type_name;
        public String att_name;
        public String attribute_no;
        public int out_integral;
        public double price;
        public double cost_money;
        public double out_money;
        public int sum_stock;
        public int surplus_stock;
        public int out_stock;
        public int frozen_stock;
        public int access_quantity;
        public String extended_a;
        public String remark;
        public String busines_no;
        public String busines_name;
        public transient boolean recommended;
    }

    public static final class Prize {
        public long id;
        public String gift_no;
        public String gift_name;
        public String gift_photo;
        public int gift_type;
        public int gift_index;
        public int gift_integral;
        public int win_probability;
        public int logistics;
        public int status;
    }

    public static final class Exchange {
        public long id;
        public String order_no;
        public String member_no;
        public String comm_id;
        public String comm_name;
        public String commimg;
        public String att_name;
        public String attribute_no;
        public String type_no;
        public String out_integral;
        public String order_integral;
        public String out_money;
        public String order_money;
        public int order_number;
        public double price;
        public double cost_money;
        public String order_date;
        public String create_date;
        public String receiving_member;
        public String receiving_tel;
        public String receiving_add;
        public String receiving_remark;
        public int status;
        public int state;
        public String manage_type;
        public String manage_remark;
        public String out_remark;
    }

    public static final class ReceivingAddress {
        public String receiving_member;
        public String receiving_tel;
        public String receiving_add;
        public String province;
        public String city;
        public String county;
    }

    public static final class Winning {
        public long id;
        public long member_id;
        public String member_no;
        public String member_phone;
        public String member_address;
        public String receiver;
        public String gift_no;
        public String gift_name;
        public int gift_type;
        public int gift_integral;
        public String get_time;
        public int order_number;
        public int logistics;
        public int logistics_status;
        public String logistics_no;
        public String logistics_name;
    }

    public static final class Version {
        public String version;
        public String name;
        public String download_url;
    }

    // ---- state ----

    public final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private long nextId;

    public final Map<String, Member> sessions = new HashMap<>();
    /** phone → member. */
    public final Map<String, Member> members = new LinkedHashMap<>();
    /** "phone|purpose" → code; purposes register, bindcard, resettrade, transfer, redemption, exchange. */
    public final Map<String, String> sms = new HashMap<>();
    /** The code of the captcha issued last (what a person reads off the picture). */
    public String lastCaptcha;
    /** captcha token → code. */
    public final Map<String, String> captchas = new HashMap<>();
    /** Short-lived grants, e.g. "forgot|phone", "tradereset|phone", "transfer|phone", "redemption|phone". */
    public final Set<String> grants = new HashSet<>();
    /** Confirmed transfer price per holding id (6.4 → 6.7). */
    public final Map<Long, Double> transferPrices = new HashMap<>();
    public final Set<String> devices = new HashSet<>();
    public final Map<Integer, List<TopImage>> banners = new HashMap<>();
    public final Map<Integer, List<Recommend>> recommends = new HashMap<>();
    public final List<IndexImages> home = new ArrayList<>();
    public final List<ProductGroup> groups = new ArrayList<>();
    public final Map<Long, Product> products = new LinkedHashMap<>();
    public final Map<Long, Product> listings = new LinkedHashMap<>();
    public final List<FundType> fundTypes = new ArrayList<>();
    public final List<Fund> funds = new ArrayList<>();
    /** Bank index letter → banks, in letter order. */
    public final Map<String, List<Bank>> banks = new TreeMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Article> notices = new ArrayList<>();
    public final List<Article> news = new ArrayList<>();
    public final List<Risk> risks = new ArrayList<>();
    public final List<IntegralRule> pointRules = new ArrayList<>();
    /** typeno → category name (mall tabs). */
    public final Map<String, String> categories = new LinkedHashMap<>();
    public final List<Commodity> commodities = new ArrayList<>();
    /** gifttype (0 guest, 1 member) → prizes. */
    public final Map<Integer, List<Prize>> prizes = new HashMap<>();
    public final List<Winning> winnings = new ArrayList<>();
    /** Offered app version (checkversion), or null = none. */
    public Version version;

    public Db(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    // ---- helpers ----

    public long newId() {
        return ++nextId;
    }

    public String newTradeNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + newId();
    }

    public String randomToken() {
        return Api.md5Hex(random.nextLong() + ":" + System.nanoTime());
    }

    /** Absolute URL of a generated picture, served by GET /ops/img/{name}. */
    public String img(String name) {
        return baseUrl + "/ops/img/" + name + ".png";
    }

    /** yyyy-MM-dd HH:mm:ss, days from now. */
    public static String time(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    public static String now() {
        return time(0);
    }

    public static String today() {
        return now().substring(0, 10);
    }

    public Member member(String phone) {
        return members.get(phone);
    }

    /** Logs the member in and returns the new auth_code. */
    public String newSession(Member m) {
        String auth = randomToken();
        sessions.put(auth, m);
        return auth;
    }

    public String issueSms(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone + "|" + purpose, code);
        System.out.println("SMS to " + phone + " (" + purpose + "): " + code);
        return code;
    }

    public boolean checkSms(String phone, String purpose, String code) {
        return code != null && code.equals(sms.get(phone + "|" + purpose));
    }

    /** The last code sent to phone for purpose (for tests), or null. */
    public String smsCode(String phone, String purpose) {
        return sms.get(phone + "|" + purpose);
    }

    /** A new 4-character captcha; returns its token. */
    public String issueCaptcha() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        String token = randomToken();
        captchas.put(token, code.toString());
        lastCaptcha = code.toString();
        System.out.println("Captcha " + token + ": " + code);
        return token;
    }

    public boolean checkCaptcha(String token, String code) {
        String c = token == null ? null : captchas.get(token);
        return c != null && code != null && c.equalsIgnoreCase(code.trim());
    }

    /** Changes the member's points by delta (ea for > 0, ex for < 0) and writes a ledger row. */
    public void addPoints(Member m, long delta, String remark) {
        m.integral += delta;
        IntegralRecord r = new IntegralRecord();
        r.id = newId();
        r.member = m.id;
        r.ea = Math.max(delta, 0);
        r.ex = Math.max(-delta, 0);
        r.balance = m.integral;
        r.remark = remark;
        r.record_time = now();
        r.create_time = r.record_time;
        r.type = "1";
        m.points.add(0, r);
        r.rowno = m.points.size();
    }

    /** Writes an account record, newest first. */
    public void addAccountRecord(Member m, double earning, double expense, String remark) {
        AccountRecord r = new AccountRecord();
        r.earning = earning;
        r.expense = expense;
        r.remark = remark;
        r.record_time = now();
        m.records.add(0, r);
    }

    /** Recomputes every group's "products on sale" badge. */
    public void countGroupProducts() {
        for (ProductGroup g : groups) {
            int n = 0;
            for (Product p : products.values()) {
                if (p.group == g.id && p.status == 1) {
                    n++;
                }
            }
            if ("Y".equals(g.transfer_flag)) {
                for (Product p : listings.values()) {
                    if (p.status != 3) {
                        n++;
                    }
                }
            }
            if ("Y".equals(g.fund_flag)) {
                n = funds.size();
            }
            g.products = n;
        }
    }

    // ---- seed ----

    /** Drops everything and seeds the initial state. */
    public void seed() {
        nextId = 10000;
        lastCaptcha = null;
        // every public Map/Collection field is state: empty them all, then fill

        for (java.lang.reflect.Field f : Db.class.getFields()) {
            try {
                Object v = f.get(this);
                if (v instanceof Map) {
                    ((Map<?, ?>) v).clear();
                } else if (v instanceof java.util.Collection) {
                    ((java.util.Collection<?>) v).clear();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        seedCatalogue();
        seedMembers();
        countGroupProducts();
    }

    private void seedCatalogue() {
        // banners (2.2): section 1 home, 2 financial centre, 3 points mall
        for (int s = 1; s <= 3; s++) {
            List<TopImage> list = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                TopImage t = new TopImage();
                t.id = s * 10 + i;
                t.img = img("banner" + s + i);
                if (i == 1) {
                    t.click_mode = "PRODUCT";
                    t.product = PRODUCT_ON_SALE;
                } else if (i == 2) {
                    t.click_mode = "H5";
                    t.click_url = baseUrl + "/api/h5/recommend/1";
                } else {
                    t.click_mode = "NONE";
                }
                list.add(t);
            }
            banners.put(s, list);
        }
        // recommendations (2.3)
        for (int s = 1; s <= 2; s++) {
            List<Recommend> list = new ArrayList<>();
            Recommend a = new Recommend();
            a.id = String.valueOf(s * 10 + 1);
            a.title = "新品推荐：融票宝 3 个月期 年化 8.5%";
            a.click_mode = "PRODUCT";
            a.product_id = PRODUCT_ON_SALE;
            list.add(a);
            Recommend b = new Recommend();
            b.id = String.valueOf(s * 10 + 2);
            b.title = "平台公告：新手礼包 100 积分等你领";
            b.click_mode = "H5";
            b.content = "<h3>新手礼包</h3><p>注册即可在积分商城领取 100 积分新手礼包。</p>";
            list.add(b);
            recommends.put(s, list);
        }

        // product groups (5.1)
        group(GROUP_PIAO, "融票宝", "0001", "银行承兑汇票质押", "票据类理财，期限灵活，收益稳定。", "N", "N");
        group(GROUP_ZHENG, "融证宝", "0002", "资产证券化", "证券化资产理财，起投门槛低。", "N", "N");
        group(GROUP_TRANSFER, "转让专区", "0004", "原产品担保", "持有产品的转让市场。", "Y", "N");
        group(GROUP_FUND, "融基宝", "0003", "基金公司", "精选公募基金。", "N", "Y");

        // products (≥3 per normal group, collection modes 1/2/3)
        product(101, GROUP_PIAO, "融票宝 PJ101", 1, 8.5, 3, "month", 1, 1000000, 400000, 30);
        product(102, GROUP_PIAO, "融票宝 PJ102 现金宝", 2, 4.2, 1, "day", 1, 500000, 350000, 0);
        product(103, GROUP_PIAO, "融票宝 PJ103 滚动", 3, 7.0, 90, "day", 1, 800000, 600000, 30);
        product(104, GROUP_PIAO, "融票宝 PJ104", 1, 9.0, 6, "month", 2, 300000, 0, 30);
        product(201, GROUP_ZHENG, "融证宝 ZQ201", 1, 7.8, 6, "month", 1, 2000000, 1500000, 60);
        product(202, GROUP_ZHENG, "融证宝 ZQ202 现金宝", 2, 3.9, 1, "day", 1, 1000000, 900000, 0);
        product(203, GROUP_ZHENG, "融证宝 ZQ203 滚动", 3, 6.6, 12, "month", 1, 1200000, 1000000, 60);
        products.get(101L).new_user = "Y";
        products.get(201L).cell_phone = "Y";

        // home sections (2.4): ids are group ids, tiles point at products
        home(GROUP_PIAO, "融票宝", 101, 102, 103, 104);
        home(GROUP_ZHENG, "融证宝", 201, 202);

        // fund types and funds (7.x)
        String[] types = {"股票型", "债券型"};
        for (String t : types) {
            FundType ft = new FundType();
            ft.name = t;
            fundTypes.add(ft);
        }
        fund(1, 0, "融基成长混合", "000101", "12.5亿");
        fund(2, 0, "融基价值精选", "000102", "8.3亿");
        fund(3, 0, "融基科技先锋", "000103", "5.1亿");
        fund(4, 1, "融基稳健债券", "000201", "20.0亿");
        fund(5, 1, "融基纯债 A", "000202", "15.6亿");

        // banks (4.2), keyed and ordered by index letter
        bank("100", "工商银行", "GSYH");
        bank("101", "建设银行", "JSYH");
        bank("102", "江苏银行", "JSYH");
        bank("103", "兰州银行", "LZYH");
        bank("104", "农业银行", "NYYH");
        bank("105", "招商银行", "ZSYH");
        bank("106", "中国银行", "ZGYH");

        // notices and news (9.2-9.5)
        article(notices, 1, "关于系统升级的公告", "本周六凌晨系统升级维护。",
                "<p>本周六 0:00-6:00 系统升级维护，期间暂停交易。</p>");
        article(notices, 2, "春节假期安排", "春节期间产品到期顺延。",
                "<p>春节期间到期的产品，本息顺延至节后第一个工作日发放。</p>");
        article(news, 1, "央行下调存款准备金率", "",
                "<p>央行宣布下调金融机构存款准备金率 0.5 个百分点。</p>");
        article(news, 2, "理财市场周报", "", "<p>本周理财产品平均收益率 4.3%，环比持平。</p>");
        article(news, 3, "票据理财入门", "", "<p>票据理财以银行承兑汇票为基础资产，风险较低。</p>");

        // risk questionnaire (10.1)
        risk(1, "您的年龄是？", "30 岁以下", "30-50 岁", "50 岁以上");
        risk(2, "您的投资经验？", "没有经验", "1-3 年", "3 年以上");
        risk(3, "您能承受的最大亏损？", "不能亏损", "10% 以内", "30% 以内");
        risk(4, "您的投资期限？", "1 年以内", "1-3 年", "3 年以上");

        // points rules (12.1)
        rule("邀请积分", "100/好友");
        rule("签到积分", "1/天");
        rule("消费积分", "20/1000元");
        rule("转发积分", "1");

        // mall categories and commodities with specs (12.5-12.8)
        categories.put("002", "家用电器");
        categories.put("zb001", "珠宝首饰");
        categories.put("A03", "电子产品");
        categories.put("01", "家具类");
        commodity("C001", "002", "电饭煲", 300, 399.0, true, "3L", "5L");
        commodity("C002", "002", "电热水壶", 120, 129.0, true, "1.5L");
        commodity("C003", "zb001", "银手镯", 800, 999.0, false, "素圈", "雕花");
        commodity("C004", "A03", "蓝牙耳机", 450, 499.0, true, "白色", "黑色");
        commodity("C005", "A03", "移动电源", 200, 199.0, false, "10000mAh");
        commodity("C006", "01", "折叠椅", 150, 159.0, true, "标准");

        // lottery prizes (12.16): 8 per gifttype
        String[][] table = {
                {"10积分", "0", "10"}, {"谢谢参与", "0", "0"}, {"50积分", "0", "50"}, {"电热水壶", "1", "0"},
                {"20积分", "0", "20"}, {"谢谢参与", "0", "0"}, {"100积分", "0", "100"}, {"蓝牙耳机", "1", "0"}};
        int[] chance = {25, 30, 10, 3, 20, 9, 2, 1};
        for (int gt = 0; gt <= 1; gt++) {
            List<Prize> list = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                Prize p = new Prize();
                p.id = gt * 100 + i + 1;
                p.gift_no = "G" + gt + (i + 1);
                p.gift_name = table[i][0];
                p.logistics = Integer.parseInt(table[i][1]);
                p.gift_integral = Integer.parseInt(table[i][2]);
                p.gift_type = p.logistics == 1 ? 2 : 1;
                p.gift_index = i;
                p.win_probability = chance[i];
                p.gift_photo = img("prize" + (i + 1));
                p.status = 1;
                list.add(p);
            }
            prizes.put(gt, list);
        }

        version = new Version();
        version.version = APP_VERSION_OFFERED;
        version.name = "rlcf-1.1.apk";
        version.download_url = baseUrl + "/ops/apk/rlcf-1.1.apk";
    }

    private void seedMembers() {
        Member m = newMember(PHONE, USERNAME, PASSWORD, NICK_NAME);
        m.trade_password = Api.md5Hex(TRADE_PASSWORD);
        m.trade_password_flag = "Y";
        m.real_name = REAL_NAME;
        m.id_card = ID_CARD;
        m.risk_txt = "稳健型";
        m.avatar = "avatar" + PHONE + ".png";
        m.amount = AMOUNT;
        m.avg_yield = 8.0;
        Card c = new Card();
        c.id = CARD_ID;
        c.name = "工商银行";
        c.bank_code = "100";
        c.card_type = "储蓄卡";
        c.cardholder = REAL_NAME;
        c.phone = PHONE;
        c.card_no = "6222021234567890123";
        c.electronic_account = "6222020000001234";
        c.id_card = ID_CARD;
        m.cards.add(c);
        addPoints(m, 100, "新手礼包");
        m.gift_taken = true;
        addPoints(m, INTEGRAL - 100, "邀请好友注册");
        addAccountRecord(m, AMOUNT, 0, "账户充值");

        holding(m, HOLDING_REDEEMABLE, products.get(101L), 10000, 10, 1, 1);
        holding(m, HOLDING_TRANSFERABLE, products.get(201L), 20000, 60, 1, 8);
        MineProduct ended = holding(m, HOLDING_ENDED, products.get(203L), 5000, 365, 1, 4);
        ended.playmoney_status = 2;
        ended.expire_date = time(-3);
        for (MineProduct h : m.holdings) {
            if (h.product_status != 4) {
                m.investments += h.amount;
            }
            addAccountRecord(m, 0, h.amount, "购买" + h.product_name);
            MemberIncome in = new MemberIncome();
            in.rn = m.incomes.size() + 1;
            in.pname = h.product_name;
            in.logo = h.logo;
            in.amount = String.valueOf(h.amount);
            in.principal = in.amount;
            in.profit = String.valueOf(Math.round(h.amount * h.yield / 100 * h.hold_days / 365 * 100) / 100.0);
            in.yield = (int) h.yield;
            in.buy_time = h.buy_time;
            in.due_time = h.expire_date;
            in.time = h.buy_time;
            m.incomes.add(in);
            m.income += Double.parseDouble(in.profit);
        }
        message(m, "欢迎注册", "欢迎加入，请完成风险评估后开始投资。");
        message(m, "投资成功", "您已成功购买融票宝 PJ101，金额 10000.0 元。");
        InvitationResult ir = new InvitationResult();
        ir.phone = "137****0000";
        ir.register_time = time(-20);
        ir.integral = 100;
        m.invitations.add(ir);
        ReceivingAddress a = new ReceivingAddress();
        a.receiving_member = REAL_NAME;
        a.receiving_tel = PHONE;
        a.receiving_add = "北京市东城区测试路 1 号";
        a.province = "北京市";
        a.city = "北京市";
        a.county = "东城区";
        m.addresses.add(a);
        Commodity kettle = commodities.get(2);
        Exchange e = new Exchange();
        e.id = newId();
        e.order_no = "EX" + e.id;
        e.member_no = PHONE;
        e.comm_id = kettle.comm_no;
        e.comm_name = kettle.comm_name;
        e.commimg = kettle.commimg;
        e.att_name = kettle.att_name;
        e.attribute_no = kettle.attribute_no;
        e.type_no = kettle.type_no;
        e.out_integral = String.valueOf(kettle.out_integral);
        e.order_number = 1;
        e.order_integral = e.out_integral;
        e.price = kettle.price;
        e.order_date = time(-5);
        e.create_date = e.order_date;
        e.receiving_member = a.receiving_member;
        e.receiving_tel = a.receiving_tel;
        e.receiving_add = a.receiving_add;
        e.receiving_remark = "";
        e.status = 8;
        e.state = 3;
        e.manage_type = "";
        m.exchanges.add(e);
        Winning w = new Winning();
        w.id = newId();
        w.member_id = m.id;
        w.member_no = "138****0000";
        w.member_phone = PHONE;
        w.gift_no = "G13";
        w.gift_name = "50积分";
        w.gift_type = 1;
        w.gift_integral = 50;
        w.get_time = time(-2);
        w.order_number = 1;
        w.logistics = 0;
        w.logistics_status = 1;
        w.receiver = "";
        winnings.add(w);

        newMember(EMPTY_PHONE, EMPTY_USERNAME, EMPTY_PASSWORD, "新用户");

        // a seller with an open transfer listing on the market (6.1)
        Member s = newMember(SELLER_PHONE, "seller", "123456", "转让人");
        s.trade_password = Api.md5Hex("123456");
        s.trade_password_flag = "Y";
        s.risk_txt = "积极型";
        Product base = products.get(201L);
        MineProduct sh = holding(s, newId(), base, 30000, 45, 3, 8);
        s.investments += sh.amount;
        Product l = new Product();
        l.id = LISTING_ID;
        l.name = base.name + " 转让";
        l.code = base.code;
        l.logo = base.logo;
        l.yield = base.yield;
        l.time_limit = base.time_limit;
        l.time_limit_unit = base.time_limit_unit;
        l.collection_mode = 1;
        l.status = 1;
        l.product_status = 8;
        l.amount = sh.amount;
        l.price = 30100;
        l.remaining_amount = l.price;
        l.hold_days = sh.hold_days;
        l.transfer_holding_days = base.time_limit * 30 - sh.hold_days;
        l.transfer_aging = 72;
        l.handing_charge = 0.5;
        l.due_date = sh.expire_date;
        l.begin_date = time(-1);
        l.bcode = base.bcode;
        l.bname = base.bname;
        l.group = GROUP_TRANSFER;
        l.seller = s;
        l.mpid = sh.id;
        l.details.add(detail("转让价格", l.price + " 元", ""));
        l.details.add(detail("原产品", base.name, ""));
        sh.listing = l.id;
        listings.put(l.id, l);
    }

    private Member newMember(String phone, String username, String password, String nick) {
        Member m = new Member();
        m.id = newId();
        m.phone = phone;
        m.username = Api.md5Hex(username);
        m.password = Api.md5Hex(password);
        m.nick_name = nick;
        m.avatar = "";
        m.risk_txt = "";
        m.trade_password_flag = "N";
        members.put(phone, m);
        return m;
    }

    private void group(long id, String name, String bcode, String assure, String desc, String transfer, String fund) {
        ProductGroup g = new ProductGroup();
        g.id = id;
        g.name = name;
        g.logo = img("group" + id);
        g.assure_name = assure;
        g.description = desc;
        g.transfer_flag = transfer;
        g.fund_flag = fund;
        g.bcode = bcode;
        g.bname = name;
        groups.add(g);
    }

    private ProductGroup groupById(long id) {
        for (ProductGroup g : groups) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    private void product(long id, long group, String name, int mode, double yield, int term, String unit,
            int status, double total, double remaining, int transferDays) {
        ProductGroup g = groupById(group);
        Product p = new Product();
        p.id = id;
        p.group = group;
        p.name = name;
        p.code = "P" + id;
        p.logo = img("product" + id);
        p.collection_mode = mode;
        p.yield = yield;
        p.time_limit = term;
        p.time_limit_unit = unit;
        p.status = status;
        p.product_status = 1;
        p.amount = total;
        p.price = total;
        p.remaining_amount = remaining;
        p.progress = Math.round((total - remaining) * 10000 / total) / 100.0;
        p.min_invest_amount = 1000;
        p.max_invest_amount = 500000;
        p.increase_amount = 1000;
        p.begin_date = time(-10);
        p.end_date = time(20);
        p.valuedate = time(-9);
        p.due_date = "month".equals(unit) ? time(term * 30) : time(term);
        p.publish_date = time(-10).substring(0, 10);
        p.sale_time = 9;
        p.new_user = "N";
        p.cell_phone = "N";
        p.transfer_flag = transferDays > 0 ? "Y" : "N";
        p.transfer_days = transferDays;
        p.redeem_flag = mode == 3 ? "N" : "Y";
        p.risk_tolerance = "稳健型";
        p.issuer_name = g.assure_name;
        p.labels = "稳健";
        p.bcode = g.bcode;
        p.bname = g.bname;
        p.buyers = (int) ((total - remaining) / 10000);
        p.details.add(detail("起投金额", "1000 元", ""));
        p.details.add(detail("还款方式", mode == 1 ? "一次性还本付息" : mode == 2 ? "每月等额本息" : "本息滚动投资", ""));
        p.details.add(detail("担保机构", g.assure_name, ""));
        p.details.add(detail("产品说明书", "", baseUrl + "/api/notes/product?id=" + id));
        products.put(id, p);
    }

    private ProductDetail detail(String title, String remark, String url) {
        ProductDetail d = new ProductDetail();
        d.id = newId();
        d.title = title;
        d.remark = remark;
        d.content = remark;
        d.url = url;
        d.content_color = "";
        return d;
    }

    private void home(long id, String title, long... productIds) {
        IndexImages s = new IndexImages();
        s.id = id;
        s.title = title;
        for (long pid : productIds) {
            IndexImagesContent c = new IndexImagesContent();
            c.product = pid;
            c.image_url = img("home" + pid);
            s.contents.add(c);
        }
        s.images = s.contents.size();
        home.add(s);
    }

    private void fund(int id, int type, String name, String code, String size) {
        Fund f = new Fund();
        f.id = id;
        f.type = type;
        f.name = name;
        f.code = code;
        f.fundcode = code;
        f.fundnameabbr = name;
        f.fundtypename = fundTypes.get(type).name;
        f.establishdate = time(-400 - id * 30);
        f.fundsize = size;
        f.price = "1000";
        funds.add(f);
    }

    private void bank(String code, String name, String pingy) {
        Bank b = new Bank();
        b.code = code;
        b.name = name;
        b.pingy = pingy;
        b.first = pingy.substring(0, 1);
        banks.computeIfAbsent(b.first, k -> new ArrayList<>()).add(b);
    }

    private void article(List<Article> into, long id, String title, String summary, String content) {
        Article a = new Article();
        a.id = id;
        a.title = title;
        a.summary = summary;
        a.content = content;
        into.add(a);
    }

    private void risk(long id, String title, String... options) {
        Risk r = new Risk();
        r.id = id;
        r.title = title;
        for (int i = 0; i < options.length; i++) {
            RiskOption o = new RiskOption();
            o.id = id * 10 + i + 1;
            o.content = options[i];
            o.score = i + 1;
            r.optionses.add(o);
        }
        risks.add(r);
    }

    private void rule(String title, String value) {
        IntegralRule r = new IntegralRule();
        r.title = title;
        r.value = value;
        pointRules.add(r);
    }

    private void commodity(String no, String type, String name, int points, double price, boolean recommended,
            String... specs) {
        for (int i = 0; i < specs.length; i++) {
            Commodity c = new Commodity();
            c.id = newId();
            c.comm_no = no;
            c.comm_code = no + "-" + (i + 1);
            c.comm_name = name;
            c.commimg = img("comm" + no + (i + 1));
            c.type_no = type;
            c.type_name = categories.get(type);
            c.att_name = specs[i];
            c.attribute_no = "A" + (i + 1);
            c.out_integral = points + i * 50;
            c.price = price + i * 50;
            c.cost_money = c.price * 0.6;
            c.out_money = 0;
            c.sum_stock = 20;
            c.surplus_stock = 20 - i * 5;
            c.out_stock = c.sum_stock - c.surplus_stock;
            c.access_quantity = 10 + i;
            c.extended_a = "兑换后 7 个工作日内发货;如有质量问题可申请退换货";
            c.remark = name + "（" + specs[i] + "）";
            c.busines_no = "B01";
            c.busines_name = "积分商城自营";
            c.recommended = recommended && i == 0;
            commodities.add(c);
        }
    }

    private MineProduct holding(Member m, long id, Product p, double amount, int holdDays, int tradeStatus,
            int productStatus) {
        Order o = new Order();
        o.trade_no = newTradeNo();
        o.buy_time = time(-holdDays);
        o.member = m;
        o.product = p.id;
        o.amount = amount;
        o.card = m.cards.isEmpty() ? 0 : m.cards.get(0).id;
        o.paid = true;
        orders.put(o.trade_no, o);
        MineProduct h = holding(m, id, o, p, amount);
        h.trade_time = h.buy_time;
        h.product_found_date = time(-holdDays + 1);
        h.hold_days = holdDays;
        h.trade_status = tradeStatus;
        h.product_status = productStatus;
        return h;
    }

    /** A new holding of the member for a paid order (MineProduct, api.md §1), trade and product status 1. */
    MineProduct holding(Member m, long id, Order o, Product p, double amount) {
        MineProduct h = new MineProduct();
        h.id = id;
        h.member = m.id;
        h.product_id = p.id;
        h.product_name = p.name;
        h.product_code = p.code;
        h.logo = p.logo;
        h.yield = p.yield;
        h.amount = amount;
        h.num = 1;
        h.term = p.time_limit;
        h.collection_mode = p.collection_mode;
        h.trade_no = o.trade_no;
        h.buy_time = o.buy_time;
        h.trade_time = now();
        h.product_found_date = p.valuedate;
        h.expire_date = p.due_date;
        h.transfer_days = p.transfer_days;
        h.trade_status = 1;
        h.product_status = 1;
        h.redeem_flag = p.redeem_flag;
        h.transfer_flag = p.transfer_flag;
        h.bcode = p.bcode;
        m.holdings.add(h);
        return h;
    }

    private void message(Member m, String title, String content) {
        MemberMessage msg = new MemberMessage();
        msg.id = newId();
        msg.title = title;
        msg.content = content;
        msg.create_time = now();
        msg.status = 0;
        m.messages.add(msg);
    }
}
