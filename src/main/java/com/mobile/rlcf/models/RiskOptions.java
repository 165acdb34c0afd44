/*
 * Supplies the fixed answer choices for a question id as a new list of id and text pairs,
 * numbering each choice from the question id so that ids never clash across questions.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RiskOptions implements Serializable {
    /**
     * Unique across all questions because list prefixes every option id with its question id.
     */
    private long id;
    private String content;

    public RiskOptions() {
    }

    public RiskOptions(long id, String content) {
        this.id = id;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Picks a branch by rid and adds three options whose ids follow rid*10+n, so rid 3 yields 31,
     * 32 and 33. Any rid outside 1 to 5 matches no branch and returns an empty list rather than
     * null.
     */
    public static List<RiskOptions> list(long rid) {
        List<RiskOptions> optionses = new ArrayList<>();
        if (rid == 1) {
            optionses.add(new RiskOptions(11, "30%以下"));
            optionses.add(new RiskOptions(12, "30-70%"));
            optionses.add(new RiskOptions(13, "70%以上"));
        } else if (rid == 2) {
            optionses.add(new RiskOptions(21, "低于0.5倍"));
            optionses.add(new RiskOptions(22, "0.5-2倍"));
            optionses.add(new RiskOptions(23, "2倍以上"));
        } else if (rid == 3) {
            optionses.add(new RiskOptions(31, "完全没有做过投资"));
            optionses.add(new RiskOptions(32, "一般水平"));
            optionses.add(new RiskOptions(33, "非常有经验"));
        } else if (rid == 4) {
            optionses.add(new RiskOptions(41, "资产保值，我不愿意承担任何风险"));
            optionses.add(new RiskOptions(42, "尽可能保证本金安全，不在乎收益比较低"));
            optionses.add(new RiskOptions(43, "产生较多的收益，可以承担一定的投资风险"));
        } else if (rid == 5) {
            optionses.add(new RiskOptions(51, "0"));
            optionses.add(new RiskOptions(52, "0-5%"));
            optionses.add(new RiskOptions(53, "5-10%"));
        }
        return optionses;
    }

}
