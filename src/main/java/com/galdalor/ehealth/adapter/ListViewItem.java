/*
 * One menu entry: an icon resource id, label text, the class to open, and optional title and type
 * strings.
 */
package com.galdalor.ehealth.adapter;

/**
 * 菜单项: 图标, 文字, 打开的界面, 可选的标题和类型
 */
public class ListViewItem {
	private int resource;
	private String text;
	/**
	 * Any Class is accepted; nothing here checks that it is an Activity.
	 */
	private Class<?> activity;
	private String title;
	private String type;

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Class<?> getActivity() {
		return activity;
	}

	public void setActivity(Class<?> activity) {
		this.activity = activity;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
