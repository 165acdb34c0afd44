/*
 * Represents one exchange order: the item taken (names, numbers, image, type, supplier), the
 * member placing it, order number, dates, quantity and amounts, delivery contact details, and two
 * separate integer status codes. Getters and setters map one-to-one onto fields and make no
 * checks, so any combination of values can be stored. Only cost_money and price are numeric money
 * fields; the order and deduction amounts are kept as Strings. The static list method returns a
 * fresh list of blank orders, which a caller can fill or display without any source data.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The trailing comments pair each field name with a Chinese label in key => label form. out_remark
 * is the one field that has no such label.
 */
public class Exchange implements Serializable {
    private String att_name;//             'att_name' => '物品名称',
    private String attribute_no;//              'attribute_no' => '物品编号',
    private String busines_no;//             'busines_no' => '供应商编号',
    private String comm_id;//               'comm_id' => '物品',
    private String comm_name;//                 'comm_name' => '物品名称',
    private String commimg;//             'commimg' =>'物品图片',
    private double cost_money;//           'cost_money' => '费用金额',
    /**
     * create_date and order_date are raw Strings that are never parsed, so any format is accepted,
     * and sorting them compares text rather than time.
     */
    private String create_date;//             'create_date' => '创建时间',
    private String extended_a;//             'extended_a' => '扩展字段A',
    private String extended_b;//             'extended_b' => '扩展字段B',
    private String extended_c;//             'extended_c' => '扩展字段C',
    /**
     * id is a long, while comm_id, labelled as the item, is a String. Matching an order to a
     * CommodityDetail, whose id is a long, therefore needs a conversion on one side.
     */
    private long id;//               'id' => 'ID',
    private String manage_remark;//            'manage_remark' => '备注',
    private String manage_type;//              'manage_type' => '交易方式',
    private String member_no;//             'member_no' => '会员ID',
    /**
     * non is an int, so the cash value it is labelled with holds whole numbers only.
     */
    private int non;//               'non' => '现金',
    private String order_date;//             'order_date' => '订单日期',
    /**
     * order_integral, order_money, out_integral and out_money are Strings, not numbers. Callers
     * must parse them before doing arithmetic and must handle null or non-numeric text themselves;
     * for example, "12.50" has to pass through Double.parseDouble to become 12.5.
     */
    private String order_integral;//              'order_integral' => '抵消积分',
    private String order_money;//            'order_money' =>'订单金额',
    private String order_no;//              'order_no' => '订单编号',
    private int order_number;//              'order_number' => '订单数量',
    private String out_integral;//              'out_integral' => '抵扣积分',
    private String out_money;//             'out_money' => '抵扣金额',
    private String out_remark;
    private double price;//              'price' => '价格',
    private String receiving_add;//             'receiving_add' => '收货地址',
    private String receiving_member;//            'receiving_member' => '收货人',
    private String receiving_remark;//              'receiving_remark' => '备注',
    private String receiving_tel;//             'receiving_tel' => '联系方式',
    /**
     * record_day and record_year are ints with no range check, so their setters accept any value,
     * including zero or a negative number.
     */
    private int record_day;//             'record_day' => '记录月',
    private int record_year;//            'record_year' => '记录年',
    private String remark;//             'remark' => '备注',
    private String source_type;//            'source_type' => '订单来源',
    /**
     * state and status are two separate int codes, labelled transaction state and order status.
     * The class defines no constants for either, so their meanings live wherever they are set or
     * displayed.
     */
    private int state;//              'state' => '交易状态',
    private int status;//             'status' => '订单状态',
    private String type_no;//             'type_no' => '类型编号',

    public String getAtt_name() {
        return att_name;
    }

    public void setAtt_name(String att_name) {
        this.att_name = att_name;
    }

    public String getAttribute_no() {
        return attribute_no;
    }

    public void setAttribute_no(String attribute_no) {
        this.attribute_no = attribute_no;
    }

    public String getBusines_no() {
        return busines_no;
    }

    public void setBusines_no(String busines_no) {
        this.busines_no = busines_no;
    }

    public String getComm_id() {
        return comm_id;
    }

    public void setComm_id(String comm_id) {
        this.comm_id = comm_id;
    }

    public String getComm_name() {
        return comm_name;
    }

    public void setComm_name(String comm_name) {
        this.comm_name = comm_name;
    }

    public String getCommimg() {
        return commimg;
    }

    public void setCommimg(String commimg) {
        this.commimg = commimg;
    }

    public double getCost_money() {
        return cost_money;
    }

    public void setCost_money(double cost_money) {
        this.cost_money = cost_money;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getExtended_a() {
        return extended_a;
    }

    public void setExtended_a(String extended_a) {
        this.extended_a = extended_a;
    }

    public String getExtended_b() {
        return extended_b;
    }

    public void setExtended_b(String extended_b) {
        this.extended_b = extended_b;
    }

    public String getExtended_c() {
        return extended_c;
    }

    public void setExtended_c(String extended_c) {
        this.extended_c = extended_c;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getManage_remark() {
        return manage_remark;
    }

    public void setManage_remark(String manage_remark) {
        this.manage_remark = manage_remark;
    }

    public String getManage_type() {
        return manage_type;
    }

    public void setManage_type(String manage_type) {
        this.manage_type = manage_type;
    }

    public String getMember_no() {
        return member_no;
    }

    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }

    public int getNon() {
        return non;
    }

    public void setNon(int non) {
        this.non = non;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_integral() {
        return order_integral;
    }

    public void setOrder_integral(String order_integral) {
        this.order_integral = order_integral;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getOrder_number() {
        return order_number;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }

    public String getOut_integral() {
        return out_integral;
    }

    public void setOut_integral(String out_integral) {
        this.out_integral = out_integral;
    }

    public String getOut_money() {
        return out_money;
    }

    public void setOut_money(String out_money) {
        this.out_money = out_money;
    }

    public String getOut_remark() {
        return out_remark;
    }

    public void setOut_remark(String out_remark) {
        this.out_remark = out_remark;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getReceiving_add() {
        return receiving_add;
    }

    public void setReceiving_add(String receiving_add) {
        this.receiving_add = receiving_add;
    }

    public String getReceiving_member() {
        return receiving_member;
    }

    public void setReceiving_member(String receiving_member) {
        this.receiving_member = receiving_member;
    }

    public String getReceiving_remark() {
        return receiving_remark;
    }

    public void setReceiving_remark(String receiving_remark) {
        this.receiving_remark = receiving_remark;
    }

    public String getReceiving_tel() {
        return receiving_tel;
    }

    public void setReceiving_tel(String receiving_tel) {
        this.receiving_tel = receiving_tel;
    }

    public int getRecord_day() {
        return record_day;
    }

    public void setRecord_day(int record_day) {
        this.record_day = record_day;
    }

    public int getRecord_year() {
        return record_year;
    }

    public void setRecord_year(int record_year) {
        this.record_year = record_year;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType_no() {
        return type_no;
    }

    public void setType_no(String type_no) {
        this.type_no = type_no;
    }

    /**
     * Builds a new ArrayList on each call, holding seven separately constructed orders in which
     * every String is null and every number is zero. Because the list and its elements are new on
     * each call, a caller may change them without affecting any other caller.
     */
    public static List<Exchange> list() {
        List<Exchange> list = new ArrayList<>();
        list.add(new Exchange());
        list.add(new Exchange());
        list.add(new Exchange());
        list.add(new Exchange());
        list.add(new Exchange());
        list.add(new Exchange());
        list.add(new Exchange());
        return list;
    }
}
