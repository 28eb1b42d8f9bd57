/*
 * Has no fields, so any JSON object parses into an empty instance.
 */
package com.priroren.bean;

import java.io.Serializable;

/**
 * 保存地址的返回结果,能解析即为保存完成
 */
public class ResultAddressRequest implements Serializable {

	private static final long serialVersionUID = -5293175706511243317L;

}
