/*
 * Robolectric tests drive several screens against the in-process server that ServerTest starts:
 * the browse web page and the detail page it opens, the city, tag and site pickers, another
 * client's profile, and the exit from one's own account. Fragments are hosted in a bare
 * FragmentActivity through host. The get helper fetches a page's raw body so a test can check
 * which JavaScript calls the page makes. The row helper reaches a RecyclerView row by its adapter
 * position. Tests that need a user call login first, which sets that user on App, and waitFor
 * idles the main looper so that background tasks and handler messages arrive before any assert.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.Clients_AccountActivity;
import com.dordefen.activity.DetailsActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.Select_CityActivity;
import com.dordefen.activity.Select_SiteActivity;
import com.dordefen.activity.Select_TagActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.AccountFragment;
import com.dordefen.fragment.LiulanFragment;
import com.dordefen.fragment.NewWaterfallFragment;
import com.dordefen.task.GetCookiesTask;

import io.rong.imkit.ConversationActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Services;
import server.User;

public class OrphanScreensTest extends ServerTest {

	/**
	 * Adds the fragment to the activity's content view; callers then use waitFor before reading
	 * the fragment's views or state, instead of reading them at once.
	 */
	private static FragmentActivity host(android.support.v4.app.Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		return activity;
	}

	private static String get(String url) throws Exception {
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole body
		// as one token; an empty body makes next() throw NoSuchElementException.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	private static View row(RecyclerView rv, int position) {
		// findViewHolderForAdapterPosition returns null for a position that is not laid out, so
		// this throws NullPointerException for rows off screen; callers use only positions bound
		// after setup.
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void browsePagesOpenTheDetailWithTheLoginCookieAndShareIt() throws Exception {
		UserEntity ue = login();
		Services.Service s = Services.add(ue.getId(), "钢琴课", "一对一", "家教", "100", "小时", "杭州");
		FragmentActivity activity = host(new LiulanFragment());
		// Waits until the cookie task has stored a cookie, which the detail page later needs in
		// CookieManager.
		waitFor(() -> GetCookiesTask.setcookie() != null);
		WebView list = (WebView) activity.findViewById(R.id.liulan_webView);
		String hot = shadowOf(list).getLastLoadedUrl();
		// The list URL carries the logged-in user's id followed by empty Latitude and Longitude
		// values.
		assertEquals(LiulanFragment.HOT_URL + "?id=" + ue.getId() + "&Latitude=&Longitude=", hot);
		// Fetches the page from the server to check that it links the new service through the
		// liulan interface with that service's id.
		assertTrue(get(hot).contains("liulan.ShowDetail(" + s.id + ")"));
		// No real page loads under Robolectric, so onPageFinished is called by hand; after it the
		// progress bar must be hidden.
		shadowOf(list).getWebViewClient().onPageFinished(list, hot);
		assertEquals(View.GONE, activity.findViewById(R.id.loading_progressbar).getVisibility());

		// the page's link, as the page calls it
		((LiulanFragment.JsInteration) shadowOf(list).getJavascriptInterface("liulan")).ShowDetail(Integer.parseInt(s.id));
		// ShowDetail starts the detail screen asynchronously, so the test waits with peek, which
		// leaves the intent for getNextStartedActivity to take.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String url = intent.getStringExtra("Url");
		assertEquals(LiulanFragment.DETAIL_URL + "?id=" + s.id, url);

		// The detail screen is built from the exact intent the fragment started, so it receives
		// the same Url extra.
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		// The session cookie from login must already be in CookieManager for the detail URL.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("PHPSESSID="));
		WebView page = (WebView) details.findViewById(R.id.myWebView);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertTrue(get(url).contains("detail.StartChat(\"" + ue.getId() + "\",\"" + s.id + "\""));
		// The header image runs the page's A() function by loading a javascript: URL into the same
		// WebView.
		details.findViewById(R.id.header_imageview).performClick();
		assertEquals("javascript:A()", shadowOf(page).getLastLoadedUrl());
		((DetailsActivity.JsInteration) shadowOf(page).getJavascriptInterface("detail")).StartChat(ue.getId(), s.id,
				ue.getPhone(), ue.getClient_name(), s.service_name, s.service_price, s.service_unit, "null");
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		// StartChat leads to a chooser; the share intent is wrapped in EXTRA_INTENT, and its text
		// must contain the detail URL.
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(url));
		// a link to another site opens in the browser, away from the page's interface; the site's own stay
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/");
		assertEquals(Intent.ACTION_VIEW, shadowOf(details).getNextStartedActivity().getAction());
		assertEquals("javascript:A()", shadowOf(page).getLastLoadedUrl());
		// This URL has the server's own host, so the WebView itself loads it instead of handing it
		// to another app.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url + "&p=2");
		assertEquals(url + "&p=2", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void selectCityTapsShowTheCity() {
		// The current city comes in through the "City" extra, and the list shows it in row 1.
		Select_CityActivity activity = Robolectric.buildActivity(Select_CityActivity.class,
				new Intent().putExtra("City", "杭州")).setup().get();
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.city_recyclerview);
		row(rv, 1).performClick();
		assertEquals("杭州", ShadowToast.getTextOfLatestToast());
		// Row 3 holds a nested RecyclerView; a tap on one of its cells shows that city's name in a
		// toast, as a top-level row does.
		RecyclerView grid = (RecyclerView) row(rv, 3).findViewById(R.id.city_item_recyclerview);
		row(grid, 1).performClick();
		assertEquals("上海", ShadowToast.getTextOfLatestToast());
		row(rv, 4).performClick();
		assertEquals("北京", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectTagSendsTheTappedTagToTheBrowseTab() {
		login();
		host(new NewWaterfallFragment());
		// The tag screen sends its choice to the static NewWaterfallFragment.wHandler, which
		// exists only once the fragment has been created, so the fragment is hosted and the test
		// waits for the handler first.
		waitFor(() -> NewWaterfallFragment.wHandler != null);
		Select_TagActivity activity = Robolectric.buildActivity(Select_TagActivity.class).setup().get();
		// A search with an empty field only shows a prompt toast and does not finish the screen.
		activity.findViewById(R.id.tag_header_search).performClick();
		assertEquals("请输入您想要搜索的内容", ShadowToast.getTextOfLatestToast());
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.tag_recyclerview);
		RecyclerView grid = (RecyclerView) row(rv, 1).findViewById(R.id.tag_item_recyclerview);
		row(grid, 0).performClick();
		row(rv, 2).performClick();
		row(rv, 3).performClick(); // a quick second tap before the screen has gone
		// The taps must leave a message with what == 2 queued on the browse tab's handler, and the
		// screen must be finishing.
		assertTrue(NewWaterfallFragment.wHandler.hasMessages(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void selectSiteTogglesASlot() {
		// Sets the static display width before the screen is built, since the site screen reads
		// Constant.DISPLAYWIDTH.
		Constant.DISPLAYWIDTH = 480;
		Select_SiteActivity activity = Robolectric.buildActivity(Select_SiteActivity.class).setup().get();
		assertEquals(6, ((LinearLayout) activity.findViewById(R.id.select_site_datelayout)).getChildCount());
		assertEquals(31, ((LinearLayout) activity.findViewById(R.id.select_site_timelayout)).getChildCount());
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.select_site_recyclerview);
		// 248 cells, which is 31 × 8.
		assertEquals(248, rv.getAdapter().getItemCount());
		TextView slot = (TextView) row(rv, 34).findViewById(R.id.site_cycitem1_tv);
		assertEquals("￥15", slot.getText().toString());
		// A tap on the slot toasts its time and court and turns the cell blue.
		slot.performClick();
		assertEquals("9:00-9:30  2号场", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.BLUE, ((ColorDrawable) slot.getBackground()).getColor());
		// the cell scrolled on to a court's name: a tap no longer toggles the slot
		rv.getAdapter().onBindViewHolder(rv.findViewHolderForAdapterPosition(34), 0);
		slot.performClick();
		// After the cell is rebound to position 0, the second tap adds no toast, so the count
		// stays at the one from the first tap, and the cell's background is transparent again.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) slot.getBackground()).getColor());
	}

	@Test
	public void clientsAccountShowsThePersonFoundByPhoneAndChats() {
		// The first login creates the user whose profile is viewed; its real name is set directly
		// on the server.
		UserEntity other = login();
		User.byPhone(other.getPhone()).realname = "王五";
		// A second login replaces the user on App, so the profile belongs to someone other than
		// the viewer.
		login();
		Clients_AccountActivity activity = Robolectric.buildActivity(Clients_AccountActivity.class,
				new Intent().putExtra("phone", other.getPhone())).setup().get();
		// The profile views appear only after the lookup by phone answers, so the test waits for
		// the name view.
		waitFor(() -> activity.findViewById(R.id.id_name_layout_tv) != null);
		assertEquals("王五", ((TextView) activity.findViewById(R.id.id_name_layout_tv)).getText().toString());
		assertEquals(other.getPhone(), ((TextView) activity.findViewById(R.id.id_phone_layout_tv)).getText().toString());
		activity.findViewById(R.id.id_chat).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		// The chat intent is matched through the package manager and not by its component, so this
		// asserts which activity it resolves to.
		assertEquals(ConversationActivity.class.getName(),
				app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		assertTrue(activity.isFinishing());

		// opened again and turned: one profile, not a second on the one restored
		ActivityController<Clients_AccountActivity> again = Robolectric.buildActivity(Clients_AccountActivity.class,
				activity.getIntent()).setup();
		waitFor(() -> again.get().findViewById(R.id.id_name_layout_tv) != null);
		// Keeps the profile shown before turning; afterTurning waits until App holds a different
		// SearchInfoEntity, then counts the fragments in common_fragment, which must be exactly
		// one.
		SearchInfoEntity shown = app.getSearchInfoEntity();
		assertEquals(1, afterTurning(again, () -> app.getSearchInfoEntity() != shown));
	}

	@Test
	public void ownAccountExitClearsTheSavedLogin() {
		login();
		AccountFragment fragment = new AccountFragment();
		Bundle args = new Bundle();
		// isclient set to false opens the screen as the logged-in user's own account, which has
		// the exit row.
		args.putBoolean("isclient", false);
		fragment.setArguments(args);
		FragmentActivity activity = host(fragment);
		waitFor(() -> activity.findViewById(R.id.id_exit_layout) != null);
		activity.findViewById(R.id.id_exit_layout).performClick();
		// Exit must remove PHONE from the userInfo preferences and start LoginActivity.
		assertNull(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PHONE", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
