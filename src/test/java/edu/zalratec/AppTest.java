package edu.zalratec;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import edu.zalratec.communication.HttpAPI;
import edu.zalratec.server.Server;
import edu.zalratec.student.R;
import edu.zalratec.teacher.LoginActivity;

import static org.junit.Assert.assertEquals;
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
		// a request of the last test still on its way ends first, so that it answers on the old bus
		for (Thread t : requesting()) {
			t.join(10000);
		}
		// a new bus for each test: screens of earlier tests are never destroyed and would still answer
		// replies, and a reply cut off when the last test ended leaves the old bus's main poster stuck
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		// the old bus's screens are let go too, so a reply it still holds for the main thread (which
		// the next test runs on) reaches none of them
		EventBus old = (EventBus) bus.get(null);
		if (old != null) {
			Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
			subscribers.setAccessible(true);
			for (Object screen : new ArrayList<>(((Map<?, ?>) subscribers.get(old)).keySet())) {
				old.unregister(screen);
			}
		}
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

	/**
	 * Runs the main thread (server replies arrive there) and lets frames pass, 20 ms of the looper's
	 * clock each round (so rows that arrived are laid out), until the condition holds.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				if (condition.call()) {
					return;
				}
			} catch (NullPointerException e) {
				// a view the condition reads is filled in only by a reply that has not arrived yet
				if (System.currentTimeMillis() >= end) {
					throw e;
				}
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs what the main thread has queued for now (the clock does not move). */
	protected static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the text shows anywhere on the screen. */
	protected void waitForText(final Activity activity, final String text) throws Exception {
		waitFor(() -> texts(activity).contains(text));
	}

	/** Waits until the view's text is the given one. */
	protected void waitText(final TextView view, final String text) throws Exception {
		waitFor(() -> text.equals(view.getText().toString()));
	}

	/** Waits until the screen's view with the id is VISIBLE. */
	protected void waitVisible(final Activity activity, final int id) throws Exception {
		waitFor(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** Waits until the list's adapter holds the number of items. */
	protected void waitCount(final AdapterView<?> list, final int count) throws Exception {
		waitFor(() -> list.getAdapter().getCount() == count);
	}

	/** Waits until a laid-out list row on the screen shows the text and taps it; returns that row. */
	protected View tapRow(final Activity activity, final String text) throws Exception {
		final ListView[] list = new ListView[1];
		final View[] row = new View[1];
		waitFor(() -> find(activity.getWindow().getDecorView(), text, list, row));
		int position = list[0].getPositionForView(row[0]);
		list[0].performItemClick(row[0], position, list[0].getItemIdAtPosition(position));
		return row[0];
	}

	private static boolean find(View v, String text, ListView[] list, View[] row) {
		if (v instanceof ListView) {
			ListView l = (ListView) v;
			for (int i = 0; i < l.getChildCount(); i++) {
				if (texts(l.getChildAt(i)).contains(text)) {
					list[0] = l;
					row[0] = l.getChildAt(i);
					return true;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (find(((ViewGroup) v).getChildAt(i), text, list, row)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The screen comes back to the front, as after the one on top finished: paused, then resumed (its fragments too). */
	protected static void resume(Activity a) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(a);
		instrumentation.callActivityOnResume(a);
		idle();
	}

	/** Shows the tab of a main screen and runs what that queues (the tab's fragment is added). */
	protected static void showTab(Activity main, int tab) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		idle();
	}

	/** Taps the cover of the named book on the student home's pager of books being read; returns its detail screen. */
	protected Activity openBook(Activity main, final String name) throws Exception {
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		waitFor(() -> page(pager, name) != null);
		page(pager, name).findViewById(R.id.bookcover).performClick();
		return next(main);
	}

	private static View page(ViewPager pager, String name) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains(name)) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The popup window shown last. */
	protected static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Calls the server's store directly as the account (logged in there first) and asserts the reply is ok. */
	protected static JSONObject callAs(String account, String name, String... kv) {
		Map<String, String> p = new HashMap<>();
		p.put("account", account);
		p.put("password", "123456");
		p.put("token", server.store().call("login", p, server.url()).getJSONObject("data").getString("token"));
		for (int k = 0; k < kv.length; k += 2) {
			p.put(kv[k], kv[k + 1]);
		}
		JSONObject r = server.store().call(name, p, server.url());
		assertEquals(r.getString("msg"), 0, r.getIntValue("code"));
		return r;
	}

	/** The date n days from today, as the app shows it. */
	protected static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The text of the screen's TextView with the id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts shown on the screen, one per line. */
	protected static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of every row the list's adapter makes, rows ending in "--". */
	protected static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(texts(adapter.getView(i, null, list))).append("--\n");
		}
		return sb.toString();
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

	/** The threads with a request through HttpAPI under way. */
	protected static List<Thread> requesting() {
		List<Thread> found = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(HttpAPI.class.getName())) {
					found.add(thread.getKey());
					break;
				}
			}
		}
		return found;
	}

	/** Keeps the replies that reach the screens, in the order they come. */
	public static class Replies {
		private final List<Bundle> all = new ArrayList<>();

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEvent(Bundle bundle) {
			all.add(bundle);
		}

		/** The replies whose voidName starts with the name. */
		public List<Bundle> named(String name) {
			List<Bundle> found = new ArrayList<>();
			for (Bundle b : all) {
				if (b.getString("voidName", "").startsWith(name)) {
					found.add(b);
				}
			}
			return found;
		}
	}
}
