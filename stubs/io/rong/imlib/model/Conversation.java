/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.model.Conversation: a conversation and its types.
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		/**
		 * Only four types here; IMLib's enum has more, such as CHATROOM.
		 */
		PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), SYSTEM("system");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
