/*
 * Robolectric tests for the client list, the add-by-phone flow and a person's page. Each test
 * seeds the server package's static records (User, Friends, Services, Mine) and then drives the
 * activities. Helpers build people and friendships first, and each test calls login() last so that
 * the app's user is "me". The list adapter holds one row at position 0 that is not a person, so
 * names, shown and rows all start at index 1. MainActivity.recommendType2 is a static that one
 * test changes, and the @After method resets it.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.SearchActivity;
import com.dordefen.activity.SearchResultActivity;
import com.dordefen.activity.Select_ClientActivity;
import com.dordefen.entity.UserEntity;
import com.lidroid.xutils.DbUtils;
import com.dordefen.sortlistview.SortModel;
import com.dordefen.task.AddFriendTask2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Friends;
import server.Mine;
import server.Services;
import server.User;

public class ClientsTest extends ServerTest {

	/**
	 * Resets the static after every test, so a test run later in the same JVM does not start in
	 * the mode nearbyListsOtherPeopleWithAStoredLocation switched to.
	 */
	@After
	public void friendsTab() {
		MainActivity.recommendType2 = 0;
	}

	/** A new user with this name (and stored location, if given); the app's user is then that person. */
	private UserEntity person(String name, String lat, String lon) {
		// The server record is found by phone and edited in place. A null lat/lon leaves the
		// person with no stored location. Because login() switches the app's user, every other
		// person must be made before the final login() of "me".
		UserEntity ue = login();
		User u = User.byPhone(ue.getPhone());
		u.client_name = name;
		u.latitude = lat;
		u.longitude = lon;
		return ue;
	}

	private void befriend(UserEntity me, UserEntity other) {
		// The same handler takes both handler arguments. The two next() calls take the task's
		// replies before returning, so each friendship is in place before the next befriend or
		// before the list loads.
		new AddFriendTask2(app, handler, handler, me.getId(), other.getId()).execute();
		next();
		next();
	}

	/** The names the clients list shows, waiting until it shows n people. */
	private static List<String> names(Activity a, int n) {
		ListView lv = (ListView) a.findViewById(R.id.country_lvcountry);
		// Waits for n + 1 rows because position 0 is not a person. With 5 friends, for example,
		// the adapter count must reach 6.
		waitFor(() -> lv.getAdapter().getCount() == n + 1);
		return shown(lv);
	}

	private static List<String> shown(ListView lv) {
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip that first row; each later item is a SortModel.
		for (int i = 1; i < lv.getAdapter().getCount(); i++)
			names.add(((SortModel) lv.getAdapter().getItem(i)).getUsername());
		return names;
	}

	private static void toast(String text) {
		// Polls until the latest toast matches. Only the most recent toast counts, so a matching
		// toast followed by another one never satisfies the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void pull(ListView lv) {
		// Fakes a downward drag that starts at y=100 and moves in 50-pixel steps through 150…400
		// (six moves), 300 px in all, to set off the list's pull-to-refresh. Every event shares
		// one timestamp.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 400; y += 50)
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void friendListShowsTheServersFriendsInPinyinOrderAndPicksOne() throws Exception {
		// Mixes Chinese, Latin and digit-led names. The expected order puts "Bob" under B, 李 under
		// L, then 张 before 赵 (zhang < zhao), and the digit-led "9号" last, under "#".
		String[] names = { "赵四", "9号", "张三", "Bob", "李四" };
		List<UserEntity> others = new ArrayList<UserEntity>();
		for (String n : names)
			others.add(person(n, null, null));
		// Logs in last, so the friendships below are made from this user to each of the others.
		UserEntity me = login();
		for (UserEntity o : others)
			befriend(me, o);
		Select_ClientActivity a = Robolectric.buildActivity(Select_ClientActivity.class).setup().get();
		assertEquals(List.of("Bob", "李四", "张三", "赵四", "9号"), names(a, 5));
		assertEquals(5, DbUtils.create(app).findAll(SortModel.class).size()); // stored before it shows
		ListView lv = (ListView) a.findViewById(R.id.country_lvcountry);
		ListAdapter rows = lv.getAdapter();
		// Position 2 is 李四, the first name under L, so its row shows the letter header "L".
		// Position 5 is 9号, whose sort letter is "#".
		assertEquals("L", ((TextView) rows.getView(2, null, lv).findViewById(R.id.sort_item_letter)).getText());
		assertEquals("#", ((SortModel) rows.getItem(5)).getSortLetters());

		// Position 3 is 张三, which is others.get(2), the third name in the array. The click
		// finishes the screen with FriendID and FriendName in the result intent.
		lv.performItemClick(null, 3, 3);
		Intent picked = shadowOf(a).getResultIntent();
		assertEquals(others.get(2).getId(), picked.getStringExtra("FriendID"));
		assertEquals("张三", picked.getStringExtra("FriendName"));
		assertEquals(1, afterTurning(Robolectric.buildActivity(Select_ClientActivity.class, a.getIntent()).setup(), () -> true));
	}

	@Test
	public void storedListLoadsWithoutTheServerAndTheSideBarJumpsToALetter() throws Exception {
		// An empty user means the list can only come from the SortModel rows saved below, not from
		// any server friends.
		app.setUserEntity(new UserEntity());
		DbUtils db = DbUtils.create(app);
		// One model per letter A–Z, each filed under its own letter, giving 26 rows.
		for (char c = 'A'; c <= 'Z'; c++) {
			SortModel sm = new SortModel();
			sm.setUsername(c + "先生");
			sm.setSortLetters(String.valueOf(c));
			db.save(sm);
		}
		Select_ClientActivity a = Robolectric.buildActivity(Select_ClientActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.country_lvcountry);
		assertEquals(26, names(a, 26).size());
		View bar = a.findViewById(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		// Splits the bar's height into 27 equal slots and touches the middle of slot 16 (counting
		// from 0). The assertion expects that slot to be Q. The .5 keeps the touch off a boundary
		// between two slots.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 16.5f / 27, 0));
		// Runs the scroll that the bar's touch posts before the first visible row is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Q先生", ((SortModel) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getUsername());
	}

	@Test
	public void filterBoxMatchesNameOrPinyinPrefixAndPullRefreshes() {
		UserEntity zhang = person("张三", null, null), li = person("李四", null, null);
		UserEntity me = login();
		befriend(me, zhang);
		befriend(me, li);
		Select_ClientActivity a = Robolectric.buildActivity(Select_ClientActivity.class).setup().get();
		names(a, 2);
		EditText filter = (EditText) a.findViewById(R.id.filter_edit);
		// "zh" matches 张三 only by pinyin prefix, while "李" matches 李四 by its written name.
		filter.setText("zh");
		assertEquals(List.of("张三"), names(a, 1));
		filter.setText("李");
		assertEquals(List.of("李四"), names(a, 1));
		// Clears the filter before refreshing. Otherwise the refreshed list stays filtered and
		// names(a, 3) would wait forever.
		filter.setText("");

		// 王五 becomes a friend only after the list has loaded, so only the pull refresh can bring
		// the name in. It sorts between 李 and 张.
		befriend(me, person("王五", null, null));
		pull((ListView) a.findViewById(R.id.country_lvcountry));
		assertEquals(List.of("李四", "王五", "张三"), names(a, 3));
	}

	@Test
	public void nearbyListsOtherPeopleWithAStoredLocation() {
		// Only this person, who is not a friend, has a location near "me" at 31.2/121.4. 李四 is a
		// friend with no location.
		person("附近的人", "31.23", "121.47");
		UserEntity li = person("李四", null, null), me = person("我", "31.2", "121.4");
		befriend(me, li);
		app.getSharedPreferences("LocationPreferences", Context.MODE_PRIVATE).edit()
				.putString("Latitude", "31.2").putString("Longitude", "121.4").commit();
		Select_ClientActivity a = Robolectric.buildActivity(Select_ClientActivity.class).setup().get();
		// Before the mode switch, the list shows friends only.
		assertEquals(List.of("李四"), names(a, 1));
		// Switches the static mode and then pulls, so that the refresh reloads the list in that
		// mode.
		MainActivity.recommendType2 = 1;
		ListView lv = (ListView) a.findViewById(R.id.country_lvcountry);
		pull(lv);
		waitFor(() -> shown(lv).contains("附近的人"));
		// The nearby list leaves out the friend who has no stored location, and it leaves out the
		// user's own record.
		assertTrue(!shown(lv).contains("李四") && !shown(lv).contains("我"));
	}

	@Test
	public void addAFriendByPhone() {
		UserEntity other = person("张三", null, null);
		UserEntity me = login();
		// The list is opened before the search so that it is already alive when the friendship
		// added later has to appear in it.
		Select_ClientActivity list = Robolectric.buildActivity(Select_ClientActivity.class).setup().get();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.id_search_phone_et)).setText(newPhone());
		// newPhone() belongs to nobody, so the search ends in the "no such user" toast.
		search.findViewById(R.id.id_search_icon).performClick();
		toast("该用户不存在，请返回重试！");

		((EditText) search.findViewById(R.id.id_search_phone_et)).setText(other.getPhone());
		search.findViewById(R.id.id_search_icon).performClick();
		// A found user finishes the search screen and starts the result screen, with the user's id
		// as the "id" extra.
		waitFor(search::isFinishing);
		Intent found = shadowOf(search).getNextStartedActivity();
		assertEquals(other.getId(), found.getStringExtra("id"));
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, found).setup().get();
		assertEquals("张三", ((TextView) result.findViewById(R.id.id_client_select_username_tv)).getText().toString());
		result.findViewById(R.id.header_imageview).performClick();
		toast("添加好友成功");
		// Friends.vip is checked in both directions: adding creates the relation each way with the
		// same value.
		assertEquals("3", Friends.vip(me.getId(), other.getId()));
		assertEquals("3", Friends.vip(other.getId(), me.getId()));
		assertEquals(List.of("张三"), names(list, 1));

		// A second add from the same intent is refused because the two are already friends.
		SearchResultActivity again = Robolectric.buildActivity(SearchResultActivity.class, found).setup().get();
		again.findViewById(R.id.header_imageview).performClick();
		toast("对方已经是你的好友，请勿重复添加！");

		// A copy of the found intent that points at the user's own id; adding oneself is answered
		// with the failure toast.
		Intent myself = new Intent(found).putExtra("id", me.getId());
		Robolectric.buildActivity(SearchResultActivity.class, myself).setup().get().findViewById(R.id.header_imageview)
				.performClick();
		toast("添加好友失败，请返回重试！");
	}

	private ClientCenterActivity page(UserEntity other) {
		// The client_name extra is fixed at "张三" whatever other is.
		Intent i = new Intent(app, ClientCenterActivity.class).putExtra("client_id", other.getId())
				.putExtra("client_name", "张三").putExtra("phone", other.getPhone());
		ClientCenterActivity a = Robolectric.buildActivity(ClientCenterActivity.class, i).setup().get();
		// The page's content appears after setup, so the helper waits for its first text view
		// before returning.
		waitFor(() -> a.findViewById(R.id.percenter_tv1) != null);
		return a;
	}

	/** The permission rows on the page: their texts, with "*" on the checked one. */
	private static List<String> rows(Activity page) {
		// Skips position 0 like the client list does, and marks the row whose radio button is
		// checked with a leading "*".
		ListView lv = (ListView) page.findViewById(R.id.percenter_lv2);
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add((((RadioButton) row.findViewById(R.id.percenter_listitem_rb)).isChecked() ? "*" : "")
					+ ((TextView) row.findViewById(R.id.percenter_listitem_tv)).getText());
		}
		return rows;
	}

	@Test
	public void aPersonsPageShowsTheirProfileDistanceAndServices() {
		// Places the other person 0.01° of longitude east of the location stored below. At
		// latitude 31.2° that gap is about 111.2 km × 0.01 × cos 31.2° ≈ 951 m, the distance the
		// page must show.
		UserEntity other = person("张三", "31.2", "121.41");
		User.byPhone(other.getPhone()).notes = "周末有空";
		Services.Service service = Services.add(other.getId(), "家教", "数学", "家教", "100", "小时", "上海");
		service.likes.add("1");
		Mine.Picture picture = new Mine.Picture();
		picture.photourl = "images/6.png";
		// One background picture for this person, so the page's pager holds exactly 1 page.
		Mine.PICTURES.put(other.getId(), List.of(picture));
		UserEntity me = login();
		// Two appointments, one in each direction between the two users, are held before the page
		// opens.
		CalendarTest.hold(other, me, 9, "");
		CalendarTest.hold(me, other, 10, "");
		app.getSharedPreferences("LocationPreferences", Context.MODE_PRIVATE).edit()
				.putString("Latitude", "31.2").putString("Longitude", "121.4").commit();
		ClientCenterActivity a = page(other);
		assertEquals("2", ((TextView) a.findViewById(R.id.percenter_logo3)).getText().toString());
		assertEquals("张三", ((TextView) a.findViewById(R.id.percenter_tv1)).getText().toString());
		assertEquals("周末有空", ((TextView) a.findViewById(R.id.percenter_tv2)).getText().toString());
		assertEquals("951m", ((TextView) a.findViewById(R.id.percenter_logo1)).getText().toString());
		assertEquals("1钻", ((TextView) a.findViewById(R.id.percenter_logo4)).getText().toString());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.percenter_background)).getAdapter().getCount());
		RecyclerView rows = (RecyclerView) a.findViewById(R.id.clientRecyclerview);
		// The recycler holds 2 items. Scrolling to position 1 lays out the services row, so
		// findViewById can reach it.
		waitFor(() -> rows.getAdapter().getItemCount() == 2);
		rows.scrollToPosition(1);
		waitFor(() -> a.findViewById(R.id.percenter_recyclerview_item) != null);
		assertEquals("服务(1)", ((TextView) a.findViewById(R.id.percenter_recyclerview_tv)).getText().toString());
		a.findViewById(R.id.percenter_recyclerview_item).performClick();
		// Runs what the click posts before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(service.id, shadowOf(a).getNextStartedActivity().getStringExtra("service_id"));
	}

	@Test
	public void permissionRowsOfANonFriendThenAFriendAndARowSaves() {
		UserEntity other = person("张三", null, null);
		UserEntity me = login();
		Robolectric.buildActivity(Select_ClientActivity.class).setup();
		ClientCenterActivity a = page(other);
		// A non-friend sees four rows, and the last one is checked.
		assertEquals(List.of("允许查看预约，显示内容", "不允许查看预约，显示内容", "不允许查看预约，不显示内容",
				"*非好友，不允许查看预约，不显示内容"), rows(a));

		a.findViewById(R.id.button002).performClick();
		toast("添加好友成功");
		// After the add button, the same list shrinks to three rows, with the third one checked.
		waitFor(() -> rows(a).size() == 3);
		assertEquals("*不允许查看预约，不显示内容", rows(a).get(2));

		ListView lv = (ListView) a.findViewById(R.id.percenter_lv2);
		// Tapping the first permission row changes only this user's direction to "1"; the other
		// person's side keeps "3".
		lv.getAdapter().getView(1, null, lv).performClick();
		waitFor(() -> rows(a).get(0).startsWith("*"));
		assertEquals("1", Friends.vip(me.getId(), other.getId()));
		assertEquals("3", Friends.vip(other.getId(), me.getId()));
	}
}
