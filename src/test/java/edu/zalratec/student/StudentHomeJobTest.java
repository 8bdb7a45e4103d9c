/*
 * Drives the student's home and library screens through Robolectric. Each test logs in as a
 * student and checks what the views show and which screens the clicks start. Two tests register a
 * Replies subscriber on the default EventBus, so they can wait on how many replies of a given name
 * have arrived instead of sleeping. One of them also posts earlier reply bundles again to check
 * that late answers change nothing. library() switches the main activity to its second tab and
 * returns the shelf fragment's view. themeRow() finds a course row by the start of its bound text.
 */
package edu.zalratec.student;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import edu.zalratec.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs S1/S2 (home: books being read, unfinished tasks, a cover opens the book) and S8 (书库). */
public class StudentHomeJobTest extends AppTest {

	@Test
	public void homeShowsBooksBeingReadAndUnfinishedTasksAndCoverOpensTheBook() throws Exception {
		// The counts below are waited for rather than read at once, because the home data arrives
		// after login returns.
		Activity main = login("student1");
		waitForText(main, "1本在读");
		waitForText(main, "1个未完成作业");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The pager gets child views only once the book list is bound; getChildAt(0) would return
		// null before that.
		waitFor(() -> pager.getChildCount() > 0);
		View page = pager.getChildAt(0);
		// texts() joins the page's texts into one string, so one contains check covers title,
		// progress and plan dates; the progress is 120/320 = 37.5%, shown rounded as 38%.
		String shown = texts(page);
		// 120 of 320 pages; the plan runs from 14 days ago to 16 days ahead
		assertTrue(shown, shown.contains("西游记（少年版）") && shown.contains("38%")
				&& shown.contains("阅读时间:" + day(-14) + " ~ " + day(16)));

		// next(main) then yields the activity this click started.
		page.findViewById(R.id.bookcover).performClick();
		Activity detail = next(main);
		assertTrue(detail instanceof StudentBookDetailActivity);
		// The book is handed over by id in the bookID extra; the author only appears after the
		// detail screen's own request comes back.
		assertEquals("b1", detail.getIntent().getStringExtra("bookID"));
		waitForText(detail, "吴承恩");
	}

	@Test
	public void homeShowsThePagerOnceTheFirstBookIsStarted() throws Exception {
		final Replies replies = new Replies();
		// Registered before login so that the replies sent while logging in are counted too.
		EventBus.getDefault().register(replies);
		Activity main = login("student3");
		// the first show asks twice; both answers (no book) are in before the book is started
		waitFor(() -> replies.named("getStuBookList_home").size() == 2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nobook_lyt).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bookdsp_lyt).getVisibility());

		// The plan is made on the server directly as this student; the open screen shows nothing
		// of it until it asks again.
		callAs("student3", "creatStuReadPlan", "bookId", "b1", "planFinishDay", day(10) + " 00:00:00");
		// Resuming makes the home ask once more, so the third getStuBookList_home reply carries
		// the new book.
		resume(main);
		waitFor(() -> replies.named("getStuBookList_home").size() == 3);
		assertTrue(texts(main), texts(main).contains("1本在读"));
		// The two layouts swap: the book area shows and the no-book area hides.
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookdsp_lyt).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.nobook_lyt).getVisibility());
	}

	@Test
	public void libraryShowsClassShelfAndTheThemesOfEveryCourse() throws Exception {
		final Replies replies = new Replies();
		EventBus.getDefault().register(replies);
		FragmentActivity main = (FragmentActivity) login("student1");
		View root = library(main);

		// 班级: the class's shared shelf, with how many classmates read each book
		final ListView classList = (ListView) root.findViewById(R.id.listview1);
		// The adapter count includes a footer row (clicked below), so the wait is on the count and
		// not on any one title.
		waitFor(() -> classList.getAdapter().getCount() >= 3);
		String shelf = rows(classList);
		// rows() joins each row's texts with newlines, so the expected string fixes the order:
		// title, author, publisher, shelf label, readers in the class.
		assertTrue(shelf, shelf.contains("西游记（少年版）\n吴承恩\n星河少儿出版社\n班级共读\n本班2人在读"));
		assertTrue(shelf, shelf.contains("伊索寓言\n伊索\n晨光少儿出版社\n班级共读\n本班0人在读"));
		// Position 1 is the second shelf row; the started intent's bookID tells which book it
		// opened.
		classList.performItemClick(null, 1, 1);
		assertEquals("b2", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("bookID"));
		// the footer row (没有更多了) opens nothing
		classList.performItemClick(null, classList.getAdapter().getCount() - 1, 0);
		// getNextStartedActivity takes the intent off the queue, so the earlier click's intent is
		// gone and null here means the footer started nothing.
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());

		// 课程: both courses of the school, each theme with its three books and the grade's line
		((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		final ListView courses = (ListView) root.findViewById(R.id.listview2);
		// The three theme titles come from two separate courseDetail replies, so all three are
		// waited for before one row's exact text is checked.
		waitFor(() -> rows(courses).contains("名著里的好汉") && rows(courses).contains("神话与英雄")
				&& rows(courses).contains("童话与寓言"));
		assertTrue(rows(courses), rows(courses).contains("名著里的好汉\n读好汉，说本领\n水浒传（少年版）\n三国演义（少年版）\n西游记（少年版）"));
		// These default-grade replies are kept so they can be posted again after another grade is
		// picked.
		List<Bundle> defaultGrade = replies.named("courseDetail");

		root.findViewById(R.id.relativeLayout_grade).performClick();
		PopupWindow grades = popup();
		ListView gradeList = (ListView) grades.getContentView().findViewById(R.id.listView_grade);
		// texts() ends each text with a newline, hence the trailing one after the grade name.
		assertEquals("一年级\n", texts(gradeList.getAdapter().getView(0, null, gradeList)));
		gradeList.performItemClick(null, 0, 0);
		assertEquals("一年级", ((TextView) root.findViewById(R.id.textView_grade)).getText().toString());
		// This subtitle appears only once 一年级's details have replaced the default grade's.
		waitFor(() -> rows(courses).contains("神话与英雄\n听神话故事\n"));

		// once both courses' details of 一年级 are in, the default grade's, handed in again as if they
		// came after the pick, add nothing
		waitFor(() -> replies.named("courseDetail").size() == defaultGrade.size() + 2);
		// Row count after 一年级's two replies; posting the old grade's replies again must leave it
		// as it is.
		int themes = courses.getAdapter().getCount();
		for (Bundle late : defaultGrade) {
			EventBus.getDefault().post(late);
		}
		// idle() lets the posted events be delivered and handled before the count is compared.
		idle();
		assertEquals(rows(courses), themes, courses.getAdapter().getCount());

		View theme = themeRow(courses, "童话与寓言");
		// linearLayout_book_3 is the theme's third book slot, which opens that book's detail
		// screen.
		theme.findViewById(R.id.linearLayout_book_3).performClick();
		assertEquals("b5", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("bookID"));
	}

	@Test
	public void libraryShowsTheClassShelfAgainWhenItsViewIsMadeAgain() throws Exception {
		FragmentActivity main = (FragmentActivity) login("student1");
		library(main);
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment shelf = fm.findFragmentByTag("StudentBookshelfFragment");
		// Detaching and attaching again with commitNow destroys and creates the fragment's view at
		// once, so the list below belongs to a new view that must load again.
		fm.beginTransaction().detach(shelf).commitNow();
		fm.beginTransaction().attach(shelf).commitNow();
		// The new view's list has to fill again, reaching 4 rows.
		waitCount((ListView) shelf.getView().findViewById(R.id.listview1), 4);
	}

	/** Shows the 书库 tab of the main screen and returns its view. */
	static View library(FragmentActivity main) {
		// The fragment is looked up by tag, so this tag must match the one the main activity adds
		// it with; getView() is null if the tab has not created it.
		showTab(main, 1);
		return main.getSupportFragmentManager().findFragmentByTag("StudentBookshelfFragment").getView();
	}

	private static View themeRow(ListView list, String title) {
		ListAdapter adapter = list.getAdapter();
		// Each row is bound afresh with no recycled view; the first row whose text starts with the
		// title is returned, and the test fails when none does.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (texts(row).startsWith(title)) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}
}
