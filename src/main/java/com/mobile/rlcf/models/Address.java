/*
 * Holds one receiver's name, phone and address. The fields are set only through the constructor
 * and read through getters, so an instance never changes after it is built. list() supplies three
 * such entries with fixed values.
 */
package com.mobile.rlcf.models;

import java.util.ArrayList;
import java.util.List;

public class Address {
    private String name;
    private String phone;
    private String address;

    public Address(String name, String phone, String address) {
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Builds a new list of fixed sample addresses on each call, in insertion order.
     */
    public static List<Address> list() {
        // Because each call makes a fresh ArrayList, a caller that edits its copy leaves other
        // callers' lists alone.
        List<Address> list = new ArrayList<>();
        list.add(new Address("张三", "13800000001", "江苏省 南京市 玄武区 中山路1号"));
        list.add(new Address("李四", "13800000002", "上海市 浦东新区 世纪大道100号"));
        list.add(new Address("王五", "13800000003", "北京市 朝阳区 建国路88号"));
        return list;
    }
}
