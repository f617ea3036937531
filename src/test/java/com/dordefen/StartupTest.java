/*
 * Drives the sign-up, login, password-reset, first-run and location flows through the app's own
 * activities, with server.User reachable to check what the server recorded. Each test fills fields
 * with type, clicks buttons, then waits on something the app shows: a toast, a finishing activity
 * or a recorded activity start. waitFor polls because these answers arrive only after the app's
 * server calls return. Users come from ServerTest's login() or newPhone(). Typed SMS codes are
 * read back with SMSSDK.sentCode for country code 86 and the same number.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import com.cynetia.scalendar.R;
import com.amap.api.location.LocationManagerProxy;
import com.dordefen.activity.ForgetPasswordActivity;
import com.dordefen.activity.GuideActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.RegisterActivity;
import com.dordefen.activity.WelcomeActivity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.LoginTask;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.lidroid.xutils.DbUtils;

import server.User;

public class StartupTest extends ServerTest {

	/**
	 * Writes through setText, so the screen's text watchers still run. An id that is not an
	 * EditText on that screen fails with a ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		UserEntity ue = login();
		ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
		type(a, R.id.id_phone_et, ue.getPhone());
		a.findViewById(R.id.id_getcode_btn).performClick();
		// A null here would mean the get-code click recorded no code for this number, and every
		// later step would fail for that reason instead.
		String code = SMSSDK.sentCode("86", ue.getPhone());
		assertNotNull(code);
		type(a, R.id.id_yanzhengcode_et, code);
		type(a, R.id.id_password_et, "newpass1");
		a.findViewById(R.id.id_reset_btn).performClick();
		// A successful reset closes the screen, so its finishing is the signal that the server
		// call came back. The toast is read only after that.
		waitFor(() -> a.isFinishing());
		assertEquals("重置密码成功，请重新登录", ShadowToast.getTextOfLatestToast());

		// Logs in outside the UI with the new password. next() takes the handler's next message,
		// and a UserEntity with the same phone in obj shows the new password was accepted.
		new LoginTask(app, handler, user(ue.getPhone(), "newpass1")).execute();
		assertEquals(ue.getPhone(), ((UserEntity) next().obj).getPhone());
	}

	@Test
	public void resetAnswersNoSuchUserAndWrongCode() {
		ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
		String phone = newPhone();
		type(a, R.id.id_phone_et, phone);
		a.findViewById(R.id.id_getcode_btn).performClick();
		type(a, R.id.id_password_et, "newpass1");
		// Picks a code that cannot match the one sent: if the recorded code were 000000 it types
		// 111111, otherwise 000000. The first refusal must therefore be about the code.
		type(a, R.id.id_yanzhengcode_et, "000000".equals(SMSSDK.sentCode("86", phone)) ? "111111" : "000000");
		a.findViewById(R.id.id_reset_btn).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		// With the right code the remaining refusal can only be that newPhone's number has no
		// account. Because of that the screen stays open, as the last assertion checks.
		type(a, R.id.id_yanzhengcode_et, SMSSDK.sentCode("86", phone));
		a.findViewById(R.id.id_reset_btn).performClick();
		waitFor(() -> "该用户不存在，请检查重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.isFinishing());
	}

	/** Starts WelcomeActivity and returns the screen it opens after its second. */
	private Intent welcome() {
		WelcomeActivity w = Robolectric.setupActivity(WelcomeActivity.class);
		// Moves the main looper's clock on by one second so the welcome screen's delayed work runs
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// peek leaves the recorded intent in place; the next line takes it.
		waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
		return shadowOf(w).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideThenLogin() {
		assertEquals(GuideActivity.class.getName(), welcome().getComponent().getClassName());
		GuideActivity g = Robolectric.setupActivity(GuideActivity.class);
		g.findViewById(R.id.guide_start_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		// The guide button has marked the first run as done: the same GuidePreferences isFirst
		// flag StartApp sets. So a second welcome skips the guide.
		assertEquals(LoginActivity.class.getName(), welcome().getComponent().getClassName());
	}

	@Test
	public void registerThenLogInOpensTheMainScreen() throws Exception {
		String phone = newPhone();
		RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
		type(r, R.id.id_phone_et, phone);
		r.findViewById(R.id.id_getcode_btn).performClick();
		type(r, R.id.id_yanzhengcode_et, SMSSDK.sentCode("86", phone));
		type(r, R.id.id_password_et, "secret1");
		r.findViewById(R.id.id_register_btn).performClick();
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// The login screen is built from the intent that registration started, so its extras
		// arrive. That is how the phone reaches the field checked next.
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
		assertEquals(phone, ((EditText) l.findViewById(R.id.login_phone_et)).getText().toString());
		l.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, app.getUserEntity().getPhone());
		// The login is expected both on the application object and as the first UserEntity row in
		// the xUtils database.
		assertEquals(phone, DbUtils.create(app).findFirst(com.dordefen.entity.UserEntity.class).getPhone());

		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		assertEquals(6, ((ViewPager) m.findViewById(R.id.id_viewpager)).getAdapter().getCount());
		// swiped to the services page, the header is that page's
		((ViewPager) m.findViewById(R.id.id_viewpager)).setCurrentItem(4);
		// setCurrentItem(4) selects the fifth of the six pages, counting from zero.
		assertEquals(View.INVISIBLE, m.findViewById(R.id.header_center_1).getVisibility());
		assertEquals(R.drawable.personal_center_icon,
				shadowOf(((ImageView) m.findViewById(R.id.header_left_1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aSavedLoginStartsOnTheMainScreen() {
		UserEntity ue = login();
		assertEquals(MainActivity.class.getName(), welcome().getComponent().getClassName());
		// Only the saved password is spoiled, so the saved phone still reaches the server and the
		// refusal is about the password.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("PASSWORD", "wrong").commit();
		// a refused login falls back to the user stored by the last login
		assertEquals(LoginActivity.class.getName(), welcome().getComponent().getClassName());
	}

	@Test
	public void loginAnswersAndRegisterChecks() {
		UserEntity ue = login();
		LoginActivity l = Robolectric.setupActivity(LoginActivity.class);
		type(l, R.id.login_phone_et, ue.getPhone());
		type(l, R.id.login_password_et, "wrong");
		l.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "登录失败，手机号码或密码错误！".equals(ShadowToast.getTextOfLatestToast()));

		RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
		r.findViewById(R.id.id_getcode_btn).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Seven digits, too few for the phone check, so no code is asked for.
		type(r, R.id.id_phone_et, "1390000");
		r.findViewById(R.id.id_getcode_btn).performClick();
		assertEquals("手机号码校验失败，请重新输入！", ShadowToast.getTextOfLatestToast());
		// A five-character password, expected to be refused; the seven-character secret1 typed
		// later passes.
		type(r, R.id.id_password_et, "12345");
		r.findViewById(R.id.id_register_btn).performClick();
		assertEquals("密码为空或者密码长度低于6位！", ShadowToast.getTextOfLatestToast());
		// A valid, existing phone gets past every local check, so the last refusal has to come
		// from the server.
		type(r, R.id.id_phone_et, ue.getPhone());
		r.findViewById(R.id.id_getcode_btn).performClick();
		type(r, R.id.id_password_et, "secret1");
		type(r, R.id.id_yanzhengcode_et, SMSSDK.sentCode("86", ue.getPhone()));
		r.findViewById(R.id.id_register_btn).performClick();
		waitFor(() -> "该手机号码已经注册过，请检查重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theLocationReachesTheHeaderAndTheServer() {
		UserEntity ue = login();
		Address a = new Address(Locale.CHINA);
		a.setLocality("杭州市");
		// The geocoder shadow answers every lookup with this one address.
		shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(30.25);
		loc.setLongitude(120.125);
		// Delivers the fix to the listeners the main screen registered on the LocationManager.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		// Waits on the server's record because the fix is posted asynchronously. The header and
		// preference checks after it rely on that round trip having finished.
		waitFor(() -> "30.25".equals(User.byPhone(ue.getPhone()).latitude));
		// The test expects the locality without its last character, in brackets: 杭州市 gives [杭州].
		assertEquals("[杭州]", ((TextView) m.findViewById(R.id.header_left_2)).getText().toString());
		assertEquals("120.125", app.getSharedPreferences("LocationPreferences", 0).getString("Longitude", null));
	}
}
