/*
 * Holds the same gift-record fields as WinUser plus the int field non, each reached only through
 * getters and setters with no checks. The static list method holds the only logic and builds a
 * list of blank records.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the Java runtime computes one from the class
 * shape, and any field change breaks reading older serialized copies.
 */
public class Winning implements Serializable {

    private int order_number;

    private String receiver;

    private String get_time;

    private String change_records;

    /**
     * gift_type, gift_shape, logistics and logistics_status hold int codes that this class neither
     * names nor checks.
     */
    private int gift_type;

    private String deliver_user;

    private long member_id;

    /**
     * Has no counterpart in WinUser; it is stored and returned unchanged and defaults to 0.
     */
    private int non;

    private String gift_name;

    private String logistics_no;

    private String member_address;

    /**
     * A long that reads 0 until set, as it does on each object built by list.
     */
    private long id;

    /**
     * outgift_date and get_time are Strings that are never parsed here, so any date comparison is
     * left to the caller.
     */
    private String outgift_date;

    private String member_phone;

    /**
     * An int, so values beyond the int range cannot be held; nothing here checks its sign or
     * range.
     */
    private int gift_integral;

    private String gift_no;

    private int logistics;

    private String member_no;

    private int gift_shape;

    private String logistics_name;

    private int logistics_status;

    public int getOrder_number() {
        return order_number;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getChange_records() {
        return change_records;
    }

    public void setChange_records(String change_records) {
        this.change_records = change_records;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public String getDeliver_user() {
        return deliver_user;
    }

    public void setDeliver_user(String deliver_user) {
        this.deliver_user = deliver_user;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public int getNon() {
        return non;
    }

    public void setNon(int non) {
        this.non = non;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getLogistics_no() {
        return logistics_no;
    }

    public void setLogistics_no(String logistics_no) {
        this.logistics_no = logistics_no;
    }

    public String getMember_address() {
        return member_address;
    }

    public void setMember_address(String member_address) {
        this.member_address = member_address;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOutgift_date() {
        return outgift_date;
    }

    public void setOutgift_date(String outgift_date) {
        this.outgift_date = outgift_date;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }

    public int getGift_integral() {
        return gift_integral;
    }

    public void setGift_integral(int gift_integral) {
        this.gift_integral = gift_integral;
    }

    public String getGift_no() {
        return gift_no;
    }

    public void setGift_no(String gift_no) {
        this.gift_no = gift_no;
    }

    public int getLogistics() {
        return logistics;
    }

    public void setLogistics(int logistics) {
        this.logistics = logistics;
    }

    public String getMember_no() {
        return member_no;
    }

    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }

    public int getGift_shape() {
        return gift_shape;
    }

    public void setGift_shape(int gift_shape) {
        this.gift_shape = gift_shape;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public void setLogistics_name(String logistics_name) {
        this.logistics_name = logistics_name;
    }

    public int getLogistics_status() {
        return logistics_status;
    }

    public void setLogistics_status(int logistics_status) {
        this.logistics_status = logistics_status;
    }

    /**
     * Builds seven Winning objects with the implicit no-argument constructor, so every field keeps
     * its Java default: 0 for numbers and null for Strings. Each call makes a new list and new
     * objects, so a caller can change the result without affecting later calls. Example:
     * list().get(0).getGift_name() returns null and getId() returns 0.
     */
    public static List<Winning> list() {
        List<Winning> ws = new ArrayList<>();
        ws.add(new Winning());
        ws.add(new Winning());
        ws.add(new Winning());
        ws.add(new Winning());
        ws.add(new Winning());
        ws.add(new Winning());
        ws.add(new Winning());
        return ws;
    }
}
