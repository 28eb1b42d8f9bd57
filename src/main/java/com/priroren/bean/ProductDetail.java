/*
 * Carries the detail of one product as Gson parses it from a JSON object, with each value stored
 * as text and handed out unchanged through getters and setters. Four price fields sit side by
 * side: price, second_price, goods_prices and promote_price. Nothing in the class chooses among
 * them or converts them, so that choice falls to the code that displays or sums them. html_content
 * is kept exactly as received, so any rendering or escaping happens in the caller.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductDetail implements Serializable 
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -5855300855445256851L;
	
	@SerializedName("goods_id")            private String goods_id;
	@SerializedName("goods_name")          private String goods_name;
	@SerializedName("goods_sn")            private String goods_sn;
	@SerializedName("goods_thumb")         private String goods_thumb;
	@SerializedName("price")               private String price;
	/**
	 * Has no SerializedName annotation, so Gson maps it by its own name under the configured
	 * naming policy. With the default policy that is the key second_price, but a different policy
	 * would rename only this field.
	 */
	private String second_price;
	@SerializedName("goods_prices")        private String goods_prices;
	@SerializedName("promote_price")       private String promote_price;
	@SerializedName("promote_desc")        private String promote_desc;
	@SerializedName("guige")               private String guige;
	@SerializedName("baozhiqi")            private String baozhiqi;
	@SerializedName("fast_time")            private String fast_time;
	@SerializedName("goods_brief")         private String goods_brief;
	@SerializedName("html_content")        private String html_content;
	
	
    /**
     * The getters appear in a different order from the fields. That order has no effect on Gson,
     * which binds the fields directly by reflection.
     */
    public String getFast_time() {
        return fast_time;
    }
    public void setFast_time(String fast_time) {
        this.fast_time = fast_time;
    }
    public String getHtml_content() {
        return html_content;
    }
    public void setHtml_content(String html_content) {
        this.html_content = html_content;
    }
    public String getGoods_id() {
        return goods_id;
    }
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    public String getGoods_name() {
        return goods_name;
    }
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
    public String getGoods_sn() {
        return goods_sn;
    }
    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }
    public String getGoods_thumb() {
        return goods_thumb;
    }
    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getSecond_price() {
        return second_price;
    }
    public void setSecond_price(String second_price) {
        this.second_price = second_price;
    }
    public String getGoods_prices() {
        return goods_prices;
    }
    public void setGoods_prices(String goods_prices) {
        this.goods_prices = goods_prices;
    }
    public String getPromote_price() {
        return promote_price;
    }
    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }
    public String getPromote_desc() {
        return promote_desc;
    }
    public void setPromote_desc(String promote_desc) {
        this.promote_desc = promote_desc;
    }
    public String getGuige() {
        return guige;
    }
    public void setGuige(String guige) {
        this.guige = guige;
    }
    public String getBaozhiqi() {
        return baozhiqi;
    }
    public void setBaozhiqi(String baozhiqi) {
        this.baozhiqi = baozhiqi;
    }
    public String getGoods_brief() {
        return goods_brief;
    }
    public void setGoods_brief(String goods_brief) {
        this.goods_brief = goods_brief;
    }
	

}
