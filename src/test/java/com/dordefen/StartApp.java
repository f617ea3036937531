package com.dordefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dordefen.constant.Constant;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric (mvn -B -q test -Dtest=StartApp): the stand-in server in-process,
 * then the manifest's launcher activity, following the activities it starts until the screen
 * settles; prints the activity reached and writes its picture to target/start.png.
 * -Dstart=login starts as after the first run (the guide seen); -Dstart=main also with a saved login
 * of a user registered on the stand-in server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

	@Test
	public void start() throws Exception {
		// Only "login" and "main" change anything; any other value, including the empty default,
		// leaves the preferences as the app finds them.
		String start = System.getProperty("start", "");
		if (start.equals("login") || start.equals("main"))
			app.getSharedPreferences("GuidePreferences", 0).edit().putBoolean("isFirst", false).commit();
		if (start.equals("main"))
			login();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("Stand-in server on " + Constant.url + "; launcher " + intent.getComponent().getClassName());
		Activity activity = null;
		// The count goes back to 0 each time an activity starts, so the loop ends after 30 rounds
		// in a row with no new start: 3 s of looper time and 1.5 s of real time at 100 ms and 50
		// ms a round.
		for (int quiet = 0; quiet < 30; quiet++) {
			if (intent != null && intent.getComponent() != null) {
				String name = intent.getComponent().getClassName();
				try {
					// setup() runs create, start and resume, so the new activity may already have
					// started the next one.
					activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
				} catch (ClassNotFoundException e) {
					System.out.println(name + " is not in the build yet");
					// The last activity that did start stays the one pictured.
					break;
				}
				System.out.println("Started " + name);
				quiet = 0;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// idleFor only moves the looper's clock; the real sleep gives other threads time to
			// deliver what they post.
			Thread.sleep(50);
			// getNextStartedActivity consumes the intent, so each started activity is built only
			// once.
			intent = activity == null ? null : shadowOf(activity).getNextStartedActivity();
		}
		if (activity == null) {
			System.out.println("Reached: the application only");
			return;
		}
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws on a width or height of 0, which a view that was never laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Reached " + activity.getClass().getName() + "; picture in target/start.png");
	}
}
