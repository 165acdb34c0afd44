/*
 * Holds a member's fund account application: identity details (real name, card type and number,
 * gender, address), the fund organisation, application and confirmation numbers and times, an int
 * status, and the taaccountid and taserialno strings. Two static helpers turn int codes into
 * Chinese display labels. getStrStatus maps account status codes and getIdType maps
 * identity-document codes, and both fall back to an empty string for any code they do not list.
 * Because they are static, they take the code as an argument instead of reading the instance.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

public class FunAccount implements Serializable{
    /**
     * The id here is a String, unlike the long ids used by the other models in this package.
     */
    private String id;
    private String member;
    private String realname;
    private int cardtype;
    private String cardno;
    private int gender;
    private String address;
    private String fund_org;
    private String account_apply_no;
    private String account_confim_no;
    private String apply_time;
    private String confim_time;
    private int status;
    private String taaccountid;
    private String taserialno;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFund_org() {
        return fund_org;
    }

    public void setFund_org(String fund_org) {
        this.fund_org = fund_org;
    }

    public String getAccount_apply_no() {
        return account_apply_no;
    }

    public void setAccount_apply_no(String account_apply_no) {
        this.account_apply_no = account_apply_no;
    }

    public String getAccount_confim_no() {
        return account_confim_no;
    }

    public void setAccount_confim_no(String account_confim_no) {
        this.account_confim_no = account_confim_no;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getConfim_time() {
        return confim_time;
    }

    public void setConfim_time(String confim_time) {
        this.confim_time = confim_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaaccountid() {
        return taaccountid;
    }

    public void setTaaccountid(String taaccountid) {
        this.taaccountid = taaccountid;
    }

    public String getTaserialno() {
        return taserialno;
    }

    public void setTaserialno(String taserialno) {
        this.taserialno = taserialno;
    }

    /**
     * Maps status codes 1 to 7 to labels that run from pending (1) through processing, opened (3),
     * failed (4), cancellation requested and cancelling, to cancelled (7). For example,
     * getStrStatus(4) returns "开户失败", meaning account opening failed.
     */
    public static String getStrStatus(int status){
        String str="";
        // Each case ends with break, so only its own label is assigned. Any value outside 1 to 7,
        // including 0, matches no case and leaves str as the empty string it started with.
        switch (status){
            case 1:
                str="待处理";
                break;
            case 2:
                str="受理中";
                break;
            case 3:
                str="开户成功";
                break;
            case 4:
                str="开户失败";
                break;
            case 5:
                str="申请注销中";
                break;
            case 6:
                str="注销中...";
                break;
            case 7:
                str="已注销";
                break;
        }
        return str;
    }

    /**
     * Maps document codes 1 to 11 to labels such as ID card (1), passport (2), Hong Kong and Macau
     * travel permit (5), foreign passport (7) and other (11). For example, getIdType(10) returns
     * "台胞证". Codes outside 1 to 11 return the empty string, the same fallback as getStrStatus.
     */
    public static String getIdType(int id_type) {
        String str="";
        switch (id_type){
            case 1:
                str="身份证";
                break;
            case 2:
                str="护照";
                break;
            case 3:
                str="军官证";
                break;
            case 4:
                str="士兵证";
                break;
            case 5:
                str="港澳居民来往内地通行证";
                break;
            case 6:
                str="户口本";
                break;
            case 7:
                str="外国护照";
                break;
            case 8:
                str="文职证";
                break;
            case 9:
                str="警官证";
                break;
            case 10:
                str="台胞证";
                break;
            case 11:
                str="其它";
                break;
        }
        return str;
    }
}
