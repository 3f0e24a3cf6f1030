/*
 * Flat bean of fifteen String fields extending BaseModel; its accessors only read and write them.
 * It declares no serialVersionUID, so Java computes one from the class shape, and adding, removing
 * or renaming a field makes instances serialized earlier unreadable.
 */
package com.galdalor.ehealth.module;

/**
 * 电子发熙已绑卡信息模型
 */
public class DzfxBrxxModel extends BaseModel{ 
	private String bindTime;
	private String bindType;
	private String brid;
	private String brxb;
	private String brxm;
	private String brxz;
	private String csny;
	/**
	 * Kept with this spelling; the accessors getDefalutBind and setDefalutBind follow it.
	 */
	private String defalutBind;
	private String gx;
	private String id;
	private String jzhm;
	private String lastLogin;
	private String mzhm;
	private String sfzh;
	private String yldh;
	/**
	 * Every getter returns null until the matching setter runs, since no field has a default.
	 */
	public String getBindTime() {
		return bindTime;
	}
	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}
	public String getBindType() {
		return bindType;
	}
	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
	public String getBrid() {
		return brid;
	}
	public void setBrid(String brid) {
		this.brid = brid;
	}
	public String getBrxb() {
		return brxb;
	}
	public void setBrxb(String brxb) {
		this.brxb = brxb;
	}
	public String getBrxm() {
		return brxm;
	}
	public void setBrxm(String brxm) {
		this.brxm = brxm;
	}
	public String getBrxz() {
		return brxz;
	}
	public void setBrxz(String brxz) {
		this.brxz = brxz;
	}
	public String getCsny() {
		return csny;
	}
	public void setCsny(String csny) {
		this.csny = csny;
	}
	public String getDefalutBind() {
		return defalutBind;
	}
	public void setDefalutBind(String defalutBind) {
		this.defalutBind = defalutBind;
	}
	public String getGx() {
		return gx;
	}
	public void setGx(String gx) {
		this.gx = gx;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJzhm() {
		return jzhm;
	}
	public void setJzhm(String jzhm) {
		this.jzhm = jzhm;
	}
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
	public String getMzhm() {
		return mzhm;
	}
	public void setMzhm(String mzhm) {
		this.mzhm = mzhm;
	}
	public String getSfzh() {
		return sfzh;
	}
	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}
	public String getYldh() {
		return yldh;
	}
	public void setYldh(String yldh) {
		this.yldh = yldh;
	}
	
}
