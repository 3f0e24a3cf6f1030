/*
 * A named department category and its list of OutDeptListModel departments, both read through
 * getters only.
 */
package com.galdalor.ehealth.module;

import java.util.List;

/**
 * 预约科室分类模型
 */
public class DeptListModel extends BaseModel{
	/**类别名称*/
	private String lbmc;
	/**类别下的科室*/
	private List<OutDeptListModel> list;

	public String getLbmc() {
		return lbmc;
	}

	public List<OutDeptListModel> getList() {
		return list;
	}
}
