/*
 * Tests the services tab of MainActivity and the AddserviceActivity editor against the in-process
 * server: publishing from the empty-list tip, editing and deleting from a row's swipe menu, the
 * editor's field checks, and the list's file cache. Each test logs in a fresh user, stored in me;
 * mine filters the server's Services.STORE down to that user. The @After hook deletes that user's
 * cache file, so no later test reads a cache another test wrote. The helpers openTab, rows, editor
 * and save wrap the UI steps: open the tab, wait for rows and lay them out, fill in the editor's
 * fields, then tap save and wait for the given toast.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.AddserviceActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AddPicEntity;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.MserviceFragment;
import com.dordefen.utils.MD5;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Main;
import server.Services;

/** The services tab (MserviceFragment) and its editor: publish, edit, delete, checks, list cache. */
public class ServicesTabTest extends ServerTest {

	/**
	 * Set by each test's login; it stays null only if a test fails before logging in.
	 */
	private UserEntity me;
	/**
	 * The MainActivity last opened by openTab; shadowOf(tab) reads the intents it started.
	 */
	private Activity tab;

	@After
	public void dropCache() {
		// cache() builds its file name from me, so the hook skips the delete when no user was
		// logged in.
		if (me != null)
			cache().delete();
	}

	private File cache() {
		// The name is the MD5 of the phone, the id and a fixed suffix, so each user has a separate
		// file under serviceCache.
		return new File("/sdcard/cynetia/serviceCache/" + MD5.stringToMD5(me.getPhone() + me.getId() + "MServiceCache.txt"));
	}

	/** Opens the main screen and its services tab. */
	private ListView openTab() {
		tab = Robolectric.setupActivity(MainActivity.class);
		tab.findViewById(R.id.id_service_layout).performClick();
		// The tab's list view appears only after the tab switch completes, so the test waits for
		// it.
		waitFor(() -> tab.findViewById(R.id.mservice_list) != null);
		return (ListView) tab.findViewById(R.id.mservice_list);
	}

	/** Waits until the list has n rows and lays them out. */
	private void rows(ListView list, int n) {
		waitFor(() -> list.getAdapter().getCount() == n);
		// A ListView creates its child rows only on layout; measuring it to 480×800 and laying it
		// out makes getChildAt(0) return the first row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private static MServiceEntity first(ListView list) {
		return (MServiceEntity) list.getAdapter().getItem(0);
	}

	private String rowText(ListView list, int id) {
		// Reads the view from the first child row only, so it suits lists whose wanted row is on
		// top.
		return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}

	/** The editor the intent opens, with its fields filled in (name, content, price, unit, address). */
	private AddserviceActivity editor(Intent intent, String... fields) {
		AddserviceActivity a = Robolectric.buildActivity(AddserviceActivity.class, intent).setup().get();
		int[] ids = { R.id.addservice_name, R.id.addservice_content, R.id.addservice_price, R.id.addservice_unit,
				R.id.addservice_address };
		// Fields are filled in the order of ids; fewer values leave the rest as the screen loaded
		// them, as the edit test passes none.
		for (int i = 0; i < fields.length; i++)
			((EditText) a.findViewById(ids[i])).setText(fields[i]);
		return a;
	}

	private void save(Activity editor, String toast) {
		// Clearing toasts first keeps an earlier toast with the same text from ending the wait
		// early.
		ShadowToast.reset();
		editor.findViewById(R.id.header_imageview).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void publishFromTheEmptyTipThenAddAPicture() throws Exception {
		me = login();
		ListView list = openTab();
		View tip = tab.findViewById(R.id.mservice_text);
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		tip.performClick();
		Intent started = shadowOf(tab).getNextStartedActivity();
		// actionType 1 opens the editor for a new service, and the swipe menu's edit passes 2.
		assertEquals(1, started.getIntExtra("actionType", 0));

		AddserviceActivity editor = editor(started, "钢琴课", "一对一", "150", "小时", "人民路1号");
		save(editor, "保存成功");
		rows(list, 1);
		assertEquals("150元/小时", rowText(list, R.id.mservice_listitem_text2));
		Services.Service s = mine().get(0);
		// Joins the stored fields so one assert checks them all, including a type the test never
		// typed in.
		assertEquals(me.getId() + "钢琴课一对一家教150小时人民路1号", s.client_id + s.service_name
				+ s.service_content + s.service_type + s.service_price + s.service_unit + s.address);

		// the picture list is open now: pick a picture for slot 1 and upload it
		ListView pictures = (ListView) editor.findViewById(R.id.addservice_pictures);
		rows(pictures, 9);
		ViewGroup row = (ViewGroup) pictures.getChildAt(0);
		row.findViewById(R.id.addservice_item_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File picked = File.createTempFile("pick", ".jpg");
		picked.deleteOnExit();
		Files.write(picked.toPath(), Main.picture("jpg", 40, 30, java.awt.Color.RED));
		// Returns the picked file's URI as the result of the picker that the image tap started;
		// Main.picture builds a 40×30 red JPEG.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		rows(pictures, 9);
		row = (ViewGroup) pictures.getChildAt(0);
		ShadowToast.reset();
		row.findViewById(R.id.addservice_item_btn).performClick();
		waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the upload, the server holds a file at "/" plus the path saved in img1.
		assertTrue(Main.FILES.containsKey("/" + s.img1));
	}

	@Test
	public void aListFailureThatArrivesAfterLeavingShowsNothing() {
		me = login();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.id_service_layout).performClick();
		waitFor(() -> main.get().findViewById(R.id.mservice_list) != null);
		// The main screen is destroyed before the failure messages arrive, and neither message may
		// then show a toast.
		main.pause().stop().destroy();
		ShadowToast.reset();
		MserviceFragment.mhandler.sendEmptyMessage(-1); // what the list request sends when it fails
		MserviceFragment.mhandler.sendEmptyMessage(-2); // or when its answer does not parse
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}

	private List<Services.Service> mine() {
		return Services.STORE.stream().filter(s -> s.client_id.equals(me.getId())).collect(Collectors.toList());
	}

	/** A service of mine on the server, shown in the tab. */
	private ListView tabWithAService() {
		me = login();
		// img2 is set so the edit test can check that the editor shows the second picture from the
		// server.
		Services.add(me.getId(), "游泳", "蛙泳", "健身", "80", "次", "体育馆").img2 = "images/6.png";
		ListView list = openTab();
		rows(list, 1);
		return list;
	}

	@Test
	public void editFromTheSwipeMenu() {
		ListView list = tabWithAService();
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick(); // 修改
		Intent started = shadowOf(tab).getNextStartedActivity();
		assertEquals(2, started.getIntExtra("actionType", 0));

		AddserviceActivity editor = editor(started);
		assertEquals("蛙泳", ((EditText) editor.findViewById(R.id.addservice_content)).getText().toString());
		ListView pictures = (ListView) editor.findViewById(R.id.addservice_pictures);
		// Picture item 1 must hold img2 as a full URL, Constant.url + "/images/6.png".
		waitFor(() -> (Constant.url + "/images/6.png").equals(((AddPicEntity) pictures.getAdapter().getItem(1)).getFilepath()));
		((EditText) editor.findViewById(R.id.addservice_price)).setText("95.5");
		save(editor, "保存成功");
		// The list reloads with the new price, and the single entry in mine() shows the save
		// updated the service instead of adding one.
		waitFor(() -> "95.5".equals(first(list).getService_price()));
		assertEquals(1, mine().size());
	}

	@Test
	public void deleteFromTheSwipeMenu() {
		ListView list = tabWithAService();
		String id = mine().get(0).id;
		((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick(); // 删除
		View tip = tab.findViewById(R.id.mservice_text);
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
		assertNull(Services.byId(id));
	}

	@Test
	public void editorRefusesEmptyOrSqlFieldsAndNonNumericPrices() {
		me = login();
		Intent intent = new Intent().putExtra("actionType", 1);
		// Each invalid field is refused with its own toast, and the server's store must not grow.
		int before = Services.STORE.size();
		save(editor(intent, "", "内容", "10", "次", "地址"), "服务名称不能为空或含有非法字符！");
		save(editor(intent, "课", "drop table x", "10", "次", "地址"), "服务内容不能为空或含有非法字符！");
		save(editor(intent, "课", "内容", "十元", "次", "地址"), "价格须为数字，最多两位小数！");
		assertEquals(before, Services.STORE.size());
	}

	@Test
	public void listComesFromTheFileCacheForAnHourThenFromTheServer() throws Exception {
		me = login();
		Services.add(me.getId(), "server", "c", "家教", "1", "次", "a");
		File cache = cache();
		cache.getParentFile().mkdirs();
		// The cache holds one entry named "cached", while the server holds one named "server", so
		// the name shows where the list came from.
		Files.write(cache.toPath(), "[{\"id\":\"0\",\"service_name\":\"cached\"}]".getBytes("UTF-8"));
		// At 50 minutes old the file is within the hour, so the tab shows the cached entry.
		cache.setLastModified(System.currentTimeMillis() - 50 * 60 * 1000);
		ListView list = openTab();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("cached", first(list).getService_name());

		// At 61 minutes old the file is past the hour, so a new tab must fetch the list from the
		// server.
		cache.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
		ListView list2 = openTab();
		waitFor(() -> list2.getAdapter().getCount() == 1 && "server".equals(first(list2).getService_name()));
	}
}
