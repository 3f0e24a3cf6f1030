/*
 * Followed-doctor entry with an id, department code and name, doctor code, image, name, title and
 * speciality, all strings read through getters only. Compared with DoctorModel, it adds id and
 * departmentCode and lacks description, position, clinic hours and the bookable flag.
 */
package com.galdalor.ehealth.module;

/**
 * 关注医生列表模型
 */
public class DoctortListModel extends BaseModel{
	/**ID*/
	private String id;
	/**科室代码*/
	private String departmentCode;
	/**科室名称*/
	private String departmentName;
	/**医生代码*/
	private String doctorCode;
	/**医生头像*/
	private String doctorImage;
	/**医生姓名*/
	private String doctorName;
	/**医生职称*/
	private String doctorTitle;
	/**擅长*/
	private String goodDisease;

	public String getId() {
		return id;
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getDoctorCode() {
		return doctorCode;
	}

	public String getDoctorImage() {
		return doctorImage;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getDoctorTitle() {
		return doctorTitle;
	}

	public String getGoodDisease() {
		return goodDisease;
	}
}
