/*
 * Holds the payment_list array of a response as a list of PaymentInfo entries, read through
 * getPayment_info.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 等待付款，下单成功之后，返回支付清单，这里存储清单列表数据
 *
 */
public class ResultPaymentInfo implements Serializable
{

    private static final long serialVersionUID = 2022309444977089859L;
    /** 支付方式列表 */
    @SerializedName("payment_list") private ArrayList<PaymentInfo> payment_info;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object. It
     * is null when the response has no payment_list key.
     */
    public ArrayList<PaymentInfo> getPayment_info() {
        return payment_info;
    }

    public void setPayment_info(ArrayList<PaymentInfo> payment_info) {
        this.payment_info = payment_info;
    }
    
}
