package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.AboutActivity;
import com.dordefen.activity.ClipPictureActivity;
import com.dordefen.activity.MyBackgroundActivity;
import com.dordefen.activity.NoticeActivity;
import com.dordefen.activity.SelectPictureActivity;
import com.dordefen.activity.UpdateInfoActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.UpdateMyInfoTask;
import com.dordefen.task.UploadClientPictureTask;
import com.dordefen.utils.ACache;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Main;
import server.Mine;
import server.User;

public class MineTest extends ServerTest {

	/** Answers activity a's picker with a picture file, clips it and hands the clip back. */
	private Intent pickAndClip(Activity a) throws Exception {
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File f = File.createTempFile("pick", ".jpg");
		Files.write(f.toPath(), Main.picture("jpg", 400, 300, Color.ORANGE));
		Uri uri = Uri.parse("content://test.pictures/1");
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
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent clipIntent = shadowOf(a).getNextStartedActivity();
		Activity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
		clip.findViewById(R.id.clip_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		shadowOf(a).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		return clipIntent;
	}

	@Test
	public void changeAvatar() throws Exception {
		UserEntity ue = login();
		Intent i = new Intent().putExtra("phone", ue.getPhone());
		Activity select = Robolectric.buildActivity(SelectPictureActivity.class, i).setup().get();
		select.findViewById(R.id.selectpicture_btn).performClick();
		assertEquals(300, pickAndClip(select).getIntExtra("clipheight", 0));
		waitFor(select::isFinishing);
		assertEquals(1, shadowOf(select).getResultCode());
		String touxiang = User.byPhone(ue.getPhone()).touxiang;
		assertNotNull(Main.FILES.get("/" + touxiang));
		assertEquals(Constant.url + "/" + touxiang, ue.getUrl());
		assertEquals(300, ue.getPortraotUri().getWidth());
		assertNotNull(ACache.get(app).getAsBitmap(ue.getPhone()));
	}

	@Test
	public void backgroundPictures() throws Exception {
		UserEntity ue = login();
		Activity a = Robolectric.buildActivity(MyBackgroundActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.mybackground_gridview);
		ViewPager gallery = a.findViewById(R.id.mybackground_viewPager);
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
	public void genderAndBirthday() {
		UserEntity ue = login();
		Activity a = Robolectric.buildActivity(UpdateInfoActivity.class,
				new Intent().putExtra("Code", "4").putExtra("item", "男")).setup().get();
		a.findViewById(R.id.updateinfo_radiobutton2).performClick();
		a.findViewById(R.id.id_search_icon).performClick();
		waitFor(a::isFinishing);
		assertEquals(4, shadowOf(a).getResultCode());
		assertEquals("更新资料成功", ShadowToast.getTextOfLatestToast());
		assertEquals("女", User.byPhone(ue.getPhone()).gender);
		assertEquals("女", ue.getGender());

		Activity b = Robolectric.buildActivity(UpdateInfoActivity.class,
				new Intent().putExtra("Code", "5").putExtra("item", "2000-01-01")).setup().get();
		b.findViewById(R.id.updateinfo_datetext).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(1990, 4, 6);
		d.onClick(d, DialogInterface.BUTTON_POSITIVE);
		b.findViewById(R.id.id_search_icon).performClick();
		waitFor(b::isFinishing);
		assertEquals(5, shadowOf(b).getResultCode());
		assertEquals("1990-05-06", User.byPhone(ue.getPhone()).birthday);
	}

	@Test
	public void noticesAndAbout() {
		Activity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		assertEquals(Constant.url + "/notice.php", shadowOf((android.webkit.WebView) notice.findViewById(R.id.webView1)).getLastLoadedUrl());
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.header_textview)).getText().toString());
	}

	@Test
	public void failedUpdateOrUploadSendsNoSuccess() throws Exception {
		new UpdateMyInfoTask(app, handler, 2, "x", "unknown").execute();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(messages.isEmpty());
		File f = File.createTempFile("pic", ".jpg");
		new UploadClientPictureTask(app, handler, f.getPath(), "no-such-id", "").execute();
		assertEquals(-1, next().what);
	}
}
