/*
 * Plain serializable holder whose fields are all Strings except doctor, which nests a DoctorModel.
 * It implements Serializable directly instead of extending BaseModel, so code typed to BaseModel
 * cannot take it. Setters store references as given without checks, and getters return null until
 * a value is set.
 */
package com.galdalor.ehealth.module;

import java.io.Serializable;

/**
 * 医生排班数据模型
 */
public class DeptSchedueModel implements Serializable{
	
	/**
	 * Fixed at 1; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String allSyhygs;
    /**
     * Any DoctorModel stored here must itself be serializable, or serializing this object fails.
     */
    private DoctorModel doctor;
    private String gzrq;
    private String hyks;
    private String ksdm;
    private String ksdz;
    private String ksglbm;
    private String ksglmc;
    private String ksglpx;
    private String kslb;
    private String ksmc;
    private String pbid;
    private String syhygs;
    private String week;
    private String ysdm;
    private String ysjb;
    private String ysxb;
    private String ysxm;
    private String zblb;
    /**
     * Each accessor pair below only reads or writes its field, keeping the field's spelling in the
     * accessor name.
     */
    public String getAllSyhygs() {
        return allSyhygs;
    }
    public void setAllSyhygs(String allSyhygs) {
        this.allSyhygs = allSyhygs;
    }
    public DoctorModel getDoctor() {
        return doctor;
    }
    public void setDoctor(DoctorModel doctor) {
        this.doctor = doctor;
    }
    public String getGzrq() {
        return gzrq;
    }
    public void setGzrq(String gzrq) {
        this.gzrq = gzrq;
    }
    public String getHyks() {
        return hyks;
    }
    public void setHyks(String hyks) {
        this.hyks = hyks;
    }
    public String getKsdm() {
        return ksdm;
    }
    public void setKsdm(String ksdm) {
        this.ksdm = ksdm;
    }
    public String getKsdz() {
        return ksdz;
    }
    public void setKsdz(String ksdz) {
        this.ksdz = ksdz;
    }
    public String getKsglbm() {
        return ksglbm;
    }
    public void setKsglbm(String ksglbm) {
        this.ksglbm = ksglbm;
    }
    public String getKsglmc() {
        return ksglmc;
    }
    public void setKsglmc(String ksglmc) {
        this.ksglmc = ksglmc;
    }
    public String getKsglpx() {
        return ksglpx;
    }
    public void setKsglpx(String ksglpx) {
        this.ksglpx = ksglpx;
    }
    public String getKslb() {
        return kslb;
    }
    public void setKslb(String kslb) {
        this.kslb = kslb;
    }
    public String getKsmc() {
        return ksmc;
    }
    public void setKsmc(String ksmc) {
        this.ksmc = ksmc;
    }
    public String getPbid() {
        return pbid;
    }
    public void setPbid(String pbid) {
        this.pbid = pbid;
    }
    public String getSyhygs() {
        return syhygs;
    }
    public void setSyhygs(String syhygs) {
        this.syhygs = syhygs;
    }
    public String getWeek() {
        return week;
    }
    public void setWeek(String week) {
        this.week = week;
    }
    public String getYsdm() {
        return ysdm;
    }
    public void setYsdm(String ysdm) {
        this.ysdm = ysdm;
    }
    public String getYsjb() {
        return ysjb;
    }
    public void setYsjb(String ysjb) {
        this.ysjb = ysjb;
    }
    public String getYsxb() {
        return ysxb;
    }
    public void setYsxb(String ysxb) {
        this.ysxb = ysxb;
    }
    public String getYsxm() {
        return ysxm;
    }
    public void setYsxm(String ysxm) {
        this.ysxm = ysxm;
    }
    public String getZblb() {
        return zblb;
    }
    public void setZblb(String zblb) {
        this.zblb = zblb;
    }
    
    
}
