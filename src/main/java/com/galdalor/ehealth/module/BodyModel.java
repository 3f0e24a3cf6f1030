/*
 * Body-part entry with an int id and a name, read through getters only.
 */
package com.galdalor.ehealth.module;

/**
 * 智能分诊身体部位模型
 */
public class BodyModel extends BaseModel{
	/**部位ID*/
	private int id;
	/**部位名称*/
	private String bodyName;

	public int getId() {
		return id;
	}

	public String getBodyName() {
		return bodyName;
	}
}
