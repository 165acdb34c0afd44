/*
 * Builds the full address of each server endpoint the client calls, plus the names of the request
 * parameters sent to them, all as interface constants. SERVER comes from the rlcf.server system
 * property. API_BASE_URL and OPS_BASE_URL are made from SERVER, and most endpoint strings are made
 * from API_BASE_URL, so that property moves nearly every address at once. Interface fields are
 * initialized in textual order, so SERVER must stay above anything built from it, or those fields
 * would see null and start with "null". A %s marker is a java.util.Formatter placeholder, so
 * String.format(FUNDITEM, "42") gives API_BASE_URL + "/fund/funditem/42". The nested UrlParams
 * class holds only the key strings.
 */
package com.mobile.rlcf;

/**
 * 请求的接口
 *
 */
public interface ServerUrls {

    /**
     * The one setting that points the app at a server: the system property rlcf.server, read once
     * when this interface is first used.
     */
    String SERVER = System.getProperty("rlcf.server", "https://www.app-backend.example");
    /**
     * No trailing slash here, so every path appended to this base starts with its own slash.
     * Interface fields are implicitly public static final; these take their value from SERVER when
     * the interface is first used, not at compile time.
     */
    String API_BASE_URL = SERVER + "/api";
    /**
     * Unlike API_BASE_URL, this base ends with a slash, so a path appended here must not start
     * with one: OPS_BASE_URL + "x" gives SERVER + "/ops/x", while OPS_BASE_URL + "/x" would give a
     * double slash.
     */
    String OPS_BASE_URL = SERVER + "/ops/";
    /**
     * A plain literal that does not depend on SERVER, so setting rlcf.server leaves it unchanged.
     * Because it is a constant expression, the compiler copies its value into every class that
     * reads it, and changing it means recompiling those classes.
     */
    String SHARE_BASE = "http://203.0.113.10:8090/";

    /**
     * Built from API_BASE_URL at run time rather than from a literal, so it is not a compile-time
     * constant and its value follows rlcf.server. The same holds for each endpoint below that
     * starts with API_BASE_URL or PRODUCT_GROUP.
     */
    String BUY_FUND = API_BASE_URL + "/member/investment/buyfund";
    // 用户资金账户
    String FUND_ACCOUNT_INFO = API_BASE_URL + "/member/account/fundaccount/%s";
    // 申请赎回
    String APPLY_CANCEL_FUND_ACCOUNT = API_BASE_URL + "/member/account/fundaccountapplycancel";
    // 绑定的银行卡
    String MEMBER_ACCOUNT_CARDS = API_BASE_URL + "/member/account/cards";
    // 可绑定的银行卡
    String BANK_LIST = API_BASE_URL + "/bank";
    // 银行卡(下发短信验证码)-绑定
    String MEMBER_ACCOUNT_BINDCARD = API_BASE_URL + "/member/account/bindcard";
    // 银行卡(下发短信验证码)-解绑
    String MEMBER_ACCOUNT_UNBINDCARD = API_BASE_URL + "/member/account/unbindcard";

    // 点击下一步接口
    String CANCEL_FUND_ACCOUNT = API_BASE_URL + "/member/account/fundaccountcancel";

    // 金额校验银行卡
    String MEMBER_ACCOUNT_CHECKPASSWORD = API_BASE_URL + "/member/account/checkpassword";
    // 开立资金账户
    String ADD_FUND_ACCOUNT = API_BASE_URL + "/member/account/addfundaccount";
    // 绑定银行卡短信
    String BIND_CARD_SMS = API_BASE_URL + "/member/account/bindSms";
    // 产品组列表
    String PRODUCT_GROUP = API_BASE_URL + "/product/group";

    // 产品
    String PRODUCT = API_BASE_URL + "/product/%s";
    // 产品组产品筛选列表
    String PRODUCTS = PRODUCT_GROUP + "/products/%s-%s-%s";

    /**
     * Takes three arguments joined by hyphens: String.format(FUNDS, 1, 20, 3) yields API_BASE_URL
     * + "/fund/fundlist/1-20-3". Passing fewer than three arguments throws
     * MissingFormatArgumentException, and any extra arguments are ignored.
     */
    String FUNDS = API_BASE_URL + "/fund/fundlist/%s-%s-%s";

    /**
     * Has a single placeholder. A null argument is formatted as the text "null", so the request
     * goes to a path ending in /funditem/null instead of failing locally.
     */
    String FUNDITEM = API_BASE_URL + "/fund/funditem/%s";
    // 版本检查
    String VSERION_URL = API_BASE_URL + "/app/checkversion/1";
    // 产品版本
    String APP_VERSION = API_BASE_URL + "/app/%s";

    /**
     * Contains no placeholder, so it is used as it stands; passing it through String.format with
     * arguments would leave it unchanged.
     */
    String APP_NOTICE = API_BASE_URL + "/app/notice";

    /**
     * Fixed path with no placeholder, like APP_NOTICE above.
     */
    String APP_NEWS = API_BASE_URL + "/app/news";

    /**
     * Fixed path with no placeholder, like APP_NOTICE and APP_NEWS.
     */
    String APP_HOMESTAT = API_BASE_URL + "/app/homestat";

    /**
     * String.format(APP_TOP, 5) gives API_BASE_URL + "/app/top/5". Any object can fill the
     * placeholder, because %s uses its toString value.
     */
    String APP_TOP = API_BASE_URL + "/app/top/%s";

    /**
     * The other /app endpoints each repeat API_BASE_URL + "/app..." rather than building on this
     * constant. Changing this value alone therefore changes only this address.
     */
    String APP = API_BASE_URL + "/app";

    // 理财计划列表
    String MEMBER_PRODUCT = API_BASE_URL + "/member/product/%s-%s-%s";
    // 收益
    String MEMBER_PROFIT = API_BASE_URL + "/member/profit";
    // 投资明细
    String MEMBER_INVESTMENT_PRE_BUY = API_BASE_URL + "/member/investment/pre_buy";
    // 投资购买
    String MEMBER_INVESTMENT_BUY = API_BASE_URL + "/member/investment/buy";
    // 购买记录
    String MEMBER_INVESTMENT_$ = API_BASE_URL + "/member/investment/%s";
    // 转让
    String MEMBER_TRANSFER_$ = API_BASE_URL + "/member/transfer/%s";
    // 转让可交易
    String MEMBER_TRANSFER_SECURITY = API_BASE_URL + "/member/transfer/security";
    // 转让状态
    String MEMBER_TRANSFER_SENDSMS = API_BASE_URL + "/member/transfer/sendsms";
    // 转让定单
    String MINE_TRANSFER_URL = API_BASE_URL + "/member/transfer/transferlist/%s-%s";
    // 废单
    String MEMBER_TRANSFER_REVOCATION_$ = API_BASE_URL + "/member/transfer/revocation/%s";
    //确认或取消
    String MEMBER_TRANSFER_CONFIRM_$ = API_BASE_URL + "/member/transfer/confirm/%s";
    // 提交转让订单
    String MEMBER_TRANSFER_COMMIT_$ = API_BASE_URL + "/member/transfer/commit/%s";
    // 受让
    String TRANSFER_PRODUCT_BUY = API_BASE_URL + "/transfer/product";
    // 列表
    String TRANSFER_PRODUCT = API_BASE_URL + "/transfer/product";
    // 详情
    String TRANSFER_PRODUCT_$ = API_BASE_URL + "/transfer/product/%s";
    // 资金流水
    @Deprecated
    String MEMBER_ACCOUNT_RECORDS = API_BASE_URL + "/member/account/records";
    // 资金流水
    String MEMBER_ACCOUNT_RECORDSPAGER_$ = API_BASE_URL + "/member/account/recordsPager/%s";
    // h5收银台
    String JS_CASHIER_DESK = API_BASE_URL + "/h5/order/%s";
    // 会员
    String MEMBER = API_BASE_URL + "/member";
    // 注册
    String MEMBER_REGISTER = API_BASE_URL + "/member/register";
    // 注册短信验证码
    String SMS_REGISTER = API_BASE_URL + "/sms/register/%s";
    // 登录
    String MEMBER_SIGNIN = API_BASE_URL + "/member/signin";
    // 登出
    String MEMBER_SIGNOUT = API_BASE_URL + "/member/signout";
    // 绑定第三方
    String APP_BIND = API_BASE_URL + "/app/bind";
    // 消息列表
    String MEMBER_MESSAGE = API_BASE_URL + "/member/message/%s";
    // 风险测评估试题
    String MEMBER_RISK_GET = API_BASE_URL + "/member/risk/risk_tolerance";
    // 提交评估
    String MEMBER_SUBMIT_RISK = API_BASE_URL + "/member/risk";
    // 设置交易密码
    String MEMBER_ACCOUNT_PASSWORD = API_BASE_URL + "/member/account/password";//[password][repassword]
    // 校验交易密码
    String MEMBER_ACCOUNT_CHECKBACKPWD = API_BASE_URL + "/member/account/checkBackPwd";//[electronic_account][original_pwd]
    // 协议地址
    String RECOMMEND_URL = API_BASE_URL + "/app/recommend/%s";
    // 邀请地址
    String RECOMMEND_H5 = API_BASE_URL + "/h5/recommend/%s";
    // 图形验证码
    String CAPTCHA = API_BASE_URL + "/captcha";
    // 推荐奖
    String MEMBER_INVITE_RECORD = API_BASE_URL + "/member/invite/record";
    // 推荐说明及收益
    String MEMBER_INVITE_STAT = API_BASE_URL + "/member/invite/stat";
    // 生活板块
    String APP_RECOMMAND = API_BASE_URL + "/app/recommand";

    // 投资明细
    String MEMBERINVESTDETAILS = API_BASE_URL + "/member/investdetails";
    // 我的订单详情
    String MEMBER_ORDERDETAIL = API_BASE_URL + "/member/orderDetail";

    // 基金类型查询
    String FUND_TYPE = API_BASE_URL + "/fund/fundtype";
    //去赎回验证密码
    String MEMBER_REDEMPTION_VERIFICATION = API_BASE_URL + "/member/redemption/verification";
    //去赎回验证短信验证码
    String MEMBER_REDEMPTION_SENDSMS = API_BASE_URL + "/member/redemption/sendsms";
    //去赎回/member/redemption/commit/
    String  MEMBER_REDEMPTION_COMMIT_$= API_BASE_URL + "/member/redemption/commit/%s";
    // ----------------赠金----------------------->
    //赠金列表
    String  MEMBER_GIFT_LIST= API_BASE_URL + "/member/gift/list";
    //忘记密码接口
    String  MEMBER_FORGETPWD= API_BASE_URL + "/member/forgetPwd";
    //忘记密码验证是否有此账号
    String  MEMBER_CHECKFORGETPWD= API_BASE_URL + "/member/checkForgetPwd";
    //重置交易密码发送验证码
    String  MEMBER_ACCOUNT_SENDRESETTRADESMS= API_BASE_URL + "/member/account/sendResetTradeSms";
    //重置交易密码校验验证码
    String  MEMBER_ACCOUNT_CHECKRESETTRADESMS= API_BASE_URL + "/member/account/checkResetTradeSms";
    // ----------------积分----------------------->
    //积分规则
    String  MEMBERT_INTEGRAL_RULE= API_BASE_URL + "/points";
    //签到
    String  MEMBER_INTEGRALRECORDS= API_BASE_URL + "/member/integralRecords";
    //查看奖品的地址
    String  INTEGRAL_EXCHANGE_GETADDRESSINTER= API_BASE_URL + "/integral/exchange/getAddressInter";
    //保存或更新奖品的地址
    String  INTEGRAL_EXCHANGE_DELIVERADDINTER= API_BASE_URL + "/integral/exchange/deliveraddInter";
    //积分兑换发送短信验证码
    String  INTEGRAL_EXCHANGE_SENDSMS= API_BASE_URL + "/integral/exchange/sendsms";
    //简易抽奖
    String  INTEGRAL_EXCHANGE_LINGINTEGRAINTERL= API_BASE_URL + "/integral/exchange/lingintegrainterl?jf=%s";
    //我的门票列表
    String  INTEGRAL_EXCHANGE_QIANINTEGRALINTER= API_BASE_URL + "/integral/exchange/qianintegralInter?huodongOk=%s";
    //抽奖
    String  INTEGRAL_EXCHANGE_CHOUJENDINTER= API_BASE_URL + "/integral/exchange/choujendInter?id=%s";
    //积分赠金首页积分抽奖 积分+赠金
    String  INTEGRAL_COMMODITY_COMMODITYALLINTER= API_BASE_URL + "/integral/commodity/commodityallInter?typeno=%s&page=%s&pageSize=%s";
    //检查积分是否够兑换---积分
    String  INTEGRAL_EXCHANGE_CHECKEXCHANGEINTEGRALISENOUGH= API_BASE_URL + "/integral/exchange/checkExchangeIntegralIsEnough?integral=%s";
    //积分、赠金商品详情---积分
    String  INTEGRAL_COMMODITY_COMMODITYIDINTER_$= API_BASE_URL + "/integral/commodity/commodityidInter/%s";
    //推荐商品---积分
    String  INTEGRAL_COMMODITY_RECOMMENDEDINTER_$= API_BASE_URL + "/integral/commodity/recommendedInter/%s";
    //兑换-----积分
    String  INTEGRAL_EXCHANGE_EXCHANGEINTER= API_BASE_URL + "/integral/exchange/exchangeInter";
    //下积分流水-----积分
    String  INTEGRAL_COMMODITY_INTEGERLIUSHUIINTER= API_BASE_URL + "/integral/commodity/integerliushuiInter";
    //赠金规则-----积分
    String  INTEGRAL_COMMODITY_GIFTCHANGEINTER_$= API_BASE_URL + "/integral/commodity/giftChangeInter?gifttype=%s";
    //积分抽奖界面--返回我的门票列表---积分
    String  INTEGRAL_EXCHANGE_CHOUJIANGINDEXINTER_$= API_BASE_URL + "/integral/exchange/choujiangIndexInter?gtype=%s";

    // ----------------积分----------------------->
    // 赠金兑换历史记录
    String MEMBER_INTEGRAL_GIFTCHANGE_INDEXINTER = API_BASE_URL + "/member/integral/giftchange/indexInter?s_date=%s&page=%s&pageSize=%s";
    //保存或更新赠金地址
    String MEMBER_INTEGRAL_GIFTCHANGE_DELIVERADDINTER = API_BASE_URL + "/member/integral/giftchange/deliveraddInter";
    //我的奖品兑换记录
    String MEMBER_INTEGRAL_EXCHANGE_INDEXINTER= API_BASE_URL + "/member/integral/exchange/indexInter?page=%s&pageSize=%s&s_date=%s";
    //我的奖品退货接口
    String MEMBER_INTEGRAL_EXCHANGE_TUIHUOSUBINTER= API_BASE_URL + "/member/integral/exchange/tuihuosubInter";
    //我的奖品列表 积分+赠金
    String MEMBER_INTEGRAL_EXCHANGE_COMMODITYALLMYINTER= API_BASE_URL + "/member/integral/exchange/commodityallMyInter?typeno=%s&page=%s&pageSize=%s";
    // ----------------赠金----------------------->


    // 设置新的交易密码
    String MEMBER_PASSWORD = API_BASE_URL + "/member/password";
    // 风险评估
    String MEMBER_FUND_INVESTMENT_PRE_BUY = API_BASE_URL + "/member/investment/pre_buy";

    /**
     * Some constants here resolve to identical strings: TRANSFER_PRODUCT_BUY equals
     * TRANSFER_PRODUCT, and MEMBER_FUND_INVESTMENT_PRE_BUY equals MEMBER_INVESTMENT_PRE_BUY.
     * Comparing URLs therefore cannot tell which constant a request was built from.
     */
    String LZBUY = API_BASE_URL + "/trade/submit";

    /**
     * A member class declared inside an interface is implicitly public and static, so it is
     * reached as ServerUrls.UrlParams without any instance. Every field is a literal constant, so
     * its value is compiled into each class that reads it.
     */
    class UrlParams {
        public static final String INVITE_MOBILE = "invite_mobile";
        public static final String PID = "pid";
        public static final String MPID = "mpid";
        public static final String PHONE = "phone";
        public static final String PWD = "pwd";
        public static final String USERNAME = "username";
        public static final String TYPE = "type";
        public static final String CODE = "code";
        public static final String SEL = "sel";
        /**
         * Shares its simple name with the outer CAPTCHA URL. Inside UrlParams the name means this
         * key; outside, ServerUrls.CAPTCHA is the endpoint and UrlParams.CAPTCHA is the parameter
         * name, so a static import of both leaves the bare name ambiguous.
         */
        public static final String CAPTCHA = "captcha";
        /**
         * Together with REPASSWORD, these are the two key names listed in the note beside
         * MEMBER_ACCOUNT_PASSWORD.
         */
        public static final String PASSWORD = "password";
        public static final String REPASSWORD = "repassword";
        public static final String PLANT_PWD = "plant_pwd";
        public static final String PAY_BIND = "pay_bind";
        public static final String PRICE = "price";
        /**
         * PRICE and AMOUNT are separate keys, so a request that carries both uses two distinct
         * parameter names.
         */
        public static final String AMOUNT = "amount";
        /**
         * These are parameter names only; the server-side meaning of each value lives in the
         * request that uses the key.
         */
        public static final String MEMBER_PRODUCT_ID = "member_product_id";
        // 系统全称
        public static final String RONGLI_AUTHENTICATION = "rongli_authentication";
        // uuid
        public static final String RONGLI_UUID = "rongli_uuid";
        // 页码
        public static final String PAGE = "page";
        // 银行卡简称
        public static final String CARD = "card";
        // 银行卡账号
        public static final String CARD_NO = "card_no";
        // 用户名
        public static final String NAME = "name";
        // 身份证
        public static final String ID_CARD = "id_card";

        /**
         * The key sent with a request, not an address; the list of banks comes from the outer
         * BANK_LIST URL.
         */
        public static final String BANK = "bank";

        /**
         * Only the key string. The address for account details is the outer FUND_ACCOUNT_INFO,
         * whose %s takes the account value itself.
         */
        public static final String FUND_ACCOUNT = "fund_account";

        // 转账电子帐号
        public static final String ELECTRONIC_ACCOUNT = "electronic_account";
        // 转账原始密码
        public static final String ORIGINAL_PWD = "original_pwd";
    }
}
