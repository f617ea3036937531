package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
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

	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Opens the screen the activity started last (it must be the stand-in's conversation screen); its title. */
	private String openStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return ((TextView) content(Robolectric.buildActivity(ConversationActivity.class, intent).setup().get()))
				.getText().toString();
	}

	@Test
	public void messagesTabShowsTheConversationsHeld() {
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
		waitFor(() -> content(activity) != null);
		assertEquals(0, ((ListView) content(activity)).getAdapter().getCount());
	}

	@Test
	public void chatButtonOpensTheConversationWithTheName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RongIM.getInstance().startPrivateChat(activity, "13900000001", "张三");
		assertEquals("张三", openStarted(activity));
	}

	@Test
	public void demoScreensOpenAndThePlaceholderTokenIsRefused() {
		ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("自问自答", openStarted(main));

		ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
		login.findViewById(R.id.btn_2).performClick();
		assertEquals("conversationlist", openStarted(login));
		login.findViewById(R.id.btn_3).performClick();
		assertEquals("subconversationlist", openStarted(login));
		login.findViewById(R.id.btn_start).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("LoginActivity").isEmpty());
		assertEquals("--onTokenIncorrect", ShadowLog.getLogsForTag("LoginActivity").get(0).msg);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
