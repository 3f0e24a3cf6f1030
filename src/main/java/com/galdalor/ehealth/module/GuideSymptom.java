/*
 * Triage symptom with an int id and a name, read through getters only.
 */
package com.galdalor.ehealth.module;

/**
 * 分诊症状模型
 */
public class GuideSymptom extends BaseModel{
	/**症状ID*/
	private int id;
	/**症状名称*/
	private String symptomName;

	public int getId() {
		return id;
	}

	public String getSymptomName() {
		return symptomName;
	}
}
