/*
 * Robolectric tests for the service-browsing screens: the Browse tab's waterfall grid, the keyword
 * and tag filter screen, and a service's detail page with its likes, comments and sharing. Each
 * test seeds users and services through the server package's classes (server.User,
 * server.Services, Main.FILES), then builds the screen and drives it by clicks. It then waits for
 * the text the screen renders, as gathered by texts, or for the toast it raises. One test forces a
 * failure by swapping a handler in Main.ROUTES and puts the old one back in a finally block, so
 * later tests see the working route.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.AndroidDetailActivity;
import com.dordefen.activity.FilterSearchActivity;
import com.dordefen.adapter.AndroidDetailAdapter;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.NewWaterfallFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Main;
import server.Services;
import server.User;

/** A tall screen, so that the detail's rows all show. */
@Config(qualifiers = "h1000dp")
public class BrowseTest extends ServerTest {

	/** The Browse tab, hosted in a plain FragmentActivity. */
	private FragmentActivity browse() {
		// setup() takes the bare host activity through create, start and resume, while commit()
		// only schedules the fragment's add, so its views appear once the main looper runs; that
		// is why callers wait instead of reading the grid at once.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewWaterfallFragment())
				.commit();
		return activity;
	}

	/**
	 * Null until the fragment's transaction has run and its view exists.
	 */
	private static RecyclerView grid(FragmentActivity activity) {
		return (RecyclerView) activity.findViewById(R.id.newwaterfall_recyclerview);
	}

	/** All texts shown under the view. */
	private static String texts(View v) {
		// TextView is tested before ViewGroup, so an EditText or Button gives its own text. Every
		// text gets a trailing bar, so a group holding the texts "a" and "b" yields "a|b|", and a
		// view that is neither type yields an empty string.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/**
	 * Compares only the latest toast, so a toast raised earlier with the same text also satisfies
	 * it.
	 */
	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the detail page with the service id and a distance string already formatted; "350m"
	 * shows up on the price row, as detailShowsTheServiceItsLikesAndComments checks.
	 */
	private AndroidDetailActivity detail(Services.Service s) {
		Intent intent = new Intent(app, AndroidDetailActivity.class).putExtra("service_id", s.id)
				.putExtra("distance", "350m");
		AndroidDetailActivity activity = Robolectric.buildActivity(AndroidDetailActivity.class, intent).setup().get();
		// The visible footer is waited on as the sign that the page has loaded, so callers can
		// read or click it straight away.
		waitFor(() -> activity.findViewById(R.id.tab_footer).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Writes a comment in the dialog and sends it; returns the draft the dialog opened with. */
	private static String comment(AndroidDetailActivity activity, String text) {
		// The second footer button opens the comment dialog, taken here to be the latest
		// AlertDialog.
		activity.findViewById(R.id.footer_btn2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is cast straight to EditText, so this holds only while the dialog
		// shows a bare text field.
		EditText input = (EditText) shadowOf(dialog).getView();
		// Read before setText, so the returned draft is what the page pre-filled, such as a
		// rejected comment's text.
		String draft = input.getText().toString();
		input.setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the send queued, so callers can check a validation toast right after this
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return draft;
	}

	@Test
	public void tabShowsTheServersServicesNearestFirstAndOpensOne() {
		// Two logins give two distinct users, whose coordinates are then set on the server before
		// the tab loads.
		UserEntity owner = login();
		UserEntity me = login();
		User.byId(owner.getId()).latitude = "39.900";
		User.byId(owner.getId()).longitude = "116.400";
		// Same longitude and 0.003 degrees more latitude; at about 111.2 km per degree that is
		// 0.3336 km, which the card shows rounded as 334m.
		User.byId(me.getId()).latitude = "39.903";
		User.byId(me.getId()).longitude = "116.400";
		Services.Service s = Services.add(owner.getId(), "近处的陪练", "每周三次", "陪练", "50", "小时", "朝阳");
		FragmentActivity activity = browse();
		// The first card's texts begin with the title, then the distance.
		waitFor(() -> texts(grid(activity)).startsWith("近处的陪练|334m|"));

		grid(activity).getChildAt(0).performClick();
		// A card click starts the detail activity, and the intent carries the id and the same
		// distance text the card showed.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(AndroidDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(s.id, opened.getStringExtra("service_id"));
		assertEquals("334m", opened.getStringExtra("distance"));
	}

	@Test
	public void aFailedRefreshStopsTheSpinnerAndAFailureAfterLeavingShowsNothing() {
		UserEntity me = login();
		Services.add(me.getId(), "拉伸课", "", "健身", "30", "次", "");
		FragmentActivity tab = browse();
		waitFor(() -> grid(tab).getAdapter().getItemCount() > 0);
		// The list request's route key is the PHP base plus the script name; its current handler
		// is kept so it can be put back.
		String path = Main.PHP + "requestservice4.php";
		Main.Call list = Main.ROUTES.get(path);
		// Every list request now throws on the server, so the refresh below fails.
		Main.ROUTES.put(path, req -> {
			throw new IllegalStateException("down");
		});
		try {
			SwipeRefreshLayout pull = (SwipeRefreshLayout) tab.findViewById(R.id.newwaterfall_swiperefreshlayout);
			// The spinner is taken as the layout's last child.
			ProgressBar spinner = (ProgressBar) pull.getChildAt(pull.getChildCount() - 1);
			// A touch down at y 0 and an up at y 1000 form a pull gesture, which starts a refresh
			// and shows the spinner.
			pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
			assertEquals(View.VISIBLE, spinner.getVisibility());
			// The failure raises the request-failed toast, and by then the spinner must be hidden
			// again.
			toast(app.getString(R.string.tip_requestdata));
			assertEquals(View.GONE, spinner.getVisibility());
		} finally {
			// Restored even when an assertion fails, so later tests reach the real list.
			Main.ROUTES.put(path, list);
		}

		// The fragment is removed and pending transactions run, so it has fully left before the
		// message below arrives.
		tab.getFragmentManager().beginTransaction().remove(tab.getFragmentManager().findFragmentById(android.R.id.content))
				.commit();
		tab.getFragmentManager().executePendingTransactions();
		// Cleared so that any later toast could only come from the message below.
		ShadowToast.reset();
		// Being static, the handler is still reachable after the fragment is gone; -1 is the code
		// the test sends for a failed request.
		NewWaterfallFragment.wHandler.sendEmptyMessage(-1); // a request's failure that arrives after leaving
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void keywordSearchListsTheMatchingService() {
		UserEntity me = login();
		Services.add(me.getId(), "油画课kw42", "", "家教", "80", "次", "");
		Services.add(me.getId(), "水彩课", "", "家教", "80", "次", "");
		FragmentActivity tab = browse();
		waitFor(() -> grid(tab).getAdapter().getItemCount() > 1);

		// The filter screen is built on its own, and the tab is never told of the search directly;
		// its reload below is what the test checks.
		FilterSearchActivity filter = Robolectric.buildActivity(FilterSearchActivity.class).setup().get();
		((EditText) filter.findViewById(R.id.filter_keyword_edit)).setText("kw42");
		filter.findViewById(R.id.filter_keyword_btn).performClick();
		// A valid keyword closes the filter screen.
		assertTrue(filter.isFinishing());
		// Of the two services, only the one whose title holds kw42 stays listed.
		waitFor(() -> grid(tab).getAdapter().getItemCount() == 1 && texts(grid(tab)).startsWith("油画课kw42|"));
	}

	@Test
	public void filterSavesGenderAndTagsAndTheListReloadsWithThem() {
		UserEntity woman = login();
		UserEntity man = login();
		// Genders are set on the server-side users, so the gender filter can tell the two owners
		// apart.
		User.byId(woman.getId()).gender = "女";
		User.byId(man.getId()).gender = "男";
		Services.add(woman.getId(), "她的摄影", "", "摄影", "100", "次", "");
		Services.add(man.getId(), "他的摄影", "", "摄影", "100", "次", "");
		Services.add(man.getId(), "他的家政", "", "家政", "100", "次", "");
		FragmentActivity tab = browse();

		FilterSearchActivity filter = Robolectric.buildActivity(FilterSearchActivity.class).setup().get();
		// This is the gender option that, by the result asserted below, keeps only the man's
		// services.
		filter.findViewById(R.id.filter_item1_tv2).performClick();
		RecyclerView tags = (RecyclerView) filter.findViewById(R.id.filter_recyclerview);
		// The tag rows are waited for before any of them is clicked.
		waitFor(() -> texts(tags).contains("摄影|"));
		// Only a row whose whole text equals the tag is clicked; a longer text that merely
		// contains it does not match.
		for (int i = 0; i < tags.getChildCount(); i++)
			if (texts(tags.getChildAt(i)).equals("摄影|"))
				tags.getChildAt(i).findViewById(R.id.tag_item).performClick();
		// The header image leaves the filter screen, and the tab then reloads with the chosen
		// gender and tag.
		filter.findViewById(R.id.header_imageview).performClick();

		// Gender and tag together leave one of three services: hers fails the gender, and his
		// other service fails the tag.
		waitFor(() -> grid(tab).getAdapter().getItemCount() == 1 && texts(grid(tab)).startsWith("他的摄影|"));
		// The tab's scroll title then lists the all entry followed by the chosen tag.
		assertEquals("全部|摄影|", texts(tab.findViewById(R.id.newwaterfall_scrolltitle)));
	}

	@Test
	public void keywordChecks() {
		FilterSearchActivity filter = Robolectric.buildActivity(FilterSearchActivity.class).setup().get();
		EditText edit = (EditText) filter.findViewById(R.id.filter_keyword_edit);
		// Whitespace alone counts as empty and gets the please-enter toast.
		edit.setText("  ");
		filter.findViewById(R.id.filter_keyword_btn).performClick();
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
		// A markup-like string and a phrase starting with an SQL keyword both get the
		// illegal-characters toast.
		for (String bad : new String[] { "'<>", "select name" }) {
			edit.setText(bad);
			filter.findViewById(R.id.filter_keyword_btn).performClick();
			assertEquals("搜索内容中存在非法字符，请重新输入！", ShadowToast.getTextOfLatestToast());
		}
		// No rejected keyword closes the screen.
		assertFalse(filter.isFinishing());
	}

	@Test
	public void detailShowsTheServiceItsLikesAndComments() {
		UserEntity owner = login();
		Services.Service s = Services.add(owner.getId(), "钢琴陪练", "一对一", "陪练", "120", "小时", "海淀");
		// The comment is attached to the server's service before the page opens, so it comes with
		// the first load.
		Services.Comment c = new Services.Comment();
		c.liuyanren_id = owner.getId();
		c.content = "老师很耐心";
		c.addtime = "2016-05-01 10:00:00";
		s.comments.add(c);
		AndroidDetailActivity activity = detail(s);
		String shown = texts(activity.getWindow().getDecorView());
		// The rendered text is the assertion message, so a failure prints the whole page; the
		// order checked is title, description, like count, commenter name, time, then content.
		assertTrue(shown, shown.contains("钢琴陪练|一对一|点赞:0|" + owner.getClient_name() + "|2016-05-01 10:00:00|老师很耐心|"));
		// The price row joins price and unit, then the distance from the intent, then the address.
		assertTrue(shown, shown.contains("120元/小时|350m|地址:海淀|"));
	}

	@Test
	public void aLikeCountsOnceAndTheSecondIsRefused() {
		UserEntity me = login();
		Services.Service s = Services.add(me.getId(), "游泳课", "", "健身", "60", "次", "");
		AndroidDetailActivity activity = detail(s);
		// The first footer button likes the service, and the page's count rises after the success
		// toast.
		activity.findViewById(R.id.footer_btn1).performClick();
		toast("点赞成功！");
		waitFor(() -> texts(activity.getWindow().getDecorView()).contains("点赞:1|"));
		// A second like by the same user is refused with a toast, and the server keeps a single
		// like.
		activity.findViewById(R.id.footer_btn1).performClick();
		toast("您已点赞过该服务，请勿重复操作！");
		assertEquals(1, s.likes.size());

		// the like is gone on the server: the reloaded like row shows no face
		s.likes.clear();
		// Posting a comment is what makes the page reload here, so the cleared like shows up.
		comment(activity, "好");
		waitFor(() -> texts(activity.getWindow().getDecorView()).contains("点赞:0|"));
		// After the reload, the like row holds no face views at all.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.androiddetail_like_layout)).getChildCount());
	}

	@Test
	public void aCommentRowScrolledOnBeforeItsFaceArrivesDoesNotGetIt() throws Exception {
		UserEntity a = login();
		UserEntity b = login();
		// User a gets a face path, and the server's files get a 40 by 40 red PNG at that path; b
		// gets none.
		User.byId(a.getId()).touxiang = "images/face" + a.getId() + ".png";
		Main.FILES.put("/" + User.byId(a.getId()).touxiang, Main.picture("png", 40, 40, java.awt.Color.RED));
		User.byId(b.getId()).touxiang = null;
		Services.Service s = Services.add(a.getId(), "篮球课", "", "健身", "60", "次", "");
		s.img1 = s.img2 = s.img3 = s.img4 = s.img5 = "images/6.png"; // the comments start below the screen
		for (UserEntity u : new UserEntity[] { a, b }) {
			Services.Comment c = new Services.Comment();
			c.liuyanren_id = u.getId();
			c.content = "不错";
			s.comments.add(c);
		}
		RecyclerView rv = detail(s).findViewById(R.id.androiddetail_recyclerview);
		AndroidDetailAdapter adapter = (AndroidDetailAdapter) rv.getAdapter();
		// Two comment-row holders of view type 4 are made by hand, so binding can be driven
		// outside the RecyclerView's own rows.
		AndroidDetailAdapter.ViewHolder3 row = (AndroidDetailAdapter.ViewHolder3) adapter.onCreateViewHolder(rv, 4);
		AndroidDetailAdapter.ViewHolder3 other = (AndroidDetailAdapter.ViewHolder3) adapter.onCreateViewHolder(rv, 4);
		adapter.onBindViewHolder(row, 8); // a's comment, its face loading
		adapter.onBindViewHolder(row, 9); // then b's, who has none
		// other is bound to a's comment again and again until its face shows, which proves a's
		// image has been fetched.
		waitFor(() -> {
			adapter.onBindViewHolder(other, 8);
			return other.mImageView.getBackground() != null;
		});
		// The pause and idle let any load still owed to row's first bind finish and post back to
		// the main thread.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// row was last bound to b, who has no face, so a face arriving from its earlier bind must
		// not be applied to it.
		assertNull(row.mImageView.getBackground());
	}

	@Test
	public void aCommentIsSavedAndShown() {
		UserEntity me = login();
		Services.Service s = Services.add(me.getId(), "吉他课", "", "家教", "90", "次", "");
		AndroidDetailActivity activity = detail(s);
		comment(activity, "弹得很好");
		toast("评论成功！");
		assertEquals("弹得很好", s.comments.get(0).content);
		assertEquals(me.getId(), s.comments.get(0).liuyanren_id);
		waitFor(() -> texts(activity.getWindow().getDecorView()).contains("|弹得很好|"));
	}

	@Test
	public void commentChecksKeepTheRejectedDraft() {
		UserEntity me = login();
		Services.Service s = Services.add(me.getId(), "书法课", "", "家教", "90", "次", "");
		AndroidDetailActivity activity = detail(s);
		comment(activity, "");
		assertEquals("评论内容为空或者内容超出120字！", ShadowToast.getTextOfLatestToast());
		// A comment one character past 120 is refused with the same toast as an empty one.
		comment(activity, new String(new char[121]).replace('\0', '好'));
		assertEquals("评论内容为空或者内容超出120字！", ShadowToast.getTextOfLatestToast());
		comment(activity, "drop table x");
		assertEquals("评论内容中存在非法字符，请重新输入！", ShadowToast.getTextOfLatestToast());
		// the rejected text comes back in the next dialog
		assertEquals("drop table x", comment(activity, "ok"));
		toast("评论成功！");
		// Only the accepted comment was stored; the three rejected ones never reached the server.
		assertEquals(1, s.comments.size());
	}

	@Test
	public void shareHandsTheServiceToTheShareSheet() {
		UserEntity me = login();
		Services.Service s = Services.add(me.getId(), "摄影跟拍", "", "摄影", "300", "天", "");
		s.img1 = "images/6.png";
		AndroidDetailActivity activity = detail(s);
		activity.findViewById(R.id.header_imageview).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Sharing goes through a chooser that wraps an ACTION_SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The subject is the owner's name followed by fixed text.
		assertEquals(me.getClient_name() + ":我在云时间发布了一个服务,等你约噢！", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String base = com.dordefen.constant.Constant.url;
		// The text is three lines: the title, the service's web page with its id, and the first
		// image's full address under the same base url.
		assertEquals("摄影跟拍\n" + base + "/androiddetails.php?id=" + s.id + "\n" + base + "/images/6.png",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void distanceText() {
		// Both null and the string "null" give a single space, not an empty string.
		assertEquals(" ", NewWaterfallFragment.DistanceString(null));
		assertEquals(" ", NewWaterfallFragment.DistanceString("null"));
		// The input is in kilometres: 0.35 shows as 350m, while 2.5 stays in km with two decimals,
		// 2.50km.
		assertEquals("350m", NewWaterfallFragment.DistanceString("0.35"));
		assertEquals("2.50km", NewWaterfallFragment.DistanceString("2.5"));
	}
}
