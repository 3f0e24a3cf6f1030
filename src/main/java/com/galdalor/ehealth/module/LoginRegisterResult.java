/*
 * Logged-in user whose int id and real name are read through getters and whose token is written
 * through setToken.
 */
package com.galdalor.ehealth.module;

/**
 * 登录用户模型
 */
public class LoginRegisterResult extends BaseModel{
	/**用户ID*/
	private int id;
	/**真实姓名*/
	private String realName;
	/**令牌*/
	private String token;

	public int getId() {
		return id;
	}

	public String getRealName() {
		return realName;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
