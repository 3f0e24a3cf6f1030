/*
 * Doctor details, all strings: department, code, description, image, name, position, title,
 * speciality, clinic hours and a bookable flag. canOrder, doctorPosition, goodDisease and mzsj
 * have getters only. The remaining fields can also be set.
 */
package com.galdalor.ehealth.module;

/**
 * 医生信息模型
 */
public class DoctorModel extends BaseModel{
	/**是否可预约,"1"为可预约*/
	private String canOrder;
	/**科室名称*/
	private String departmentName;
	/**医生代码*/
	private String doctorCode;
	/**医生简介*/
	private String doctorDes;
	/**医生头像*/
	private String doctorImage;
	/**医生姓名*/
	private String doctorName;
	/**医生职务*/
	private String doctorPosition;
	/**医生职称*/
	private String doctorTitle;
	/**擅长*/
	private String goodDisease;
	/**门诊时间*/
	private String mzsj;

	/**
	 * A string flag, so checks compare text, for example "1".equals(getCanOrder()), which also
	 * handles null.
	 */
	public String getCanOrder() {
		return canOrder;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDoctorCode() {
		return doctorCode;
	}

	public void setDoctorCode(String doctorCode) {
		this.doctorCode = doctorCode;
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

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPosition() {
		return doctorPosition;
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

	public String getMzsj() {
		return mzsj;
	}
}
