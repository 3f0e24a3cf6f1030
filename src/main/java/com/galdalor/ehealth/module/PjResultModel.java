/*
 * Bean for the overall evaluation result, extending BaseModel. @SuppressWarnings("serial") only
 * silences the compiler warning about the missing serialVersionUID; the value is still computed
 * from the class shape. Unlike the int fields, ztpj is an Integer and can be null when no overall
 * rating was given.
 */
package com.galdalor.ehealth.module;

/**
 * 评价 问题答案总评模型
 */
@SuppressWarnings("serial")
public class PjResultModel extends BaseModel{
	/** 就诊记录ID*/
	private int jlid;
	/** 用户ID*/
	private int userId;
	/** 挂号费*/
	private int ghxh;
	/** 就诊结束时间*/
	private String jssj;
	/**评价意见 */	
	private String pjyj;
	/** 患者ID*/
	private int brid;
	/** 患者姓名*/
	private String brxm;
	/** 所属科室*/
	private String department;
	/** 就诊医生*/
	private String doctor;
	/** 就诊日期*/
	private String jzrq;
	/** 评价状态 0:未评价 1：已评价*/
	private int pjzt;
	/** 患者评价时间*/
	private String pjsj;
	/** 患者综合评价*/
	private Integer ztpj;
	
	public String getBrxm() {
		return brxm;
	}
	public void setBrxm(String brxm) {
		this.brxm = brxm;
	}
	public String getPjyj() {
		return pjyj;
	}
	public void setPjyj(String pjyj) {
		this.pjyj = pjyj;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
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
	public Integer getZtpj() {
		return ztpj;
	}
	public void setZtpj(Integer ztpj) {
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
	/**
	 * An unset pjzt reads as 0, meaning not yet evaluated under its comment.
	 */
	public int getPjzt() {
		return pjzt;
	}
	public void setPjzt(int pjzt) {
		this.pjzt = pjzt;
	}
	
	
}
