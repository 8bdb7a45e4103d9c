package edu.zalratec;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import edu.zalratec.server.Server;
import edu.zalratec.student.R;
import edu.zalratec.teacher.LoginActivity;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: the server stand-in runs in-process, the app is pointed at it through
 * the edu.server setting, and screens are started and followed the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static Server server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = Server.start(0);
		}
		server.reset();
		System.setProperty("edu.server", server.url());
		// a new bus for each test: screens of earlier tests are never destroyed and would still answer
		// replies, and a reply cut off when the last test ended leaves the old bus's main poster stuck
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Starts an activity as the system would, through create, start, resume and a first layout. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one has just asked for, and returns it. */
	protected Activity next(Activity from) throws Exception {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started from " + from.getClass().getSimpleName(), intent != null);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Logs in through the login screen with the seeded password and returns the main screen it opens. */
	protected Activity login(String account) throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return next(login);
	}

	/** Runs the main thread (server replies arrive there) until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until the text shows anywhere on the screen. */
	protected void waitForText(final Activity activity, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** The texts of every shown TextView under the view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
