/*
 * Entry of the check-up guide list with an int ID and type, a name and a detail page URL. Unlike
 * the read-only models in this package it has setters for every field, so entries can be built in
 * code.
 */
package com.galdalor.ehealth.module;

/**
 * 体检指南模型
 */
public class TJZNModel extends BaseModel{
	/**ID*/
	private int id;
	/**名称*/
	private String name;
	/**类型,1为打开二级列表*/
	private int type;
	/**详情地址*/
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
