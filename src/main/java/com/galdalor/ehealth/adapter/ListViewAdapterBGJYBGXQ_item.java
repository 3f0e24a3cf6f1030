/*
 * Carries one lab-result line for ListViewAdapterBGJYBGXQ. Its getters hand the item name, result,
 * unit, reference range and the two marker strings to getView. getView trims jgts and jgts1, so
 * both must be set to non-null values, left empty when no marker should show.
 */
package com.galdalor.ehealth.adapter;

public class ListViewAdapterBGJYBGXQ_item {

	/*
	 * 检验项目
	 */
	String jyxm;
	
	/*
	 * 检验结果
	 */
	String jyjg;
	
	/*
	 * 项目单位
	 */
	String xmdw;
	
	/*
	 * 参考范围
	 */
	String ckfw;
	
	/*
	 * 异常数据结果
	 */
	String jgts;
	
	/*
	 * 异常数据结果1
	 */
	String jgts1;
	
	/*
	 * 原报告编号
	 */
	String ybbh;

	public String getCkfw() {
		return ckfw;
	}

	public void setCkfw(String ckfw) {
		this.ckfw = ckfw;
	}

	public String getJyjg() {
		return jyjg;
	}

	public void setJyjg(String jyjg) {
		this.jyjg = jyjg;
	}

	public String getJyxm() {
		return jyxm;
	}

	public void setJyxm(String jyxm) {
		this.jyxm = jyxm;
	}

	public String getXmdw() {
		return xmdw;
	}

	public void setXmdw(String xmdw) {
		this.xmdw = xmdw;
	}

	public String getYbbh() {
		return ybbh;
	}

	public void setYbbh(String ybbh) {
		this.ybbh = ybbh;
	}

	public String getJgts() {
		return jgts;
	}

	public void setJgts(String jgts) {
		this.jgts = jgts;
	}

	public String getJgts1() {
		return jgts1;
	}

	public void setJgts1(String jgts1) {
		this.jgts1 = jgts1;
	}

	
	
}
