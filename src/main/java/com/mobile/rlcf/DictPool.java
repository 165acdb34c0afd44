/*
 * Static lookup tables that map a code string to a Dict holding a display name, the same code and
 * a longer Chinese label. Each map's keys equal the code stored in their entries.
 */
package com.mobile.rlcf;

import java.util.HashMap;
import java.util.Map;

public class DictPool {
    /**
     * Keys run from "1" to "3". get returns null for any other code, so callers need a null check.
     */
    public static Map<String, Dict> Collection_mode_MAP = new HashMap<String, Dict>() {
        {
            put("1", new Dict("一次性还本付息", "1", "到期一次性分配收益"));
            put("2", new Dict("每月等额本息", "2", "每月等额本息"));
            put("3", new Dict("本息滚动投资", "3", "本息滚动投资"));
        };
    };
    public static Map<String, Dict> Project_type_MAP = new HashMap<String, Dict>() {
        {
            put("1", new Dict("宝宝类", "1", "宝宝类"));
            put("2", new Dict("募集类", "2", "募集类"));
            put("3", new Dict("投资类", "3", "投资类"));
        };
    };

    /**
     * For month, chinese_name ("个月") differs from name ("月"), so pick the field that suits the
     * text being built.
     */
    public static Map<String, Dict> Limit_unit_MAP = new HashMap<String, Dict>() {
        {
            put("month", new Dict("月", "month", "个月"));
            put("day", new Dict("天", "day", "天"));
        }

    };

    /**
     * Plain holder with public mutable fields. The maps share these instances, so changing a field
     * changes every later lookup.
     */
    public static class Dict {
        public Dict(String name, String code, String chinese_name) {
            this.name = name;
            this.code = code;
            this.chinese_name = chinese_name;
        }

        public String name;
        public String code;
        public String chinese_name;
    }

}
