/*
 * Wraps each server endpoint in a static method that turns its arguments into name/value form
 * fields and hands them to post. post picks the event name, creates a Body when none is given, and
 * runs request on a new thread for each call. request sends the form, reads the JSON envelope and
 * fills a Bundle, which post then publishes on the default EventBus. Callers never get a return
 * value: they learn the outcome only from the Bundle whose voidName matches their tag or the
 * endpoint name.
 */
package edu.zalratec.communication;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import edu.zalratec.model.receivedData.BaseArrayData;
import edu.zalratec.model.receivedData.BookDetail;
import edu.zalratec.model.receivedData.BookReadStatus;
import edu.zalratec.model.receivedData.BookSquare;
import edu.zalratec.model.receivedData.ClassBookShelf;
import edu.zalratec.model.receivedData.CommentList;
import edu.zalratec.model.receivedData.CommentNote;
import edu.zalratec.model.receivedData.CourseDetail;
import edu.zalratec.model.receivedData.CourseList;
import edu.zalratec.model.receivedData.CreatStuReadPlan;
import edu.zalratec.model.receivedData.GetStuReadRecords;
import edu.zalratec.model.receivedData.R_bookList;
import edu.zalratec.model.receivedData.SimpleData;
import edu.zalratec.model.receivedData.WannaReadThisBook;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;

/**
 * 所有网络请求。每个方法在后台线程把参数以表单字段 POST 到 &lt;服务器地址&gt;xxx（方法名去掉 Http），
 * 完成后在 EventBus.getDefault() 上发送一个 Bundle：
 * voidName（tag 不为空时为 tag，否则为方法名去掉 Http）、isSuccess（HTTP 200 且 code 为 0）、
 * result（成功时为 data 的 JSON 文本，否则为 msg 或错误信息）、data（整个回复解析成的 receivedData 对象）。
 * 服务器地址：系统属性 edu.server，否则为字符串资源 server_url。
 */
public class HttpAPI {
	private static final String TAG = "HttpAPI";

	/** 服务器地址，以 / 结尾 */
	public static String getServerUrl() {
		// Read on every request, so setting the system property edu.server takes effect for the
		// next call; a missing or empty value falls back to the server_url string resource.
		String server = System.getProperty("edu.server");
		if (TextUtils.isEmpty(server)) {
			server = EduApplication.context.getString(R.string.server_url);
		}
		return server;
	}

	/* ---------------- 登录 / 密码 ---------------- */

	public static void loginHttp(String tag, String account, String password, Body body) {
		// Passing null as the data class means the reply Bundle has no data entry, only voidName,
		// isSuccess and result.
		post(tag, "login", null, body, "account", account, "password", password);
	}

	public static void getSMSCodeWithVerifyHttp(String tag, String phone, Body body) {
		// Any argument left null is not sent, because addField skips null values.
		post(tag, "getSMSCodeWithVerify", null, body, "phone", phone);
	}

	public static void modifyPasswordHttp(String tag, String phone, String code, String password, Body body) {
		post(tag, "modifyPassword", null, body, "phone", phone, "code", code, "password", password);
	}

	/* ---------------- 图书 ---------------- */

	public static void bookDetailHttp(String tag, String bookId, Body body) {
		// Replies carry a BookDetail, parsed by fastjson from the whole envelope text, under the
		// data key.
		post(tag, "bookDetail", BookDetail.class, body, "bookId", bookId);
	}

	/** 与 bookDetailHttp 相同的请求，回复的 voidName 也是 bookDetail */
	public static void bookDetailHttp_boolshelf(String tag, String bookId, Body body) {
		post(tag, "bookDetail", BookDetail.class, body, "bookId", bookId);
	}

	public static void bookListHttp(String tag, String gradeId, String schoolId, String classId, String bookType, String keyword, Body body) {
		// Filters passed as null are left out of the form, so a search with only a keyword sends
		// just keyword and the token.
		post(tag, "bookList", R_bookList.class, body, "gradeId", gradeId, "schoolId", schoolId, "classId", classId,
				"bookType", bookType, "keyword", keyword);
	}

	public static void bookReadStatusHttp(String tag, String bookId, Body body) {
		post(tag, "bookReadStatus", BookReadStatus.class, body, "bookId", bookId);
	}

	public static void bookSquareHttp(String tag, String pageSize, String pageNo, String bookId, String classId, Body body) {
		// pageSize and pageNo travel as strings exactly as given; nothing here checks that they
		// are numbers.
		post(tag, "bookSquare", BookSquare.class, body, "pageSize", pageSize, "pageNo", pageNo, "bookId", bookId,
				"classId", classId);
	}

	public static void wannaReadThisBookHttp(String tag, String bookId, Body body) {
		post(tag, "wannaReadThisBook", WannaReadThisBook.class, body, "bookId", bookId);
	}

	public static void removeBookshelfBookHttp(String tag, String bookId, Body body) {
		post(tag, "removeBookshelfBook", SimpleData.class, body, "bookId", bookId);
	}

	public static void creatStuReadPlanHttp(String tag, String bookId, String planFinishDay, Body body) {
		post(tag, "creatStuReadPlan", CreatStuReadPlan.class, body, "bookId", bookId, "planFinishDay", planFinishDay);
	}

	public static void updateStuReadPrograssHttp(String tag, String bookId, String readToPage, String type, Body body) {
		post(tag, "updateStuReadPrograss", SimpleData.class, body, "bookId", bookId, "readToPage", readToPage, "type", type);
	}

	public static void getStuReadRecordsHttp(String tag, String bookId, String pageSize, String pageNo, Body body) {
		post(tag, "getStuReadRecords", GetStuReadRecords.class, body, "bookId", bookId, "pageSize", pageSize, "pageNo", pageNo);
	}

	public static void getStuBookListHttp(String tag, String userId, String bookState, String bookType, String pageSize, String pageNo, Body body) {
		// With no data class, callers read the list from the result text, which holds data written
		// back as JSON.
		post(tag, "getStuBookList", null, body, "userId", userId, "bookState", bookState, "bookType", bookType,
				"pageSize", pageSize, "pageNo", pageNo);
	}

	/* ---------------- 课程 ---------------- */

	public static void courseListHttp(String tag, String gradeName, String keyword, String schoolId, Body body) {
		post(tag, "courseList", CourseList.class, body, "gradeName", gradeName, "keyword", keyword, "schoolId", schoolId);
	}

	public static void courseDetailHttp(String tag, String courseId, String gradeName, Body body) {
		post(tag, "courseDetail", CourseDetail.class, body, "courseId", courseId, "gradeName", gradeName);
	}

	/* ---------------- 班级 ---------------- */

	public static void classBookshelfHttp(String tag, String classId, String pageNo, String pageSize, Body body) {
		post(tag, "classBookshelf", ClassBookShelf.class, body, "classId", classId, "pageNo", pageNo, "pageSize", pageSize);
	}

	public static void classBookshelfRemoveBookHttp(String tag, String classId, String bookId, Body body) {
		// No data class: success is judged only from the envelope code.
		post(tag, "classBookshelfRemoveBook", null, body, "classId", classId, "bookId", bookId);
	}

	public static void classNewsHttp(String tag, String classId, String pageNo, String pageSize, Body body) {
		post(tag, "classNews", null, body, "classId", classId, "pageNo", pageNo, "pageSize", pageSize);
	}

	public static void classBookReadStatusHttp(String tag, String bookId, String classId, String pageNo, String pageSize, String keyword, Body body) {
		post(tag, "classBookReadStatus", null, body, "bookId", bookId, "classId", classId, "pageNo", pageNo,
				"pageSize", pageSize, "keyword", keyword);
	}

	public static void studentsReadStatusHttp(String tag, String classId, String pageNo, String pageSize, String keyword, Body body) {
		post(tag, "studentsReadStatus", null, body, "classId", classId, "pageNo", pageNo, "pageSize", pageSize,
				"keyword", keyword);
	}

	public static void classStudentListHttp(String tag, String classId, Body body) {
		post(tag, "classStudentList", null, body, "classId", classId);
	}

	public static void deleteStudentHttp(String tag, String studentId, Body body) {
		post(tag, "deleteStudent", SimpleData.class, body, "studentId", studentId);
	}

	/* ---------------- 笔记 ---------------- */

	public static void getNoteBookListHttp(String tag, String pageSize, String pageNo, Body body) {
		// BaseArrayData is handled separately in request: the data array is converted to an
		// org.json JSONArray rather than parsed by fastjson.
		post(tag, "getNoteBookList", BaseArrayData.class, body, "pageSize", pageSize, "pageNo", pageNo);
	}

	public static void getStuNoteListOfABookHttp(String tag, String bookId, String pageSize, String pageNo, Body body) {
		post(tag, "getStuNoteListOfABook", null, body, "bookId", bookId, "pageSize", pageSize, "pageNo", pageNo);
	}

	public static void submitNoteHttp(String tag, String noteType, String content, String shareFlag, String bookId, String title,
			String images, String audioUrl, String audioTimeSpan, String videoUrl, String videoTimeSpan, Body body) {
		// The media fields a note does not use can be left null and are then dropped from the
		// form.
		post(tag, "submitNote", SimpleData.class, body, "noteType", noteType, "content", content, "shareFlag", shareFlag,
				"bookId", bookId, "title", title, "images", images, "audioUrl", audioUrl, "audioTimeSpan", audioTimeSpan,
				"videoUrl", videoUrl, "videoTimeSpan", videoTimeSpan);
	}

	public static void deleteNoteHttp(String tag, String noteId, Body body) {
		post(tag, "deleteNote", SimpleData.class, body, "noteId", noteId);
	}

	public static void likeTheNoteHttp(String tag, String noteId, Body body) {
		post(tag, "likeTheNote", SimpleData.class, body, "noteId", noteId);
	}

	public static void unLikeTheNoteHttp(String tag, String noteId, Body body) {
		post(tag, "unLikeTheNote", SimpleData.class, body, "noteId", noteId);
	}

	public static void commentListHttp(String tag, String noteId, String pageSize, String pageNo, Body body) {
		post(tag, "commentList", CommentList.class, body, "noteId", noteId, "pageSize", pageSize, "pageNo", pageNo);
	}

	public static void commentNoteHttp(String tag, String noteId, String content, Body body) {
		post(tag, "commentNote", CommentNote.class, body, "noteId", noteId, "content", content);
	}

	/* ---------------- 任务 ---------------- */

	public static void setTaskHttp(String tag, String type, String title, String content, String endTime, String classIds,
			String bookId, String introductionIds, String exerciseIds, Body body) {
		// classIds, introductionIds and exerciseIds are each one string sent as given; any joining
		// of several ids happens before this call.
		post(tag, "setTask", null, body, "type", type, "title", title, "content", content, "endTime", endTime,
				"classIds", classIds, "bookId", bookId, "introductionIds", introductionIds, "exerciseIds", exerciseIds);
	}

	public static void taskListHttp(String tag, String userId, String taskType, String pageSize, String pageNo, String classId,
			String taskState, Body body) {
		post(tag, "taskList", null, body, "userId", userId, "taskType", taskType, "pageSize", pageSize, "pageNo", pageNo,
				"classId", classId, "taskState", taskState);
	}

	public static void taskDetailHttp(String tag, String taskId, Body body) {
		post(tag, "taskDetail", null, body, "taskId", taskId);
	}

	public static void deleteTaskHttp(String tag, String taskId, Body body) {
		post(tag, "deleteTask", null, body, "taskId", taskId);
	}

	public static void taskStatusHttp(String tag, String taskId, String classId, String studentId, String pageSize, String pageNo,
			String state, String level, Body body) {
		post(tag, "taskStatus", null, body, "taskId", taskId, "classId", classId, "studentId", studentId,
				"pageSize", pageSize, "pageNo", pageNo, "state", state, "level", level);
	}

	public static void exerciseDetailHttp(String tag, String taskId, Body body) {
		// Returns the exercises as BaseArrayData, so the data entry holds a JSONArray, or null
		// when the reply has no array.
		post(tag, "exerciseDetail", BaseArrayData.class, body, "taskId", taskId);
	}

	public static void stuTaskDetailHttp(String tag, String taskId, String studentId, Body body) {
		post(tag, "stuTaskDetail", BaseArrayData.class, body, "taskId", taskId, "studentId", studentId);
	}

	public static void getStuTaskListHttp(String tag, String userId, String taskState, String pageSize, String pageNo, Body body) {
		post(tag, "getStuTaskList", null, body, "userId", userId, "taskState", taskState, "pageSize", pageSize, "pageNo", pageNo);
	}

	public static void submitTaskHttp(String tag, String taskId, String exerciseId, String content, String images, String audioUrl,
			String audioTimeSpan, String videoUrl, String videoTimeSpan, String bookId, Body body) {
		post(tag, "submitTask", null, body, "taskId", taskId, "exerciseId", exerciseId, "content", content, "images", images,
				"audioUrl", audioUrl, "audioTimeSpan", audioTimeSpan, "videoUrl", videoUrl, "videoTimeSpan", videoTimeSpan,
				"bookId", bookId);
	}

	/* ---------------- 通知 ---------------- */

	public static void NoticeListHttp(String tag, String pageNo, String pageSize, Body body) {
		// The endpoint name starts with a capital N and is used as written, both in the URL and,
		// when there is no tag, as voidName.
		post(tag, "NoticeList", null, body, "pageNo", pageNo, "pageSize", pageSize);
	}

	public static void deleteNoticeHttp(String tag, String noticeId, Body body) {
		post(tag, "deleteNotice", null, body, "noticeId", noticeId);
	}

	/* ---------------- 请求 ---------------- */

	/**
	 * @param tag       非空时作为回复的 voidName
	 * @param name      接口名：请求路径，tag 为空时也是 voidName
	 * @param dataClass 回复解析成的 receivedData 类，没有时为 null
	 * @param fields    字段名、值交替；值为 null 的字段不发送
	 */
	private static void post(String tag, final String name, final Class<?> dataClass, Body body, final String... fields) {
		// An empty or null tag falls back to the endpoint name, so two callers on the same
		// endpoint without tags cannot tell their replies apart.
		final String voidName = TextUtils.isEmpty(tag) ? name : tag;
		// A missing Body is created here on the calling thread, which reads the saved user to get
		// the token.
		final Body requestBody = body == null ? new Body(EduApplication.context) : body;
		// Each request gets its own new thread with no queue, so replies may arrive in any order
		// and each subscriber must match voidName to pick out its own.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// request catches exceptions from the exchange and turns them into a failure
				// Bundle, so such errors still lead to a posted event.
				Bundle bundle = request(voidName, name, dataClass, requestBody, fields);
				EventBus.getDefault().post(bundle);
			}
		}).start();
	}

	private static Bundle request(String voidName, String name, Class<?> dataClass, Body body, String... fields) {
		// voidName is put first, so even a failed request reports which call it belongs to.
		Bundle bundle = new Bundle();
		bundle.putString("voidName", voidName);
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Stepping by two pairs each name with its value; a trailing name without a value is
			// ignored, so with three entries only the first pair is read.
			for (int i = 0; i + 1 < fields.length; i += 2) {
				addField(form, fields[i], fields[i + 1]);
			}
			// The token is appended after all other fields and is skipped when the Body holds
			// none, as with Body(context, false).
			addField(form, "token", body.getToken());
			String url = getServerUrl() + name;
			Log.i(TAG, voidName + " -> " + url + " " + form);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// Ten seconds to connect and twenty to read; exceeding either raises an exception that
			// the catch turns into a failure Bundle.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] out = form.toString().getBytes("UTF-8");
			// The body length is known in advance, so the request is streamed with a fixed
			// Content-Length instead of being buffered.
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();

			int status = conn.getResponseCode();
			// Statuses of 400 and above come through the error stream, which may be null; readAll
			// then returns an empty string.
			String text = readAll(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
			Log.i(TAG, voidName + " <- " + status + " " + text);
			// Any status other than 200, including other 2xx codes and redirects, counts as
			// failure, and no envelope is parsed.
			if (status != HttpURLConnection.HTTP_OK) {
				bundle.putBoolean("isSuccess", false);
				bundle.putString("result", "网络错误：" + status);
				return bundle;
			}

			JSONObject envelope = JSON.parseObject(text);
			// getIntValue yields 0 when code is absent, so a reply without a code counts as
			// success.
			int code = envelope.getIntValue("code");
			String msg = envelope.getString("msg");
			Object data = envelope.get("data");
			boolean success = code == 0;
			bundle.putBoolean("isSuccess", success);
			// A successful reply without data, or any failed one, puts msg in result; string data
			// is passed as is, and any other data is written back as JSON text.
			if (success && data != null) {
				bundle.putString("result", data instanceof String ? (String) data : JSON.toJSONString(data));
			} else {
				bundle.putString("result", msg);
			}
			// The typed data entry is filled even when code is not 0, so listeners can read code
			// and msg from it.
			if (dataClass == BaseArrayData.class) {
				BaseArrayData arrayData = new BaseArrayData();
				arrayData.setCode(code);
				arrayData.setMsg(msg);
				JSONArray array = envelope.getJSONArray("data");
				arrayData.setData(array == null ? null : new org.json.JSONArray(array.toJSONString()));
				bundle.putSerializable("data", arrayData);
			} else if (dataClass != null) {
				// Other classes are parsed from the whole reply text, not just from data.
				bundle.putSerializable("data", (Serializable) JSON.parseObject(text, dataClass));
			}
		} catch (Exception e) {
			// Anything thrown above, including parse errors, lands here: isSuccess is overwritten
			// to false and result gets the exception message.
			Log.e(TAG, voidName + " failed", e);
			bundle.putBoolean("isSuccess", false);
			bundle.putString("result", "网络错误：" + e.getMessage());
		} finally {
			// Disconnecting in finally releases the connection on every path, including the early
			// return for non-200 statuses.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bundle;
	}

	private static void addField(StringBuilder form, String key, String value) throws Exception {
		// Null values are left out entirely, while an empty string is still sent as key=.
		if (value == null) {
			return;
		}
		// The ampersand goes only between fields: bookId 12 followed by token t gives
		// bookId=12&token=t.
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	static String readAll(InputStream in) throws Exception {
		// A null stream, as from getErrorStream when there is no body, reads as an empty string.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		// Bytes are collected in 4096-byte chunks and decoded as UTF-8 only at the end, so a
		// multi-byte character split across chunks stays intact.
		return bos.toString("UTF-8");
	}
}
