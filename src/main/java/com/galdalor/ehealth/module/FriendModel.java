/*
 * Friend entry with chat account id, user name, nickname, head image and group name, all strings
 * read through getters only.
 */
package com.galdalor.ehealth.module;

/**
 * 好友模型
 */
public class FriendModel extends BaseModel{
	/**好友聊天账号*/
	private String friendId;
	/**用户名*/
	private String userName;
	/**昵称*/
	private String nickName;
	/**头像*/
	private String headImage;
	/**分组名称*/
	private String groupName;

	public String getFriendId() {
		return friendId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getGroupName() {
		return groupName;
	}
}
