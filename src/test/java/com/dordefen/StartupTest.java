package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cynetia.scalendar.R;
import com.dordefen.activity.ForgetPasswordActivity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.LoginTask;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartupTest extends ServerTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		UserEntity ue = login();
		ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
		type(a, R.id.id_phone_et, ue.getPhone());
		a.findViewById(R.id.id_getcode_btn).performClick();
		String code = SMSSDK.sentCode("86", ue.getPhone());
		assertNotNull(code);
		type(a, R.id.id_yanzhengcode_et, code);
		type(a, R.id.id_password_et, "newpass1");
		a.findViewById(R.id.id_reset_btn).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("重置密码成功，请重新登录", ShadowToast.getTextOfLatestToast());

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
		type(a, R.id.id_yanzhengcode_et, "000000".equals(SMSSDK.sentCode("86", phone)) ? "111111" : "000000");
		a.findViewById(R.id.id_reset_btn).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.id_yanzhengcode_et, SMSSDK.sentCode("86", phone));
		a.findViewById(R.id.id_reset_btn).performClick();
		waitFor(() -> "该用户不存在，请检查重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.isFinishing());
	}
}
