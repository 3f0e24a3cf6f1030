/*
 * Bean for one row of an evaluation list, extending BaseModel. The int fields default to 0 and the
 * Strings to null until set; ztpj is a String here, while PjResultModel holds the same-named field
 * as an Integer.
 */
package com.galdalor.ehealth.module;

/**
 * 评价 列表模型
 */
public class PjListModel extends BaseModel{
	/** 挂号费*/
	private int ghxh;
	/** 就诊结束时间*/
	private String jssj;
	/** 患者ID*/
	private int brid;
	/** 所属科室*/
	private String department;
	/** 就诊医生*/
	private String doctor;
	/** 就诊记录ID*/
	private int jlid;
	/** 就诊日期*/
	private String jzrq;
	/** 评价状态 0:未评价 1：已评价*/
	private int pjzt;
	/** 患者评价时间*/
	private String pjsj;
	/** 患者综合评价*/
	private String ztpj;
	/**
	 * Like the other accessors, this only returns the field.
	 */
	public int getGhxh() {
		return ghxh;
	}
	public void setGhxh(int ghxh) {
		this.ghxh = ghxh;
	}
	public String getJssj() {
		return jssj;
	}
	public void setJssj(String jssj) {
		this.jssj = jssj;
	}
	public String getPjsj() {
		return pjsj;
	}
	public void setPjsj(String pjsj) {
		this.pjsj = pjsj;
	}
	public String getZtpj() {
		return ztpj;
	}
	public void setZtpj(String ztpj) {
		this.ztpj = ztpj;
	}
	public int getBrid() {
		return brid;
	}
	public void setBrid(int brid) {
		this.brid = brid;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getDoctor() {
		return doctor;
	}
	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
	public int getJlid() {
		return jlid;
	}
	public void setJlid(int jlid) {
		this.jlid = jlid;
	}
	public String getJzrq() {
		return jzrq;
	}
	public void setJzrq(String jzrq) {
		this.jzrq = jzrq;
	}
	public int getPjzt() {
		return pjzt;
	}
	public void setPjzt(int pjzt) {
		this.pjzt = pjzt;
	}
	
	
}
