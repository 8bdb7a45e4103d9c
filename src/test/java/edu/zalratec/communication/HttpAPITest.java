/*
 * Calls HttpAPI and UploadUtil against the in-process server that AppTest starts and resets before
 * each test, so the seeded books, tasks and accounts are the same in every test. Each HttpAPI call
 * answers by posting a Bundle with voidName, isSuccess and either data or result on the default
 * EventBus. Replies collects those Bundles, and each test takes them one at a time with next().
 * register must run after AppTest's @Before has replaced the bus, and JUnit 4 runs the
 * superclass's @Before first.
 */
package edu.zalratec.communication;

import android.os.Bundle;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import edu.zalratec.AppTest;
import edu.zalratec.model.receivedData.BaseArrayData;
import edu.zalratec.model.receivedData.BookDetail;
import edu.zalratec.utils.UploadUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** HttpAPI and UploadUtil against the in-process server stand-in. */
public class HttpAPITest extends AppTest {

	/** Collects every Bundle HttpAPI posts. */
	public static class Replies {
		final BlockingQueue<Bundle> queue = new LinkedBlockingQueue<>();

		@Subscribe
		public void onEvent(Bundle bundle) {
			queue.add(bundle);
		}

		Bundle next() throws InterruptedException {
			// Waits at most 10 seconds. A null means nothing was posted, and the assert reports
			// that instead of a later NullPointerException.
			Bundle b = queue.poll(10, TimeUnit.SECONDS);
			assertNotNull("no reply arrived", b);
			return b;
		}
	}

	private final Replies replies = new Replies();
	private Body body;

	@Before
	public void register() {
		// getDefault() builds the fresh bus here, because AppTest.startServer cleared the default
		// instance.
		EventBus.getDefault().register(replies);
		body = new Body(RuntimeEnvironment.getApplication(), false);
	}

	@After
	public void unregister() {
		EventBus.getDefault().unregister(replies);
	}

	@Test
	public void voidNameIsTagElseMethodName() throws Exception {
		// With an empty tag the voidName is taken from the call. The two book-detail methods both
		// report "bookDetail", and a non-empty tag replaces it on the third call.
		HttpAPI.bookDetailHttp("", "b1", body);
		Bundle b = replies.next();
		assertEquals("bookDetail", b.getString("voidName"));
		assertTrue(b.getBoolean("isSuccess"));
		assertEquals("西游记（少年版）", ((BookDetail) b.getSerializable("data")).getData().getName());

		HttpAPI.bookDetailHttp_boolshelf("", "b2", body);
		b = replies.next();
		assertEquals("bookDetail", b.getString("voidName"));
		assertEquals("安徒生童话", ((BookDetail) b.getSerializable("data")).getData().getName());

		HttpAPI.bookDetailHttp("shelf_tag", "b1", body);
		assertEquals("shelf_tag", replies.next().getString("voidName"));
	}

	@Test
	public void failedCallCarriesServerMessage() throws Exception {
		// A wrong password gives isSuccess false, and the server's message is carried under
		// "result" rather than as data.
		HttpAPI.loginHttp("", "student1", "wrong", body);
		Bundle b = replies.next();
		assertEquals("login", b.getString("voidName"));
		assertFalse(b.getBoolean("isSuccess"));
		assertEquals("账号或密码错误", b.getString("result"));
	}

	@Test
	public void exerciseDetailGivesJSONArrayInBaseArrayData() throws Exception {
		// task t4 has the exercises e11 and e15
		HttpAPI.exerciseDetailHttp("", "t4", body);
		Bundle b = replies.next();
		assertTrue(b.getBoolean("isSuccess"));
		// For this call the BaseArrayData holds an org.json.JSONArray, in the server's order, so
		// e11 comes first.
		org.json.JSONArray array = (org.json.JSONArray) ((BaseArrayData) b.getSerializable("data")).getData();
		assertEquals(2, array.length());
		assertEquals("e11", array.getJSONObject(0).getString("id"));
	}

	@Test
	public void uploadReturnsUrlServingTheSameBytes() throws Exception {
		// The seed is fixed so every run uploads the same 20000 bytes. That is more than the
		// 4096-byte read buffer below, so the download loop takes several rounds.
		byte[] bytes = new byte[20000];
		new Random(7).nextBytes(bytes);
		File file = File.createTempFile("note", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();

		// The listener may be called off the test thread, so the queue hands "code message" back
		// to it.
		final BlockingQueue<String> done = new LinkedBlockingQueue<>();
		UploadUtil upload = UploadUtil.getInstance();
		upload.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			@Override
			public void onUploadDone(int responseCode, String message) {
				done.add(responseCode + " " + message);
			}

			@Override
			public void onUploadProcess(int uploadSize) {
			}

			@Override
			public void initUpload(int fileSize) {
			}
		});
		// the fixed address written in WriteNoteActivity; only its path is used
		upload.uploadFile(file.getPath(), "pic", "http://203.0.113.70:20007/ajax/uploadImg", new HashMap<String, String>());
		String reply = done.poll(10, TimeUnit.SECONDS);
		// The reply is "200 " followed by JSON, so substring(4) below drops the three-digit code
		// and the space.
		assertTrue(reply, reply.startsWith("200 "));

		// read the way WriteNoteActivity reads it
		BaseArrayData data = new Gson().fromJson(reply.substring(4), BaseArrayData.class);
		assertEquals(0, data.getCode());
		@SuppressWarnings("unchecked")
		ArrayList<String> urls = (ArrayList<String>) data.getData();
		assertEquals(1, urls.size());
		// Only the path of the fixed upload address is used, so the returned link must begin with
		// this server's own url.
		assertTrue(urls.get(0), urls.get(0).startsWith(server.url()));
		// Downloads the served file in full and compares it byte for byte with what was written.
		InputStream in = new URL(urls.get(0)).openStream();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			served.write(buf, 0, n);
		}
		in.close();
		assertArrayEquals(bytes, served.toByteArray());
	}
}
