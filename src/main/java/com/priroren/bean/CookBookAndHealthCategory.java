/*
 * Serializable type with no fields, so parsing data into it keeps nothing.
 */
package com.priroren.bean;

import java.io.Serializable;

/**
 * 菜谱、养生分类（CoonkAndHealthBuilder 的列表元素）
 */
public class CookBookAndHealthCategory implements Serializable {

	private static final long serialVersionUID = -6109253318270440589L;
}
