// Stand-in for the EaseMob chat SDK's EMGroupManager: the in-memory list of chat groups of this user.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	// 群组列表（测试可直接向其中加入 EMGroup）
	private final List<EMGroup> groups = new CopyOnWriteArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public List<EMGroup> getAllGroups() {
		return groups;
	}

	public void acceptApplication(String username, String groupId) throws EaseMobException {
		EMChatManager.getInstance().checkLogin();
		for (EMGroup g : groups) {
			if (g.getGroupId().equals(groupId))
				return;
		}
		throw new EaseMobException("群组不存在: " + groupId);
	}
}
