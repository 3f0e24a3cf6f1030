// Stand-in for the EaseMob chat SDK's EMContactListener: told when another user asks to become a contact.
package com.easemob.chat;

public interface EMContactListener {
	void onContactInvited(String username, String reason);
}
