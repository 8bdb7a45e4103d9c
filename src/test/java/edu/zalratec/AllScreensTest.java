/*
 * Drives the student and teacher screens through Robolectric with the intents their callers build,
 * using AppTest helpers to log in and fetch live replies for the extras. Each step sets current
 * before it runs, so exceptions caught in open or allTabs and those EventBus reports through
 * onSubscriberException are all recorded in failures under the screen's name. A test does not stop
 * at the first problem; it collects every failure and asserts at the end that none was recorded.
 */
package edu.zalratec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import edu.zalratec.model.NoteInfo;
import edu.zalratec.model.WaitReadInfo;
import edu.zalratec.student.BookShelfActivity;
import edu.zalratec.student.DoWorkActivity;
import edu.zalratec.student.EditReadPlanActivity;
import edu.zalratec.student.JoinClassActivity;
import edu.zalratec.student.LoadActivity;
import edu.zalratec.student.NoteListActivity;
import edu.zalratec.student.StudentBookDetailActivity;
import edu.zalratec.student.StudentClassActivity;
import edu.zalratec.student.StudentDetailActivity;
import edu.zalratec.student.StudentLevelActivity;
import edu.zalratec.student.StudentUnfinishedWorkActivity;
import edu.zalratec.student.StudentWorkDetailActivity;
import edu.zalratec.student.TaskDetailActivity;
import edu.zalratec.student.UpdateReadPlanActivity;
import edu.zalratec.student.UserInfoActivity;
import edu.zalratec.student.WriteNoteActivity;
import edu.zalratec.teacher.BookSelectActivity;
import edu.zalratec.teacher.CheckReaderActivity;
import edu.zalratec.teacher.ClassBookShelfActivity;
import edu.zalratec.teacher.ClassReadActivity;
import edu.zalratec.teacher.GetBackActivity;
import edu.zalratec.teacher.HomeWorkActivity;
import edu.zalratec.teacher.IntroductionSelectActivity;
import edu.zalratec.teacher.ReadDetailActivity;
import edu.zalratec.teacher.ReadNoteActivity;
import edu.zalratec.teacher.RegisterActivity;
import edu.zalratec.teacher.StudentReadActivity;
import edu.zalratec.teacher.StudentReadListActivity;
import edu.zalratec.teacher.WorkDetailActivity;

import static org.junit.Assert.assertEquals;

/**
 * Opens every screen of the first commit with the extras its starter puts (seeded ids and rows the
 * server returns), lets the server replies arrive, and fails on any exception: a missing view, a
 * missing resource, a wrong cast, in the screen's start, layout or reply handlers.
 */
public class AllScreensTest extends AppTest {

	/**
	 * Stack traces of every failure in the current test, each prefixed with where it happened.
	 */
	private final StringBuilder failures = new StringBuilder();
	/**
	 * Name of the screen or tab being exercised; labels failures, including EventBus reports that
	 * arrive while that screen settles.
	 */
	private String current;

	/** EventBus swallows what its subscribers throw; it reports it as a SubscriberExceptionEvent. */
	@Subscribe
	public void onSubscriberException(SubscriberExceptionEvent e) {
		// Treats the event a failing subscriber received as a Bundle and reads its voidName entry
		// to say which reply broke the screen.
		fail(current + " (reply " + ((Bundle) e.causingEvent).getString("voidName") + ")", e.throwable);
	}

	@Before
	public void listen() {
		// Registered per test so subscriber exceptions raised while screens run reach this
		// instance; unregistered after each test.
		EventBus.getDefault().register(this);
	}

	@After
	public void unlisten() {
		EventBus.getDefault().unregister(this);
	}

	@Test
	public void studentScreens() throws Exception {
		open(LoadActivity.class, new Intent());
		open(GetBackActivity.class, new Intent());
		// Set before login so anything EventBus reports while it runs is attributed to the main
		// screen.
		current = "StudentMainActivity";
		allTabs(login("student1"));

		open(BookShelfActivity.class, new Intent());
		open(UserInfoActivity.class, new Intent());
		open(JoinClassActivity.class, new Intent());
		// b1 is being read by student1 (120 of 320 pages, plan ends in 16 days), b2 is wanted
		open(StudentBookDetailActivity.class, extras("bookID", "b1"));
		open(EditReadPlanActivity.class, extras("pageCount", 180, "bookID", "b2"));
		open(UpdateReadPlanActivity.class, extras("bookID", "b1", "bookName", "西游记（少年版）", "pageLast", 120,
				"pageCount", 320, "readPercent", "38%", "remainDay", 16));
		open(WriteNoteActivity.class, extras("bookID", "b1"));
		open(NoteListActivity.class, extras("bookId", "b1"));
		// Takes the first note group of student1's reply, so NoteListActivity is also opened the
		// way it is when handed a NoteInfo bundle instead of a bookId.
		JSONObject group = callAs("student1", "getNoteBookList", "pageSize", "10", "pageNo", "1").getJSONArray("data").getJSONObject(0);
		open(NoteListActivity.class, extras("data", bundle("noteInfo", new Gson().fromJson(group.toJSONString(), NoteInfo.class))));
		JSONObject note = callAs("student1", "bookSquare", "pageSize", "10", "pageNo", "1", "bookId", "b1")
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		JSONObject author = note.getJSONObject("student");
		// Extras come from the first note returned for b1; fastjson's getString yields null for
		// absent fields, and extras passes those on as null String extras.
		open(ReadNoteActivity.class, extras("bookName", "西游记（少年版）", "title", note.getString("title"),
				"stuPhoto", author.getString("photo"), "stuName", author.getString("name"), "className", author.getString("className"),
				"updateDate", note.getString("updateDate"), "content", note.getString("content"),
				"rewardBadge", note.getString("rewardBadge"), "likeCount", note.getIntValue("likeCount"),
				"image", note.getString("image"), "audioUrl", note.getString("audioUrl"),
				"audioTimeSpan", note.getString("audioTimeSpan"), "videoUrl", note.getString("videoUrl"),
				"videoTimeSpan", note.getString("videoTimeSpan"), "likeState", note.getString("likeState"),
				"noteId", note.getString("id"), "stuId", author.getString("id")));

		// t4 (exercises, not done) opens the unfinished screen, t3 (reviewed) the detail screen
		Map<String, WaitReadInfo> tasks = tasks(callAs("student1", "getStuTaskList", "pageSize", "10", "pageNo", "1"));
		open(StudentUnfinishedWorkActivity.class, extras("bundle", taskBundle(tasks.get("t4"))));
		Bundle done = taskBundle(tasks.get("t3"));
		// The detail screen receives the task bundle plus the task state under status.
		done.putSerializable("status", tasks.get("t3").getState());
		open(StudentWorkDetailActivity.class, extras("bundle", done));
		open(TaskDetailActivity.class, extras("taskid", "t3", "bookid", "b3", "bookname", "伊索寓言", "level", "0", "rewardBadge", "1"));
		open(DoWorkActivity.class, extras("taskid", "t4", "bookid", "b1", "bookname", "西游记（少年版）"));
		open(StudentLevelActivity.class, extras("taskid", "t3"));
		// Empty means no screen failed; otherwise the assertion message lists each failure with
		// its stack trace.
		assertEquals("", failures.toString());
	}

	@Test
	public void teacherScreens() throws Exception {
		current = "MainActivity";
		allTabs(login("teacher"));

		open(RegisterActivity.class, new Intent());
		open(CheckReaderActivity.class, new Intent());
		open(HomeWorkActivity.class, new Intent());
		open(ClassBookShelfActivity.class, new Intent());
		open(StudentReadActivity.class, new Intent());
		open(BookSelectActivity.class, new Intent());
		open(IntroductionSelectActivity.class, new Intent());
		open(StudentClassActivity.class, extras("classId", "c1"));
		open(StudentDetailActivity.class, extras("name", "张小明", "loginName", "student1", "id", "s1"));
		JSONObject book = callAs("teacher", "classBookshelf", "classId", "c1", "pageNo", "1", "pageSize", "10")
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		open(ClassReadActivity.class, extras("bookId", book.getString("id"), "img", book.getString("image"),
				"classId", "c1", "classname", "三年级一班"));
		JSONObject s = callAs("teacher", "studentsReadStatus", "classId", "c1", "pageNo", "1", "pageSize", "10")
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		open(StudentReadListActivity.class, extras("classId", "c1", "className", "三年级一班",
				"studentId", s.getString("studentId"), "studentName", s.getString("studentName"),
				"studentImageUrl", s.getString("studentImageUrl"), "noteCounts", s.getIntValue("noteCounts"),
				"wantReadingBookCounts", s.getIntValue("wantReadingBookCounts"),
				"ReadingBookCounts", s.getIntValue("readingBookCounts"), "readBookCounts", s.getIntValue("readBookCounts")));
		// the reading task t1 (type 0) opens ReadDetailActivity, the exercise task t4 WorkDetailActivity
		Map<String, WaitReadInfo> tasks = tasks(callAs("teacher", "taskList", "pageSize", "10", "pageNo", "1"));
		for (String id : new String[]{"t1", "t4"}) {
			WaitReadInfo w = tasks.get(id);
			Bundle b = new Bundle();
			b.putString("id", w.getId());
			b.putString("title", w.getTitle());
			b.putString("createdate", w.getCreateDate());
			b.putString("endtime", w.getEndTime());
			b.putSerializable("classList", w.getClassList());
			// Type 0 picks the reading detail screen and any other type the exercise detail
			// screen.
			open(w.getType().equals("0") ? ReadDetailActivity.class : WorkDetailActivity.class, extras("bundle", b));
		}
		assertEquals("", failures.toString());
	}

	/** Starts the screen, lets every reply arrive, closes it, and notes what was thrown. */
	private void open(Class<? extends Activity> cls, Intent intent) throws Exception {
		current = cls.getSimpleName();
		try {
			// setup takes the activity through create, start and resume until visible; pause, stop
			// and destroy run only after settle, so replies handled while visible are covered.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
			settle();
			screen.pause().stop().destroy();
		} catch (Throwable t) {
			fail(current, t);
		}
	}

	/** Shows each tab of a main screen in turn. */
	private void allTabs(Activity main) throws Exception {
		// Relies on the main screen holding a TabHost with the framework tabhost id.
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			current = main.getClass().getSimpleName() + " tab " + i;
			try {
				// Each tab settles before the next is chosen, so replies requested by that tab are
				// handled under its label.
				tabs.setCurrentTab(i);
				settle();
			} catch (Throwable t) {
				fail(current, t);
			}
		}
	}

	/** Runs the main thread (frames included) until no request is under way and nothing is queued. */
	private void settle() throws Exception {
		// twice in a row, so that a request whose thread has only just started is seen
		final int[] quiet = {0};
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				// Each round advances the main looper clock by 20 ms; quiet counts consecutive
				// rounds with no request under way and an idle looper, and any busy round resets
				// it, e.g. busy, quiet, busy, quiet, quiet finishes on the fifth round.
				quiet[0] = requesting().isEmpty() && Shadows.shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
				return quiet[0] == 2;
			}
		});
	}

	private void fail(String where, Throwable t) {
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		// Appends rather than throws, so later screens still run.
		failures.append(where).append(": ").append(w).append('\n');
	}

	private static Intent extras(Object... kv) {
		Intent intent = new Intent();
		// Keys and values alternate, and an odd count fails at kv[i + 1]. Integers become int
		// extras and Bundles bundle extras; anything else is cast to String, so e.g. a Long would
		// throw ClassCastException.
		for (int i = 0; i < kv.length; i += 2) {
			String key = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof Integer) {
				intent.putExtra(key, (Integer) v);
			} else if (v instanceof Bundle) {
				intent.putExtra(key, (Bundle) v);
			} else {
				intent.putExtra(key, (String) v);
			}
		}
		return intent;
	}

	private static Bundle bundle(String key, Serializable value) {
		Bundle b = new Bundle();
		b.putSerializable(key, value);
		return b;
	}

	/** The tasks of a task list reply by id, read the way the task lists read them. */
	private static Map<String, WaitReadInfo> tasks(JSONObject reply) {
		Map<String, WaitReadInfo> tasks = new HashMap<>();
		for (Object o : reply.getJSONObject("data").getJSONArray("list")) {
			// Each fastjson object is turned back into text for Gson; a repeated id keeps the last
			// task read.
			WaitReadInfo w = new Gson().fromJson(((JSONObject) o).toJSONString(), WaitReadInfo.class);
			tasks.put(w.getId(), w);
		}
		return tasks;
	}

	/** The bundle BookShelfActivity hands to the task screens. */
	private static Bundle taskBundle(WaitReadInfo w) {
		Bundle b = new Bundle();
		b.putString("id", w.getId());
		b.putString("title", w.getTitle());
		b.putString("taskType", w.getType());
		b.putString("createdate", w.getCreateDate());
		b.putString("endtime", w.getEndTime());
		b.putString("teachername", w.getTeacherName());
		// readToPage goes in as an int, the book as a Serializable and the rest as strings.
		b.putInt("readToPage", w.getReadToPage());
		b.putSerializable("bookinfo", w.getBook());
		return b;
	}
}
