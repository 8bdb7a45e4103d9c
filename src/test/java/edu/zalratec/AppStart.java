package edu.zalratec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import edu.zalratec.student.LoadActivity;
import edu.zalratec.student.R;

/**
 * Starts the app under Robolectric, its host here, against the server named by -Dedu.server: the
 * launcher (the guide), then login once the guide is done, then, with -Dedu.login=ACCOUNT and
 * -Dedu.password=PASSWORD, the main screen of that user. Each screen's texts are printed and the
 * screen is saved as target/screen-N.png. Not part of the normal test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int shown;

	@Test
	public void start() throws Exception {
		Activity guide = Robolectric.buildActivity(LoadActivity.class, new Intent()).setup().get();
		show(guide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(2, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.load_btn);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		Activity login = next(guide);
		show(login);
		String account = System.getProperty("edu.login");
		if (account == null) {
			return;
		}
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(System.getProperty("edu.password", ""));
		login.findViewById(R.id.login_btn).performClick();
		settle();
		show(login.isFinishing() ? next(login) : login);
	}

	private Activity next(Activity from) throws Exception {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the server's replies arrive on the main thread for a few seconds. */
	private void settle() throws Exception {
		for (int i = 0; i < 100; i++) {
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	private void show(Activity activity) throws Exception {
		settle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/screen-" + (++shown) + ".png";
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
		System.out.println(AppTest.texts(root));
	}
}
