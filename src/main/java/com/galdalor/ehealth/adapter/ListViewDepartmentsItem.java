/*
 * Holds one department name, which ListViewDepartmentAdapter shows in a row's subjectListItem
 * view.
 */
package com.galdalor.ehealth.adapter;

/*
 * 科室列表 内容
 */
public class ListViewDepartmentsItem {

	/*
	 * 科室名称
	 */
	private String subjectListItem;

	public String getSubjectListItem() {
		return subjectListItem;
	}

	public void setSubjectListItem(String subjectListItem) {
		this.subjectListItem = subjectListItem;
	}

	
}
