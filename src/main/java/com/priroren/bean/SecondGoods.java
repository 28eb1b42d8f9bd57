/*
 * Holds one second-hand goods entry as Gson reads it: counts, state, limits, prices, names, spec
 * and thumbnail, all kept as text. Two price fields, second_price and shop_price, are stored side
 * by side, and nothing here compares them or picks between them. The class only stores and returns
 * values. It enforces no relation between sold_num and limit_num, so any check that a purchase
 * stays under the limit belongs to the calling code.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 二手商品
 *
 */
public class SecondGoods implements Serializable
{
    
    /**
     * Changing this value makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6722980678332772231L;
    
    /** 二手商品Id */
    @SerializedName("goods_id") private String goods_id;
    /** 二手商品评论数 */
    @SerializedName("comment_num") private String comment_num;
    /** 二手商品数 */
    @SerializedName("sale_num") private String sale_num;
    /**（1.抢购 2. 已用完）*/
    @SerializedName("goods_state") private String goods_state;
    /** 抢购数量*/
    @SerializedName("sold_num") private String sold_num;
    /** 购买上限*/
    @SerializedName("limit_num") private String limit_num;
    /** 普通用户价格 */
    @SerializedName("second_price") private String second_price;
    /** 二手商品名称 */
    @SerializedName("goods_name_style") private String goods_name_style;
    /** 二手商品规格 */
    @SerializedName("guige") private String guige;
    /** 二手商品图片 */
    @SerializedName("goods_thumb") private String goods_thumb;
    /** 二手商品价格 */
    @SerializedName("shop_price") private String shop_price;
    /**
     * goods_name and goods_name_style come from separate keys. They are filled independently, and
     * either may be null if its key is absent.
     */
    @SerializedName("goods_name") private String goods_name;
    /**
     * int and float are Java keywords and can't be field names, so the annotations map those JSON
     * keys onto saleInt and saleFloat. Both keep the received text unchanged.
     */
    @SerializedName("int") private String saleInt;
    @SerializedName("float") private String saleFloat;
    
    
    /**
     * Each accessor reads or replaces a single field. None of them validates or converts a value.
     */
    public String getGoods_id() {
        return goods_id;
    }
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    public String getComment_num() {
        return comment_num;
    }
    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }
    public String getSale_num() {
        return sale_num;
    }
    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }
    /**
     * Returns the state as text, so checks against the codes in the field's comment compare
     * strings such as "1".
     */
    public String getGoods_state() {
        return goods_state;
    }
    public void setGoods_state(String goods_state) {
        this.goods_state = goods_state;
    }
    /**
     * sold_num and limit_num are strings, so they must be parsed before they are compared:
     * compared as strings, "9" sorts after "10".
     */
    public String getSold_num() {
        return sold_num;
    }
    public void setSold_num(String sold_num) {
        this.sold_num = sold_num;
    }
    public String getLimit_num() {
        return limit_num;
    }
    public void setLimit_num(String limit_num) {
        this.limit_num = limit_num;
    }
    public String getSecond_price() {
        return second_price;
    }
    public void setSecond_price(String second_price) {
        this.second_price = second_price;
    }
    public String getGoods_name_style() {
        return goods_name_style;
    }
    public void setGoods_name_style(String goods_name_style) {
        this.goods_name_style = goods_name_style;
    }
    public String getGuige() {
        return guige;
    }
    public void setGuige(String guige) {
        this.guige = guige;
    }
    public String getGoods_thumb() {
        return goods_thumb;
    }
    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }
    public String getShop_price() {
        return shop_price;
    }
    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }
    public String getGoods_name() {
        return goods_name;
    }
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
    public String getSaleInt() {
        return saleInt;
    }
    public void setSaleInt(String saleInt) {
        this.saleInt = saleInt;
    }
    public String getSaleFloat() {
        return saleFloat;
    }
    public void setSaleFloat(String saleFloat) {
        this.saleFloat = saleFloat;
    }

    
    
}
