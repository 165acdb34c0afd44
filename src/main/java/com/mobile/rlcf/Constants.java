/*
 * Central table of literal string and int constants shared across the app: keys for passing
 * fragment names, titles, data and selections, cache keys, small numeric codes, click modes and
 * screen names. Nothing here is computed. Changing a value breaks any stored or passed data that
 * used the old string.
 */
package com.mobile.rlcf;

/**
 * All members are static, so the class serves only as a namespace.
 */
public class Constants {

    /**
     * All key strings in this class have distinct values. Two keys with the same value would
     * overwrite each other in any shared map.
     */
    public static final String FRAGMENT_NAME = "FragmentName"; //fragmentName 名称
    public static final String FRAGMENT_TITLE = "FragmentTitle";// 标题
    public static final String FRAGMENT_DATA = "FragmentData"; // 对象数据
    public static final String FRAGMENT_DATA_ID = "FragmentDataId";
    /**
     * Unlike the keys around it, this value is lower snake case, so the literal must be matched
     * exactly as written.
     */
    public static final String DEF_INDEX = "def_index"; // 默认tab id
    public static final String FROM_FRAGMENT = "FROM_FRAGMENT";

    /**
     * The two address keys differ only in SELECT versus SET. Mixing them up still compiles but
     * reads the wrong entry.
     */
    public static final String CURRENT_SELECTED_BANK = "CurrentSelectedBank";
    public static final String CURRENT_SELECTED_CARD = "CurrentSelectedCard";
    public static final String CURRENT_SELECT_ADDRESS_INFO = "CurrentSelectAddressInfo";
    public static final String CURRENT_SET_ADDRESS_INFO ="CurrentSetAddressInfo";
    
    /**
     * Cache keys come in families numbered 1 to 3, and each value is the lower-case form of its
     * constant's name.
     */
    public static final String FC_TYPE1_CACHE = "fc_type1_cache";
    public static final String FC_TYPE2_CACHE = "fc_type2_cache";
    public static final String FC_TYPE3_CACHE = "fc_type3_cache";

    /**
     * This family defines only one key.
     */
    public static final String IM_TYPE1_CACHE = "im_type1_cache";

    /**
     * Same pattern as the family above: a lower-case value with a numeric suffix.
     */
    public static final String  INDEX_TYPE1_CACHE="index_type1_cache";
    public static final String  INDEX_TYPE2_CACHE="index_type2_cache";
    public static final String  INDEX_TYPE3_CACHE="index_type3_cache";
    
    /**
     * Plain int codes 1 to 3 rather than an enum. Any int compiles where one is expected, so the
     * receiver must handle unknown values.
     */
    public static class RecommendType {
        public static final int HOME = 1;
        public static final int CENTER = 2;
        public static final int INTEGRAL = 3;
    }



    /**
     * These codes are all distinct (1, 2, 3, 11 and 12), so one handler can tell them apart. A new
     * code must avoid these values.
     */
    public static final int LOGIN_CODE = 2;
    public static final int SELECT_CARD=1;
    public static final int SELECT_BANK=3;
    public static final int SELECT_ADDRESS_INFO=11;
    public static final int SET_ADDRESS_INFO=12;


    // 点击模式定义
    public static class CLICK_MODE {
        /**
         * The values equal their names, so they compare as plain text, for example equals("H5").
         */
        public static final String PRODUCT = "PRODUCT";
        public static final String H5 = "H5";
        
    }

    /**
     * Nested holder for names of locally stored keys; it defines only one.
     */
    public static class LOCAL_STORE_KEY {
        public static final String APP_BIND_STATUS = "app_bind_status";
        
    }

    /*fragment 名称定义*/
    public static final String ItemDetailFragment = "ItemDetailFragment";
    /**
     * Each screen-name value repeats its identifier exactly, for example HotSpotFragment is
     * "HotSpotFragment". New entries should keep that pattern and stay unique.
     */
    public static final String HotSpotFragment = "HotSpotFragment";
    public static final String HotSpotDetailFragment = "HotSpotDetailFragment";
    public static final String WebViewFragment = "WebViewFragment";
    public static final String PreWebViewFragment = "PreWebViewFragment";
    public static final String BuyResultFragment = "BuyResultFragment";
    public static final String LotteryFragment = "LotteryFragment";
    public static final String WinningFragment = "WinningFragment";
    public static final String LoginFragment = "LoginFragment";
    public static final String RegisterFragment = "RegisterFragment";
    public static final String FundInvestFragment = "FundInvestFragment";
    public static final String PasswordManageFragment = "PasswordManageFragment";
    public static final String ChangeLoginPassFragment = "ChangeLoginPassFragment";
    public static final String SetTransPassFragment = "SetTransPassFragment";
    public static final String ChangeTransPassFragment = "ChangeTransPassFragment";
    public static final String FindTransPassFragment = "FindTransPassFragment";
    public static final String ForgetPasswordFragment = "ForgetPasswordFragment";
    public static final String VerificationFragment = "VerificationFragment";
    public static final String RiskCompleteFragment = "RiskCompleteFragment";
    public static final String AppraisalFragment = "AppraisalFragment";
    public static final String BuyAgreementFragment = "BuyAgreementFragment";
    public static final String CardInfoFragment = "CardInfoFragment";
    public static final String CardsAndIntegralsFragment = "CardsAndIntegralsFragment";
    public static final String AboutFragment = "AboutFragment";
    public static final String UserInfoFragment = "UserInfoFragment";
    public static final String AccountRecordsFragment = "AccountRecordsFragment";
    public static final String CommodityFragment = "CommodityFragment";
    public static final String JSBuyResultFragment = "JSBuyResultFragment";
    public static final String BindCardFragment = "BindCardFragment";
    public static final String FundAccountInfoFragment = "FundAccountInfoFragment";
    public static final String SelectBankFragment = "SelectBankFragment";
    public static final String AddFundAccountFragment = "AddFundAccountFragment";
    public static final String TransferFragment = "TransferFragment";
    public static final String SelectCardFragment = "SelectCardFragment";
    public static final String MineBankCardFragment = "MineBankCardFragment";
    public static final String PageCardsFragment = "PageCardsFragment";
    public static final String MineItemFragment = "MineItemFragment";
    public static final String FundItemFragment = "FundItemFragment";
    public static final String MineProductFragment = "MineProductFragment";
    public static final String MineProductOperateFragment = "MineProductOperateFragment";
    public static final String ProductItemDetailFragment = "ProductItemDetailFragment";
    public static final String ApplyBackFragment = "ApplyBackFragment";
    public static final String TransferProductFragment = "TransferProductFragment";
    public static final String TransferInfoFragment = "TransferInfoFragment";
    public static final String TransferApplyFragment = "TransferApplyFragment";
    public static final String TransferResultFragment = "TransferResultFragment";
    public static final String ExchangeFragment = "ExchangeFragment";
    public static final String ExchangeDetailFragment = "ExchangeDetailFragment";
    public static final String SelectAddressFragment = "SelectAddressFragment";
    public static final String AddressesFragment = "AddressesFragment";
    public static final String SetAddressFragment = "SetAddressFragment";
    public static final String PostNewsFragment = "PostNewsFragment";
    public static final String MessagesFragment = "MessagesFragment";

    /**
     * A second group of screen names that follows the same convention.
     */
    public static final String NoticeDetailFragment = "NoticeDetailFragment";
    public static final String PromptFragment = "PromptFragment";
    public static final String MineTransferFragment = "MineTransferFragment";
    public static final String CommoditiesFragment = "CommoditiesFragment";
    public static final String ApplySwapFragment = "ApplySwapFragment";
    public static final String ProductsFragment = "ProductsFragment";
    public static final String InvestFragment = "InvestFragment";
    public static final String FundsFragment = "FundsFragment";
    public static final String GiftsFragment = "GiftsFragment";
    public static final String MemberProductBrandFragment = "MemberProductBrandFragment";
    public static final String MemberIntegralFragment = "MemberIntegralFragment";
    public static final String MemberIncomeFragment = "MemberIncomeFragment";
    public static final String IntegralRuleFragment = "IntegralRuleFragment";
    public static final String ChangeSubmitFragment = "ChangeSubmitFragment";
    public static final String AwardsRuleFragment = "AwardsRuleFragment";
    public static final String InvitationFragment = "InvitationFragment";
    public static final String InvitationResultFragment = "InvitationResultFragment";




    // action类
    public static final String ACTION_CLOSE = "com.mobile.mrwapp.action.CLOSE";
    /**
     * The value equals the name, in upper case with an underscore.
     */
    public static final String LOTTERY_NOLOGIN = "LOTTERY_NOLOGIN";
    
    // 用户风险测评类型
    public static final String APP_RISK_CATEGORY = "risk_tolerance";
    
}
