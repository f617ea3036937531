/*
 * Puts the chat conversation list in place by extending the messaging library's
 * ConversationListFragment. Every override, from the lifecycle calls to the item clicks and each
 * onEventMainThread overload, passes its arguments straight to the superclass and returns its
 * result unchanged. Its behavior is therefore exactly that of the base fragment, and each method
 * here is a ready place to add handling before or after the inherited work.
 */
package com.dordefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ConversionFragment extends ConversationListFragment {
    @Override
    public boolean handleMessage(Message message) {
        // Returns the superclass's answer, so whether the message counts as handled is decided by
        // the base fragment.
        return super.handleMessage(message);
    }

    @Override
    protected void initFragment(Uri uri) {
        // The uri passed in goes to the base fragment unchanged, so the conversations it picks are
        // chosen by the base class.
        super.initFragment(uri);
    }

    @Override
    public void makeUiConversationList(List<Conversation> conversationList, Context context) {
        // The conversations and context go to the base class untouched, which builds the UI list
        // entries from them.
        super.makeUiConversationList(conversationList, context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public boolean onBackPressed() {
        // The base fragment's return value decides whether the back press is consumed here.
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment inflates and returns the whole view; nothing is added on top of it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each onEventMainThread overload below receives one library event type, following the
     * event-bus convention of running on the main thread, and forwards it so the base list updates
     * itself.
     */
    @Override
    public void onEventMainThread(Event.ConnectEvent connectEvent) {
        super.onEventMainThread(connectEvent);
    }

    @Override
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        super.onEventMainThread(connectionStatus);
    }

    @Override
    public void onEventMainThread(Event.ConversationNotificationEvent conversationNotificationEvent) {
        super.onEventMainThread(conversationNotificationEvent);
    }

    @Override
    public void onEventMainThread(Event.ConversationRemoveEvent conversationRemoveEvent) {
        super.onEventMainThread(conversationRemoveEvent);
    }

    /**
     * This overload declares IllegalAccessException only because the superclass method does; any
     * such exception propagates from super.
     */
    @Override
    public void onEventMainThread(Event.ConversationTopEvent conversationTopEvent) throws IllegalAccessException {
        super.onEventMainThread(conversationTopEvent);
    }

    @Override
    public void onEventMainThread(Event.ConversationUnreadEvent conversationUnreadEvent) {
        super.onEventMainThread(conversationUnreadEvent);
    }

    @Override
    public void onEventMainThread(Event.CreateDiscussionEvent createDiscussionEvent) {
        super.onEventMainThread(createDiscussionEvent);
    }

    @Override
    public void onEventMainThread(Discussion discussion) {
        super.onEventMainThread(discussion);
    }

    @Override
    public void onEventMainThread(Group group) {
        super.onEventMainThread(group);
    }

    /**
     * Takes the library's own Message model, fully qualified to keep it apart from
     * android.os.Message used in handleMessage.
     */
    @Override
    public void onEventMainThread(io.rong.imlib.model.Message message) {
        super.onEventMainThread(message);
    }

    @Override
    public void onEventMainThread(MessageContent messageContent) {
        super.onEventMainThread(messageContent);
    }

    @Override
    public void onEventMainThread(Event.MessageDeleteEvent messageDeleteEvent) {
        super.onEventMainThread(messageDeleteEvent);
    }

    @Override
    public void onEventMainThread(Event.MessageListenedEvent messageListenedEvent) {
        super.onEventMainThread(messageListenedEvent);
    }

    @Override
    public void onEventMainThread(Event.MessagesClearEvent messagesClearEvent) {
        super.onEventMainThread(messagesClearEvent);
    }

    @Override
    public void onEventMainThread(Event.OnMessageSendErrorEvent onMessageSendErrorEvent) {
        super.onEventMainThread(onMessageSendErrorEvent);
    }

    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent onReceiveMessageEvent) {
        super.onEventMainThread(onReceiveMessageEvent);
    }

    @Override
    public void onEventMainThread(Event.PublicServiceFollowableEvent publicServiceFollowableEvent) {
        super.onEventMainThread(publicServiceFollowableEvent);
    }

    @Override
    public void onEventMainThread(PublicServiceProfile publicServiceProfile) {
        super.onEventMainThread(publicServiceProfile);
    }

    @Override
    public void onEventMainThread(Event.QuitDiscussionEvent quitDiscussionEvent) {
        super.onEventMainThread(quitDiscussionEvent);
    }

    @Override
    public void onEventMainThread(Event.QuitGroupEvent quitGroupEvent) {
        super.onEventMainThread(quitGroupEvent);
    }

    @Override
    public void onEventMainThread(UserInfo userInfo) {
        super.onEventMainThread(userInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a conversation on tap is left to the base fragment.
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The base fragment's return value decides whether the long press is consumed.
        return super.onItemLongClick(parent, view, position, id);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
