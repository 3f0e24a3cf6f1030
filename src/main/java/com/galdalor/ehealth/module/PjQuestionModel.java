/*
 * Bean for one evaluation answer, tying a record id and item id to a 0/1 result.
 */
package com.galdalor.ehealth.module;

/**
 * 评价 问题答案模型
 */
public class PjQuestionModel extends BaseModel{
	/** 就诊记录ID*/
	private int jlid;
	/** 项目ID*/
	private int mxId;
	/** 评价结果 0：不满意 1：满意*/
	private int pjjg;
	/** 项目名称*/
	private String xmmc;
	public int getJlid() {
		return jlid;
	}
	public void setJlid(int jlid) {
		this.jlid = jlid;
	}
	public int getMxId() {
		return mxId;
	}
	public void setMxId(int mxId) {
		this.mxId = mxId;
	}
	public int getPjjg() {
		return pjjg;
	}
	public void setPjjg(int pjjg) {
		this.pjjg = pjjg;
	}
	public String getXmmc() {
		return xmmc;
	}
	public void setXmmc(String xmmc) {
		this.xmmc = xmmc;
	}
	
	
}
