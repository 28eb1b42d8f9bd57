/*
 * Holds a user profile as read by Gson, with each field bound to its JSON key by @SerializedName.
 * user_id and user_points are ints and user_money is a float, so they read 0 when a key is absent;
 * the remaining fields are Strings that stay null. Of the two constructors, one takes no arguments
 * and the other fills only the first five fields. toString reports those same five fields.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 功	能：用户信息
public class User implements Serializable {
	private static final long serialVersionUID = -1603532825861789656L;

	@SerializedName("user_id")
	private int user_id;

	@SerializedName("user_rank")
	private String user_rank;

	@SerializedName("user_name")
	private String user_name;

	@SerializedName("user_money")
	private float user_money;

	@SerializedName("user_points")
	private int user_points;
	
	@SerializedName("email")
	private String email;
	
	@SerializedName("rank_points")
	private String rank_points;
	
	@SerializedName("user_bonus")
	private String user_bonus;
	
	@SerializedName("cart_goods_number")
	private String cart_goods_number;
	
	
	@SerializedName("ticket_num")
	private String ticket_num;
	
	@SerializedName("user_thumb_url")
	private String user_thumb_url;
	
	
	

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRank_points() {
		return rank_points;
	}

	public void setRank_points(String rank_points) {
		this.rank_points = rank_points;
	}

	public String getUser_bonus() {
		return user_bonus;
	}

	public void setUser_bonus(String user_bonus) {
		this.user_bonus = user_bonus;
	}

	public String getCart_goods_number() {
		return cart_goods_number;
	}

	public void setCart_goods_number(String cart_goods_number) {
		this.cart_goods_number = cart_goods_number;
	}

	public String getTicket_num() {
		return ticket_num;
	}

	public void setTicket_num(String ticket_num) {
		this.ticket_num = ticket_num;
	}

	public String getUser_thumb_url() {
		return user_thumb_url;
	}

	public void setUser_thumb_url(String user_thumb_url) {
		this.user_thumb_url = user_thumb_url;
	}

	public User() {
		super();
	}

	/**
	 * Fills only id, rank, name, money and points. email, rank_points, user_bonus,
	 * cart_goods_number, ticket_num and user_thumb_url stay null until their setters are called.
	 */
	public User(int user_id, String user_rank, String user_name,
			float user_money, int user_points) {
		super();
		this.user_id = user_id;
		this.user_rank = user_rank;
		this.user_name = user_name;
		this.user_money = user_money;
		this.user_points = user_points;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	public String getUser_rank() {
		return user_rank;
	}

	public void setUser_rank(String user_rank) {
		this.user_rank = user_rank;
	}
	
	
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public float getUser_money() {
		return user_money;
	}

	public void setUser_money(float user_money) {
		this.user_money = user_money;
	}

	public int getUser_points() {
		return user_points;
	}

	public void setUser_points(int user_points) {
		this.user_points = user_points;
	}

	@Override
	public String toString() {
		// Prints only the five constructor fields. For example, new User(7, "vip", "n1", 12.5f,
		// 30) gives User [user_id=7, user_rank=vip, user_name=n1, user_money=12.5,
		// user_points=30], and the six other fields never appear.
		return "User [user_id=" + user_id + ", user_rank=" + user_rank
				+ ", user_name=" + user_name + ", user_money=" + user_money
				+ ", user_points=" + user_points + "]";
	}

}
