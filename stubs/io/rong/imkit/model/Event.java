/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.model.Event: the holder of the event types the
 * conversation list receives; the app only names them.
 */
package io.rong.imkit.model;

public class Event {
	public static class ConnectEvent {
	}

	public static class ConversationNotificationEvent {
	}

	public static class ConversationRemoveEvent {
	}

	public static class ConversationTopEvent {
	}

	public static class ConversationUnreadEvent {
	}

	public static class CreateDiscussionEvent {
	}

	public static class MessageDeleteEvent {
	}

	public static class MessageListenedEvent {
	}

	public static class MessagesClearEvent {
	}

	public static class OnMessageSendErrorEvent {
	}

	public static class OnReceiveMessageEvent {
	}

	public static class PublicServiceFollowableEvent {
	}

	public static class QuitDiscussionEvent {
	}

	public static class QuitGroupEvent {
	}
}
