/*
 * Bean for a version entry, extending BaseModel, with an id, version code, download URL and notes.
 */
package com.galdalor.ehealth.module;

/**
 * 版本模型类
 */
public class Version extends BaseModel{
	/**
	 * Fixed explicitly, so adding fields keeps older serialized instances readable as long as the
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 7583491868778561298L;
	/** 版本ID */
	private long id;
	/** 版本号 */
	private int verCode;
	/** 版本下载地址 */
	private String verUrl;
	/** 升级说明 */
	private String improvement;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * A plain int; this class does no comparison against the installed version.
	 */
	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerUrl() {
		return verUrl;
	}

	public void setVerUrl(String verUrl) {
		this.verUrl = verUrl;
	}

	public String getImprovement() {
		return improvement;
	}

	public void setImprovement(String improvement) {
		this.improvement = improvement;
	}

}
