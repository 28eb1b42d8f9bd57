/*
 * Declares no fields, so each parsed list entry becomes an empty instance.
 */
package com.priroren.bean;

import java.io.Serializable;

/**
 * 首页"本品换购"列表中的一项（首页暂不显示其内容）
 */
public class ThisProductHuanGou implements Serializable {

	private static final long serialVersionUID = 4518226871049263370L;
}
