/*
 * Read-only search result entry with a user's ID, login name and real name.
 */
package com.galdalor.ehealth.module;

/**
 * 搜索用户模型
 */
public class SearchUserModel extends BaseModel{
	/**用户ID*/
	private String userId;
	/**用户名*/
	private String userName;
	/**真实姓名*/
	private String realName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealName() {
		return realName;
	}
}
