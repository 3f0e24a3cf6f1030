/*
 * Bean describing one checkup package, extending BaseModel. The price is a float, so decimal
 * prices may not be exact. tcfl is an int that defaults to 0, and the Strings are null until set.
 */
package com.galdalor.ehealth.module;

/**
 * 体检套餐内容集合
 */
public class TjtcListModel extends BaseModel{
	/** 套餐价格*/
	private float jg;
	/** 套餐编号*/
	private String tcbh;
	/** 商品分类*/
	private int tcfl;
	/** 套餐类别*/
	private String tclb;
	/** 套餐名称*/
	private String tcmc;
	/** 套餐图片文件名称*/
	private String tctp;
	/**
	 * Returns the float price as stored; no rounding is done here.
	 */
	public float getJg() {
		return jg;
	}
	public void setJg(float jg) {
		this.jg = jg;
	}
	public String getTcbh() {
		return tcbh;
	}
	public void setTcbh(String tcbh) {
		this.tcbh = tcbh;
	}
	public int getTcfl() {
		return tcfl;
	}
	public void setTcfl(int tcfl) {
		this.tcfl = tcfl;
	}
	public String getTclb() {
		return tclb;
	}
	public void setTclb(String tclb) {
		this.tclb = tclb;
	}
	public String getTcmc() {
		return tcmc;
	}
	public void setTcmc(String tcmc) {
		this.tcmc = tcmc;
	}
	public String getTctp() {
		return tctp;
	}
	public void setTctp(String tctp) {
		this.tctp = tctp;
	}
	
}
