/*
 * Walks a student through homework from the shelf: opening an unfinished task, answering its two
 * exercises with text and a picture, submitting, and reading back the submitted and the graded
 * answers. Results are passed along by hand: each finished screen's result code and intent are fed
 * into the screen before it through callOnActivityResult, using the SUBMITSTATUS request codes of
 * the task and shelf screens. One test holds the server store's lock so an answer is typed before
 * the exercises arrive, and the last starts the screens with no logged-in user.
 */
package edu.zalratec.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import edu.zalratec.AppTest;
import edu.zalratec.model.BookInfo;
import edu.zalratec.view.HorizontalListView;

import static edu.zalratec.student.NoteJobTest.pickPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a student does an unfinished homework task and looks at submitted and graded ones. */
@Config(qualifiers = "w360dp-h1600dp")
public class HomeworkJobTest extends AppTest {

	@Test
	public void answeredHomeworkIsSubmittedAndShowsAnswersUngraded() throws Exception {
		Activity main = login("student1");
		Activity shelf = openShelf(main);
		tapRow(shelf, "《西游记》篇章练习");
		Activity task = next(shelf);
		assertTrue(task instanceof StudentUnfinishedWorkActivity);
		task.findViewById(R.id.dowork).performClick();
		final DoWorkActivity work = (DoWorkActivity) next(task);
		// sum_text shows the exercise count; waiting for /2 means both exercises have loaded.
		waitText((TextView) work.findViewById(R.id.sum_text), "/2");

		EditText answer = (EditText) work.findViewById(R.id.editText);
		answer.setText("它第一个跳进瀑布，找到了水帘洞。");
		// answer_img starts the picture wall; pickPicture hands back one PNG for the first
		// exercise.
		work.findViewById(R.id.answer_img).performClick();
		pickPicture(work);
		((ViewPager) work.findViewById(R.id.viewpager)).setCurrentItem(1);
		// The second exercise opens with an empty box, so each page keeps its own answer.
		assertEquals("", answer.getText().toString());
		// Submitting with the second exercise blank is refused with a toast; once it is filled the
		// submit goes through.
		work.findViewById(R.id.type_textview).performClick();
		assertEquals("请做答完成再提交", ShadowToast.getTextOfLatestToast());
		answer.setText("村姑、老婆婆、老公公，悟空用火眼金睛识破。");
		work.findViewById(R.id.type_textview).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return work.isFinishing();
			}
		});

		// the result goes back through the task screen to the shelf, which opens the task's detail
		assertEquals(Activity.RESULT_OK, shadowOf(work).getResultCode());
		// The work screen's result is handed to the task screen, which finishes and passes its own
		// result to the shelf.
		shadowOf(task).callOnActivityResult(StudentUnfinishedWorkActivity.SUBMITSTATUS, Activity.RESULT_OK, shadowOf(work).getResultIntent());
		assertTrue(task.isFinishing());
		shadowOf(shelf).callOnActivityResult(BookShelfActivity.SUBMITSTATUS, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
		// The shelf answers that result by opening the task's detail screen.
		Activity detail = next(shelf);
		assertTrue(detail instanceof StudentWorkDetailActivity);
		detail.findViewById(R.id.dowork).performClick();
		Activity answers = next(detail);
		assertTrue(answers instanceof TaskDetailActivity);
		TextView result = (TextView) answers.findViewById(R.id.result_text);
		// The first answer shows first, ungraded and with its one picture; the second page has
		// text only, so the picture strip is hidden.
		waitText(result, "它第一个跳进瀑布，找到了水帘洞。");
		assertEquals("未批阅", text(answers, R.id.level_status_text));
		HorizontalListView pictures = (HorizontalListView) answers.findViewById(R.id.horizontalLisview);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(1, pictures.getAdapter().getCount());
		((ViewPager) answers.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals("村姑、老婆婆、老公公，悟空用火眼金睛识破。", result.getText().toString());
		assertEquals(View.GONE, pictures.getVisibility());

		// the shelf now lists the task as done
		View row = tapRow(openShelf(main), "《西游记》篇章练习");
		assertTrue(texts(row).contains("已\n完\n成"));
	}

	@Test
	public void anAnswerTypedBeforeTheExercisesCameIsSubmitted() throws Exception {
		Activity shelf = openShelf(login("student1"));
		tapRow(shelf, "《西游记》篇章练习");
		Activity task = next(shelf);
		task.findViewById(R.id.dowork).performClick();
		final DoWorkActivity work;
		synchronized (server.store()) { // the server answers nothing until the answer is typed
			// The answer typed here, before the exercises load, must survive their arrival and go
			// out with the submit.
			work = (DoWorkActivity) next(task);
			((EditText) work.findViewById(R.id.editText)).setText("它第一个跳进瀑布，找到了水帘洞。");
		}
		waitText((TextView) work.findViewById(R.id.sum_text), "/2");
		work.findViewById(R.id.type_textview).performClick();
		waitFor(work::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(work).getResultCode());
	}

	@Test
	public void gradedHomeworkShowsLevelBadgeAndClassLevels() throws Exception {
		Activity main = login("student1");
		Activity shelf = openShelf(main);
		tapRow(shelf, "《伊索寓言》寓言里的道理");
		final Activity detail = next(shelf);
		assertTrue(detail instanceof StudentWorkDetailActivity);
		// 张小明 was graded 优秀 (level "0") with a badge
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The flag image is set only after the grading reply, so the test polls until its
				// drawable is reward_s_a.
				return shadowOf(((ImageView) detail.findViewById(R.id.result_img_flag)).getDrawable()).getCreatedFromResId() == R.drawable.reward_s_a;
			}
		});
		detail.findViewById(R.id.result_lyt).performClick();
		Activity answers = next(detail);
		waitText((TextView) answers.findViewById(R.id.result_text), "乌龟坚持不懈，兔子骄傲自满。做事要一步一个脚印。");
		assertEquals("优秀", text(answers, R.id.level_status_text));
		assertEquals(View.VISIBLE, answers.findViewById(R.id.imageView_reward).getVisibility());

		// For a graded task read_btn reads 批阅情况 and opens the class's levels.
		TextView levels = (TextView) detail.findViewById(R.id.read_btn);
		assertEquals("批阅情况", levels.getText().toString());
		levels.performClick();
		Activity classLevels = next(detail);
		assertTrue(classLevels instanceof StudentLevelActivity);
		View li = tapRow(classLevels, "李小红");
		// Each classmate row carries the badge for their level: reward_s_c for 李小红, reward_s_a for
		// 张小明.
		assertEquals(R.drawable.reward_s_c, shadowOf(((ImageView) li.findViewById(R.id.reward_level)).getDrawable()).getCreatedFromResId());
		View zhang = tapRow(classLevels, "张小明");
		assertEquals(R.drawable.reward_s_a, shadowOf(((ImageView) zhang.findViewById(R.id.reward_level)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void taskScreensWithoutAStoredUserShowAToast() throws Exception {
		// no one has logged in yet, so no user is stored
		Bundle task = new Bundle();
		// Each screen gets the extras it reads on start; with no stored user each shows the same
		// toast.
		task.putString("status", "2");
		task.putString("taskType", "1");
		task.putSerializable("bookinfo", new BookInfo());
		start(StudentWorkDetailActivity.class, new Intent().putExtra("bundle", task));
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
		// The toast record is reset between screens so each assertion sees only the toast of the
		// screen just started.
		ShadowToast.reset();
		start(TaskDetailActivity.class, new Intent().putExtra("taskid", "t3"));
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		start(StudentLevelActivity.class, new Intent().putExtra("taskid", "t3"));
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
	}

	private Activity openShelf(Activity main) throws Exception {
		// intobookshelf on the main screen opens the shelf.
		main.findViewById(R.id.intobookshelf).performClick();
		return next(main);
	}
}
