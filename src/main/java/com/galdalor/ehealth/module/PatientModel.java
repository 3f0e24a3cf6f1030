/*
 * Extends DzfxBrxxModel with a binding count, household address, photo, owning user ID and
 * insurance card number. All of these are Strings, the count included, and each has only a getter.
 */
package com.galdalor.ehealth.module;

/**
 * 就诊人模型
 */
public class PatientModel extends DzfxBrxxModel{
	/**绑定数*/
	private String bindNum;
	/**户口地址*/
	private String hkdz;
	/**照片*/
	private String photo;
	/**用户ID*/
	private String userId;
	/**医保卡号*/
	private String ybkh;

	public String getBindNum() {
		return bindNum;
	}

	public String getHkdz() {
		return hkdz;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserId() {
		return userId;
	}

	public String getYbkh() {
		return ybkh;
	}
}
