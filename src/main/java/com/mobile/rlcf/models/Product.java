/*
 * Holds one product listing as a serializable bean that extends SuperProduct. It adds many private
 * fields, each with plain accessors, and an override of setType that only forwards to the
 * superclass. Five String fields (identity_verification, transfer_flag, cell_phone, new_user,
 * bind_bank_card) each have both a get-prefixed and an is-prefixed reader that return the same
 * field. No member derives or checks values. Minimum and maximum pairs, amounts and progress are
 * stored exactly as set, and numbers start at zero and Strings at null until a setter runs.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * Serializable covers the fields declared here. If SuperProduct itself is not Serializable, its
 * state is not written, and on reading it is rebuilt by SuperProduct's no-arg constructor, which
 * must then be accessible.
 */
public class Product extends SuperProduct implements Serializable {
    private double amount;
    private long id;
    private int hold_days;
    private double yield;
    private double profit;
    private String begin_date;
    private String end_date;
    private String create_time;
    private String last_update_time;
    /**
     * labels is a single String; nothing here splits it into separate labels.
     */
    private String labels;
    private String name;
    private int min_share;
    private String valuedate;
    private String issuer_name;
    /**
     * min_amount, min_invest_amount and max_invest_amount are independent doubles. Nothing checks
     * that a minimum is at most its maximum, so 500.0 and 100.0 are stored as given.
     */
    private double min_amount;
    private String bind_bank_card;
    private String cell_phone;
    /**
     * identity_verification, cell_phone, new_user, bind_bank_card and transfer_flag are Strings,
     * not booleans. Their setters accept any text or null.
     */
    private String identity_verification;
    private String new_user;
    private String transfer_flag;
    /**
     * max_age_limit and min_age_limit are not cross-checked; a min of 60 with a max of 18 is kept
     * unchanged.
     */
    private int max_age_limit;
    private int min_age_limit;
    private long issuer;
    private String code;
    /**
     * valuedate_offset is an int held apart from valuedate; nothing here applies the offset to the
     * date.
     */
    private int valuedate_offset;
    private String due_date_desc;
    /**
     * remaining_amount, raised_mount and amount are stored separately. No sum or difference among
     * them is computed or kept consistent here.
     */
    private double remaining_amount;
    private int status;
    private int product_status;
    private double raised_mount;
    private double increase_amount;
    private int sale_time;
    private double min_invest_amount;
    private double max_invest_amount;
    /**
     * time_limit is meaningful only together with time_limit_unit, which is stored separately.
     */
    private int time_limit;
    private String due_date;
    private int collection_mode;
    /**
     * risk_tolerance is a String here but an int in MineProductDetail, so the two need conversion
     * when copied.
     */
    private String risk_tolerance;
    private long project;
    private int num;
    private double handing_charge;
    private String bname;
    private int transfer_holding_days;
    private int transfer_aging;
    private String logo;
    private String asset;
    /**
     * now_hour is an int stored as given, with no 0 to 23 range check.
     */
    private int now_hour;
    private double price;
    /**
     * progress is a double with no clamping; values outside any expected range are kept.
     */
    private double progress;
    private String publish_date;
    private String publish_time;
    private String bcode;
    private String time_limit_unit;


    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public int getNow_hour() {
        return now_hour;
    }

    public void setNow_hour(int now_hour) {
        this.now_hour = now_hour;
    }

    public int getSale_time() {
        return sale_time;
    }

    public void setSale_time(int sale_time) {
        this.sale_time = sale_time;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getProduct_status() {
        return product_status;
    }

    public void setProduct_status(int product_status) {
        this.product_status = product_status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Returns the same field as isIdentity_verification. JavaBeans introspection treats an
     * is-prefix as a getter only when it returns boolean, so this get-form is the one bean tools
     * see as the property reader.
     */
    public String getIdentity_verification() {
        return identity_verification;
    }

    public String getTransfer_flag() {
        return transfer_flag;
    }

    public String getCell_phone() {
        return cell_phone;
    }

    public String getNew_user() {
        return new_user;
    }

    public String getBind_bank_card() {
        return bind_bank_card;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getHold_days() {
        return hold_days;
    }

    public void setHold_days(int hold_days) {
        this.hold_days = hold_days;
    }

    public double getYield() {
        return yield;
    }

    public void setYield(double yield) {
        this.yield = yield;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getValuedate_offset() {
        return valuedate_offset;
    }

    public void setValuedate_offset(int valuedate_offset) {
        this.valuedate_offset = valuedate_offset;
    }

    public int getTransfer_aging() {
        return transfer_aging;
    }

    public void setTransfer_aging(int transfer_aging) {
        this.transfer_aging = transfer_aging;
    }

    public double getRaised_mount() {
        return raised_mount;
    }

    public void setRaised_mount(double raised_mount) {
        this.raised_mount = raised_mount;
    }

    public double getIncrease_amount() {
        return increase_amount;
    }

    public void setIncrease_amount(double increase_amount) {
        this.increase_amount = increase_amount;
    }

    /**
     * Returns the String field identity_verification, the same value as getIdentity_verification.
     * Because the return type is not boolean, bean introspection does not treat this method as a
     * property getter.
     */
    public String isIdentity_verification() {
        return identity_verification;
    }

    public void setIdentity_verification(String identity_verification) {
        this.identity_verification = identity_verification;
    }

    public int getTransfer_holding_days() {
        return transfer_holding_days;
    }

    public void setTransfer_holding_days(int transfer_holding_days) {
        this.transfer_holding_days = transfer_holding_days;
    }

    public String getTime_limit_unit() {
        return time_limit_unit;
    }

    public void setTime_limit_unit(String time_limit_unit) {
        this.time_limit_unit = time_limit_unit;
    }

    public double getHanding_charge() {
        return handing_charge;
    }

    public void setHanding_charge(double handing_charge) {
        this.handing_charge = handing_charge;
    }

    /**
     * Reads the same transfer_flag as getTransfer_flag, and the same introspection rule applies,
     * since the return type is String. Either call returns null until setTransfer_flag runs.
     */
    public String isTransfer_flag() {
        return transfer_flag;
    }

    public void setTransfer_flag(String transfer_flag) {
        this.transfer_flag = transfer_flag;
    }

    public double getMin_invest_amount() {
        return min_invest_amount;
    }

    /**
     * Stores the minimum without comparing it to max_invest_amount or min_amount.
     */
    public void setMin_invest_amount(double min_invest_amount) {
        this.min_invest_amount = min_invest_amount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public int getMax_age_limit() {
        return max_age_limit;
    }

    public void setMax_age_limit(int max_age_limit) {
        this.max_age_limit = max_age_limit;
    }

    public int getMin_age_limit() {
        return min_age_limit;
    }

    public void setMin_age_limit(int min_age_limit) {
        this.min_age_limit = min_age_limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMin_share() {
        return min_share;
    }

    public void setMin_share(int min_share) {
        this.min_share = min_share;
    }

    /**
     * Returns the same cell_phone String as getCell_phone, so the two readers always agree.
     */
    public String isCell_phone() {
        return cell_phone;
    }

    public void setCell_phone(String cell_phone) {
        this.cell_phone = cell_phone;
    }

    public String getValuedate() {
        return valuedate;
    }

    public void setValuedate(String valuedate) {
        this.valuedate = valuedate;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getRisk_tolerance() {
        return risk_tolerance;
    }

    public void setRisk_tolerance(String risk_tolerance) {
        this.risk_tolerance = risk_tolerance;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIssuer_name() {
        return issuer_name;
    }

    public void setIssuer_name(String issuer_name) {
        this.issuer_name = issuer_name;
    }

    public double getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(double min_amount) {
        this.min_amount = min_amount;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    /**
     * Returns the same new_user String as getNew_user; an empty string and null are both passed
     * back unchanged.
     */
    public String isNew_user() {
        return new_user;
    }

    public void setNew_user(String new_user) {
        this.new_user = new_user;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the same bind_bank_card String as getBind_bank_card.
     */
    public String isBind_bank_card() {
        return bind_bank_card;
    }

    public void setBind_bank_card(String bind_bank_card) {
        this.bind_bank_card = bind_bank_card;
    }

    public long getProject() {
        return project;
    }

    public void setProject(long project) {
        this.project = project;
    }

    public double getMax_invest_amount() {
        return max_invest_amount;
    }

    public void setMax_invest_amount(double max_invest_amount) {
        this.max_invest_amount = max_invest_amount;
    }

    public double getRemaining_amount() {
        return remaining_amount;
    }

    /**
     * Accepts any double, including negatives or values above amount; nothing here recalculates
     * progress from it.
     */
    public void setRemaining_amount(double remaining_amount) {
        this.remaining_amount = remaining_amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getDue_date_desc() {
        return due_date_desc;
    }

    public void setDue_date_desc(String due_date_desc) {
        this.due_date_desc = due_date_desc;
    }

    public long getIssuer() {
        return issuer;
    }

    public void setIssuer(long issuer) {
        this.issuer = issuer;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public int getCollection_mode() {
        return collection_mode;
    }

    public void setCollection_mode(int collection_mode) {
        this.collection_mode = collection_mode;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Forwards straight to SuperProduct.setType with no extra work, so the result is whatever the
     * superclass does with the type.
     */
    @Override
    public void setType(int type) {
        super.setType(type);
    }
}
