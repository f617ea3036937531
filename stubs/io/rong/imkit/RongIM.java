/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.RongIM (a chat service with a cloud server that can't
 * be had here). Only the members the app calls: init, connect (handed to RongIMClient, which asks
 * the stand-in server), listeners and providers, and the start-chat calls, which open the chat
 * screens by their rong:// URIs.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RongIM {

	private static RongIM instance;
	/** The conversations and messages the stand-in holds: none arrive from outside here. */
	final List<Conversation> conversations = new ArrayList<Conversation>();
	final List<Message> messages = new ArrayList<Message>();

	public static void init(Context context) {
		instance = new RongIM();
	}

	/** The instance, or null before init. */
	public static RongIM getInstance() {
		return instance;
	}

	public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
		return RongIMClient.connect(token, callback);
	}

	/**
	 * The listener is dropped and never called in this stub, while IMKit calls it on portrait and
	 * message clicks.
	 */
	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		start(context, "conversation/private?targetId=" + Uri.encode(targetUserId) + "&title=" + Uri.encode(title));
	}

	public void startConversationList(Context context) {
		start(context, "conversationlist");
	}

	public void startSubConversationList(Context context, Conversation.ConversationType type) {
		start(context, "subconversationlist?type=" + type.getName());
	}

	private void start(Context context, String path) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName + "/" + path);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void logout() {
		RongIMClient.disconnect();
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
	}

	/**
	 * Calls the listener once, at once, with the held message count; IMKit calls it each time the
	 * unread count changes.
	 */
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		listener.onMessageIncreased(messages.size());
	}

	public List<Conversation> getConversationList() {
		return conversations;
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);
	}
}
