/*
 * Subclasses map one org.json JSONObject to a T and let any JSONException reach the caller.
 */
package com.priroren.bean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONBuilder<T> {
	
	/**
	 * 利用 JSONObject 创建指定类型的对象
	 */
	public abstract T build(JSONObject jsonObject) throws JSONException;

}
