/*
 * Exercises the login screen and password recovery by SMS code through Robolectric. The tests set
 * field text with type(), click buttons, read the latest toast, and follow the screens a click
 * starts with next(). Recovery runs LoginActivity → GetBackActivity → ModifyActivity. passBack()
 * delivers each finished screen's result to the screen that started it. smsCode() reads the code
 * the server kept for a phone out of its Store by reflection, so the recovery can be completed
 * without a real message.
 */
package edu.zalratec.teacher;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import edu.zalratec.AppTest;
import edu.zalratec.server.Store;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;
import edu.zalratec.student.StudentMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login: refusals, the remembered account, and password recovery by SMS code. */
public class LoginJobTest extends AppTest {

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.account, "");
		type(login, R.id.password, "123456");
		// An empty account is refused first, even with a password filled in.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.account, "student1");
		type(login, R.id.password, "");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// After the two local refusals the button is still enabled; no request went out.
		assertTrue(login.findViewById(R.id.login_btn).isEnabled());

		type(login, R.id.password, "654321");
		login.findViewById(R.id.login_btn).performClick();
		// The button is disabled while the request is under way and enabled again on the reply, so
		// waiting for it to be enabled marks the answer.
		assertFalse(login.findViewById(R.id.login_btn).isEnabled());
		waitFor(() -> login.findViewById(R.id.login_btn).isEnabled());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A failed login leaves nothing cached under edu.user.
		assertNull(EduApplication.I.readObject("edu.user"));
	}

	@Test
	public void rememberedAccountsAreOfferedOnTheNextLogin() throws Exception {
		login("student1");
		// Removing the cached user logs out while the account history is kept, so both accounts
		// end up remembered.
		EduApplication.I.delCache("edu.user");
		login("teacher");
		EduApplication.I.delCache("edu.user");

		LoginActivity again = start(LoginActivity.class, new Intent());
		// the last account comes first and fills the form
		assertEquals("teacher", text(again, R.id.account));
		assertEquals("123456", text(again, R.id.password));
		ListView history = (ListView) again.findViewById(R.id.history_listview);
		// Two entries, newest first: teacher at position 0, student1 at position 1.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("student1", history.getAdapter().getItem(1));
		// Picking an entry fills in both that account and its saved password.
		history.performItemClick(null, 1, 1);
		assertEquals("student1", text(again, R.id.account));
		assertEquals("123456", text(again, R.id.password));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.forget_textview).performClick();
		final GetBackActivity getBack = (GetBackActivity) next(login);

		type(getBack, R.id.phone, "13800000099");
		getBack.findViewById(R.id.getcode).performClick();
		// The button is enabled again once the server has answered, and the toast then holds the
		// refusal for an unregistered number.
		waitFor(() -> getBack.findViewById(R.id.getcode).isEnabled());
		assertEquals("该手机号没有注册", ShadowToast.getTextOfLatestToast());
		type(getBack, R.id.phone, "13800000011");
		getBack.findViewById(R.id.getcode).performClick();
		waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The code is taken from the server's store, the one it keeps for this phone.
		type(getBack, R.id.checkcode, smsCode("13800000011"));
		getBack.findViewById(R.id.next_textview).performClick();
		final ModifyActivity modify = (ModifyActivity) next(getBack);

		type(modify, R.id.password, "abcdef");
		type(modify, R.id.password_again, "abcdeg");
		modify.findViewById(R.id.submit_textview).performClick();
		// The two passwords are compared on the screen itself, before any request.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.password_again, "abcdef");
		modify.findViewById(R.id.submit_textview).performClick();
		// The modify screen finishes once the server accepts the new password.
		waitFor(modify::isFinishing);
		// Results go back one screen at a time: the modify screen's result makes GetBackActivity
		// finish, then its own result makes the login screen show the toast.
		passBack(modify, getBack);
		assertTrue(getBack.isFinishing());
		passBack(getBack, login);
		assertEquals("密码已修改，请用新密码登录", ShadowToast.getTextOfLatestToast());

		type(login, R.id.account, "student1");
		type(login, R.id.password, "abcdef");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		// The new password logs in and the student's main screen follows.
		assertTrue(next(login) instanceof StudentMainActivity);
	}

	/** The code the server stand-in "sent" to the phone (it keeps it until the password is changed). */
	@SuppressWarnings("unchecked")
	private static String smsCode(String phone) throws Exception {
		// smsCodes is a private field of Store, so it is opened with setAccessible before reading.
		Field codes = Store.class.getDeclaredField("smsCodes");
		codes.setAccessible(true);
		// Map.get gives null when no code was stored for the phone.
		return ((Map<String, String>) codes.get(server.store())).get(phone);
	}

	/** Hands the result a finished screen set back to the screen that started it for result. */
	private static void passBack(Activity finished, Activity caller) {
		ShadowActivity shadow = Shadows.shadowOf(finished);
		// The finished screen's own starting intent identifies the caller's request; the result
		// code and data it set before finishing are passed along with it.
		Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/**
	 * setText fills the field directly, with no key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
