package com.galdalor.ehealth.adapter;

/**
 * Plain holder for one registration record: department, date, doctor name and several integer
 * numbers, with getters and setters. The fields are package-private, so classes in this package
 * can also read them directly. The int fields stay 0 until they are set.
 */
public class daoyuanSignAdapterList_item {

	String ksmc;//挂号科室
	String ghrq;//挂号日期
	String zblb;
	String ysxm;//医生姓名 
	int jzxh;//就诊序号 
	int dxtz;
	int ghbz;
	int yyxh;//预约序号
	
	public String getKsmc() {
		return ksmc;
	}
	public void setKsmc(String ksmc) {
		this.ksmc = ksmc;
	}
	public String getGhrq() {
		return ghrq;
	}
	public void setGhrq(String ghrq) {
		this.ghrq = ghrq;
	}
	public String getZblb() {
		return zblb;
	}
	public void setZblb(String zblb) {
		this.zblb = zblb;
	}
	public String getYsxm() {
		return ysxm;
	}
	public void setYsxm(String ysxm) {
		this.ysxm = ysxm;
	}
	public int getJzxh() {
		return jzxh;
	}
	public void setJzxh(int jzxh) {
		this.jzxh = jzxh;
	}
	public int getDxtz() {
		return dxtz;
	}
	public void setDxtz(int dxtz) {
		this.dxtz = dxtz;
	}
	public int getGhbz() {
		return ghbz;
	}
	public void setGhbz(int ghbz) {
		this.ghbz = ghbz;
	}
	public int getYyxh() {
		return yyxh;
	}
	public void setYyxh(int yyxh) {
		this.yyxh = yyxh;
	}
}
