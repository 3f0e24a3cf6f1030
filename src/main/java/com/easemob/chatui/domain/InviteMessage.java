/*
 * Plain data holder for one invite row: sender, optional group id and name, reason text, status,
 * and the database id assigned when InviteMessgeDao saves it.
 */
package com.easemob.chatui.domain;

/**
 * 好友请求或入群申请
 */
public class InviteMessage {
	/**
	 * Zero until saved; after that it holds the row id returned by insert.
	 */
	private int id;
	private String from;
	/**
	 * The group fields stay null for friend requests, because the contact listener sets only
	 * sender, reason and status.
	 */
	private String groupId;
	private String groupName;
	private String reason;
	private InviteMesageStatus status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	/** 存库时用序号，顺序不可改 */
	public enum InviteMesageStatus {
		/** 收到好友请求 */
		BEINVITEED,
		/** 对方同意了我的请求 */
		BEAGREED,
		/** 收到入群申请 */
		BEAPPLYED,
		/** 我已同意 */
		AGREED,
		/** 我已拒绝 */
		REFUSED
	}
}
