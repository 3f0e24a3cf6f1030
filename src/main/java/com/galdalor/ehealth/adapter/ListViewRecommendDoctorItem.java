/*
 * Row for a recommended-doctor list that adds an id, doctor and department codes, a department
 * name, a speciality text and a type flag to the inherited doctor fields.
 */
package com.galdalor.ehealth.adapter;

/**
 * 医生行, type 0为科室标题行, 1为医生行
 */
public class ListViewRecommendDoctorItem extends ListVIewDoctorItem {
	/**
	 * Public and also set through setType; it stays 0 when setType is never called.
	 */
	public int type;
	private String id;
	private String doctorCode;
	private String departmentName;
	private String departmentCode;
	private String goodDisease;
	private String hyzs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDoctorCode() {
		return doctorCode;
	}

	public void setDoctorCode(String doctorCode) {
		this.doctorCode = doctorCode;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getGoodDisease() {
		return goodDisease;
	}

	public void setGoodDisease(String goodDisease) {
		this.goodDisease = goodDisease;
	}

	public String getHyzs() {
		return hyzs;
	}

	public void setHyzs(String hyzs) {
		this.hyzs = hyzs;
	}

	public void setType(int type) {
		this.type = type;
	}
}
