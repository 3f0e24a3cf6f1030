/*
 * Bean holding one diagnosis node: a code list, an end flag, a node id and its text.
 */
package com.galdalor.ehealth.module;

/**
 * 分诊临床诊断模型
 */
public class GuideDiagnose extends  BaseModel{	
	// 符合诊断代码列表
	private String dpList;
	// 是否到达根节点
	private int isEnd;
	// 临床节点ID
	private int id;
	// 临床诊断内容
	private String diagnoseContent;

	public String getDpList() {
		return dpList;
	}

	public void setDpList(String dpList) {
		this.dpList = dpList;
	}

	public int getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDiagnoseContent() {
		return diagnoseContent;
	}

	public void setDiagnoseContent(String diagnoseContent) {
		this.diagnoseContent = diagnoseContent;
	}

}
