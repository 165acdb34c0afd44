/*
 * Builds a fixed list of five questions, each pairing an id with a title and the answer options
 * that RiskOptions.list returns for that same id; the rest of the class only stores those three
 * values.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Risk implements Serializable {

    private long id;

    private String title;

    private List<RiskOptions> optionses;


    public Risk() {
    }

    public Risk(long id, String title, List<RiskOptions> optionses) {
        this.id = id;
        this.title = title;
        this.optionses = optionses;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RiskOptions> getOptionses() {
        return optionses;
    }

    public void setOptionses(List<RiskOptions> optionses) {
        this.optionses = optionses;
    }

    /**
     * Each call creates new Risk and RiskOptions objects, so a caller may change the returned list
     * without touching later results. Question ids 1 to 5 must stay in step with the rid branches
     * in RiskOptions.list, or a question gets an empty option list.
     */
    public static List<Risk> list() {
        List<Risk> rs = new ArrayList<>();
        rs.add(new Risk(1, "您的生活各项开支(除投资外)占总收入的多少？", RiskOptions.list(1)));
        rs.add(new Risk(2, "您的总投资金额相当于年收入的几倍？", RiskOptions.list(2)));
        rs.add(new Risk(3, "作为投资者，和其他人相比，您怎么评估您的投资经验？", RiskOptions.list(3)));
        rs.add(new Risk(4, "您的投资预期是？", RiskOptions.list(4)));
        rs.add(new Risk(5, "您认为自己能承受的最大投资损失是多少？", RiskOptions.list(5)));
        return rs;
    }
}
