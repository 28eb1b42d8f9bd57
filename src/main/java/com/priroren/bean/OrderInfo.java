/*
 * Holds one order as Gson reads it from a JSON object: each field is filled from the key in its
 * SerializedName annotation and is exposed through a plain getter and setter pair. Every value
 * except the status is kept as the raw text received, so amounts, times and dates are neither
 * parsed nor checked here, and code that computes with them must convert them and handle bad text
 * itself. The class is Java-serializable, and OrderInfoResponse holds instances of it in its order
 * list.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单对象
 *
 */
public class OrderInfo implements Serializable
{

    /**
     * Changing this value makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -647774926924962357L;
    @SerializedName("order_id") private String order_id;
    @SerializedName("order_sn") private String order_sn;
    @SerializedName("consignee") private String consignee;
    @SerializedName("order_time") private String order_time;
    /**
     * The only numeric field: Gson reads it as an int, so a missing key leaves 0, and a value that
     * can't be read as an integer makes the whole parse fail rather than just this field.
     */
    @SerializedName("order_status") private int order_status;
    /**
     * order_amount and total_fee come from separate keys, and nothing here computes one from the
     * other.
     */
    @SerializedName("order_amount") private String order_amount;
    @SerializedName("arrive_time") private String arrive_time;
    @SerializedName("arrive_date") private String arrive_date;
    /**
     * Kept as text, so checks against the codes in the trailing comment compare strings, as in
     * "1".equals(getOrder_type()).
     */
    @SerializedName("order_type") private String order_type;  /**  1:正常订单  2:抢购订单*/ 
    @SerializedName("total_fee") private String total_fee;
    @SerializedName("goods_name_str") private String goods_name_str;
    /**
     * Unlike order_status this status stays a String, so code handling both must not assume the
     * same type.
     */
    @SerializedName("shipping_status") private String shipping_status;
    
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getArrive_date() {
        return arrive_date;
    }

    public void setArrive_date(String arrive_date) {
        this.arrive_date = arrive_date;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
    
    
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getGoods_name_str() {
        return goods_name_str;
    }

    public void setGoods_name_str(String goods_name_str) {
        this.goods_name_str = goods_name_str;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public void setShipping_status(String shipping_status) {
        this.shipping_status = shipping_status;
    }

}
