/*
 * News item with title, date, summary, image and detail URL, all strings read through getters
 * only; the date stays unparsed text.
 */
package com.galdalor.ehealth.module;

/**
 * 资讯模型
 */
public class InfoModel extends BaseModel{
	/**标题*/
	private String infoTitle;
	/**日期*/
	private String infoDate;
	/**简介*/
	private String des;
	/**图片*/
	private String image;
	/**详情地址*/
	private String url;

	public String getInfoTitle() {
		return infoTitle;
	}

	public String getInfoDate() {
		return infoDate;
	}

	public String getDes() {
		return des;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
