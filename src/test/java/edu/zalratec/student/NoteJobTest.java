package edu.zalratec.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import edu.zalratec.AppTest;
import edu.zalratec.photo.ImageWallActivity;
import edu.zalratec.teacher.ReadNoteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a student writes a note with a picture, finds it again, reads, comments, likes and deletes notes. */
@Config(qualifiers = "w360dp-h1600dp")
public class NoteJobTest extends AppTest {

	/**
	 * A fresh bus for each test: a reply still on its way when an earlier test ended leaves the old
	 * bus's main-thread poster waiting on a message the reset looper dropped, so it never delivers again.
	 */
	@Test
	public void writtenNoteShowsInBookNotesSquareAndClassNews() throws Exception {
		Activity main = login("student1");
		Activity detail = openReadingBook(main);
		NoteListActivity notes = openNotes(detail);
		// 西游记's plan ends in 16 days (seed), counted from now
		waitShown(notes, "剩余16天");
		notes.findViewById(R.id.type_textview).performClick();
		WriteNoteActivity write = (WriteNoteActivity) next(notes);

		write.findViewById(R.id.tv_release).performClick();
		assertEquals("笔记标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_title)).setText("火眼金睛");
		write.findViewById(R.id.tv_release).performClick();
		assertEquals("笔记内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_content)).setText("悟空一眼就认出了白骨精。");
		((CheckBox) write.findViewById(R.id.cb_sync)).setChecked(true);
		write.findViewById(R.id.tv_pic).performClick();
		pickPicture(write);
		write.findViewById(R.id.tv_release).performClick();
		waitText((TextView) write.findViewById(R.id.tv_title), "提示");

		// the book's notes now list it first; it opens with its uploaded picture
		notes = openNotes(detail);
		waitShown(notes, "火眼金睛");
		assertEquals("3", ((TextView) notes.findViewById(R.id.num_text)).getText().toString());
		tapRow(notes, "火眼金睛");
		ReadNoteActivity read = (ReadNoteActivity) next(notes);
		waitShown(read, "评论 0");
		assertTrue(texts(read.getWindow().getDecorView()).contains("悟空一眼就认出了白骨精。"));
		GridView grid = (GridView) read.findViewById(R.id.gridView_image);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(((String) grid.getAdapter().getItem(0)).startsWith(server.url() + "upload/"));

		// shared: the book's 互动广场 shows it
		detail = openReadingBook(main);
		((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		waitShown(detail, "悟空一眼就认出了白骨精。");

		// and the class news starts with it
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		waitShown(main, "发布了《西游记（少年版）》的读书笔记");
		ListView news = (ListView) main.findViewById(R.id.active_listview);
		assertTrue(texts(news.getChildAt(1)).startsWith("张小明\n发布了《西游记（少年版）》的读书笔记"));
	}

	@Test
	public void readerCommentsLikesUnlikesAndDeletesOwnNote() throws Exception {
		Activity main = login("student1");
		main.findViewById(R.id.intobookshelf).performClick();
		Activity shelf = next(main);
		((TabHost) shelf.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		waitShown(shelf, "2条笔记");
		tapRow(shelf, "西游记（少年版）");
		NoteListActivity notes = (NoteListActivity) next(shelf);
		waitShown(notes, "剩余16天");
		tapRow(notes, "孙悟空的本领");
		ReadNoteActivity read = (ReadNoteActivity) next(notes);
		assertTrue(read.getIntent().getStringExtra("stuPhoto").endsWith("img/photo/s1.png"));
		waitShown(read, "评论 2");
		TextView likes = (TextView) read.findViewById(R.id.tv_likeCount);
		assertEquals("2", likes.getText().toString());

		EditText comment = (EditText) read.findViewById(R.id.editText);
		comment.setText("我也想要火眼金睛");
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitShown(read, "评论 3");
		assertTrue(texts(read.getWindow().getDecorView()).contains("我也想要火眼金睛"));

		read.findViewById(R.id.iv_thumb).performClick();
		waitText(likes, "3");
		read.findViewById(R.id.iv_thumb).performClick();
		waitText(likes, "2");

		assertEquals(View.VISIBLE, read.findViewById(R.id.iv_delete).getVisibility());
		read.findViewById(R.id.iv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Activity closing = read;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return closing.isFinishing();
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		notes = openNotes(openReadingBook(main));
		waitShown(notes, "我画的花果山");
		assertEquals("1", ((TextView) notes.findViewById(R.id.num_text)).getText().toString());
	}

	@Test
	public void classmateAudioNotePlaysWhenTapped() throws Exception {
		// 李小红 shares a read-aloud note with a recording of 65 s
		Map<String, String> p = new HashMap<>();
		p.put("account", "student2");
		p.put("password", "123456");
		p.put("token", server.store().call("login", p, server.url()).getJSONObject("data").getString("token"));
		p.put("bookId", "b1");
		p.put("noteType", "1");
		p.put("title", "朗读石猴出世");
		p.put("content", "我读了第一回。");
		p.put("shareFlag", "1");
		p.put("audioUrl", "upload/read.mp3");
		p.put("audioTimeSpan", "65");
		server.store().call("submitNote", p, server.url());
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(65000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});

		Activity detail = openReadingBook(login("student1"));
		((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		tapRow(detail, "我读了第一回。");
		ReadNoteActivity read = (ReadNoteActivity) next(detail);
		TextView voice = (TextView) read.findViewById(R.id.textView_voice);
		assertEquals("1'5''", voice.getText().toString());
		voice.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
			}
		});
		assertEquals(DataSource.toDataSource(server.url() + "upload/read.mp3"), players.get(0).getDataSource());
	}

	/**
	 * Runs the main looper and lets frames pass (so rows that arrived are laid out) until the condition
	 * holds; shared with the other student job tests.
	 */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until the text shows on the screen. */
	static void waitShown(final Activity a, final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** Waits until the view's text is the given one. */
	static void waitText(final TextView view, final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	/** Taps the cover of the book being read on the home tab (西游记) and returns its detail screen. */
	private Activity openReadingBook(final Activity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View cover = main.findViewById(R.id.bookcover);
				return cover != null && cover.isShown();
			}
		});
		main.findViewById(R.id.bookcover).performClick();
		return next(main);
	}

	/** Taps "N 篇笔记" on a book's detail screen. */
	private NoteListActivity openNotes(final Activity detail) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.textView_note_num).getVisibility() == View.VISIBLE;
			}
		});
		detail.findViewById(R.id.textView_note_num).performClick();
		return (NoteListActivity) next(detail);
	}

	/** Picks a small PNG from the Pictures folder, handed back to the screen as ImageWallActivity hands its pick. */
	static void pickPicture(Activity screen) throws Exception {
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageWallActivity.class.getName(), pick.getComponent().getClassName());
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File png = new File(dir, "pick.png");
		FileOutputStream out = new FileOutputStream(png);
		out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
		out.close();
		ArrayList<String> select = new ArrayList<>();
		select.add(png.getPath());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select", select));
	}

	/** Waits until a list row on the screen shows the text and taps it; returns that row. */
	static View tapRow(final Activity a, final String text) throws Exception {
		final ListView[] list = new ListView[1];
		final View[] row = new View[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				return find(a.getWindow().getDecorView(), text, list, row);
			}
		});
		int position = list[0].getPositionForView(row[0]);
		list[0].performItemClick(row[0], position, list[0].getItemIdAtPosition(position));
		return row[0];
	}

	private static boolean find(View v, String text, ListView[] list, View[] row) {
		if (v instanceof ListView) {
			ListView l = (ListView) v;
			for (int i = 0; i < l.getChildCount(); i++) {
				if (texts(l.getChildAt(i)).contains(text)) {
					list[0] = l;
					row[0] = l.getChildAt(i);
					return true;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (find(((ViewGroup) v).getChildAt(i), text, list, row)) {
					return true;
				}
			}
		}
		return false;
	}
}
