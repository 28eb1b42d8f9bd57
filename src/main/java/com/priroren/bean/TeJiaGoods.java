/*
 * Holds one daily special offer as Gson reads it from JSON. It has text fields for the id, counts,
 * state, flags, limit, spec, thumbnail, prices and name, plus a float discount. Flags such as
 * sftejia and is_limit, and the state code, stay as text, so tests on them must compare strings.
 * The getters and setters appear in a different order from the fields, which Gson ignores because
 * it binds the fields by reflection.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 今日特价对象
 *
 */
public class TeJiaGoods implements Serializable
{

    /**
     * Changing this value makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2993794958842344628L;

    /** 特价商品Id */
    @SerializedName("goods_id") private String goods_id;
    /** 特价商品评论数 */
    @SerializedName("comment_num") private String comment_num;
    /** 特价商品数 */
    @SerializedName("sale_num") private String sale_num;
    /**（1.抢购 2. 已用完）*/
    @SerializedName("goods_state") private String goods_state;
    /** 是否是特价商品*/
    @SerializedName("sftejia") private String sftejia;
    /** 购买上限*/
    @SerializedName("limit_num") private String limit_num;
    /** 是否购买上限*/
    @SerializedName("is_limit") private String is_limit;
    /** 特价商品规格 */
    @SerializedName("guige") private String guige;
    /** 特价商品图片 */
    @SerializedName("goods_thumb") private String goods_thumb;
    /** 普通用户价格 */
    @SerializedName("shop_price") private String shop_price;
    /** 特价商品价格 */
    @SerializedName("promote_price") private String promote_price;
    @SerializedName("goods_name") private String goods_name;
    /**
     * The JSON keys int and float are Java keywords, so they are mapped onto the fields inti and
     * floatt. Both hold the received text unchanged.
     */
    @SerializedName("int") private String inti;
    @SerializedName("float") private String floatt;
    
    /** 固定折扣 */
    @SerializedName("discount") private float discount;


    /**
     * is_limit and limit_num come from separate keys, and nothing here ties one to the other, so
     * code that enforces the limit has to read both.
     */
    public String getIs_limit() {
        return is_limit;
    }

    public void setIs_limit(String is_limit) {
        this.is_limit = is_limit;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    /**
     * limit_num is text, so it must be parsed before it is compared with a quantity: compared as
     * strings, "9" sorts after "10".
     */
    public String getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(String limit_num) {
        this.limit_num = limit_num;
    }

    public String getSftejia() {
        return sftejia;
    }

    public void setSftejia(String sftejia) {
        this.sftejia = sftejia;
    }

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

    public String getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(String goods_state) {
        this.goods_state = goods_state;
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

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }

    public String getInti() {
        return inti;
    }

    public void setInti(String inti) {
        this.inti = inti;
    }

    public String getFloatt() {
        return floatt;
    }

    public void setFloatt(String floatt) {
        this.floatt = floatt;
    }

    /**
     * discount is the only numeric field. A missing key leaves 0.0, which reads the same as a zero
     * discount, and a value that isn't a number makes the whole parse fail.
     */
    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
    
    
}
