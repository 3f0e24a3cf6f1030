/*
 * Holder for one doctor in the online-consult doctor list. It stores an id, department name and
 * code, doctor code, image, title, speciality text and score, all as strings. Unlike
 * ListViewRecommendDoctorItem, it does not extend ListVIewDoctorItem, so it has no name or
 * description fields.
 */
package com.galdalor.ehealth.adapter;

/**
 * 在线咨询医生
 */
public class ZXZXYSLBAdapterItem {
	/**
	 * Kept separately from doctorCode; this class does not link the two.
	 */
	private String id;
	private String departmentName;
	private String departmentCode;
	private String doctorCode;
	private String doctorImage;
	private String doctorTitle;
	private String goodDisease;
	/**
	 * Stored as a string like the other fields, so sorting or averaging needs parsing first.
	 */
	private String score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getDoctorCode() {
		return doctorCode;
	}

	public void setDoctorCode(String doctorCode) {
		this.doctorCode = doctorCode;
	}

	public String getDoctorImage() {
		return doctorImage;
	}

	public void setDoctorImage(String doctorImage) {
		this.doctorImage = doctorImage;
	}

	public String getDoctorTitle() {
		return doctorTitle;
	}

	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}

	public String getGoodDisease() {
		return goodDisease;
	}

	public void setGoodDisease(String goodDisease) {
		this.goodDisease = goodDisease;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
