/*
 * Bean carrying a single String code, ksdm.
 */
package com.galdalor.ehealth.module;

/**
 * 字符串模型
 */
public class StringModel extends BaseModel{
	/**科室代码*/
	private String ksdm;

	public String getKsdm() {
		return ksdm;
	}

	public void setKsdm(String ksdm) {
		this.ksdm = ksdm;
	}
	
}
