/*
 * Wraps one page of an order list response: Gson fills the order list, the paging data and the
 * per-status entries from their JSON keys. When a key is absent, its field stays null, so callers
 * need to check it before iterating.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 订单列表信息
 */
public class OrderInfoResponse implements Serializable
{

    private static final long serialVersionUID = -1464860876676776501L;
    /** 订单列表 */
    @SerializedName("order_list") public ArrayList<OrderInfo> order_list;
    /** 分页信息 */
    @SerializedName("page_info") public PageInfo page_info;
    
    /**
     * Only this field is private. Java serialization of the response also serializes every
     * element, so OrderNumberInfo, PageInfo and OrderInfo must be serializable for it to succeed.
     */
    @SerializedName("order_status_info") private ArrayList<OrderNumberInfo> order_status_info;

    public ArrayList<OrderInfo> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(ArrayList<OrderInfo> order_list) {
        this.order_list = order_list;
    }

    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public ArrayList<OrderNumberInfo> getOrder_status_info() {
        return order_status_info;
    }

    public void setOrder_status_info(ArrayList<OrderNumberInfo> order_status_info) {
        this.order_status_info = order_status_info;
    }
}
