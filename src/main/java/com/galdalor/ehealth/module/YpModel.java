/*
 * Read-only drug lookup result. Every field is a String, the retail price included, so showing a
 * field needs no formatting but doing arithmetic on the price needs parsing first.
 */
package com.galdalor.ehealth.module;

/**
 * 药品查询模型
 */
public class YpModel extends BaseModel{
	/**药品名称*/
	private String ypmc;
	/**单位*/
	private String ypdw;
	/**规格*/
	private String ypgg;
	/**剂量*/
	private String ypjl;
	/**零售价格*/
	private String lsjg;
	/**产地名称*/
	private String cdmc;

	public String getYpmc() {
		return ypmc;
	}

	public String getYpdw() {
		return ypdw;
	}

	public String getYpgg() {
		return ypgg;
	}

	public String getYpjl() {
		return ypjl;
	}

	public String getLsjg() {
		return lsjg;
	}

	public String getCdmc() {
		return cdmc;
	}
}
