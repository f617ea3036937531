package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.fragment.ConversionFragment;
import com.evrovex.chat.ChatLoginActivity;
import com.evrovex.chat.ChatMainActivity;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MessagesTest extends ServerTest {

	/** The title of the conversation screen the intent resolves to. */
	private String openConversation(Intent intent) {
		assertEquals(ConversationActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return ((TextView) Robolectric.buildActivity(ConversationActivity.class, intent).setup().get()
				.findViewById(android.R.id.content).findViewById(0)).getText().toString();
	}

	@Test
	public void messagesTabShowsTheConversationList() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// as MainActivity.initConversationListFragment builds it
		ConversionFragment fragment = new ConversionFragment();
		fragment.setUri(Uri.parse("rong://" + app.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true").build());
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		waitFor(() -> activity.findViewById(android.R.id.content) != null);
		ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, list.getAdapter().getCount());
	}
}
