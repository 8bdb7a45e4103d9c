/*
 * Exercises a student's notes: writing one with checks for empty title and content and a picture,
 * then finding it in the book's notes, the book's square and the class news; commenting, liking,
 * unliking and deleting; playing a classmate's recorded note; and replies that fail. Notes are
 * reached from the book detail's note count through openNotes or from the shelf's notes tab
 * through notesTab. pickPicture answers the picture-wall intent the screen just started with a
 * written PNG, so it must follow the tap that opened the wall; HomeworkJobTest uses it too.
 */
package edu.zalratec.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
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

	@Test
	public void writtenNoteShowsInBookNotesSquareAndClassNews() throws Exception {
		Activity main = login("student1");
		Activity detail = openBook(main, "西游记（少年版）");
		NoteListActivity notes = openNotes(detail);
		// 西游记's plan ends in 16 days (seed), counted from now
		waitForText(notes, "剩余16天");
		notes.findViewById(R.id.type_textview).performClick();
		WriteNoteActivity write = (WriteNoteActivity) next(notes);

		// Release checks the title first, then the content, each with its own toast; only with
		// both filled does the note go out.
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
		// After release a dialog titled 提示 shows; the test waits for it before going on.
		waitText((TextView) write.findViewById(R.id.tv_title), "提示");

		// the book's notes now list it first; it opens with its uploaded picture and the book's name,
		// and its writer can like it and delete it there
		notes = openNotes(detail);
		waitForText(notes, "火眼金睛");
		// num_text counts the book's notes, now 3 with the new one.
		assertEquals("3", text(notes, R.id.num_text));
		waitText((TextView) notes.findViewById(R.id.title), "西游记（少年版）");
		tapRow(notes, "火眼金睛");
		ReadNoteActivity read = (ReadNoteActivity) next(notes);
		waitForText(read, "评论 0");
		assertTrue(texts(read).contains("悟空一眼就认出了白骨精。"));
		assertEquals("西游记（少年版）", text(read, R.id.tv_bookName));
		// Only the writer sees iv_delete; one tap on the thumb raises the like count to 1.
		assertEquals(View.VISIBLE, read.findViewById(R.id.iv_delete).getVisibility());
		read.findViewById(R.id.iv_thumb).performClick();
		waitText((TextView) read.findViewById(R.id.tv_likeCount), "1");
		GridView grid = (GridView) read.findViewById(R.id.gridView_image);
		assertEquals(1, grid.getAdapter().getCount());
		// The picture was uploaded on release, so the grid holds a server upload URL rather than
		// the local file path.
		assertTrue(((String) grid.getAdapter().getItem(0)).startsWith(server.url() + "upload/"));

		// shared: the book's 互动广场 shows it
		detail = openBook(main, "西游记（少年版）");
		((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		waitForText(detail, "悟空一眼就认出了白骨精。");

		// and the class news starts with it
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		waitForText(main, "发布了《西游记（少年版）》的读书笔记");
		ListView news = (ListView) main.findViewById(R.id.active_listview);
		// Child 0 of the news list is the header, so child 1 is the newest news row.
		assertTrue(texts(news.getChildAt(1)).startsWith("张小明\n发布了《西游记（少年版）》的读书笔记"));
	}

	@Test
	public void readerCommentsLikesUnlikesAndDeletesOwnNote() throws Exception {
		Activity main = login("student1");
		Activity shelf = notesTab(main);
		tapRow(shelf, "西游记（少年版）");
		NoteListActivity notes = (NoteListActivity) next(shelf);
		waitForText(notes, "剩余16天");
		tapRow(notes, "孙悟空的本领");
		ReadNoteActivity read = (ReadNoteActivity) next(notes);
		// The reading screen gets the writer's photo path as an extra.
		assertTrue(read.getIntent().getStringExtra("stuPhoto").endsWith("img/photo/s1.png"));
		waitForText(read, "评论 2");
		TextView likes = (TextView) read.findViewById(R.id.tv_likeCount);
		assertEquals("2", likes.getText().toString());

		EditText comment = (EditText) read.findViewById(R.id.editText);
		comment.setText("我也想要火眼金睛");
		// The keyboard's send action posts the comment; the header count goes from 2 to 3.
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitForText(read, "评论 3");
		assertTrue(texts(read).contains("我也想要火眼金睛"));

		read.findViewById(R.id.iv_thumb).performClick();
		waitText(likes, "3");
		// A second tap on the thumb takes the like back, so the count returns to 2.
		read.findViewById(R.id.iv_thumb).performClick();
		waitText(likes, "2");

		assertEquals(View.VISIBLE, read.findViewById(R.id.iv_delete).getVisibility());
		read.findViewById(R.id.iv_delete).performClick();
		// Confirming the delete alert closes the reading screen with a toast; the book's notes
		// then list the one note left.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Activity closing = read;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return closing.isFinishing();
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		notes = openNotes(openBook(main, "西游记（少年版）"));
		waitForText(notes, "我画的花果山");
		assertEquals("1", text(notes, R.id.num_text));
	}

	@Test
	public void classmateAudioNotePlaysWhenTapped() throws Exception {
		// 李小红 shares a read-aloud note with a recording of 65 s
		callAs("student2", "submitNote", "bookId", "b1", "noteType", "1", "title", "朗读石猴出世", "content", "我读了第一回。",
				"shareFlag", "1", "audioUrl", "upload/read.mp3", "audioTimeSpan", "65");
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every data source gets a 65000 ms track, so whatever URL the app builds can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(65000, 0);
			}
		});
		// Each created player's shadow is collected to check that exactly one starts.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});

		Activity detail = openBook(login("student1"), "西游记（少年版）");
		// a square row's tap reads the book's name from the bookDetail reply, which comes before the one
		// that shows Layout3
		waitVisible(detail, R.id.Layout3);
		((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		tapRow(detail, "我读了第一回。");
		ReadNoteActivity read = (ReadNoteActivity) next(detail);
		TextView voice = (TextView) read.findViewById(R.id.textView_voice);
		// 65 s shows as 1'5'': minutes, then seconds without a leading zero.
		assertEquals("1'5''", voice.getText().toString());
		voice.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
			}
		});
		// The note stored a relative upload path; the player gets it joined to the server URL.
		assertEquals(DataSource.toDataSource(server.url() + "upload/read.mp3"), players.get(0).getDataSource());
	}

	@Test
	public void failedRepliesCloseTheProgressAndAreShown() throws Exception {
		Activity shelf = notesTab(login("student1"));
		// from here on the server answers every call with a nonzero code: it serves nothing under gone/
		System.setProperty("edu.server", server.url() + "gone/");
		tapRow(shelf, "西游记（少年版）");
		NoteListActivity notes = (NoteListActivity) next(shelf);
		// The toast carries the server's error text for the path asked for, here the read-status
		// call.
		waitFor(() -> "没有这个接口：gone/bookReadStatus".equals(ShadowToast.getTextOfLatestToast()));

		notes.findViewById(R.id.type_textview).performClick();
		WriteNoteActivity write = (WriteNoteActivity) next(notes);
		((EditText) write.findViewById(R.id.et_title)).setText("火眼金睛");
		((EditText) write.findViewById(R.id.et_content)).setText("悟空一眼就认出了白骨精。");
		write.findViewById(R.id.tv_release).performClick();
		// The latest dialog is the progress shown on release; a failed reply must close it and
		// show the server's message.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("没有这个接口：gone/submitNote", ShadowToast.getTextOfLatestToast());

		// a picture whose upload is refused
		write.findViewById(R.id.tv_pic).performClick();
		pickPicture(write);
		write.findViewById(R.id.tv_release).performClick();
		// With a picture, release uploads it first; the progress shows at once and closes when the
		// upload is refused.
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
	}

	/** Opens the bookshelf on its notes tab, once the books with notes are listed. */
	private Activity notesTab(Activity main) throws Exception {
		main.findViewById(R.id.intobookshelf).performClick();
		Activity shelf = next(main);
		((TabHost) shelf.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// Tab 4 is the notes tab; 2条笔记 shows once its rows arrive.
		waitForText(shelf, "2条笔记");
		return shelf;
	}

	/** Taps "N 篇笔记" on a book's detail screen. */
	private NoteListActivity openNotes(final Activity detail) throws Exception {
		// The note count view shows only after the detail reply, so it is waited on before
		// tapping.
		waitVisible(detail, R.id.textView_note_num);
		detail.findViewById(R.id.textView_note_num).performClick();
		return (NoteListActivity) next(detail);
	}

	/** Picks a small PNG from the Pictures folder, handed back to the screen as ImageWallActivity hands its pick. */
	static void pickPicture(Activity screen) throws Exception {
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// The tap must have started ImageWallActivity; its intent is answered below.
		assertEquals(ImageWallActivity.class.getName(), pick.getComponent().getClassName());
		// The file goes to the public Pictures folder, created first if missing.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File png = new File(dir, "pick.png");
		FileOutputStream out = new FileOutputStream(png);
		out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
		out.close();
		ArrayList<String> select = new ArrayList<>();
		select.add(png.getPath());
		// The path list goes under select as a RESULT_OK result for the same intent, so the screen
		// receives it as the wall's pick.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select", select));
	}
}
