// Stand-in for the EaseMob chat SDK's EMMessage: one chat message (type, sender, text body).
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	private final Type type;
	private final String from;
	private final String text;

	public EMMessage(Type type, String from, String text) {
		this.type = type;
		this.from = from;
		this.text = text;
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
