/*
 * Fee entry with name, unit price and grouping, all strings; the price is text, so arithmetic
 * needs parsing.
 */
package com.galdalor.ehealth.module;

/**
 * 费用查询模型
 */
public class FyModel extends BaseModel{
	/**费用名称*/
	private String fymc;
	/**费用单价*/
	private String fydj;
	/**费用归并*/
	private String fygb;

	public String getFymc() {
		return fymc;
	}

	public String getFydj() {
		return fydj;
	}

	public String getFygb() {
		return fygb;
	}
}
