/*
 * Bean of eight String queue fields with plain accessors. The fields have no access modifier, so
 * classes in this package can read and write them without the accessors.
 */
package com.galdalor.ehealth.module;

/**
 * 当前患者排队信息模型
 */
public class PdxxModel extends BaseModel{
	/** 病人姓名*/
	String brxm;
	/** 排队序号*/
	String pdhm;
	/** 排队队列号码*/
	String dlmc;
	/** 最新队号*/
	String dqhm;
	/** 当前正在看病人性别*/
	String brxb;
	/** 医生姓名*/
	String dyzsmc;
	/** 等候人数*/
	String dhrs;
	/** 就诊区域*/
	String jzqy;
	
	/**
	 * Each accessor only reads or writes its field; unset fields are null.
	 */
	public String getBrxm() {
		return brxm;
	}
	public void setBrxm(String brxm) {
		this.brxm = brxm;
	}
	public String getPdhm() {
		return pdhm;
	}
	public void setPdhm(String pdhm) {
		this.pdhm = pdhm;
	}
	public String getDlmc() {
		return dlmc;
	}
	public void setDlmc(String dlmc) {
		this.dlmc = dlmc;
	}
	public String getDqhm() {
		return dqhm;
	}
	public void setDqhm(String dqhm) {
		this.dqhm = dqhm;
	}
	public String getBrxb() {
		return brxb;
	}
	public void setBrxb(String brxb) {
		this.brxb = brxb;
	}
	public String getDyzsmc() {
		return dyzsmc;
	}
	public void setDyzsmc(String dyzsmc) {
		this.dyzsmc = dyzsmc;
	}
	public String getDhrs() {
		return dhrs;
	}
	public void setDhrs(String dhrs) {
		this.dhrs = dhrs;
	}
	public String getJzqy() {
		return jzqy;
	}
	public void setJzqy(String jzqy) {
		this.jzqy = jzqy;
	}
	
}
