/*
 * Visit-guide category and its article count, with the count kept as a string.
 */
package com.galdalor.ehealth.module;

/**
 * 就诊指南类别模型
 */
public class JZZNTypeModel extends BaseModel{
	/**类别*/
	private String type;
	/**文章数*/
	private String num;

	public String getType() {
		return type;
	}

	public String getNum() {
		return num;
	}
}
