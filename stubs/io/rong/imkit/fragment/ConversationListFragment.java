/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationListFragment: a support Fragment
 * listing the conversations the RongIM stand-in holds (none arrive from outside here). Only the
 * members the app's subclass calls or overrides; the event methods receive nothing here.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Uri uri;
	private ListView list;

	/** rong://<package>/conversationlist?private=..&group=..: which conversation types show. */
	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public boolean handleMessage(android.os.Message message) {
		return false;
	}

	/** The stand-in's conversations carry no type, so the URI's type flags leave all of them shown. */
	protected void initFragment(Uri uri) {
	}

	public void makeUiConversationList(List<Conversation> conversationList, Context context) {
		list.setAdapter(new ArrayAdapter<Conversation>(context, android.R.layout.simple_list_item_1, conversationList));
	}

	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment(uri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(inflater.getContext());
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		return list;
	}

	/**
	 * These event methods do nothing here, so the list never changes on events, unlike IMKit's
	 * fragment.
	 */
	public void onEventMainThread(Event.ConnectEvent event) {
	}

	public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
	}

	public void onEventMainThread(Event.ConversationNotificationEvent event) {
	}

	public void onEventMainThread(Event.ConversationRemoveEvent event) {
	}

	public void onEventMainThread(Event.ConversationTopEvent event) throws IllegalAccessException {
	}

	public void onEventMainThread(Event.ConversationUnreadEvent event) {
	}

	public void onEventMainThread(Event.CreateDiscussionEvent event) {
	}

	public void onEventMainThread(Discussion discussion) {
	}

	public void onEventMainThread(Group group) {
	}

	public void onEventMainThread(io.rong.imlib.model.Message message) {
	}

	public void onEventMainThread(MessageContent content) {
	}

	public void onEventMainThread(Event.MessageDeleteEvent event) {
	}

	public void onEventMainThread(Event.MessageListenedEvent event) {
	}

	public void onEventMainThread(Event.MessagesClearEvent event) {
	}

	public void onEventMainThread(Event.OnMessageSendErrorEvent event) {
	}

	public void onEventMainThread(Event.OnReceiveMessageEvent event) {
	}

	public void onEventMainThread(Event.PublicServiceFollowableEvent event) {
	}

	public void onEventMainThread(PublicServiceProfile profile) {
	}

	public void onEventMainThread(Event.QuitDiscussionEvent event) {
	}

	public void onEventMainThread(Event.QuitGroupEvent event) {
	}

	public void onEventMainThread(UserInfo userInfo) {
	}

	/** A conversation of the stand-in has no peer to open. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM im = RongIM.getInstance();
		makeUiConversationList(im == null ? new ArrayList<Conversation>() : im.getConversationList(), getActivity());
	}
}
