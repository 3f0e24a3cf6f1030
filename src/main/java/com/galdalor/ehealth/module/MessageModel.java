/*
 * Read-only holder for one health notice. The record ID travels in the remark field. Every field
 * is a String, the send time included, so no date parsing happens in this class.
 */
package com.galdalor.ehealth.module;

/**
 * 健康通知模型
 */
public class MessageModel extends BaseModel{
	/**标题*/
	private String title;
	/**内容*/
	private String content;
	/**发送时间*/
	private String sendDate;
	/**类型*/
	private String type;
	/**记录ID*/
	private String remark;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getType() {
		return type;
	}

	public String getRemark() {
		return remark;
	}
}
