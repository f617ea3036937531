/*
 * Robolectric tests for the messages tab, the RongIM private-chat launch and the chat screens.
 * openStarted takes the intent an activity started last, checks through the package manager that
 * it resolves to ConversationActivity, builds that activity and reads the TextView that fills its
 * content. find walks a view tree depth-first and collects views whose runtime class is exactly
 * the one given.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.MainActivity;
import com.readystatesoftware.viewbadger.BadgeView;
import com.evrovex.chat.ChatLoginActivity;
import com.evrovex.chat.ChatMainActivity;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MessagesTest extends ServerTest {

	private static View content(Activity activity) {
		// Child 0 of android.R.id.content is the root view that the activity set as its content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Opens the screen the activity started last (it must be the stand-in's conversation screen); its title. */
	private String openStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Resolving through the package manager checks where the intent really lands, which also
		// works for an intent with no explicit component.
		assertEquals(ConversationActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return ((TextView) content(Robolectric.buildActivity(ConversationActivity.class, intent).setup().get()))
				.getText().toString();
	}

	/** The views below v whose class is exactly c. */
	private static void find(View v, Class<?> c, List<View> found) {
		// Uses an exact class match, so a subclass of ListView or BadgeView is not collected.
		if (v.getClass() == c)
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), c, found);
	}

	@Test
	public void messagesTabShowsTheConversationsHeldAndNoBadge() {
		login();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.id_message_layout).performClick();
		List<View> lists = new ArrayList<View>(), badges = new ArrayList<View>();
		// The list is cleared on every poll, so repeated attempts do not pile up duplicates. The
		// wait ends when the pager sits on page 3 and a ListView is inside it.
		waitFor(() -> {
			lists.clear();
			find(main.findViewById(R.id.id_viewpager), ListView.class, lists);
			return ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem() == 3 && !lists.isEmpty();
		});
		assertEquals(0, ((ListView) lists.get(0)).getAdapter().getCount());
		find(main.findViewById(R.id.id_bottom_layout), BadgeView.class, badges);
		// The first BadgeView in the bottom bar must be GONE when there are no conversations.
		assertEquals(View.GONE, badges.get(0).getVisibility());
	}

	@Test
	public void chatButtonOpensTheConversationWithTheName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The title given to startPrivateChat must reach the conversation screen's text.
		RongIM.getInstance().startPrivateChat(activity, "13900000001", "张三");
		assertEquals("张三", openStarted(activity));
	}

	@Test
	public void demoScreensOpenAndThePlaceholderTokenIsRefused() {
		ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
		// Idling lets ChatMainActivity's posted start run, so there is a started intent to read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("自问自答", openStarted(main));

		ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
		login.findViewById(R.id.btn_2).performClick();
		assertEquals("conversationlist", openStarted(login));
		login.findViewById(R.id.btn_3).performClick();
		assertEquals("subconversationlist", openStarted(login));
		login.findViewById(R.id.btn_start).performClick();
		// Waits until the login screen has logged under its tag. The first message must be the
		// incorrect-token callback, and no further screen is started.
		waitFor(() -> !ShadowLog.getLogsForTag("LoginActivity").isEmpty());
		assertEquals("--onTokenIncorrect", ShadowLog.getLogsForTag("LoginActivity").get(0).msg);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
