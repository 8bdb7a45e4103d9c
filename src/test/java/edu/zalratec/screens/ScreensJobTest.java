/*
 * Drives the app's screens end to end against the reset in-process server: a test logs in through
 * the login screen, follows each started activity with next(), and waits for replies by running
 * the main looper. A screen that is opened for a result is started by hand from its recorded
 * intent, and its result is passed back to the caller with receiveResult, as the system would on
 * return. The helpers at the end find list rows by their visible text through fresh adapter views,
 * tap rows with performItemClick, and reach the bookshelf's per-page lists by reflection. Counts
 * such as five notices or six exercises hold because the server is reset before every test.
 */
package edu.zalratec.screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import edu.zalratec.AppTest;
import edu.zalratec.model.receivedData.R_bookList;
import edu.zalratec.photo.ImageWallActivity;
import edu.zalratec.photo.NetImagePreviewActivity;
import edu.zalratec.student.BookShelfActivity;
import edu.zalratec.student.MyClassListActivity;
import edu.zalratec.student.NoteListActivity;
import edu.zalratec.student.NoticeActivity;
import edu.zalratec.student.R;
import edu.zalratec.student.ReviewReadPlanActivity;
import edu.zalratec.student.StrategyActivity;
import edu.zalratec.student.StudentBookDetailActivity;
import edu.zalratec.student.StudentDetailActivity;
import edu.zalratec.student.WriteNoteActivity;
import edu.zalratec.teacher.BookSelectActivity;
import edu.zalratec.teacher.IntroductionSelectActivity;
import edu.zalratec.teacher.PublishActivity;
import edu.zalratec.teacher.VideoRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The jobs of the screens the first commit starts but lacked, reached as the app reaches them. */
public class ScreensJobTest extends AppTest {

	@Test
	public void pickTwoPicturesForANote() throws Exception {
		// Exactly two PNGs go into the public pictures directory, so the picker's grid settles at
		// two cells. Reading storage needs the granted permission.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		File a = png(new File(pictures, "a.png"));
		File b = png(new File(pictures, "b.png"));
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

		Activity detail = openBook(login("student1"), "西游记（少年版）");
		waitVisible(detail, R.id.Layout3);
		// Layout3 appears only once the book detail reply has arrived, and its Layout3_2 item
		// opens the note editor.
		detail.findViewById(R.id.Layout3_2).performClick();
		WriteNoteActivity note = (WriteNoteActivity) next(detail);
		note.findViewById(R.id.tv_pic).performClick();
		// Robolectric records the picker request but does not launch it, so the picker is started
		// from that intent.
		ShadowActivity.IntentForResult req = Shadows.shadowOf(note).getNextStartedActivityForResult();
		final ImageWallActivity wall = start(ImageWallActivity.class, req.intent);
		final GridView grid = (GridView) wall.findViewById(R.id.imagewall_grid);
		waitCount(grid, 2);
		click(grid, 0);
		click(grid, 1);
		// The label counts the checked pictures against the limit of five: two taps give (2/5).
		assertEquals("确定(2/5)", text(wall, R.id.confirm));
		wall.findViewById(R.id.confirm).performClick();
		ShadowActivity shadow = Shadows.shadowOf(wall);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Shadows.shadowOf(note).receiveResult(req.intent, shadow.getResultCode(), shadow.getResultIntent());

		// This adapter object is kept on purpose: the check at the end reads the same instance
		// after the second result.
		Adapter shown = ((GridView) note.findViewById(R.id.gridView)).getAdapter();
		assertEquals(2, shown.getCount());
		ArrayList<Object> paths = new ArrayList<>();
		paths.add(shown.getItem(0));
		paths.add(shown.getItem(1));
		assertTrue(paths.contains(a.getAbsolutePath()) && paths.contains(b.getAbsolutePath()));

		// the picker opens again with the note's pictures checked; unchecking one leaves the other
		note.findViewById(R.id.tv_pic).performClick();
		// The reopened picker gets the note's current paths in its intent, so both start checked
		// and the label reads (2/5) before any tap.
		req = Shadows.shadowOf(note).getNextStartedActivityForResult();
		final ImageWallActivity again = start(ImageWallActivity.class, req.intent);
		final GridView grid2 = (GridView) again.findViewById(R.id.imagewall_grid);
		waitCount(grid2, 2);
		assertEquals("确定(2/5)", text(again, R.id.confirm));
		assertTrue(((CheckBox) grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.imagewall_check)).isChecked());
		click(grid2, 0);
		assertEquals("确定(1/5)", text(again, R.id.confirm));
		again.findViewById(R.id.confirm).performClick();
		shadow = Shadows.shadowOf(again);
		Shadows.shadowOf(note).receiveResult(req.intent, shadow.getResultCode(), shadow.getResultIntent());
		// The adapter taken before the second pick now counts one, so the note updates that same
		// adapter in place.
		assertEquals(1, shown.getCount());
	}

	@Test
	public void previewANotesImages() throws Exception {
		// Page 4 of the bookshelf lists books with notes, and tapping the book opens its note
		// list.
		NoteListActivity notes = (NoteListActivity) fromShelf(login("student1"), 4, "西游记（少年版）");
		ListView rows = (ListView) notes.findViewById(R.id.note_listview);
		int i = row(rows, "我画的花果山");
		// The row is built fresh through getView, and its nested grid holds the seeded note's two
		// images.
		GridView images = (GridView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.img_gridview);
		assertEquals(2, images.getAdapter().getCount());
		// Tapping the second image opens the preview at index 1. The title is index+1 over the
		// count, so it reads 2/2, and moving to page 0 without animation gives 1/2.
		click(images, 1);
		NetImagePreviewActivity preview = (NetImagePreviewActivity) next(notes);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", text(preview, R.id.title));
		pager.setCurrentItem(0, false);
		assertEquals("1/2", text(preview, R.id.title));
	}

	@Test
	public void playANotesAudio() throws Exception {
		Activity main = login("student1");
		// The audio note is stored straight through the server with a relative audioUrl and a span
		// of 95 seconds.
		callAs("student1", "submitNote", "bookId", "b3", "title", "我读的龟兔赛跑", "content", "朗读录音", "noteType", "1",
				"audioUrl", "upload/read.mp3", "audioTimeSpan", "95");
		// Robolectric's media player accepts only data sources with registered info. Here the
		// source is the server url plus the relative path, with a 95000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "upload/read.mp3"),
				new ShadowMediaPlayer.MediaInfo(95000, 0));

		NoteListActivity notes = (NoteListActivity) fromShelf(main, 4, "伊索寓言");
		ListView rows = (ListView) notes.findViewById(R.id.note_listview);
		View item = rows.getAdapter().getView(row(rows, "我读的龟兔赛跑"), null, rows);
		// The row shows the 95-second span as minutes and seconds: 95 = 1×60 + 35, giving 1’35”.
		assertTrue(texts(item).contains("1’35”"));
		item.findViewById(R.id.audio_lyt).performClick();
		final VideoRecordActivity player = (VideoRecordActivity) next(notes);
		final TextView play = (TextView) player.findViewById(R.id.record_play);
		// The button reads 暂停 once playback has started, and each tap toggles it between 播放 and
		// 暂停.
		waitFor(() -> "暂停".equals(play.getText().toString()));
		assertEquals("音频 1/1", text(player, R.id.title));
		play.performClick();
		assertEquals("播放", play.getText().toString());
		play.performClick();
		assertEquals("暂停", play.getText().toString());
	}

	@Test
	public void readAndDeleteANotice() throws Exception {
		Activity main = login("student1");
		final TextView badge = (TextView) main.findViewById(R.id.notify_num_textview);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The home badge shows the five seeded unread notices once the count reply arrives.
		assertEquals("5", badge.getText().toString());
		main.findViewById(R.id.notify_lyt).performClick();
		NoticeActivity notice = (NoticeActivity) next(main);
		ListView list = (ListView) notice.findViewById(R.id.notice_listview);
		waitCount(list, 5);
		int i = row(list, "欢迎使用阅读平台");
		assertTrue(texts(list.getAdapter().getView(i, null, list)).contains("系统通知"));
		// The row's menu deletes the notice. The adapter drops to four at once, before the server
		// has answered, which is why the server is polled next.
		list.getAdapter().getView(i, null, list).findViewById(R.id.menu).performClick();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(-1, row(list, "欢迎使用阅读平台"));

		// once the server has deleted it, home hides the badge (nothing new since 通知 was opened)
		// and the notices opened again list four
		waitFor(() -> callAs("student1", "NoticeList", "pageNo", "1", "pageSize", "99").getJSONObject("data").getIntValue("count") == 4);
		// Coming back to home makes it fetch again. Nothing is new since the notices were opened,
		// so the badge goes GONE.
		resume(main);
		waitFor(() -> badge.getVisibility() == View.GONE);
		main.findViewById(R.id.notify_lyt).performClick();
		NoticeActivity again = (NoticeActivity) next(main);
		ListView list2 = (ListView) again.findViewById(R.id.notice_listview);
		// The reopened list is loaded from the server and must now hold four.
		waitCount(list2, 4);
		assertEquals(-1, row(list2, "欢迎使用阅读平台"));
	}

	@Test
	public void openABooksStrategy() throws Exception {
		Activity detail = openBook(login("student1"), "西游记（少年版）");
		waitVisible(detail, R.id.Layout3);
		// the first section's exercises fill the 篇章细读 tab (not switched to here: Robolectric's
		// TabHost calls the change listener on every setCurrentTabByTag, which the screen's listener
		// itself calls, so a tab change never ends under Robolectric)
		assertEquals("石猴出世", text(detail, R.id.textView_tab2_title1));
		// The first section's tab is already filled, and its strategy link opens the strategy
		// screen.
		detail.findViewById(R.id.strategy2_text).performClick();
		StrategyActivity strategy = (StrategyActivity) next(detail);
		assertEquals("描写花果山", text(strategy, R.id.title));
		assertEquals("抓住山、水、树、猴子来写，用上一个比喻句。",
				text(strategy, R.id.strategy_content));
	}

	@Test
	public void reviewAFinishedBooksPlan() throws Exception {
		// Page 3 of the bookshelf holds the finished book, whose detail shows the Layout4 plan
		// entry.
		StudentBookDetailActivity detail = (StudentBookDetailActivity) fromShelf(login("student1"), 3, "伊索寓言");
		waitVisible(detail, R.id.Layout4);
		detail.findViewById(R.id.Layout4_1).performClick();
		ReviewReadPlanActivity plan = (ReviewReadPlanActivity) next(detail);
		assertEquals("查看计划", text(plan, R.id.title));
		// In review the row for entering the current page is hidden, which is checked through the
		// edit text's parent.
		assertEquals(View.GONE, ((View) plan.findViewById(R.id.et_now_pages).getParent()).getVisibility());
		ListView records = (ListView) plan.findViewById(R.id.lv);
		// The adapter is set only when the plan reply arrives, so the test waits for it to be
		// non-null.
		waitFor(() -> records.getAdapter() != null);
		String head = texts(plan);
		assertTrue(head, head.contains("伊索寓言") && head.contains("已完成120/120") && head.contains("已读100%"));
		assertEquals(2, records.getAdapter().getCount());
		// The percentages match the pages read out of 120: pages 1-70 give 70/120 ≈ 58%, and
		// 120/120 gives 100%.
		assertTrue(row(records, "阅读第1-70页，完成58%") >= 0);
		assertTrue(row(records, "阅读第71-120页，完成100%") >= 0);
	}

	@Test
	public void teacherRemovesAStudentFromAClass() throws Exception {
		// me() switches the teacher's main screen to its last tab before the class management
		// entry is tapped.
		Activity main = me(login("teacher"));
		main.findViewById(R.id.relativeLayout_class_manage).performClick();
		MyClassListActivity classes = (MyClassListActivity) next(main);
		final ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.myclass_listview);
		// Clicking the group's flat position expands it. In the flat list the group's student rows
		// come after it, so each child's position is greater than the group's.
		int group = row(list, "一班");
		list.performItemClick(list.getAdapter().getView(group, null, list), group, group);
		// The class's students load by a reply, so the test waits until a second student's row
		// appears.
		waitFor(() -> row(list, "李小红") >= 0);
		int child = row(list, "张小明");
		assertTrue(child > group);
		list.performItemClick(list.getAdapter().getView(child, null, list), child, child);
		StudentDetailActivity student = (StudentDetailActivity) next(classes);
		assertTrue(texts(student).contains("student1"));
		student.findViewById(R.id.button_deleteStudent).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The detail screen finishes only after the server accepts the deletion. The list then
		// refreshes without that student, and its count text reads 1名学生.
		waitFor(student::isFinishing);
		waitFor(() -> row(list, "张小明") == -1);
		assertTrue(row(list, "李小红") >= 0);
		assertTrue(row(list, "1名学生") >= 0);

		// one taken out meanwhile elsewhere: the refusal is shown and the screen stays
		int other = row(list, "李小红");
		list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
		StudentDetailActivity gone = (StudentDetailActivity) next(classes);
		// The student is removed on the server first, so the screen's own delete is refused.
		callAs("teacher", "deleteStudent", "studentId", gone.getIntent().getStringExtra("id"));
		gone.findViewById(R.id.button_deleteStudent).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refusal comes back as a toast, and the detail screen is left open.
		waitFor(() -> "该学生不在你的班级里".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(gone.isFinishing());
	}

	@Test
	public void teacherPublishesHomeworkThatTheClassSees() throws Exception {
		Activity main = login("teacher");
		main.findViewById(R.id.publish_lyt).performClick();
		final PublishActivity publish = (PublishActivity) next(main);
		publish.findViewById(R.id.publish_type_work).performClick();
		((EditText) publish.findViewById(R.id.publish_title_edit)).setText("三打白骨精练习");
		((EditText) publish.findViewById(R.id.publish_content_edit)).setText("读完做两道题");
		// The date is set three days ahead. Calendar.MONTH is zero-based, as DatePickerDialog
		// expects, so it passes through unchanged.
		publish.findViewById(R.id.publish_end_text).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 3);
		date.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View classes = publish.findViewById(R.id.publish_class_lyt);
		// Each child of the class layout is treated as a checkable TextView, and only the one
		// labelled 一班 is tapped.
		for (View box : checkBoxes(classes)) {
			if ("一班".contentEquals(((TextView) box).getText())) {
				box.performClick();
			}
		}

		publish.findViewById(R.id.publish_book_lyt).performClick();
		ShadowActivity.IntentForResult req = Shadows.shadowOf(publish).getNextStartedActivityForResult();
		BookSelectActivity select = start(BookSelectActivity.class, req.intent);
		final ListView books = (ListView) select.findViewById(R.id.booklist);
		waitFor(() -> row(books, "西游记（少年版）") >= 0);
		// Tapping the book sets the picker's result, which is then passed back to the publish
		// screen.
		click(books, row(books, "西游记（少年版）"));
		ShadowActivity selected = Shadows.shadowOf(select);
		Shadows.shadowOf(publish).receiveResult(req.intent, selected.getResultCode(), selected.getResultIntent());
		final ListView practices = (ListView) publish.findViewById(R.id.publish_practice_list);
		// The chosen book's six exercises load by a reply.
		waitCount(practices, 6);
		// homework needs exercises
		publish.findViewById(R.id.publish_submit).performClick();
		// Submitting homework with no exercise ticked is refused with a toast.
		assertEquals("请选择练习", ShadowToast.getTextOfLatestToast());
		// The boxes are ticked on freshly built row views, so the choice must reach the adapter's
		// data and not only those views. The two pages checked at the end prove it did.
		practices.getAdapter().getView(row(practices, "美猴王的由来"), null, practices).findViewById(R.id.practice_check).performClick();
		practices.getAdapter().getView(row(practices, "火眼金睛"), null, practices).findViewById(R.id.practice_check).performClick();
		publish.findViewById(R.id.publish_submit).performClick();
		// The publish screen finishes only after the server accepts the task.
		waitFor(() -> publish.isFinishing());

		// log out (我的, 设置) and in as a student of that class
		me(main).findViewById(R.id.relativeLayout_settings).performClick();
		// The settings screen opened from 我的 logs out, and the student then logs in afresh.
		next(main).findViewById(R.id.logout_textview).performClick();
		Activity home = login("student1");
		final TextView tasks = (TextView) home.findViewById(R.id.task_num);
		waitFor(() -> "2个未完成作业".contentEquals(tasks.getText()));
		// the new task's notice counts as new on the bell (five seeded, none read yet)
		final TextView badge = (TextView) home.findViewById(R.id.notify_num_textview);
		// Six is the five seeded notices plus the one the new task adds.
		waitFor(() -> "6".contentEquals(badge.getText()));
		home.findViewById(R.id.intobookshelf).performClick();
		BookShelfActivity shelf = (BookShelfActivity) next(home);
		// Bookshelf page 0 lists the homework, and the row names the teacher who set it.
		final ListView work = (ListView) list(shelf, 0);
		waitFor(() -> row(work, "三打白骨精练习") >= 0);
		assertTrue(texts(work.getAdapter().getView(row(work, "三打白骨精练习"), null, work)).contains("陈明老师布置"));
		// doing it shows the two exercises chosen
		click(work, row(work, "三打白骨精练习"));
		Activity task = next(shelf);
		task.findViewById(R.id.dowork).performClick();
		final ViewPager exercises = (ViewPager) next(task).findViewById(R.id.viewpager);
		// The exercise pager holds exactly the two exercises ticked above.
		waitFor(() -> exercises.getAdapter().getCount() == 2);
	}

	@Test
	public void teacherPicksAnIntroductionOnceAfterScrolling() throws Exception {
		Activity main = login("teacher");
		main.findViewById(R.id.publish_lyt).performClick();
		PublishActivity publish = (PublishActivity) next(main);
		publish.findViewById(R.id.publish_intro_lyt).performClick();
		ShadowActivity.IntentForResult req = Shadows.shadowOf(publish).getNextStartedActivityForResult();
		Activity select = start(IntroductionSelectActivity.class, req.intent);
		ListView list = (ListView) select.findViewById(R.id.introductionlist);
		// The first laid-out row is ticked before any scrolling.
		list.getChildAt(0).findViewById(R.id.checkbox).performClick();
		// scrolled down and back, the first row is bound into a recycled row
		list.scrollListBy(3000);
		// Each scroll is followed by idle() so the list lays out again. Scrolling there and back
		// rebinds the first row into a recycled view, and confirm must still return exactly that
		// one introduction.
		idle();
		list.scrollListBy(-3000);
		idle();
		select.findViewById(R.id.confirm).performClick();
		ShadowActivity selected = Shadows.shadowOf(select);
		Shadows.shadowOf(publish).receiveResult(req.intent, selected.getResultCode(), selected.getResultIntent());
		assertEquals("高原小城1", text(publish, R.id.publish_intro_text));
	}

	@Test
	public void teacherSearchesBooksAndALateReplyOfAnOlderSearchIsNotShown() throws Exception {
		Activity main = login("teacher");
		main.findViewById(R.id.publish_lyt).performClick();
		Activity publish = next(main);
		publish.findViewById(R.id.publish_book_lyt).performClick();
		BookSelectActivity select = start(BookSelectActivity.class, Shadows.shadowOf(publish).getNextStartedActivityForResult().intent);
		final ListView books = (ListView) select.findViewById(R.id.booklist);
		waitFor(() -> row(books, "西游记（少年版）") >= 0);
		((EditText) select.findViewById(R.id.search_text)).setText("童话");
		// Typing filters the list to the two matching books.
		waitCount(books, 2);
		// the reply to the unfiltered list asked for first comes back only now
		Bundle late = new Bundle();
		// Built like HttpAPI's bookList reply, with real server data, and posted as if the
		// unfiltered request answered only now. The list must stay at two.
		late.putString("voidName", "bookList");
		late.putBoolean("isSuccess", true);
		late.putSerializable("data", callAs("teacher", "bookList").toJavaObject(R_bookList.class));
		EventBus.getDefault().post(late);
		assertEquals(2, books.getAdapter().getCount());
		assertEquals(-1, row(books, "西游记（少年版）"));
	}

	// ---------------------------------------------------------------- helpers

	/** The main screen on its 我的 tab. */
	private Activity me(final Activity main) throws Exception {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// 我的 is the last tab, so its index is the tab count minus one. Its fragment is added by
		// queued work, so the test waits for the settings view.
		tabs.setCurrentTab(tabs.getTabWidget().getTabCount() - 1);
		waitFor(() -> main.findViewById(R.id.relativeLayout_settings) != null);
		return main;
	}

	/** Opens the bookshelf from the home screen on the given tab and taps the book's row; returns the screen it opens. */
	private Activity fromShelf(Activity main, int tab, String book) throws Exception {
		main.findViewById(R.id.intobookshelf).performClick();
		BookShelfActivity shelf = (BookShelfActivity) next(main);
		((TabHost) shelf.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// The tab index is also the page index of the bookshelf's pager.
		ListView books = (ListView) list(shelf, tab);
		waitFor(() -> row(books, book) >= 0);
		click(books, row(books, book));
		return next(shelf);
	}

	/** The list on the given page of the bookshelf's pager (its fields listview1..5). */
	private static AbsListView list(BookShelfActivity shelf, int page) throws Exception {
		// The fields are numbered from 1, so page 0 maps to listview1.
		java.lang.reflect.Field f = BookShelfActivity.class.getDeclaredField("listview" + (page + 1));
		f.setAccessible(true);
		return (AbsListView) f.get(shelf);
	}

	/** Position of the first row of the list whose texts contain the text, else -1. */
	private static int row(AbsListView list, String text) {
		Adapter adapter = list.getAdapter();
		// A null adapter counts as no match (-1), so waitFor can poll before the list is filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// getView with no recycled view builds every row, so rows that are not laid out are
			// searched too.
			if (texts(adapter.getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static void click(AbsListView list, int position) {
		// The item id is taken from the adapter, as a real tap would pass it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	private static ArrayList<View> checkBoxes(View group) {
		ArrayList<View> boxes = new ArrayList<>();
		// Every child is returned, whether it is a CheckBox or not, and callers filter by text.
		android.view.ViewGroup g = (android.view.ViewGroup) group;
		for (int i = 0; i < g.getChildCount(); i++) {
			boxes.add(g.getChildAt(i));
		}
		return boxes;
	}

	/** A small valid PNG (one grey pixel). */
	private static File png(File f) throws Exception {
		// A 1×1 bitmap compressed as PNG gives a real image file that the picker can decode.
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
