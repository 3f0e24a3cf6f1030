/*
 * Read-only pair of an outpatient department code and its display name.
 */
package com.galdalor.ehealth.module;

/**
 * 门诊科室模型
 */
public class OutDeptListModel extends BaseModel{
	/**科室代码*/
	private String ksdm;
	/**科室名称*/
	private String ksmc;

	public String getKsdm() {
		return ksdm;
	}

	public String getKsmc() {
		return ksmc;
	}
}
