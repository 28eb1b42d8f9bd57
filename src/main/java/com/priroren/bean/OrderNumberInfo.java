/*
 * Declares no fields, so Gson reads any JSON object into an empty instance.
 */
package com.priroren.bean;

import java.io.Serializable;

/**
 * 订单数量信息
 */
public class OrderNumberInfo implements Serializable {

	private static final long serialVersionUID = 3853843450606976835L;
}
