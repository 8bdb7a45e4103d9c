package edu.zalratec.utils;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: dates, Chinese numerals, stored settings. */
@RunWith(Enclosed.class)
public class UtilsTest {

	public static class Plain {
		@Test
		public void formatTimeCutsToDayAndKeepsWhatIsNoDate() {
			assertEquals("2024-03-05", TimeUtil.formatTime("2024-03-05 08:30:00"));
			assertEquals("明天", TimeUtil.formatTime("明天"));
			assertNull(TimeUtil.formatTime(null));
		}

		@Test
		public void stringToLongReadsTheCallersFormatAndThrowsOnBadInput() throws Exception {
			String f = "yyyy-MM-dd HH:mm:ss";
			// the reading days are rounded up from this difference: 36 hours
			assertEquals(36 * 3600 * 1000L,
					TimeUtil.stringToLong("2024-03-06 20:00:00", f) - TimeUtil.stringToLong("2024-03-05 08:00:00", f));
			try {
				TimeUtil.stringToLong("2024-03-05", f);
				fail("a day without time parsed");
			} catch (ParseException expected) {
			}
			try {
				TimeUtil.stringToLong(null, f);
				fail("null parsed");
			} catch (NullPointerException expected) {
			}
		}

		@Test
		public void formatIntegerGivesChineseNumerals() {
			assertEquals("零", NumberFormatUtil.formatInteger(0));
			assertEquals("三", NumberFormatUtil.formatInteger(3));
			assertEquals("十", NumberFormatUtil.formatInteger(10));
			assertEquals("十一", NumberFormatUtil.formatInteger(11));
			assertEquals("二十", NumberFormatUtil.formatInteger(20));
			assertEquals("二十一", NumberFormatUtil.formatInteger(21));
			assertEquals("一百零五", NumberFormatUtil.formatInteger(105));
			assertEquals("一百一十", NumberFormatUtil.formatInteger(110));
			assertEquals("一万零一十", NumberFormatUtil.formatInteger(10010));
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Stored {
		@Test
		public void spUtilStoresAndReadsBackByType() {
			Context c = RuntimeEnvironment.getApplication();
			assertEquals(false, SPUtil.getParam(c, "loadover", false));
			assertEquals(0, SPUtil.getParam(c, "noticeNum", 0));
			SPUtil.setParam(c, "loadover", true);
			SPUtil.setParam(c, "noticeNum", 5);
			SPUtil.setParam(c, "name", "张小明");
			assertEquals(true, SPUtil.getParam(c, "loadover", false));
			assertEquals(5, SPUtil.getParam(c, "noticeNum", 0));
			assertEquals("张小明", SPUtil.getParam(c, "name", ""));
		}

		@Test
		public void aFailedImageDownloadShowsNoSavedToast() throws Exception {
			ExecutorService worker = Executors.newSingleThreadExecutor();
			ShadowPausedAsyncTask.overrideExecutor(worker);
			// nothing listens on port 1 of this machine, so the download fails
			new GlideUtil().download(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/none.jpg", "Pictures");
			worker.shutdown();
			while (!worker.awaitTermination(10, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}
}
