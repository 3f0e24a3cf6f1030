/*
 * Read-only complaint and suggestion tag. sort is held as a String, so ordering by it as-is
 * compares text: "10" comes before "9".
 */
package com.galdalor.ehealth.module;

/**
 * 投诉建议标签模型
 */
public class SuggestTagModel extends BaseModel{
	/**ID*/
	private String id;
	/**标签名称*/
	private String tagName;
	/**排序*/
	private String sort;
	/**创建时间*/
	private String createDate;
	/**用户ID*/
	private String userId;

	public String getId() {
		return id;
	}

	public String getTagName() {
		return tagName;
	}

	public String getSort() {
		return sort;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getUserId() {
		return userId;
	}
}
