/*
 * Robolectric tests for the Mine tab: profile edits, avatar and background pictures, notices,
 * about and logout, and tasks that fail. mine() opens the tab, tap clicks a list row and returns
 * the intent it started, and myinfo opens the profile screen from row 3. pickAndClip answers an
 * ACTION_PICK with a generated JPEG that sits behind a fake content cursor. It then runs
 * ClipPictureActivity and hands the clip's result back to the caller under the clip intent.
 * Results are delivered by hand with receiveResult, so each parent screen only refreshes after the
 * test does that.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.AboutActivity;
import com.dordefen.activity.ClipPictureActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.ModifyInfoActivity;
import com.dordefen.activity.MyBackgroundActivity;
import com.dordefen.activity.MyinfoActivity;
import com.dordefen.activity.NoticeActivity;
import com.dordefen.activity.SelectPictureActivity;
import com.dordefen.activity.UpdateInfoActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.InfoEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.sortlistview.SortModel;
import com.dordefen.task.UpdateMyInfoTask;
import com.dordefen.task.UploadClientPictureTask;
import com.dordefen.utils.ACache;
import com.lidroid.xutils.DbUtils;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Main;
import server.Mine;
import server.User;

public class MineTest extends ServerTest {

	/** The Mine tab of the main screen. */
	private static Activity mine() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_account_layout).performClick();
		// Idles so that the tab switch and its list are laid out before rows are tapped.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps the row of the activity's list; the activity that it starts. */
	private static Intent tap(Activity a, int list, int position) {
		((ListView) a.findViewById(list)).performItemClick(null, position, position);
		// getNextStartedActivity removes the intent it returns, so a second call sees only later
		// starts.
		return shadowOf(a).getNextStartedActivity();
	}

	/** My info, opened from the Mine tab's "个人资料设置". */
	private static ActivityController<MyinfoActivity> myinfo(Activity mine) {
		return Robolectric.buildActivity(MyinfoActivity.class, tap(mine, R.id.id_my_lv, 3)).setup();
	}

	/** Answers activity a's picker with a picture file, clips it and hands the clip back. */
	private static Intent pickAndClip(Activity a) throws Exception {
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 400×300 orange JPEG written to a temp file is the picked picture.
		File f = File.createTempFile("pick", ".jpg");
		Files.write(f.toPath(), Main.picture("jpg", 400, 300, Color.ORANGE));
		Uri uri = Uri.parse("content://test.pictures/1");
		// Every column lookup returns index 0 and every string returns the file path. Whatever
		// column the app asks for, it gets the temp file, and moveToFirst gives it one row.
		shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return 0;
			}

			public String getString(int i) {
				return f.getPath();
			}

			public void close() {
			}
		});
		// The pick result carries the content URI; the activity reacts by starting the clip
		// screen.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent clipIntent = shadowOf(a).getNextStartedActivity();
		Activity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
		clip.findViewById(R.id.clip_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		// The clip's result is delivered under the clip intent so that it matches the request the
		// activity made.
		shadowOf(a).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		return clipIntent;
	}

	@Test
	public void editNickname() {
		UserEntity ue = login();
		Activity mine = mine();
		ActivityController<MyinfoActivity> info = myinfo(mine);
		// Row 2 of my info is the nickname.
		Intent edit = tap(info.get(), R.id.id_myinfo_lv, 2);
		Activity m = Robolectric.buildActivity(ModifyInfoActivity.class, edit).setup().get();
		((EditText) m.findViewById(R.id.id_search_phone_et)).setText("小明");
		m.findViewById(R.id.id_search_icon).performClick();
		waitFor(m::isFinishing);
		assertEquals("更新资料成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小明", User.byPhone(ue.getPhone()).client_name);
		assertEquals("小明", app.getUserEntity().getClient_name());
		// Hands the edit result to the info screen by hand, so that its row 2 refreshes.
		shadowOf(info.get()).receiveResult(edit, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		ListView rows = info.get().findViewById(R.id.id_myinfo_lv);
		assertEquals("小明", ((InfoEntity) rows.getAdapter().getItem(2)).getRight());
		// Destroys the info screen and idles, so the Mine tab's first row picks up the new name.
		info.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		ListView my = mine.findViewById(R.id.id_my_lv);
		assertEquals("小明", ((TextView) my.getChildAt(0).findViewById(R.id.id_your_name_tv)).getText().toString());
	}

	@Test
	public void illegalInputOrNoNetworkSendsNothing() {
		UserEntity ue = login();
		ActivityController<MyinfoActivity> info = myinfo(mine());
		Activity m = Robolectric.buildActivity(ModifyInfoActivity.class, tap(info.get(), R.id.id_myinfo_lv, 2)).setup().get();
		EditText text = m.findViewById(R.id.id_search_phone_et);
		// Both a SQL-like phrase and punctuation-only input are refused before anything is sent.
		for (String illegal : new String[] { "drop table", "!!!" }) {
			text.setText(illegal);
			m.findViewById(R.id.id_search_icon).performClick();
			assertEquals("输入内容中存在非法字符，请重新输入！", ShadowToast.getTextOfLatestToast());
		}
		// Row 5 edits the email. The active network is removed only after this screen opens, so
		// only its send meets "no network".
		Activity email = Robolectric.buildActivity(ModifyInfoActivity.class, tap(info.get(), R.id.id_myinfo_lv, 5)).setup().get();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((EditText) email.findViewById(R.id.id_search_phone_et)).setText("a@b.cn");
		email.findViewById(R.id.id_search_icon).performClick();
		assertEquals("无法连接到服务器,请检查网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!m.isFinishing() && !email.isFinishing());
		// Nothing reached the server: a new user's name is still its phone number, and the email
		// is still "".
		assertEquals(ue.getPhone(), User.byPhone(ue.getPhone()).client_name);
		assertEquals("", User.byPhone(ue.getPhone()).email);
	}

	@Test
	public void genderAndBirthday() {
		UserEntity ue = login();
		ActivityController<MyinfoActivity> info = myinfo(mine());
		// Row 3 edits the gender. radiobutton2 picks 女, and the screen finishes with result code
		// 4.
		Activity a = Robolectric.buildActivity(UpdateInfoActivity.class, tap(info.get(), R.id.id_myinfo_lv, 3)).setup().get();
		a.findViewById(R.id.updateinfo_radiobutton2).performClick();
		a.findViewById(R.id.id_search_icon).performClick();
		waitFor(a::isFinishing);
		assertEquals(4, shadowOf(a).getResultCode());
		assertEquals("更新资料成功", ShadowToast.getTextOfLatestToast());
		assertEquals("女", User.byPhone(ue.getPhone()).gender);
		assertEquals("女", ue.getGender());

		// Row 4 edits the birthday, with result code 5.
		Activity b = Robolectric.buildActivity(UpdateInfoActivity.class, tap(info.get(), R.id.id_myinfo_lv, 4)).setup().get();
		assertEquals("", ((TextView) b.findViewById(R.id.updateinfo_datetext)).getText().toString()); // not "null"
		b.findViewById(R.id.updateinfo_datetext).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based in updateDate, so 4 is May and the stored birthday becomes
		// "1990-05-06".
		d.updateDate(1990, 4, 6);
		d.onClick(d, DialogInterface.BUTTON_POSITIVE);
		b.findViewById(R.id.id_search_icon).performClick();
		waitFor(b::isFinishing);
		assertEquals(5, shadowOf(b).getResultCode());
		assertEquals("1990-05-06", User.byPhone(ue.getPhone()).birthday);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps, as the app's start runs it
	public void changeAvatar() throws Exception {
		UserEntity ue = login();
		ActivityController<MyinfoActivity> info = myinfo(mine());
		Intent i = tap(info.get(), R.id.id_myinfo_lv, 0);
		Activity select = Robolectric.buildActivity(SelectPictureActivity.class, i).setup().get();
		select.findViewById(R.id.selectpicture_btn).performClick();
		// The clip keeps the picture's height of 300, and the avatar below is 300 wide as well.
		assertEquals(300, pickAndClip(select).getIntExtra("clipheight", 0));
		waitFor(select::isFinishing);
		String touxiang = User.byPhone(ue.getPhone()).touxiang;
		// The uploaded file is kept at "/" + touxiang. The user's URL is Constant.url joined with
		// that path, and the bitmap is cached under the phone number.
		assertNotNull(Main.FILES.get("/" + touxiang));
		assertEquals(Constant.url + "/" + touxiang, ue.getUrl());
		assertEquals(300, ue.getPortraotUri().getWidth());
		assertNotNull(ACache.get(app).getAsBitmap(ue.getPhone()));
		// A null result intent is enough: row 0 must show the very Bitmap instance the user entity
		// holds.
		shadowOf(info.get()).receiveResult(i, shadowOf(select).getResultCode(), null);
		ListView rows = info.get().findViewById(R.id.id_myinfo_lv);
		assertSame(ue.getPortraotUri(), ((InfoEntity) rows.getAdapter().getItem(0)).getTouxiang());
	}

	@Test
	public void backgroundPictures() throws Exception {
		UserEntity ue = login();
		ActivityController<MyinfoActivity> info = myinfo(mine());
		Activity a = Robolectric.buildActivity(MyBackgroundActivity.class, tap(info.get(), R.id.id_myinfo_lv, 1)).setup().get();
		GridView grid = a.findViewById(R.id.mybackground_gridview);
		ViewPager gallery = a.findViewById(R.id.mybackground_viewPager);
		// The grid is hidden until the pictures load. With no pictures it has 1 cell, and after
		// one upload it has 2.
		waitFor(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(MyBackgroundActivity.BGPATH, pickAndClip(a).getStringExtra("filedir"));
		waitFor(() -> gallery.getAdapter().getCount() == 1);
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, grid.getAdapter().getCount());
		Mine.Picture pic = Mine.PICTURES.get(ue.getId()).get(0);
		String first = pic.photourl;
		assertNotNull(Main.FILES.get("/" + first));

		// tapping a picture replaces it
		grid.performItemClick(null, 0, 0);
		pickAndClip(a);
		waitFor(() -> !first.equals(pic.photourl));
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(1, Mine.PICTURES.get(ue.getId()).size());
	}

	@Test
	public void closedBackgroundsStopTurningTheGallery() {
		UserEntity ue = login();
		List<Mine.Picture> pics = new ArrayList<>();
		for (String id : new String[] { "1", "2" }) {
			Mine.Picture p = new Mine.Picture();
			p.id = id;
			p.client_id = ue.getId();
			p.photourl = "images/6.png";
			pics.add(p);
		}
		// Two pictures, so the gallery has somewhere to turn to.
		Mine.PICTURES.put(ue.getId(), pics);
		ActivityController<MyBackgroundActivity> c = Robolectric.buildActivity(MyBackgroundActivity.class).setup();
		ViewPager gallery = c.get().findViewById(R.id.mybackground_viewPager);
		waitFor(() -> gallery.getAdapter().getCount() == 2);
		c.pause().stop().destroy();
		// Six seconds pass after destroy. The gallery must still be on page 0, so no timed turning
		// runs once the screen is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, gallery.getCurrentItem());
	}

	@Test
	public void noticesAndAbout() {
		login();
		Activity mine = mine();
		// Rows 5 and 6 of the Mine list open the notice page and about page.
		Activity notice = Robolectric.buildActivity(NoticeActivity.class, tap(mine, R.id.id_my_lv, 5)).setup().get();
		assertEquals(Constant.url + "/notice.php", shadowOf((WebView) notice.findViewById(R.id.webView1)).getLastLoadedUrl());
		Intent about = tap(mine, R.id.id_my_lv, 6);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("关于我们", ((TextView) a.findViewById(R.id.header_textview)).getText().toString());
	}

	@Test
	public void logOutClearsTheStoredUserFriendsAvatarAndLogin() throws Exception {
		UserEntity ue = login();
		DbUtils db = DbUtils.create(app);
		db.save(ue);
		SortModel friend = new SortModel();
		friend.setUsername("Amy");
		friend.setSortLetters("A");
		db.save(friend);
		ACache.get(app).put(ue.getPhone(), ue.getPortraotUri());
		Activity mine = mine();
		// Row 7 logs out. It starts LoginActivity, finishes the tab, and clears the user, the
		// stored friends, the cached avatar and the "userInfo" preferences.
		Intent i = tap(mine, R.id.id_my_lv, 7);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(mine.isFinishing());
		assertNull(app.getUserEntity());
		assertNull(db.findFirst(UserEntity.class));
		assertNull(db.findFirst(SortModel.class));
		assertNull(ACache.get(app).getAsBitmap(ue.getPhone()));
		assertTrue(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void failedUpdateOrUploadSendsNoSuccess() throws Exception {
		// An update of an unknown field shows a toast but posts no message to the handler.
		new UpdateMyInfoTask(app, handler, 2, "x", "unknown").execute();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(messages.isEmpty());
		File f = File.createTempFile("pic", ".jpg");
		// An upload for a client id that does not exist posts what == -1.
		new UploadClientPictureTask(app, handler, f.getPath(), "no-such-id", "").execute();
		assertEquals(-1, next().what);
	}
}
