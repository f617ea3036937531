/*
 * Exercises the account tasks against the server models in the server package. The tests check
 * registration and login result codes, what lands in the server's user record and in the userInfo
 * preferences, and that a token the server did not issue is refused. Each task's result is read
 * back with next() as a Message.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.dordefen.entity.UserEntity;
import com.dordefen.task.LoginTask;
import com.dordefen.task.RegisterTask;
import com.dordefen.task.SaveTokenTask;

import org.junit.Test;

import server.User;

public class AccountTest extends ServerTest {

	@Test
	public void registerThenLoginGetsTheServersUserAndAChatToken() {
		UserEntity ue = login();
		User stored = User.byPhone(ue.getPhone());
		assertEquals(stored.id, ue.getId());
		assertEquals(stored.client_name, ue.getClient_name());
		// The token must differ from "1" and equal the one stored for this phone on the server.
		assertNotEquals("1", ue.getToken());
		assertEquals(stored.token, ue.getToken());
		assertNotNull(ue.getPortraotUri());
		SharedPreferences sp = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Logging in also saves the phone and token under PHONE and TOKEN in the userInfo
		// preferences.
		assertEquals(ue.getPhone(), sp.getString("PHONE", null));
		assertEquals(ue.getToken(), sp.getString("TOKEN", null));

		// the next login gets the saved token straight away
		new LoginTask(app, handler, user(ue.getPhone(), "secret1")).execute();
		assertEquals(ue.getToken(), ((UserEntity) next().obj).getToken());
	}

	@Test
	public void wrongPasswordOrUnknownPhoneGives0() {
		UserEntity ue = login();
		new LoginTask(app, handler, user(ue.getPhone(), "wrong")).execute();
		Message msg = next();
		// A failed login posts what 0 with no user object.
		assertEquals(0, msg.what);
		assertNull(msg.obj);
		new LoginTask(app, handler, user(newPhone(), "secret1")).execute();
		assertEquals(0, next().what);
	}

	@Test
	public void registerAnswers3ForAKnownPhoneAnd2WithoutPassword() {
		UserEntity ue = login();
		new RegisterTask(app, handler, user(ue.getPhone(), "other")).execute();
		// A phone that is already registered answers 3, and an empty password answers 2.
		assertEquals(3, next().what);
		new RegisterTask(app, handler, user(newPhone(), "")).execute();
		assertEquals(2, next().what);
	}

	@Test
	public void tokenTheServerDidNotMintIsNotSaved() {
		UserEntity ue = login();
		String saved = ue.getToken();
		// "YOUR_RONG_TOKEN" is a token the server never issued. Saving it must report what 1 with
		// no object and leave the stored token unchanged.
		ue.setToken("YOUR_RONG_TOKEN");
		new SaveTokenTask(app, handler, ue).execute();
		Message msg = next();
		assertEquals(1, msg.what);
		assertNull(msg.obj);
		assertEquals(saved, User.byPhone(ue.getPhone()).token);
	}
}
