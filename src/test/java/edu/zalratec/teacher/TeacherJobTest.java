/*
 * Covers the teacher's screens, each reached from the main activity after logging in as the
 * teacher: class news, the 检查 screen and the screens it opens, work details and quick review, the
 * class shelf, reading ranks and the 我的 tab. Several tests change the server's data first, either
 * through callAs() as a given user or, in nineMorePupils(), by adding records straight to the
 * Store's collections. Rows are read by binding adapter views with row() and texts(), and clicks
 * go through tap(), pickClass() or performClick(). Two tests check that replies arriving after the
 * class or the filter changed are not shown.
 */
package edu.zalratec.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import edu.zalratec.AppTest;
import edu.zalratec.dialog.MediaDialog;
import edu.zalratec.dialog.ReadoverDialog;
import edu.zalratec.fragment.HomeFragment;
import edu.zalratec.model.UserInfo;
import edu.zalratec.server.Store;
import edu.zalratec.student.AboutUsActivity;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.MyClassListActivity;
import edu.zalratec.student.R;
import edu.zalratec.student.SettingActivity;
import edu.zalratec.student.UserInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher's jobs, each started from the teacher's main screen (首页 / 我的). */
public class TeacherJobTest extends AppTest {

	@Test
	public void homeShowsClassNewsPagesOpensDetailsAndSwitchesClass() throws Exception {
		Replies replies = new Replies();
		// Registered before login so every classNews reply is collected.
		EventBus.getDefault().register(replies);
		Activity main = login("teacher");
		ListView list = (ListView) main.findViewById(R.id.active_listview);
		// Five rows are the first page of news.
		waitCount(list, 5);
		has(row(list, 0), "张小明\n更新了《西游记（少年版）》的读书进度");
		// stopping at the bottom loads page 2 of the server's news
		HomeFragment home = (HomeFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("HomeFragment");
		// Calling the fragment's scroll callbacks simulates reaching the bottom: first visible 0
		// with 5 visible of 5 means the last row shows, and the idle state then asks for page 2.
		home.onScroll(list, 0, 5, 5);
		home.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitCount(list, 10);
		has(row(list, 5), "张小明\n提交了《安徒生童话》的读书作业");
		// 一班's news replies, kept to be posted again after switching class.
		List<Bundle> firstClass = replies.named("classNews");

		tap(list, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.details_lyt).getVisibility());
		// The details list shows all 10 loaded news items.
		assertEquals(10, ((ListView) main.findViewById(R.id.deatails_active_listview)).getAdapter().getCount());
		main.findViewById(R.id.back_lyt).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_lyt).getVisibility());

		pickClass(main, R.id.class_select_lyt, 1);
		assertEquals("二班", text(main, R.id.class_name));
		// 二班 has no news, so the empty layout shows.
		waitVisible(main, R.id.noactive_lyt);
		assertEquals(0, list.getAdapter().getCount());
		// 一班's pages, handed in again as if they came after the switch, are not shown under 二班
		for (Bundle late : firstClass) {
			EventBus.getDefault().post(late);
		}
		// Lets the posted events be delivered before counting.
		idle();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void teacherWithoutClassSeesTheEmptyHome() throws Exception {
		login("teacher");
		// the user as stored for a teacher who has no class yet
		UserInfo user = (UserInfo) EduApplication.I.readObject("edu.user");
		// Clearing the class list and saving the user again gives the state a freshly started main
		// screen reads.
		user.getClassList().clear();
		EduApplication.I.saveObject(user, "edu.user");
		Activity main = start(MainActivity.class, new Intent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_lyt).getVisibility());
	}

	@Test
	public void checkListsTasksWithServerCountsAndOpensTheirScreens() throws Exception {
		Activity check = check();
		ListView list = (ListView) check.findViewById(R.id.waitread_listview);
		waitCount(list, 4);
		// t4, t2, t1, t3 newest first; 待批阅 = handed in and not reviewed, 已完成 = reviewed
		has(row(list, 1), "作业\n《安徒生童话》读后练习");
		// The classes are joined with a comma; the number after the slash in 已完成 is the total.
		has(row(list, 1), "一班,二班\n待批阅 1\n已完成 0/2");
		has(row(list, 3), "待批阅 0\n已完成 2/2");

		// Row 2 is a reading task and opens ReadDetailActivity, row 1 an exercise and opens
		// WorkDetailActivity.
		tap(list, 2);
		// started() takes the intent off the queue, so each check sees only the click just made.
		assertEquals(ReadDetailActivity.class.getName(), started(check));
		tap(list, 1);
		assertEquals(WorkDetailActivity.class.getName(), started(check));
		check.findViewById(R.id.readwork_textview).performClick();
		assertEquals(HomeWorkActivity.class.getName(), started(check));
		check.findViewById(R.id.bookshelf_textview).performClick();
		assertEquals(ClassBookShelfActivity.class.getName(), started(check));
		check.findViewById(R.id.sturead_textview).performClick();
		assertEquals(StudentReadActivity.class.getName(), started(check));
	}

	@Test
	public void homeWorkFiltersPagesAndDeletesTasks() throws Exception {
		for (int k = 1; k <= 7; k++) {
			// With the four tasks already there this makes 11: 8 reading and 3 exercises, so 全部
			// fills a page of 10 and leaves one for page 2.
			callAs("teacher", "setTask", "title", "第" + k + "周阅读", "type", "0", "bookId", "b3", "classIds", "c1", "endTime", "");
		}
		Activity check = check();
		check.findViewById(R.id.readwork_textview).performClick();
		HomeWorkActivity work = (HomeWorkActivity) next(check);
		ListView list = (ListView) work.findViewById(R.id.work_listview);
		waitCount(list, 10);
		// 作业 is picked while page 2 of 全部 is still on its way; that page does not join 作业's rows
		Replies replies = new Replies();
		// Registered only now, so the two taskList replies counted are page 2 of 全部 and page 1 of
		// 作业.
		EventBus.getDefault().register(replies);
		work.onScroll(list, 0, 10, 10);
		work.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		work.findViewById(R.id.type_textview).performClick();
		popup().getContentView().findViewById(R.id.homwork_textview).performClick();
		waitFor(() -> replies.named("taskList").size() == 2);
		idle();
		// Only the 3 exercises remain; the late page of 全部 was dropped.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("作业", text(work, R.id.title));
		has(row(list, 0), "作业\n《西游记》篇章练习");

		work.findViewById(R.id.type_textview).performClick();
		popup().getContentView().findViewById(R.id.all_textview).performClick();
		// Going back to 全部 starts over at page 1.
		waitCount(list, 10);
		work.onScroll(list, 0, 10, 10);
		work.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page 2 adds the 11th task.
		waitCount(list, 11);
		work.findViewById(R.id.type_textview).performClick();
		popup().getContentView().findViewById(R.id.read_textview).performClick();
		waitCount(list, 8);

		// the slid-out 删除 of the first two reading tasks, the second tapped before the first is answered
		String third = row(list, 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.homework_menu).performClick();
		// Both deletes are sent without waiting for the first answer, and both must take effect.
		list.getAdapter().getView(1, null, list).findViewById(R.id.homework_menu).performClick();
		waitCount(list, 6);
		assertEquals(third, row(list, 0));
		// 11 - 2 = 9 left on the server; pageSize 99 returns them all in one reply.
		assertEquals(9, callAs("teacher", "taskList", "pageSize", "99").getJSONObject("data").getIntValue("count"));
	}

	@Test
	public void workDetailShowsBookTabsSubmissionsAndQuickReview() throws Exception {
		// 张小明 hands in exercise e21 again, now with a video and an audio
		callAs("student1", "submitTask", "taskId", "t2", "exerciseId", "e21", "content", "丑小鸭长大了。", "images", "",
				"videoUrl", "upload/v.mp4", "videoTimeSpan", "15", "audioUrl", "upload/a.mp3", "audioTimeSpan", "8");
		Activity check = check();
		ListView tasks = (ListView) check.findViewById(R.id.waitread_listview);
		waitCount(tasks, 4);
		// Row 1 is t2, the exercise that was just handed in again.
		tap(tasks, 1);
		final Activity detail = next(check);
		// the task's title (from the tapped row) names the book too; the taskDetail reply fills in the book
		waitText((TextView) detail.findViewById(R.id.bookname_textview), "安徒生童话");
		// the labels show the tapped row's counts from the start; the taskStatus reply fills the works
		// and sets the server's counts
		ListView works = (ListView) detail.findViewById(R.id.works_listview);
		waitCount(works, 1);
		// The counts on the tabs after the taskStatus reply: one to review, none reviewed, one not
		// handed in.
		has(tabs(detail), "待批阅1人\n已批阅0人\n未提交1人");

		View row = works.getAdapter().getView(0, null, works);
		has(texts(row), "张小明\n三年级一班");
		has(texts(row), "我画的白天鹅：终于不再孤单了！\n丑小鸭长大了。");
		AdapterView<?> grid = (AdapterView<?>) row.findViewById(R.id.works_gridview);
		// Three media cells, one per item handed in; each is clicked below.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MediaDialog);
		grid.performItemClick(null, 1, 1);
		Intent video = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoRecordActivity.class.getName(), video.getComponent().getClassName());
		// The intent carries a list of one media entry.
		assertEquals(1, ((ArrayList<?>) video.getSerializableExtra("mediainfos")).size());
		grid.performItemClick(null, 2, 2);
		assertEquals(VideoRecordActivity.class.getName(), started(detail));

		row.findViewById(R.id.readover_textview).performClick();
		Dialog review = ShadowDialog.getLatestDialog();
		assertTrue(review instanceof ReadoverDialog);
		review.findViewById(R.id.reward_c).performClick();
		review.findViewById(R.id.confirm).performClick();
		// The toast shows the level the chosen reward gives.
		assertEquals("level:2", ShadowToast.getTextOfLatestToast());

		((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ListView unsubmitted = (ListView) detail.findViewById(R.id.unsumbit_listview);
		// The third tab lists the pupils who handed nothing in.
		assertEquals(1, unsubmitted.getAdapter().getCount());
		has(row(unsubmitted, 0), "李小红");

		pickClass(detail, R.id.class_select_lyt, 1);
		assertEquals("二班", text(detail, R.id.class_name));
		// the shown works stay until the new class's taskStatus reply replaces them
		waitCount(works, 0);
		// 二班 has no works, so the count on the tab drops to 0.
		has(tabs(detail), "待批阅0人");
	}

	@Test
	public void workDetailOfATaskDeletedMeanwhileShowsNoBook() throws Exception {
		Activity check = check();
		ListView tasks = (ListView) check.findViewById(R.id.waitread_listview);
		waitCount(tasks, 4);
		// the task is deleted on another device before it is opened here
		callAs("teacher", "deleteTask", "taskId", "t2");
		// The list on 检查 still shows t2, since it was not reloaded.
		tap(tasks, 1);
		Activity detail = next(check);
		// taskDetail answers with an error, so no book is loaded.
		waitFor(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.readbook_lyt).performClick();
		// With no book, tapping the book area opens no dialog; getLatestDialog returns null as
		// none was shown in this test.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void workDetailListsAClassOfElevenPupils() throws Exception {
		nineMorePupils();
		// The new task comes first in the list, so tap(tasks, 0) opens it.
		callAs("teacher", "setTask", "title", "西游记读后练习", "type", "1", "bookId", "b1", "classIds", "c1", "endTime", "");
		Activity check = check();
		ListView tasks = (ListView) check.findViewById(R.id.waitread_listview);
		waitCount(tasks, 5);
		tap(tasks, 0);
		Activity detail = next(check);
		// All 11 pupils of 一班 are listed as not having handed in.
		waitCount((ListView) detail.findViewById(R.id.unsumbit_listview), 11);
	}

	@Test
	public void classShelfRemovesABookAndOpensTheClassReading() throws Exception {
		nineMorePupils();
		Activity check = check();
		check.findViewById(R.id.bookshelf_textview).performClick();
		Activity shelf = next(check);
		ListView books = (ListView) shelf.findViewById(R.id.book_listview);
		waitCount(books, 3);
		has(row(books, 1), "安徒生童话");
		// the second book's 删除 is tapped before the first one is answered
		books.getAdapter().getView(1, null, books).findViewById(R.id.classbook_menu).performClick();
		// Row 2 is deleted before row 1's answer arrives; both must go, leaving one book.
		books.getAdapter().getView(2, null, books).findViewById(R.id.classbook_menu).performClick();
		waitCount(books, 1);
		has(row(books, 0), "西游记（少年版）");
		assertTrue(!callAs("teacher", "bookList", "classId", "c1").getString("data").contains("安徒生童话"));
		assertTrue(!callAs("teacher", "bookList", "classId", "c1").getString("data").contains("伊索寓言"));

		View slide = books.getAdapter().getView(0, null, books);
		// A down and an up at the same point with no move in between is handled as a tap on the
		// slide row, which opens the class reading screen.
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		Activity read = next(shelf);
		ListView students = (ListView) read.findViewById(R.id.record_listview);
		waitCount(students, 11);
		// The server's figures for this book and class, read back to compare the average speed.
		JSONObject sum = callAs("teacher", "classBookReadStatus", "bookId", "b1", "classId", "c1").getJSONObject("data").getJSONObject("data");
		assertEquals("0", text(read, R.id.complete));
		assertEquals("2", text(read, R.id.unfinished));
		assertEquals("3", text(read, R.id.sum));
		// "" + float gives the same string the screen shows for the speed.
		assertEquals("" + sum.getFloatValue("readingSpeedPreDay"), text(read, R.id.average_speed));
		has(row(students, 0), "张小明\n一班\n阅读速度：");
		has(row(students, 0), "读书笔记：2");
		has(row(students, 1), "李小红\n一班");
	}

	@Test
	public void studentReadRanksClassAndOpensAStudentsCounts() throws Exception {
		nineMorePupils();
		Activity check = check();
		check.findViewById(R.id.sturead_textview).performClick();
		Activity rank = next(check);
		ListView list = (ListView) rank.findViewById(R.id.studentread_listview);
		waitCount(list, 11);
		// 张小明 has read one book, 李小红 none; rate is the share of good grades among reviewed tasks
		has(row(list, 0), "1\n张小明\n1\n读书\n3\n笔记\n100.0%");
		has(row(list, 1), "2\n李小红\n0\n读书\n2\n笔记\n0.0%");

		// Row 1 opens that pupil's own counts.
		tap(list, 1);
		Activity student = next(rank);
		assertEquals("李小红", text(student, R.id.name_textview));
		assertEquals("一班", text(student, R.id.classname_textview));
		assertEquals("2篇", text(student, R.id.noteNum_textview));
		assertEquals("2本", text(student, R.id.currentreadNum_textview));
		assertEquals("0本", text(student, R.id.wantreadNum_textview));

		pickClass(rank, R.id.class_select_lyt, 1);
		// 二班 has no pupils, so the ranking empties.
		waitCount(list, 0);
		assertEquals("二班", text(rank, R.id.class_name));
	}

	@Test
	public void meShowsTheTeacherAndOpensClassesUserInfoSettingsAbout() throws Exception {
		Activity main = login("teacher");
		showTab(main, 1);
		assertEquals("陈明", text(main, R.id.imageview_user_name));
		assertEquals("星河实验小学", text(main, R.id.imageview_user_school));

		main.findViewById(R.id.relativeLayout_class_manage).performClick();
		Activity classes = next(main);
		assertTrue(classes instanceof MyClassListActivity);
		final ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.myclass_listview);
		// Group 0 is 一班, with its number of pupils in the header.
		has(texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)), "一班\n2名学生");
		// Clicking flat position 0 expands group 0, which loads its members; the children count is
		// waited for since they arrive later.
		list.performItemClick(null, 0, 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getExpandableListAdapter().getChildrenCount(0) == 2;
			}
		});
		// Child 1 shows the name and the account.
		has(texts(list.getExpandableListAdapter().getChildView(0, 1, true, null, list)), "李小红\nstudent2");

		main.findViewById(R.id.relativeLayout_user_info).performClick();
		assertTrue(next(main) instanceof UserInfoActivity);
		main.findViewById(R.id.relativeLayout_settings).performClick();
		assertTrue(next(main) instanceof SettingActivity);
		main.findViewById(R.id.relativeLayout_about_us).performClick();
		assertTrue(next(main) instanceof AboutUsActivity);
	}

	// ---------------------------------------------------------------- helpers

	/** 首页 → 检查 */
	private Activity check() throws Exception {
		// Each call logs in again, so every test that uses check() starts from a new main screen.
		Activity main = login("teacher");
		main.findViewById(R.id.check_lyt).performClick();
		return next(main);
	}

	/** Opens the screen's class picker and picks the class at the position. */
	private static void pickClass(Activity activity, int header, int position) {
		activity.findViewById(header).performClick();
		// The popup lists the class names; position 1 is 二班 in these tests.
		ListView names = (ListView) popup().getContentView().findViewById(R.id.namelist);
		tap(names, position);
	}

	private static String tabs(Activity detail) {
		// The texts of every tab label, joined into one string.
		return texts(((TabHost) detail.findViewById(android.R.id.tabhost)).getTabWidget());
	}

	private static void tap(ListView list, int position) {
		// A freshly bound row is passed as the clicked view, with the position used as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The texts of a list row as its adapter binds it. */
	private static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Nine pupils join 一班, each wanting to read 西游记 (no screen here adds pupils): eleven in all. */
	private static void nineMorePupils() throws Exception {
		Method all = Store.class.getDeclaredMethod("all", String.class);
		all.setAccessible(true);
		// The Store's collections are changed while its lock is held.
		synchronized (server.store()) {
			// k runs 3 to 11, nine pupils with ids n3 to n11, each also given a shelf record for
			// b1.
			for (int k = 3; k <= 11; k++) {
				((JSONArray) all.invoke(server.store(), "users")).add(JSONObject.parseObject(
						"{\"id\":\"n" + k + "\",\"role\":\"student\",\"name\":\"新同学" + k + "\",\"classId\":\"c1\"}"));
				((JSONArray) all.invoke(server.store(), "shelf")).add(JSONObject.parseObject(
						"{\"studentId\":\"n" + k + "\",\"bookId\":\"b1\",\"readStatus\":\"1\"}"));
			}
		}
	}

	private static void has(String text, String part) {
		// The whole text is the failure message, so a failed check shows what was there.
		assertTrue(text, text.contains(part));
	}

	private static String started(Activity from) {
		// Takes the next started intent off the queue and returns its target class name.
		return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
