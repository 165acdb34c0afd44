/*
 * Pairs a points rule's title with its description text; create supplies a fixed set of four
 * rules.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntegralRule implements Serializable {
    private String title;//标题
    private String value;//描述

    /**
     * The no-argument constructor leaves both title and value null until the setters run.
     */
    public IntegralRule() {
    }

    public IntegralRule(String title,String value){
        this.title=title;
        this.value=value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Each call returns a new mutable list in a fixed order: invitation, sign-in, spending and
     * sharing rules. For example, the first rule has the title "邀请积分" and describes a 100-point
     * reward per invited friend.
     */
    public static List<IntegralRule> create(){
        List<IntegralRule> list = new ArrayList<>();
        list.add(new IntegralRule("邀请积分", "邀请每一位好友注册成功后，赠送100积分"));
        list.add(new IntegralRule("签到积分", "每日签到获得1积分"));
        list.add(new IntegralRule("消费积分", "消费1000元送20积分"));
        list.add(new IntegralRule("转发积分", "好友转发成功获得1积分"));
        return list;
    }
}
