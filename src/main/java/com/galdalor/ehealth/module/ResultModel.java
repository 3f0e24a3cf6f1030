/*
 * Generic API response wrapper. On top of the BaseRetModel fields it carries a token, a payload
 * typed by T and an untyped extra object, and each of these can be both read and set.
 */
package com.galdalor.ehealth.module;

/**
 * 接口返回结果封装
 * @param <T> data的类型
 */
public class ResultModel<T> extends BaseRetModel{
	/**令牌*/
	private String token;
	/**返回数据*/
	private T data;
	/**附带对象*/
	private Object obj;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
