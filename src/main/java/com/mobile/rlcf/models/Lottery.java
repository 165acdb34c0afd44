/*
 * Represents a prize by numeric id and name, and list supplies a fixed set of eight prizes.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Lottery implements Serializable {
    private long id;
    private String name;

    /**
     * This constructor leaves id at 0 and name null. The ids produced by list start at 1, so a 0
     * never matches one of them.
     */
    public Lottery() {
    }

    public Lottery(long id, String name){
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each call builds a new list of eight entries with ids 1 to 8 in order and names ending in
     * the same digit; for example, id 5 is named "奖品5". The element at list index i therefore has
     * id i + 1.
     */
    public static List<Lottery> list(){
        List<Lottery> list = new ArrayList<>();
        list.add(new Lottery(1,"奖品1"));
        list.add(new Lottery(2,"奖品2"));
        list.add(new Lottery(3,"奖品3"));
        list.add(new Lottery(4,"奖品4"));
        list.add(new Lottery(5,"奖品5"));
        list.add(new Lottery(6,"奖品6"));
        list.add(new Lottery(7,"奖品7"));
        list.add(new Lottery(8,"奖品8"));
        return list;
    }
}
