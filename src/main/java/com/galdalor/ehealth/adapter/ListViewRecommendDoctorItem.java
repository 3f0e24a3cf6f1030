package com.galdalor.ehealth.adapter;

/**
 * 医生行, type 0为科室标题行, 1为医生行
 */
public class ListViewRecommendDoctorItem {
	public int type;
	private String id;
	private String doctorCode;
	private String doctorName;
	private String doctorTitle;
	private String doctorDes;
	private String doctorImage;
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

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorTitle() {
		return doctorTitle;
	}

	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}

	public String getDoctorDes() {
		return doctorDes;
	}

	public void setDoctorDes(String doctorDes) {
		this.doctorDes = doctorDes;
	}

	public String getDoctorImage() {
		return doctorImage;
	}

	public void setDoctorImage(String doctorImage) {
		this.doctorImage = doctorImage;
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
