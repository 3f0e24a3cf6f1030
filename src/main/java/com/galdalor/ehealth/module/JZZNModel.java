/*
 * Visit-guide article with title, category and detail URL; JZZNListActivity fetches and lists
 * these.
 */
package com.galdalor.ehealth.module;

/**
 * 就诊指南模型
 */
public class JZZNModel extends BaseModel{
	/**标题*/
	private String infoTitle;
	/**类别*/
	private String type;
	/**详情地址*/
	private String url;

	public String getInfoTitle() {
		return infoTitle;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
