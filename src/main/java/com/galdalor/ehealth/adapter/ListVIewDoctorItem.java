/*
 * Holder for a doctor in a department list: name, title, description and image, each a plain
 * string with a getter and a setter; ListViewRecommendDoctorItem builds on it.
 */
package com.galdalor.ehealth.adapter;

/**
 * 科室医生
 */
public class ListVIewDoctorItem {
	private String doctorName;
	private String doctorTitle;
	private String doctorDes;
	/**
	 * Stored as given; this class neither loads nor checks it.
	 */
	private String doctorImage;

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
}
