package edu.zalratec.student;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import edu.zalratec.AppTest;
import edu.zalratec.fragment.StudentClassFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: the 班级 tab, its news feed paged five at a time, and the way into a class for a student without one. */
@Config(qualifiers = "w360dp-h1600dp")
public class ClassNewsJobTest extends AppTest {

	@Test
	public void classNewsPagesOnScrollAndRowOpensBook() throws Exception {
		Activity main = login("student1");
		showTab(main, 2);
		final ListView news = (ListView) main.findViewById(R.id.active_listview);
		waitRows(news, 5);
		// scrolled to the end, the next five of the class's twelve news come, newest first
		news.setSelection(news.getCount() - 1);
		news.fling(4000);
		waitRows(news, 10);
		tapRow(main, "提交了《安徒生童话》的读书作业");
		Activity book = next(main);
		assertTrue(book instanceof StudentBookDetailActivity);
		assertEquals("b2", book.getIntent().getStringExtra("bookID"));
		waitForText(book, "安徒生童话");
	}

	@Test
	public void feedAsksOnePageAtATimeAndStartsOverWhenItsViewIsMadeAgain() throws Exception {
		FragmentActivity main = (FragmentActivity) login("student1");
		showTab(main, 2);
		ListView news = (ListView) main.findViewById(R.id.active_listview);
		waitRows(news, 5);
		FragmentManager fm = main.getSupportFragmentManager();
		StudentClassFragment feed = (StudentClassFragment) fm.findFragmentByTag("StudentClassFragment");
		// a second stop at the bottom while page 2 is on its way asks for nothing more
		feed.onScroll(news, 0, 7, 7);
		feed.onScrollStateChanged(news, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		feed.onScrollStateChanged(news, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitRows(news, 10);
		feed.onScroll(news, 0, 12, 12);
		feed.onScrollStateChanged(news, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitRows(news, 12);

		// a view made again shows page 1 alone, not page 3 once more after the old rows
		fm.beginTransaction().detach(feed).commitNow();
		fm.beginTransaction().attach(feed).commitNow();
		waitRows((ListView) feed.getView().findViewById(R.id.active_listview), 5);
	}

	@Test
	public void studentWithoutClassIsLedToJoinClass() throws Exception {
		Activity main = login("student3");
		showTab(main, 2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_lyt).getVisibility());
		main.findViewById(R.id.createclass_textview).performClick();
		Activity join = next(main);
		assertTrue(join instanceof JoinClassActivity);
		assertEquals("加入班级", text(join, R.id.title));
		// searching only opens the class panel; clearing empties the box and closes it
		((EditText) join.findViewById(R.id.search_text)).setText("一班");
		join.findViewById(R.id.search_btn).performClick();
		assertEquals(View.VISIBLE, join.findViewById(R.id.class_info).getVisibility());
		join.findViewById(R.id.clear_img).performClick();
		assertEquals("", text(join, R.id.search_text));
		assertEquals(View.GONE, join.findViewById(R.id.class_info).getVisibility());
	}

	/** Waits until the feed holds the number of news rows (header and footer not counted). */
	private void waitRows(ListView news, int rows) throws Exception {
		waitCount(news, rows + 2);
	}
}
