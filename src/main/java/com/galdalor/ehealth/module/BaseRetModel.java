/*
 * Common response fields, a result code and a message, for models that report success or failure.
 */
package com.galdalor.ehealth.module;

/**
 * 基础返回结果模型
 */
public class BaseRetModel extends BaseModel{
	/**返回码,"1"为成功*/
	private String ret;
	/**返回信息*/
	private String msg;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
