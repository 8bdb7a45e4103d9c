/*
 * Drives a student's book detail screen through the app's UI: the detail tabs, the reading-plan
 * screen's progress checks, the 更多 popup's shelf moves, creating a plan with a date picker, and
 * playing a note's audio from the square. All tests but the plan-creation one reach the detail
 * through readingBook, which logs in student1 and waits until the reading-state layout Layout3
 * shows, so later assertions see a loaded book. Screens opened from the detail are taken with
 * next, and after they finish, resume brings the detail back so its refreshed figures can be
 * checked. confirm and pickDate press the positive button of the latest dialog, so they must run
 * right after the action that opened it.
 */
package edu.zalratec.student;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import edu.zalratec.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs S9-S12 and S14: a book's detail, its shelf states, the reading plan and the progress. */
public class BookDetailJobTest extends AppTest {

	@Test
	public void detailShowsGuidePassagesExtensionSquareAndInfo() throws Exception {
		Activity detail = readingBook();
		String head = texts(detail);
		// 120 of 320 pages read, the plan ends 16 days ahead, two notes
		assertTrue(head, head.contains("2 篇笔记\n已读 38%\n剩余 16天"));
		assertTrue(head, head.contains("石猴从花果山的仙石中诞生"));

		TabHost tabs = (TabHost) detail.findViewById(android.R.id.tabhost);
		// Tab 1 holds the guide passages; each title is followed by a line break and its indented
		// text, so the expected strings include those spaces.
		tabs.setCurrentTab(1);
		assertTrue(texts(detail).contains("石猴出世\n        东海边有座花果山"));
		assertTrue(texts(detail).contains("美猴王的由来\n        石猴为什么被群猴拥戴为美猴王？"));
		// Once section 4 takes focus, the shown text holds its passages (三打白骨精, 唐僧的误会) and no
		// longer the earlier 美猴王的由来.
		assertTrue(detail.findViewById(R.id.textView_tab2_section4).requestFocus());
		assertTrue(texts(detail), texts(detail).contains("三打白骨精") && texts(detail).contains("唐僧的误会")
				&& !texts(detail).contains("美猴王的由来"));

		// Tab 2 is the extension reading: a genre note and related books with their authors.
		tabs.setCurrentTab(2);
		assertTrue(texts(detail), texts(detail).contains("章回体小说") && texts(detail).contains("三国演义（少年版）\n作者：罗贯中")
				&& texts(detail).contains("水浒传（少年版）") && texts(detail).contains("安徒生童话"));

		tabs.setCurrentTab(3);
		final ListView square = (ListView) detail.findViewById(R.id.lv_book_square);
		// Tab 3's square is filled by a later reply, so the test waits for its three rows before
		// reading them.
		waitCount(square, 3);
		String notes = rows(square);
		assertTrue(notes, notes.contains("李小红") && notes.contains("师徒四人性格不一样") && notes.contains("绘画编创"));

		// Tapping the book's header opens an info dialog; its text must match exactly, with the
		// fields in this order and each ending in a line break.
		detail.findViewById(R.id.relativeLayout).performClick();
		String info = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals("作者：吴承恩\n出版社：星河少儿出版社\n标题：西游记（少年版）\n出版年：2016-03\nisbn：978-7-0000-0101-1\n", info);
	}

	@Test
	public void progressIsRecordedOnlyAboveTheLastPageAndWithinTheBook() throws Exception {
		StudentBookDetailActivity detail = readingBook();
		// Layout3_1 is the progress entry of a book being read; the plan screen loads its history
		// later, hence the wait on the last-page line.
		detail.findViewById(R.id.Layout3_1).performClick();
		final Activity plan = next(detail);
		waitForText(plan, "上次读到第120页");
		String shown = texts(plan);
		assertTrue(shown, shown.contains("已读38%\n已完成120/320\n距离截止计划 16天\n上次读到第120页"));
		final ListView history = (ListView) plan.findViewById(R.id.lv);
		// History rows are newest first: yesterday's entry for pages 86-120 heads the three rows.
		assertTrue(rows(history), rows(history).startsWith(day(-1) + "\n20:15:00\n阅读第86-120页，完成37%"));
		assertEquals(3, history.getAdapter().getCount());

		EditText page = (EditText) plan.findViewById(R.id.et_now_pages);
		// Three inputs test the rule in turn: 120 equals the last page and is refused, 321 is past
		// the 320-page book, and 150 is taken.
		page.setText("120");
		plan.findViewById(R.id.btn_confirm).performClick();
		assertEquals("本次进度需大于上次", ShadowToast.getTextOfLatestToast());
		page.setText("321");
		plan.findViewById(R.id.btn_confirm).performClick();
		assertEquals("页码超出范围，本书320页", ShadowToast.getTextOfLatestToast());
		page.setText("150");
		plan.findViewById(R.id.btn_confirm).performClick();
		// A valid page brings up a confirmation popup rather than a toast; its OK button closes
		// the plan screen.
		waitFor(() -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.btn_ok).performClick();
		assertTrue(plan.isFinishing());

		// 150 of 320 pages is 46.875%, shown as 47% once the resumed detail reloads.
		resume(detail);
		waitForText(detail, "已读 47%");
	}

	@Test
	public void moreMovesAReadingBookBackToWantAndOffTheShelfAndWantPutsItBack() throws Exception {
		StudentBookDetailActivity detail = readingBook();
		View more = detail.findViewById(R.id.linearLayout_more);

		more.performClick();
		// The popup's 想读 entry, once its alert is confirmed, turns the reading book (Layout3) into
		// a wanted one (Layout2); 更多 stays visible because the book is still on the shelf.
		popup().getContentView().findViewById(R.id.tv_wantread).performClick();
		confirm();
		waitVisible(detail, R.id.Layout2);
		assertEquals("请开始阅读吧", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		// For a wanted book the popup hides 想读, leaving 移出书架, whose alert asks about deleting a
		// wanted book.
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.tv_wantread).getVisibility());
		popup().getContentView().findViewById(R.id.tv_removeshelf).performClick();
		assertEquals("确定删除这本想读书籍吗？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		waitVisible(detail, R.id.Layout1);
		assertEquals("图书已移出书架", ShadowToast.getTextOfLatestToast());
		// Off the shelf, the detail shows Layout1 and hides 更多 as INVISIBLE, so it keeps its
		// space.
		assertEquals(View.INVISIBLE, more.getVisibility());

		// Layout1_1 puts the book on the want list again, bringing Layout2 back.
		detail.findViewById(R.id.Layout1_1).performClick();
		waitVisible(detail, R.id.Layout2);
	}

	@Test
	public void startingToReadNeedsAFinishDateAfterToday() throws Exception {
		// 安徒生童话 (180 pages) is on student1's want list; open it from the class shelf
		FragmentActivity main = (FragmentActivity) login("student1");
		final ListView classList = (ListView) StudentHomeJobTest.library(main).findViewById(R.id.listview1);
		// The class shelf fills later; waiting for three rows makes sure the tap on position 1
		// lands on a loaded item.
		waitFor(() -> classList.getAdapter().getCount() >= 3);
		classList.performItemClick(null, 1, 1);
		final Activity detail = next(main);
		waitVisible(detail, R.id.Layout2);

		// Layout2_1 starts reading a wanted book and opens the plan screen, which shows the book's
		// page count.
		detail.findViewById(R.id.Layout2_1).performClick();
		Activity plan = next(detail);
		assertTrue(texts(plan).contains("180"));
		// Confirming without a date, then picking today, then yesterday each gives its own toast;
		// only a date after today is taken.
		plan.findViewById(R.id.btn_confirm).performClick();
		assertEquals("先确定计划读完时间", ShadowToast.getTextOfLatestToast());
		pickDate(plan, 0);
		assertEquals("结束日期不能为今天", ShadowToast.getTextOfLatestToast());
		pickDate(plan, -1);
		assertEquals("结束日期不能早于今天", ShadowToast.getTextOfLatestToast());
		pickDate(plan, 10);
		// 180 pages over 10 days gives 18 pages a day.
		assertTrue(texts(plan), texts(plan).contains("计划天数\n10天\n每天阅读\n18页/天"));
		plan.findViewById(R.id.btn_confirm).performClick();
		waitFor(plan::isFinishing);
		assertEquals("阅读计划创建成功", ShadowToast.getTextOfLatestToast());

		resume(detail);
		waitVisible(detail, R.id.Layout3);
		// The new plan puts the detail in reading state, 0% read, with the 10 days just chosen.
		assertTrue(texts(detail), texts(detail).contains("已读 0%\n剩余 10天"));
	}

	@Test
	public void aNotesAudioInTheSquarePlays() throws Exception {
		// The note is added through the server before the detail opens, so the square lists it as
		// a fourth row, first of all.
		callAs("student1", "submitNote", "bookId", "b1", "noteType", "1", "title", "朗读石猴出世", "content", "我朗读了石猴出世这一段。",
				"shareFlag", "1", "audioUrl", server.url() + "upload/a.mp3", "audioTimeSpan", "75");
		// Registers a 75000 ms track for the note's URL with the shadow player, matching the
		// note's 75 s.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "upload/a.mp3"), new ShadowMediaPlayer.MediaInfo(75000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// The create listener keeps the app's player so the test can poll whether it is playing.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);

		Activity detail = readingBook();
		((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		final ListView square = (ListView) detail.findViewById(R.id.lv_book_square);
		waitCount(square, 4);
		// Row 0, built directly from the adapter, is the newest note; 75 s is shown as 1'15''.
		View row = square.getAdapter().getView(0, null, square);
		assertTrue(texts(row).contains("1'15''"));
		row.findViewById(R.id.textView_voice).performClick();
		waitFor(() -> player[0] != null && player[0].isPlaying());
	}

	/** Logs in student1 and opens the book being read (西游记, status 2) from the home pager. */
	private StudentBookDetailActivity readingBook() throws Exception {
		StudentBookDetailActivity detail = (StudentBookDetailActivity) openBook(login("student1"), "西游记（少年版）");
		// 篇笔记 appears once the detail reply is in, and Layout3 only for a book being read, so both
		// waits are needed.
		waitForText(detail, "篇笔记");
		waitVisible(detail, R.id.Layout3);
		return detail;
	}

	private static void confirm() {
		// Presses OK on the newest alert; it must follow the tap that opened that alert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Opens the date picker of the plan screen and picks the day n days from today. */
	private static void pickDate(Activity plan, int n) {
		// tv_3_2 opens the date picker; the date is set on the dialog directly and OK then runs
		// the screen's check.
		plan.findViewById(R.id.tv_3_2).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// n = 0 gives today, -1 yesterday and 10 the day ten days on.
		c.add(Calendar.DAY_OF_MONTH, n);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle is called so the outcome of the pick, a toast or the new plan figures, is in place
		// before the caller checks it.
		idle();
	}
}
