// Stand-in for TagListView's Tag: one tag's data and its checked state.
package com.x.tagview;

public class Tag {

	private String id;
	private String title;
	private boolean checked;
	private String createDate;
	private String sort;
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
