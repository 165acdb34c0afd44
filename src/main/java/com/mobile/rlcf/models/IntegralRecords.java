/*
 * Holds one line of a member's points history: member and record ids, the points changed, a points
 * balance, a row number, two time strings, a type string and a remark. Each getter and setter
 * reads or writes one field with no checks.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

public class IntegralRecords implements Serializable {
    private long member;//      int   会员ID
    private long id;//      int   ID
    private long balance;//      int   积分余额
    /**
     * ex and balance are independent longs, so setting one never updates the other. Whoever builds
     * a record must keep the balance consistent with the change.
     */
    private long ex;//      Int   变更积分
    /**
     * record_time has no format note, unlike create_time, and neither time is parsed; both are
     * stored exactly as given.
     */
    private String record_time;
    private String remark;//      String  备注
    private long rowno;//      Int   流水号
    private String create_time;//      String  年-月-日 时：分
    private long ea;
    private String type;

    public long getMember() {
        return member;
    }

    public void setMember(long member) {
        this.member = member;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getEx() {
        return ex;
    }

    public void setEx(long ex) {
        this.ex = ex;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRowno() {
        return rowno;
    }

    public void setRowno(long rowno) {
        this.rowno = rowno;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public long getEa() {
        return ea;
    }

    public void setEa(long ea) {
        this.ea = ea;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
