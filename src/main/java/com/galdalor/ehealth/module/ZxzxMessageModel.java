/*
 * One online consultation chat message. How content is read depends on type, and direct records
 * which side sent the message. Content, doctor, direct and type have setters, so a message can be
 * built locally before it is shown, while date can only be read.
 */
package com.galdalor.ehealth.module;

/**
 * 在线咨询消息模型
 */
public class ZxzxMessageModel extends BaseModel{
	/**内容,文字或图片地址*/
	private String content;
	/**医生,空为患者消息*/
	private String doctor;
	/**方向,1患者发送,2医生发送*/
	private int direct;
	/**类型,1文字,2图片*/
	private int type;
	/**时间*/
	private String date;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}
}
