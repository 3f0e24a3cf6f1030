/*
 * Patient entry shown by ListViewAdapterBG: a non-blank brid becomes the row's selection tag,
 * otherwise mzhm does, and xingming and kahao are displayed.
 */
package com.galdalor.ehealth.adapter;

public class ListViewAdapterBG_item {

	String brid;

	/*
	 * 姓名
	 */
	String xingming;

	public String getBrid() {
		return brid;
	}
	public void setBrid(String brid) {
		this.brid = brid;
	}
	public String getXingming() {
		return xingming;
	}
	public void setXingming(String xingming) {
		this.xingming = xingming;
	}
	public String getKahao() {
		return kahao;
	}
	public void setKahao(String kahao) {
		this.kahao = kahao;
	}
	public String getMzhm() {
		return mzhm;
	}
	public void setMzhm(String mzhm) {
		this.mzhm = mzhm;
	}

	/*
	 * 卡号
	 */
	String kahao;
	
	/*
	 * 就诊卡号
	 */
	String mzhm;

}
