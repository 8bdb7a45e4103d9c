/*
 * Checks the main screens of both roles and the student's 我的 tab. The student's four tabs hide and
 * show their fragments, so the same home fragment comes back; a teacher login then gets two tabs
 * and the first class's news. 我的 shows the stored student's name, school and class and loads the
 * photo from the server; it opens 关于 and 设置, and logging out there clears the stored user,
 * finishes both screens and opens login with the account filled in.
 */
package edu.zalratec.student;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import org.junit.Test;

import edu.zalratec.AppTest;
import edu.zalratec.teacher.LoginActivity;
import edu.zalratec.teacher.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screens' tabs for each role, and the student's 我的 tab: profile, settings (log out), about. */
public class MeJobTest extends AppTest {

	@Test
	public void studentGetsFourTabsThatKeepTheirFragmentsAndTeacherGetsHomeAndMe() throws Exception {
		FragmentActivity main = (FragmentActivity) login("student1");
		assertTrue(main instanceof StudentMainActivity);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		assertEquals("首页\n书库\n班级\n我的\n", texts(tabs));
		// idle lets the fragment transaction commit before fragments are looked up by tag.
		idle();
		Fragment home = fragment(main, "StudentHomeFragment");
		assertTrue(home.isVisible());
		tabs.getChildTabViewAt(3).performClick();
		idle();
		assertTrue(fragment(main, "StudentMeFragment").isVisible());
		// the left tab is only hidden: the same fragment shows again
		assertTrue(home.isHidden());
		tabs.getChildTabViewAt(0).performClick();
		idle();
		assertSame(home, fragment(main, "StudentHomeFragment"));
		assertTrue(home.isVisible());

		// The second login starts with no stored user, so the teacher's role decides the main
		// screen.
		EduApplication.I.delCache("edu.user");
		final Activity teacher = login("teacher");
		assertTrue(teacher instanceof MainActivity);
		assertEquals("首页\n我的\n", texts(teacher.findViewById(android.R.id.tabs)));
		// 首页 shows the news of the teacher's first class
		assertEquals("一班", text(teacher, R.id.class_name));
		final ListView news = (ListView) teacher.findViewById(R.id.active_listview);
		waitFor(() -> news.getAdapter().getCount() > 0);
		assertTrue(texts(news.getAdapter().getView(0, null, news)).contains("张小明"));
	}

	@Test
	public void meShowsTheStudentAndSettingsLogsOutToLogin() throws Exception {
		final Activity main = login("student1");
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		idle();
		assertEquals("张小明", text(main, R.id.imageview_user_name));
		assertEquals("星河实验小学   三年级一班", text(main, R.id.user_school_class));
		final ImageView photo = (ImageView) main.findViewById(R.id.imageview_user_icon);
		// the server's photo (96 x 128) replaces the ico_account placeholder
		waitFor(() -> size(photo.getDrawable()).equals("96x128"));

		main.findViewById(R.id.relativeLayout_about_us).performClick();
		Activity about = next(main);
		assertTrue(about instanceof AboutUsActivity);
		assertEquals("阅读", text(about, R.id.app_name_textview));
		assertEquals("版本 1.0", text(about, R.id.version_textview));

		main.findViewById(R.id.relativeLayout_settings).performClick();
		Activity setting = next(main);
		setting.findViewById(R.id.logout_textview).performClick();
		// Logging out clears the stored user and finishes both the main and settings screens; the
		// login screen that opens keeps student1 in its account field.
		assertNull(EduApplication.I.readObject("edu.user"));
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		Activity login = next(setting);
		assertTrue(login instanceof LoginActivity);
		assertFalse(login.isFinishing());
		assertEquals("student1", text(login, R.id.account));
	}

	private static Fragment fragment(FragmentActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static String size(Drawable d) {
		// Gives width x height for a bitmap drawable and an empty string otherwise, so the wait
		// keeps polling until a 96x128 bitmap is shown.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() + "x" + ((BitmapDrawable) d).getBitmap().getHeight() : "";
	}
}
