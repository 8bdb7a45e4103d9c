package edu.zalratec.student;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Shadows;

import edu.zalratec.AppTest;
import edu.zalratec.model.NoteInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs S4, S5 and S7: the shelf's tasks, books by reading state, and notes grouped by book. */
public class BookShelfJobTest extends AppTest {

	@Test
	public void shelfListsTasksOnceBooksByStateAndNotesByBook() throws Exception {
		Activity main = login("student1");
		main.findViewById(R.id.intobookshelf).performClick();
		final BookShelfActivity shelf = (BookShelfActivity) next(main);
		TabHost tabs = (TabHost) shelf.findViewById(android.R.id.tabhost);

		// 作业: newest first, 阅读/作业, dates, teacher, done or not, days left
		waitFor(() -> shelf.listview1.getAdapter().getCount() >= 4);
		String tasks = rows(shelf.listview1);
		assertTrue(tasks, tasks.startsWith("作业\n《西游记》篇章练习\n" + day(-1) + " - " + day(6) + "\n陈明老师布置\n剩余7天\n未\n完\n成\n--\n"));
		assertTrue(tasks, tasks.contains("阅读\n读《西游记》前五回\n" + day(-6) + " - " + day(8) + "\n陈明老师布置\n已\n完\n成\n--\n"));

		// 在读 / 想读 / 已读, 想读 picked before the 在读 reply came: each reply fills its own tab (the
		// 在读 reply also shows that the first open asked for the tasks once)
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(2);
		waitFor(() -> shelf.listview2.getAdapter().getCount() > 0 && shelf.listview3.getAdapter().getCount() > 0);
		assertEquals(4, shelf.listview1.getAdapter().getCount());
		assertEquals("西游记（少年版）\n吴承恩\n星河少儿出版社\n37%\n剩余16天\n" + day(-14) + " 00:00:00开始\n--\n", rows(shelf.listview2));
		assertEquals("安徒生童话\n安徒生\n星河少儿出版社\n1\n 人在读\n" + day(-5) + "加入\n--\n", rows(shelf.listview3));
		tabs.setCurrentTab(3);
		waitFor(() -> shelf.listview4.getAdapter().getCount() > 0);
		assertEquals("伊索寓言\n伊索\n晨光少儿出版社\n1\n 篇笔记\n" + day(-26) + " 19:40:00读完\n--\n", rows(shelf.listview4));
		shelf.listview4.performItemClick(null, 0, 0);
		assertEquals("b3", Shadows.shadowOf(shelf).getNextStartedActivity().getStringExtra("bookID"));

		// 笔记: one row per book, opening the book's notes
		tabs.setCurrentTab(4);
		final ListView notes = shelf.listview5;
		waitCount(notes, 2);
		String shown = rows(notes);
		assertTrue(shown, shown.contains("西游记（少年版）\n2条笔记") && shown.contains("伊索寓言\n1条笔记"));
		notes.performItemClick(null, 0, 0);
		Intent open = Shadows.shadowOf(shelf).getNextStartedActivity();
		assertEquals(NoteListActivity.class.getName(), open.getComponent().getClassName());
		NoteInfo info = (NoteInfo) open.getBundleExtra("data").getSerializable("noteInfo");
		assertEquals("西游记（少年版）", info.getBook().get(0).getName());
	}
}
