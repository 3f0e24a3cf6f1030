/*
 * Groups the per-question answers in qList with the overall result in mzpj; both are null until
 * set.
 */
package com.galdalor.ehealth.module;

import java.util.List;

/**
 * 评价模型
 */
public class PjModel extends BaseModel{
	/** 评价问题答案试题集合*/
	private List<PjQuestionModel> qList;
	/** 评价问题答案总评*/
	private PjResultModel mzpj;
	/**
	 * The accessor names keep the lowercase q of the field name.
	 */
	public List<PjQuestionModel> getqList() {
		return qList;
	}
	public void setqList(List<PjQuestionModel> qList) {
		this.qList = qList;
	}
	public PjResultModel getMzpj() {
		return mzpj;
	}
	public void setMzpj(PjResultModel mzpj) {
		this.mzpj = mzpj;
	}
	
}
