package com.dordefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.cynetia.scalendar.R;

import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.LoginTask;
import com.dordefen.task.RegisterTask;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests that talk to the stand-in server: starts it in-process once (any free port),
 * points Constant.url/urls at it, records what tasks send to {@link #handler}, waits for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/**
	 * This is shared by every test in the process. It is started on first use and not stopped
	 * here.
	 */
	private static HttpServer httpServer;
	/**
	 * This is static, so phone numbers stay unique across all test classes in one run.
	 */
	private static final AtomicInteger phones = new AtomicInteger();

	protected App app;
	/** Messages the tasks sent to {@link #handler}, in order. */
	protected final List<Message> messages = new ArrayList<Message>();
	protected Handler handler;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick any free port.
		if (httpServer == null)
			httpServer = server.Main.start(0);
		// Both base URLs are set before every test, not only the first one.
		Constant.url = Constant.urls = "http://127.0.0.1:" + httpServer.getAddress().getPort();
		app = (App) RuntimeEnvironment.getApplication();
		// Messages reach this handler only when the main looper is idled, which waitFor does.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original once handleMessage
				// returns.
				messages.add(Message.obtain(msg));
			}
		};
	}

	/** Idles the main looper every 50 ms until the condition holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// The 50 ms sleep lets the task and server threads make progress between idles.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last check lets a condition that turns true at the deadline still pass.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits for the next message to {@link #handler} and takes it. */
	protected Message next() {
		waitFor(() -> !messages.isEmpty());
		return messages.remove(0);
	}

	/** Makes the screen again as turning the device does, and counts the fragments in its container once settled. */
	protected static int afterTurning(ActivityController<? extends Activity> screen, BooleanSupplier settled) {
		Activity a = screen.recreate().get();
		waitFor(settled);
		// Another idle runs fragment work posted after settling, so the count sees the final
		// state.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) a.findViewById(R.id.common_fragment)).getChildCount();
	}

	/** A phone number no test has used. */
	protected static String newPhone() {
		// The first call gives 13900000001.
		return String.valueOf(13900000000L + phones.incrementAndGet());
	}

	protected static UserEntity user(String phone, String password) {
		UserEntity ue = new UserEntity();
		ue.setPhone(phone);
		ue.setPassword(password);
		return ue;
	}

	/** Registers a new phone and logs it in through the app's tasks; the user is set on App. */
	protected UserEntity login() {
		String phone = newPhone();
		new RegisterTask(app, handler, user(phone, "secret1")).execute();
		// Registration must report what 1 before the login is tried.
		assertTrue(next().what == 1);
		new LoginTask(app, handler, user(phone, "secret1")).execute();
		UserEntity ue = (UserEntity) next().obj;
		app.setUserEntity(ue);
		return ue;
	}
}
