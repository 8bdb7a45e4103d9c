/*
 * Keeps a school reading app's data (users, classes, books, shelves, reading records, notes,
 * tasks, notices, class news) in one mutable JSON object parsed from seed text, in which every
 * object field whose string value starts with "@" is first rewritten to a date counted in days
 * from today. The synchronized call method handles one request at a time. It stores the request
 * parameters, the base URL and the user found by the token in instance fields that every handler
 * reads, then dispatches on the interface name. Handlers read and change the tables in place and
 * return a code 0 reply with optional data, usually paged by pageNo and pageSize. A thrown Fail
 * becomes a reply with its code and message. A token is a name-based UUID built from the user's id
 * and password, so changing the password through modifyPassword also changes that user's token.
 */
package edu.zalratec.server;

// 后台替身（stand-in）的状态与接口处理：应用所连的后台拿不到，这里把学校、班级、用户、图书、课程、书架、
// 阅读记录、任务、笔记、通知、班级动态都放在内存里（从 seed.json 读入），
// 每个 HttpAPI 方法一个处理函数，回复 {"code":0,"msg":"...","data":...} 全由当前状态和请求算出。
// 用户由请求里的 token 字段找到。

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

	private static final String DATE = "yyyy-MM-dd HH:mm:ss";

	/** 出错时抛出，变成 code 非 0 的回复 */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final JSONObject db;
	/** 手机号 -> 短信验证码 */
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Random random = new Random();
	private int seq;

	// 当前请求
	private Map<String, String> params;
	private String base;
	private JSONObject me;

	public Store(String seedText) {
		db = JSON.parseObject(seedText);
		resolveDates(db);
	}

	/** 种子里的 "@N HH:mm:ss" 是启动之日起第 N 天 */
	private static void resolveDates(Object o) {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (Map.Entry<String, Object> e : j.entrySet()) {
				Object v = e.getValue();
				if (v instanceof String && ((String) v).startsWith("@")) {
					e.setValue(relDate((String) v));
				} else {
					resolveDates(v);
				}
			}
		} else if (o instanceof JSONArray) {
			for (Object v : (JSONArray) o) resolveDates(v);
		}
	}

	private static String relDate(String v) {
		String[] s = v.substring(1).split(" ");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s[0]));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + " " + (s.length > 1 ? s[1] : "00:00:00");
	}

	private static String now() {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}

	private String newId(String prefix) {
		return prefix + System.currentTimeMillis() % 100000000 + "_" + (++seq);
	}

	// ================================================================ 分发

	public synchronized JSONObject call(String name, Map<String, String> params, String baseUrl) {
		this.params = params;
		base = baseUrl;
		me = userByToken(params.get("token"));
		try {
			switch (name) {
				case "login": return login();
				case "getSMSCodeWithVerify": return getSMSCodeWithVerify();
				case "modifyPassword": return modifyPassword();
				case "bookDetail": return bookDetail();
				case "bookList": return bookList();
				case "bookReadStatus": return bookReadStatus();
				case "bookSquare": return bookSquare();
				case "wannaReadThisBook": return wannaReadThisBook();
				case "removeBookshelfBook": return removeBookshelfBook();
				case "creatStuReadPlan": return creatStuReadPlan();
				case "updateStuReadPrograss": return updateStuReadPrograss();
				case "getStuReadRecords": return getStuReadRecords();
				case "getStuBookList": return getStuBookList();
				case "courseList": return courseList();
				case "courseDetail": return courseDetail();
				case "classBookshelf": return classBookshelf();
				case "classBookshelfRemoveBook": return classBookshelfRemoveBook();
				case "classNews": return classNews();
				case "classBookReadStatus": return classBookReadStatus();
				case "studentsReadStatus": return studentsReadStatus();
				case "classStudentList": return classStudentList();
				case "deleteStudent": return deleteStudent();
				case "getNoteBookList": return getNoteBookList();
				case "getStuNoteListOfABook": return getStuNoteListOfABook();
				case "submitNote": return submitNote();
				case "deleteNote": return deleteNote();
				case "likeTheNote": return likeTheNote();
				case "unLikeTheNote": return unLikeTheNote();
				case "commentList": return commentList();
				case "commentNote": return commentNote();
				case "setTask": return setTask();
				case "taskList": return taskList();
				case "taskDetail": return taskDetail();
				case "deleteTask": return deleteTask();
				case "taskStatus": return taskStatus();
				case "exerciseDetail": return exerciseDetail();
				case "stuTaskDetail": return stuTaskDetail();
				case "getStuTaskList": return getStuTaskList();
				case "submitTask": return submitTask();
				case "NoticeList": return noticeList();
				case "deleteNotice": return deleteNotice();
				default: throw new Fail(404, "没有这个接口：" + name);
			}
		} catch (Fail f) {
			JSONObject r = new JSONObject();
			r.put("code", f.code);
			r.put("msg", f.getMessage());
			return r;
		}
	}

	private static JSONObject ok(Object data, String msg) {
		JSONObject r = new JSONObject();
		r.put("code", 0);
		r.put("msg", msg);
		if (data != null) r.put("data", data);
		return r;
	}

	// ================================================================ 取数帮手

	private String param(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	private int intParam(String key, int def) {
		try {
			return Integer.parseInt(param(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private JSONArray all(String table) {
		JSONArray a = db.getJSONArray(table);
		if (a == null) {
			a = new JSONArray();
			db.put(table, a);
		}
		return a;
	}

	private List<JSONObject> rows(String table) {
		List<JSONObject> l = new ArrayList<>();
		for (int k = 0; k < all(table).size(); k++) l.add(all(table).getJSONObject(k));
		return l;
	}

	private JSONObject byId(String table, String id) {
		if (id == null || id.isEmpty()) return null;
		for (JSONObject o : rows(table)) {
			if (id.equals(o.getString("id"))) return o;
		}
		return null;
	}

	private JSONObject need(String table, String id, String what) {
		JSONObject o = byId(table, id);
		if (o == null) throw new Fail(1, what + "不存在");
		return o;
	}

	private static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<>();
		if (a != null) for (Object o : a) l.add(String.valueOf(o));
		return l;
	}

	private static List<String> splitIds(String s) {
		List<String> l = new ArrayList<>();
		for (String x : s.split(",")) {
			if (!x.trim().isEmpty()) l.add(x.trim());
		}
		return l;
	}

	/** 路径变成本服务器上的绝对地址；逗号分隔的多个也一样 */
	private String abs(String path) {
		if (path == null || path.isEmpty()) return path == null ? "" : path;
		StringBuilder sb = new StringBuilder();
		for (String one : path.split(",")) {
			if (one.isEmpty()) continue;
			if (sb.length() > 0) sb.append(",");
			sb.append(one.startsWith("http") ? one : base + (one.startsWith("/") ? one.substring(1) : one));
		}
		return sb.toString();
	}

	private static void sortDesc(List<JSONObject> l, String key) {
		l.sort(Comparator.comparing((JSONObject o) -> o.getString(key) == null ? "" : o.getString(key)).reversed());
	}

	/** 一页：pageNo 从 1 开始 */
	private JSONObject page(List<?> list) {
		int pageNo = Math.max(1, intParam("pageNo", 1));
		int pageSize = intParam("pageSize", 10);
		if (pageSize <= 0) pageSize = 10;
		long from = (long) (pageNo - 1) * pageSize;
		JSONArray part = new JSONArray();
		for (long k = from; k < list.size() && k < from + pageSize; k++) part.add(list.get((int) k));
		JSONObject r = new JSONObject();
		r.put("pageNo", pageNo);
		r.put("pageSize", pageSize);
		r.put("count", list.size());
		r.put("totalSize", list.size());
		r.put("pageNum", (int) ((list.size() + (long) pageSize - 1) / pageSize));
		r.put("firstResult", (int) Math.min(from, Integer.MAX_VALUE));
		r.put("maxResults", pageSize);
		r.put("list", part);
		return r;
	}

	// ================================================================ 用户

	private static String token(JSONObject u) {
		return UUID.nameUUIDFromBytes(("edu-stand-in:" + u.getString("id") + ":" + u.getString("password"))
				.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
	}

	private JSONObject userByToken(String token) {
		if (token == null || token.isEmpty()) return null;
		for (JSONObject u : rows("users")) {
			if (token.equals(token(u))) return u;
		}
		return null;
	}

	private JSONObject needUser() {
		if (me == null) throw new Fail(401, "请先登录");
		return me;
	}

	private JSONObject needTeacher() {
		if (!"teacher".equals(needUser().getString("role"))) throw new Fail(403, "只有老师可以这样做");
		return me;
	}

	private boolean isTeacher(JSONObject u) {
		return "teacher".equals(u.getString("role"));
	}

	private List<JSONObject> studentsOf(String classId) {
		List<JSONObject> l = new ArrayList<>();
		if (classId == null || classId.isEmpty()) return l;
		for (JSONObject u : rows("users")) {
			if (!isTeacher(u) && classId.equals(u.getString("classId"))) l.add(u);
		}
		return l;
	}

	private String fullClassName(JSONObject c) {
		return c == null ? "" : c.getString("gradeName") + c.getString("name");
	}

	private String classNameOf(JSONObject u) {
		return fullClassName(byId("classes", u.getString("classId")));
	}

	private JSONObject classView(JSONObject c) {
		JSONObject v = new JSONObject();
		v.put("id", c.getString("id"));
		v.put("classId", c.getString("id"));
		v.put("name", c.getString("name"));
		v.put("className", fullClassName(c));
		v.put("gradeId", c.getString("gradeId"));
		v.put("gradeName", c.getString("gradeName"));
		v.put("schoolId", c.getString("schoolId"));
		v.put("studentCount", studentsOf(c.getString("id")).size());
		return v;
	}

	private JSONObject userView(JSONObject u) {
		JSONObject v = new JSONObject();
		v.put("id", u.getString("id"));
		v.put("name", u.getString("name"));
		v.put("loginName", u.getString("loginName"));
		v.put("phone", u.getString("phone"));
		v.put("photo", abs(u.getString("photo")));
		v.put("role", u.getString("role"));
		v.put("token", token(u));
		v.put("schoolId", u.getString("schoolId"));
		JSONObject school = byId("schools", u.getString("schoolId"));
		v.put("schoolName", school == null ? "" : school.getString("name"));
		v.put("gradeName", u.getString("gradeName"));
		JSONArray classList = new JSONArray();
		List<String> ids = isTeacher(u) ? strings(u.getJSONArray("classIds")) : new ArrayList<>();
		if (!isTeacher(u) && !orEmpty(u.getString("classId")).isEmpty()) ids.add(u.getString("classId"));
		for (String id : ids) {
			JSONObject c = byId("classes", id);
			if (c != null) classList.add(classView(c));
		}
		v.put("classList", classList);
		String classId = ids.isEmpty() ? "" : ids.get(0);
		v.put("classId", classId);
		v.put("className", fullClassName(byId("classes", classId)));
		return v;
	}

	/** 没有的媒体不给字段（TaskAdapter 只看 null） */
	private static String orNull(String v) {
		return v == null || v.isEmpty() ? null : v;
	}

	private static String orEmpty(String v) {
		return v == null ? "" : v;
	}

	private JSONObject login() {
		String account = param("account");
		for (JSONObject u : rows("users")) {
			if ((account.equals(u.getString("loginName")) || account.equals(u.getString("phone")))
					&& param("password").equals(u.getString("password"))) {
				return ok(userView(u), "登录成功");
			}
		}
		throw new Fail(1, "账号或密码错误");
	}

	private JSONObject userByPhone(String phone) {
		for (JSONObject u : rows("users")) {
			if (!phone.isEmpty() && phone.equals(u.getString("phone"))) return u;
		}
		return null;
	}

	private JSONObject getSMSCodeWithVerify() {
		String phone = param("phone");
		if (userByPhone(phone) == null) throw new Fail(1, "该手机号没有注册");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		// 短信网关的替身：验证码打印在控制台
		System.out.println("SMS " + phone + " " + code);
		return ok(new JSONObject(), "验证码已发送");
	}

	private JSONObject modifyPassword() {
		String phone = param("phone");
		JSONObject u = userByPhone(phone);
		if (u == null) throw new Fail(1, "该手机号没有注册");
		if (param("code").isEmpty() || !param("code").equals(smsCodes.get(phone))) throw new Fail(1, "验证码错误");
		if (param("password").isEmpty()) throw new Fail(1, "密码不能为空");
		u.put("password", param("password"));
		smsCodes.remove(phone);
		return ok(null, "密码修改成功");
	}

	// ================================================================ 图书

	private JSONObject book(String id) {
		return need("books", id, "图书");
	}

	/** 读过（在读或已读）这本书的学生数 */
	private int readers(String bookId, List<JSONObject> students, String... states) {
		int n = 0;
		for (JSONObject e : rows("shelf")) {
			if (!bookId.equals(e.getString("bookId"))) continue;
			boolean stateOk = false;
			for (String st : states) stateOk |= st.equals(e.getString("readStatus"));
			if (!stateOk) continue;
			if (students == null) {
				n++;
			} else {
				for (JSONObject u : students) {
					if (u.getString("id").equals(e.getString("studentId"))) n++;
				}
			}
		}
		return n;
	}

	private JSONObject bookInfo(JSONObject b) {
		JSONObject v = new JSONObject();
		v.put("id", b.getString("id"));
		v.put("name", b.getString("name"));
		v.put("image", abs(b.getString("image")));
		v.put("author", b.getString("author"));
		v.put("publisher", b.getString("publisher"));
		v.put("pageCount", b.getIntValue("pageCount"));
		v.put("readCounts", readers(b.getString("id"), null, "2", "3"));
		return v;
	}

	private JSONObject exercise(String id) {
		for (JSONObject b : rows("books")) {
			JSONArray fl = b.getJSONArray("fragmentList");
			for (int k = 0; fl != null && k < fl.size(); k++) {
				JSONArray el = fl.getJSONObject(k).getJSONArray("exerciseList");
				for (int m = 0; el != null && m < el.size(); m++) {
					if (id.equals(el.getJSONObject(m).getString("id"))) return el.getJSONObject(m);
				}
			}
		}
		return null;
	}

	private JSONObject bookDetail() {
		JSONObject b = book(param("bookId"));
		JSONObject v = bookInfo(b);
		for (String k : new String[]{"publishDate", "isbn", "fragment1", "fragment2", "guide", "zhl", "xtd"}) {
			v.put(k, b.getString(k));
		}
		List<String> rec = strings(b.getJSONArray("recommendIds"));
		for (int k = 0; k < rec.size() && k < 3; k++) {
			JSONObject r = byId("books", rec.get(k));
			if (r != null) v.put("recommend" + (k + 1), bookInfo(r));
		}
		JSONArray fl = new JSONArray();
		JSONArray src = b.getJSONArray("fragmentList");
		for (int k = 0; src != null && k < src.size(); k++) {
			JSONObject f = src.getJSONObject(k);
			JSONObject fv = new JSONObject();
			fv.put("name", f.getString("name"));
			fv.put("content", f.getString("content"));
			JSONArray ev = new JSONArray();
			JSONArray el = f.getJSONArray("exerciseList");
			for (int m = 0; el != null && m < el.size(); m++) ev.add(el.getJSONObject(m).clone());
			fv.put("exerciseList", ev);
			fl.add(fv);
		}
		v.put("fragmentList", fl);
		return ok(v, "ok");
	}

	private JSONObject bookList() {
		List<JSONObject> books = rows("books");
		if (!param("classId").isEmpty()) {
			JSONObject c = need("classes", param("classId"), "班级");
			books = new ArrayList<>();
			for (String id : strings(c.getJSONArray("bookIds"))) {
				JSONObject b = byId("books", id);
				if (b != null) books.add(b);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject b : books) {
			if (!param("gradeId").isEmpty() && !strings(b.getJSONArray("gradeIds")).contains(param("gradeId"))) continue;
			String key = param("keyword");
			if (!key.isEmpty() && !(b.getString("name").contains(key) || b.getString("author").contains(key)
					|| b.getString("publisher").contains(key))) continue;
			list.add(bookInfo(b));
		}
		return ok(list, "ok");
	}

	// ================================================================ 书架、阅读计划与进度

	private JSONObject shelf(String studentId, String bookId) {
		for (JSONObject e : rows("shelf")) {
			if (studentId.equals(e.getString("studentId")) && bookId.equals(e.getString("bookId"))) return e;
		}
		return null;
	}

	private List<JSONObject> notesOf(String studentId, String bookId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : rows("notes")) {
			if ((studentId == null || studentId.equals(n.getString("studentId")))
					&& (bookId == null || bookId.equals(n.getString("bookId")))) l.add(n);
		}
		return l;
	}

	private JSONObject bookReadStatus() {
		needUser();
		JSONObject b = book(param("bookId"));
		JSONObject e = shelf(me.getString("id"), b.getString("id"));
		JSONObject st = new JSONObject();
		st.put("readPagesNum", e == null ? 0 : e.getIntValue("readPagesNum"));
		st.put("beginReadingTime", e == null ? null : e.getString("beginReadingTime"));
		st.put("endReadingTime", e == null ? null : e.getString("endReadingTime"));
		st.put("lastReadingTime", e == null ? null : e.getString("lastReadingTime"));
		st.put("addBookshelfTime", e == null ? null : e.getString("addBookshelfTime"));
		JSONObject v = new JSONObject();
		v.put("readStatus", e == null ? "0" : e.getString("readStatus"));
		v.put("noteCounts", String.valueOf(notesOf(me.getString("id"), b.getString("id")).size()));
		v.put("bookStatus", st);
		return ok(v, "ok");
	}

	private JSONObject shelfEntry(JSONObject b) {
		JSONObject e = shelf(me.getString("id"), b.getString("id"));
		if (e == null) {
			e = new JSONObject();
			e.put("studentId", me.getString("id"));
			e.put("bookId", b.getString("id"));
			e.put("bookType", "4");
			e.put("addBookshelfTime", now());
			e.put("readPagesNum", 0);
			all("shelf").add(e);
		}
		return e;
	}

	private void dropRecords(String studentId, String bookId) {
		all("records").removeIf(o -> {
			JSONObject r = (JSONObject) o;
			return studentId.equals(r.getString("studentId")) && bookId.equals(r.getString("bookId"));
		});
	}

	private JSONObject wannaReadThisBook() {
		needUser();
		JSONObject b = book(param("bookId"));
		JSONObject e = shelfEntry(b);
		e.put("readStatus", "1");
		e.put("readPagesNum", 0);
		e.remove("beginReadingTime");
		e.remove("endReadingTime");
		e.remove("lastReadingTime");
		dropRecords(me.getString("id"), b.getString("id"));
		return ok(null, "已加入想读");
	}

	private JSONObject removeBookshelfBook() {
		needUser();
		JSONObject e = shelf(me.getString("id"), param("bookId"));
		if (e == null) throw new Fail(1, "这本书不在书架上");
		all("shelf").remove(e);
		dropRecords(me.getString("id"), param("bookId"));
		return ok(null, "图书已移出书架");
	}

	private JSONObject creatStuReadPlan() {
		needUser();
		JSONObject b = book(param("bookId"));
		if (param("planFinishDay").isEmpty()) throw new Fail(1, "请选择计划完成日期");
		JSONObject e = shelfEntry(b);
		e.put("readStatus", "2");
		e.put("beginReadingTime", now().substring(0, 10) + " 00:00:00");
		e.put("endReadingTime", param("planFinishDay"));
		e.put("readPagesNum", 0);
		e.remove("lastReadingTime");
		dropRecords(me.getString("id"), b.getString("id"));
		return ok(null, "阅读计划创建成功");
	}

	/** 班级动态：学生发笔记(0)、更新进度(1)、提交作业(2) */
	private void addNews(JSONObject student, String newsType, String bookId) {
		String classId = student.getString("classId");
		if (classId == null || classId.isEmpty()) return;
		JSONObject w = new JSONObject();
		w.put("id", newId("w"));
		w.put("classId", classId);
		w.put("studentId", student.getString("id"));
		w.put("newsType", newsType);
		w.put("bookId", bookId);
		w.put("createDate", now());
		all("news").add(w);
	}

	private JSONObject updateStuReadPrograss() {
		needUser();
		JSONObject b = book(param("bookId"));
		JSONObject e = shelf(me.getString("id"), b.getString("id"));
		if (e == null || !"2".equals(e.getString("readStatus"))) throw new Fail(1, "请先制定阅读计划");
		int page = intParam("readToPage", -1);
		int last = e.getIntValue("readPagesNum");
		if (page <= last || page > b.getIntValue("pageCount")) throw new Fail(1, "页码应在" + (last + 1) + "到" + b.getIntValue("pageCount") + "之间");
		String now = now();
		JSONObject r = new JSONObject();
		r.put("studentId", me.getString("id"));
		r.put("bookId", b.getString("id"));
		r.put("readFromPage", String.valueOf(last + 1));
		r.put("readToPage", String.valueOf(page));
		r.put("updateDate", now);
		all("records").add(r);
		e.put("readPagesNum", page);
		e.put("lastReadingTime", now);
		if (page >= b.getIntValue("pageCount")) e.put("readStatus", "3");
		addNews(me, "1", b.getString("id"));
		// 读到阅读任务要求的页数，任务即完成
		for (JSONObject t : rows("tasks")) {
			if (!"0".equals(t.getString("type")) || !b.getString("id").equals(t.getString("bookId"))) continue;
			JSONObject row = taskRow(t, me.getString("id"));
			if (row != null && "0".equals(row.getString("state")) && page >= t.getIntValue("readToPage")) {
				row.put("state", "1");
				row.put("submitDate", now);
			}
		}
		return ok(null, "阅读进度已更新");
	}

	private JSONObject getStuReadRecords() {
		needUser();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : rows("records")) {
			if (me.getString("id").equals(r.getString("studentId")) && param("bookId").equals(r.getString("bookId"))) {
				JSONObject v = new JSONObject();
				v.put("readFromPage", r.getString("readFromPage"));
				v.put("readToPage", r.getString("readToPage"));
				v.put("updateDate", r.getString("updateDate"));
				l.add(v);
			}
		}
		sortDesc(l, "updateDate");
		return ok(page(l), "ok");
	}

	private JSONObject getStuBookList() {
		needUser();
		// bookState：0 想读，1 在读，2 已读；readStatus：1 想读，2 在读，3 已读
		String want = "";
		switch (param("bookState")) {
			case "0": want = "1"; break;
			case "1": want = "2"; break;
			case "2": want = "3"; break;
		}
		String type = param("bookType");
		List<JSONObject> entries = new ArrayList<>();
		for (JSONObject e : rows("shelf")) {
			if (!me.getString("id").equals(e.getString("studentId"))) continue;
			if (!want.isEmpty() && !want.equals(e.getString("readStatus"))) continue;
			if (!type.isEmpty() && !"0".equals(type) && !type.equals(e.getString("bookType"))) continue;
			entries.add(e);
		}
		entries.sort(Comparator.comparing((JSONObject e) -> orEmpty(e.getString("lastReadingTime")).isEmpty()
				? orEmpty(e.getString("addBookshelfTime")) : e.getString("lastReadingTime")).reversed());
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject e : entries) {
			JSONObject b = byId("books", e.getString("bookId"));
			if (b == null) continue;
			JSONObject v = bookInfo(b);
			v.put("noteCounts", notesOf(me.getString("id"), b.getString("id")).size());
			JSONObject st = new JSONObject();
			st.put("readStatus", e.getString("readStatus"));
			st.put("readPagesNum", String.valueOf(e.getIntValue("readPagesNum")));
			st.put("beginReadingTime", e.getString("beginReadingTime"));
			st.put("endReadingTime", e.getString("endReadingTime"));
			st.put("lastReadingTime", e.getString("lastReadingTime"));
			st.put("addBookshelfTime", e.getString("addBookshelfTime"));
			st.put("readingPeopleCounts", readers(b.getString("id"), null, "2"));
			v.put("bookStatus", st);
			l.add(v);
		}
		return ok(page(l), "ok");
	}

	// ================================================================ 课程

	private JSONObject courseList() {
		JSONArray list = new JSONArray();
		for (JSONObject c : rows("courses")) {
			if (!param("schoolId").isEmpty() && !param("schoolId").equals(c.getString("schoolId"))) continue;
			if (!param("keyword").isEmpty() && !c.getString("name").contains(param("keyword"))) continue;
			JSONObject v = new JSONObject();
			v.put("id", c.getString("id"));
			v.put("name", c.getString("name"));
			list.add(v);
		}
		JSONObject d = new JSONObject();
		d.put("count", list.size());
		d.put("list", list);
		return ok(d, "ok");
	}

	private JSONObject courseDetail() {
		JSONObject c = need("courses", param("courseId"), "课程");
		JSONArray themes = new JSONArray();
		JSONArray src = c.getJSONArray("themeList");
		for (int k = 0; src != null && k < src.size(); k++) {
			JSONObject t = src.getJSONObject(k);
			JSONObject v = new JSONObject();
			v.put("title", t.getString("title"));
			v.put("subTitle", t.getString("subTitle"));
			JSONArray bl = new JSONArray();
			for (String id : strings(t.getJSONArray("bookIds"))) {
				JSONObject b = byId("books", id);
				if (b != null) bl.add(bookInfo(b));
			}
			v.put("bookList", bl);
			themes.add(v);
		}
		JSONObject d = new JSONObject();
		d.put("id", c.getString("id"));
		d.put("name", c.getString("name"));
		d.put("themeList", themes);
		return ok(d, "ok");
	}

	// ================================================================ 班级

	private JSONObject classBookshelf() {
		JSONObject c = byId("classes", param("classId"));
		List<JSONObject> l = new ArrayList<>();
		if (c != null) {
			for (String id : strings(c.getJSONArray("bookIds"))) {
				JSONObject b = byId("books", id);
				if (b == null) continue;
				JSONObject v = bookInfo(b);
				v.put("readCounts", readers(id, studentsOf(c.getString("id")), "2"));
				l.add(v);
			}
		}
		return ok(page(l), "ok");
	}

	private JSONObject classBookshelfRemoveBook() {
		needTeacher();
		JSONObject c = need("classes", param("classId"), "班级");
		JSONArray ids = c.getJSONArray("bookIds");
		if (ids == null || !ids.remove(param("bookId"))) throw new Fail(1, "班级书架上没有这本书");
		return ok(null, "已从班级书架移除");
	}

	private JSONObject classNews() {
		List<JSONObject> news = new ArrayList<>();
		for (JSONObject w : rows("news")) {
			if (!param("classId").isEmpty() && param("classId").equals(w.getString("classId"))) news.add(w);
		}
		sortDesc(news, "createDate");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject w : news) {
			JSONObject u = byId("users", w.getString("studentId"));
			JSONObject b = byId("books", w.getString("bookId"));
			if (u == null || b == null) continue;
			JSONObject v = new JSONObject();
			v.put("id", w.getString("id"));
			v.put("studentId", u.getString("id"));
			v.put("name", u.getString("name"));
			v.put("photo", abs(u.getString("photo")));
			v.put("newsType", w.getString("newsType"));
			v.put("createDate", w.getString("createDate"));
			v.put("book", bookInfo(b));
			l.add(v);
		}
		return ok(page(l), "ok");
	}

	/** 每天读几页（一位小数） */
	private static String speed(JSONObject e) {
		String begin = e.getString("beginReadingTime");
		if (begin == null || e.getIntValue("readPagesNum") == 0) return "0";
		try {
			long start = new SimpleDateFormat(DATE, Locale.CHINA).parse(begin).getTime();
			String endS = e.getString("lastReadingTime");
			long end = endS == null ? System.currentTimeMillis() : new SimpleDateFormat(DATE, Locale.CHINA).parse(endS).getTime();
			long days = Math.max(1, (long) Math.ceil((end - start) / 86400000.0));
			return String.format(Locale.US, "%.1f", e.getIntValue("readPagesNum") / (double) days);
		} catch (Exception ex) {
			return "0";
		}
	}

	private List<JSONObject> shelfOf(String studentId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject e : rows("shelf")) {
			if (studentId.equals(e.getString("studentId"))) l.add(e);
		}
		return l;
	}

	/** 批阅过的作业里优秀、良好所占的比例 */
	private float correctRate(String studentId) {
		int checked = 0, good = 0;
		for (JSONObject t : rows("tasks")) {
			JSONObject row = taskRow(t, studentId);
			if (row == null || !"2".equals(row.getString("state")) || row.getString("level") == null) continue;
			checked++;
			if ("0".equals(row.getString("level")) || "1".equals(row.getString("level"))) good++;
		}
		return checked == 0 ? 0f : good / (float) checked;
	}

	private JSONObject studentReadInfo(JSONObject u) {
		String id = u.getString("id");
		int want = 0, reading = 0, read = 0;
		double pages = 0;
		int speeds = 0;
		for (JSONObject e : shelfOf(id)) {
			switch (orEmpty(e.getString("readStatus"))) {
				case "1": want++; break;
				case "2": reading++; pages += Double.parseDouble(speed(e)); speeds++; break;
				case "3": read++; break;
			}
		}
		JSONObject v = new JSONObject();
		v.put("studentId", id);
		v.put("studentName", u.getString("name"));
		v.put("studentImageUrl", abs(u.getString("photo")));
		v.put("className", classNameOf(u));
		int notes = notesOf(id, null).size();
		v.put("noteCounts", notes);
		v.put("readNoteCounts", notes);
		v.put("wantReadingBookCounts", want);
		v.put("readingBookCounts", reading);
		v.put("readBookCounts", read);
		v.put("taskCorrectRate", correctRate(id));
		v.put("speed", speeds == 0 ? "0" : String.format(Locale.US, "%.1f", pages / speeds));
		return v;
	}

	private List<JSONObject> classStudents(boolean withKeyword) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : studentsOf(param("classId"))) {
			if (withKeyword && !param("keyword").isEmpty() && !u.getString("name").contains(param("keyword"))) continue;
			l.add(u);
		}
		return l;
	}

	private JSONObject classBookReadStatus() {
		JSONObject b = book(param("bookId"));
		int reading = 0, over = 0, notes = 0, readers = 0;
		double speedSum = 0;
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : classStudents(true)) {
			List<JSONObject> bookNotes = notesOf(u.getString("id"), b.getString("id"));
			notes += bookNotes.size();
			JSONObject e = shelf(u.getString("id"), b.getString("id"));
			if (e == null) continue;
			if ("2".equals(e.getString("readStatus"))) reading++;
			if ("3".equals(e.getString("readStatus"))) over++;
			if (!"1".equals(e.getString("readStatus"))) {
				speedSum += Double.parseDouble(speed(e));
				readers++;
			}
			JSONObject v = studentReadInfo(u);
			v.put("readNoteCounts", bookNotes.size());
			v.put("speed", speed(e));
			v.put("readStatus", e.getString("readStatus"));
			v.put("readPagesNum", e.getIntValue("readPagesNum"));
			l.add(v);
		}
		JSONObject r = page(l);
		JSONObject sum = new JSONObject();
		sum.put("readingCounts", reading);
		sum.put("noteCounts", notes);
		sum.put("readOverCounts", over);
		sum.put("readingSpeedPreDay", readers == 0 ? 0f : (float) (Math.round(speedSum / readers * 10) / 10.0));
		r.put("data", sum);
		return ok(r, "ok");
	}

	private JSONObject studentsReadStatus() {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : classStudents(true)) l.add(studentReadInfo(u));
		l.sort(Comparator.comparing((JSONObject v) -> v.getIntValue("readBookCounts"))
				.thenComparing(v -> v.getIntValue("readingBookCounts"))
				.thenComparing(v -> v.getIntValue("noteCounts")).reversed());
		return ok(page(l), "ok");
	}

	private JSONObject classStudentList() {
		JSONArray list = new JSONArray();
		for (JSONObject u : classStudents(false)) {
			JSONObject v = new JSONObject();
			v.put("id", u.getString("id"));
			v.put("name", u.getString("name"));
			v.put("loginName", u.getString("loginName"));
			v.put("phone", u.getString("phone"));
			v.put("photo", abs(u.getString("photo")));
			v.put("classId", u.getString("classId"));
			v.put("className", classNameOf(u));
			list.add(v);
		}
		JSONObject d = new JSONObject();
		d.put("count", list.size());
		d.put("list", list);
		return ok(d, "ok");
	}

	private JSONObject deleteStudent() {
		needTeacher();
		JSONObject u = need("users", param("studentId"), "学生");
		if (isTeacher(u) || !strings(me.getJSONArray("classIds")).contains(u.getString("classId"))) {
			throw new Fail(1, "该学生不在你的班级里");
		}
		u.put("classId", "");
		return ok(null, "已将学生移出班级");
	}

	// ================================================================ 笔记

	private JSONObject studentBrief(JSONObject u) {
		JSONObject v = new JSONObject();
		v.put("id", u.getString("id"));
		v.put("name", u.getString("name"));
		v.put("photo", abs(u.getString("photo")));
		if (!isTeacher(u)) v.put("className", classNameOf(u));
		return v;
	}

	private JSONObject noteView(JSONObject n) {
		JSONObject v = new JSONObject();
		for (String k : new String[]{"id", "bookId", "title", "content", "type", "createDate", "updateDate", "rewardBadge",
				"audioTimeSpan", "videoTimeSpan", "shareFlag"}) {
			v.put(k, orEmpty(n.getString(k)));
		}
		v.put("image", abs(n.getString("image")));
		v.put("audioUrl", abs(n.getString("audioUrl")));
		v.put("videoUrl", abs(n.getString("videoUrl")));
		v.put("page", n.getIntValue("page"));
		v.put("likeCount", n.getJSONArray("likes").size());
		v.put("commentCount", n.getJSONArray("comments").size());
		v.put("likeState", me != null && strings(n.getJSONArray("likes")).contains(me.getString("id")) ? "1" : "0");
		return v;
	}

	private JSONObject bookSquare() {
		List<JSONObject> notes = new ArrayList<>();
		for (JSONObject n : notesOf(null, param("bookId"))) {
			if (!"1".equals(n.getString("shareFlag"))) continue;
			JSONObject u = byId("users", n.getString("studentId"));
			if (u == null) continue;
			if (!param("classId").isEmpty() && !param("classId").equals(u.getString("classId"))) continue;
			notes.add(n);
		}
		sortDesc(notes, "updateDate");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : notes) {
			JSONObject v = noteView(n);
			v.put("student", studentBrief(byId("users", n.getString("studentId"))));
			l.add(v);
		}
		return ok(page(l), "ok");
	}

	private JSONObject getNoteBookList() {
		needUser();
		List<JSONObject> mine = notesOf(me.getString("id"), null);
		sortDesc(mine, "createDate");
		Map<String, List<JSONObject>> byBook = new LinkedHashMap<>();
		for (JSONObject n : mine) byBook.computeIfAbsent(n.getString("bookId"), k -> new ArrayList<>()).add(n);
		List<JSONObject> groups = new ArrayList<>();
		for (Map.Entry<String, List<JSONObject>> g : byBook.entrySet()) {
			JSONObject b = byId("books", g.getKey());
			if (b == null) continue;
			JSONObject v = new JSONObject();
			JSONArray bookArr = new JSONArray();
			bookArr.add(bookInfo(b));
			v.put("book", bookArr);
			JSONArray noteList = new JSONArray();
			int likes = 0, comments = 0;
			for (JSONObject n : g.getValue()) {
				noteList.add(noteView(n));
				if ("1".equals(n.getString("shareFlag"))) {
					likes += n.getJSONArray("likes").size();
					comments += n.getJSONArray("comments").size();
				}
			}
			v.put("noteCounts", noteList.size());
			v.put("noteList", noteList);
			v.put("sharedNoteLikesCounts", likes);
			v.put("sharedNoteCommentCounts", comments);
			groups.add(v);
		}
		return ok(page(groups).getJSONArray("list"), "ok");
	}

	private static int firstInt(String v) {
		try {
			return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.split(",")[0].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JSONObject getStuNoteListOfABook() {
		needUser();
		List<JSONObject> mine = notesOf(me.getString("id"), param("bookId"));
		sortDesc(mine, "createDate");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : mine) {
			JSONObject v = new JSONObject();
			v.put("id", n.getString("id"));
			v.put("page", n.getIntValue("page"));
			v.put("createTime", n.getString("createDate"));
			v.put("noteTitle", n.getString("title"));
			v.put("noteContent", n.getString("content"));
			v.put("noteType", firstInt(n.getString("type")));
			v.put("commentCounts", n.getJSONArray("comments").size());
			v.put("likeCounts", n.getJSONArray("likes").size());
			v.put("videoUrl", abs(n.getString("videoUrl")));
			v.put("videoTimeSpan", firstInt(n.getString("videoTimeSpan")));
			v.put("audioUrl", abs(n.getString("audioUrl")));
			v.put("audioTimeSpan", firstInt(n.getString("audioTimeSpan")));
			JSONArray images = new JSONArray();
			for (String img : splitIds(abs(n.getString("image")))) images.add(img);
			v.put("imageList", images);
			v.put("shareFlag", n.getString("shareFlag"));
			v.put("likeState", noteView(n).getString("likeState"));
			l.add(v);
		}
		JSONObject r = page(l);
		r.put("noteList", r.remove("list"));
		return ok(r, "ok");
	}

	private JSONObject submitNote() {
		needUser();
		JSONObject b = book(param("bookId"));
		if (param("title").isEmpty() || param("content").isEmpty()) throw new Fail(1, "标题和内容不能为空");
		JSONObject e = shelf(me.getString("id"), b.getString("id"));
		String now = now();
		JSONObject n = new JSONObject();
		n.put("id", newId("n"));
		n.put("studentId", me.getString("id"));
		n.put("bookId", b.getString("id"));
		n.put("type", param("noteType").isEmpty() ? "0" : param("noteType"));
		n.put("title", param("title"));
		n.put("content", param("content"));
		n.put("image", param("images"));
		n.put("audioUrl", param("audioUrl"));
		n.put("audioTimeSpan", param("audioTimeSpan"));
		n.put("videoUrl", param("videoUrl"));
		n.put("videoTimeSpan", param("videoTimeSpan"));
		n.put("shareFlag", "1".equals(param("shareFlag")) ? "1" : "0");
		n.put("rewardBadge", "0");
		n.put("page", e == null ? 0 : e.getIntValue("readPagesNum"));
		n.put("createDate", now);
		n.put("updateDate", now);
		n.put("likes", new JSONArray());
		n.put("comments", new JSONArray());
		all("notes").add(n);
		addNews(me, "0", b.getString("id"));
		JSONObject d = new JSONObject();
		d.put("id", n.getString("id"));
		return ok(d, "笔记发布成功");
	}

	private JSONObject deleteNote() {
		needUser();
		JSONObject n = need("notes", param("noteId"), "笔记");
		if (!me.getString("id").equals(n.getString("studentId"))) throw new Fail(203, "只能删除自己的笔记");
		all("notes").remove(n);
		return ok(null, "删除成功");
	}

	private JSONObject likeTheNote() {
		needUser();
		JSONArray likes = need("notes", param("noteId"), "笔记").getJSONArray("likes");
		if (likes.contains(me.getString("id"))) throw new Fail(1, "已经点过赞了");
		likes.add(me.getString("id"));
		return ok(null, "点赞成功");
	}

	private JSONObject unLikeTheNote() {
		needUser();
		JSONArray likes = need("notes", param("noteId"), "笔记").getJSONArray("likes");
		if (!likes.remove(me.getString("id"))) throw new Fail(1, "还没有点过赞");
		return ok(null, "已取消点赞");
	}

	private JSONObject commentList() {
		JSONObject n = need("notes", param("noteId"), "笔记");
		List<JSONObject> l = new ArrayList<>();
		JSONArray cs = n.getJSONArray("comments");
		for (int k = 0; k < cs.size(); k++) {
			JSONObject c = cs.getJSONObject(k);
			JSONObject u = byId("users", c.getString("userId"));
			JSONObject v = new JSONObject();
			v.put("id", c.getString("id"));
			v.put("content", c.getString("content"));
			v.put("updateDate", c.getString("updateDate"));
			if (u != null) v.put(isTeacher(u) ? "teacher" : "student", studentBrief(u));
			l.add(v);
		}
		return ok(page(l), "ok");
	}

	private JSONObject commentNote() {
		needUser();
		JSONObject n = need("notes", param("noteId"), "笔记");
		if (param("content").trim().isEmpty()) throw new Fail(1, "评论内容不能为空");
		JSONObject c = new JSONObject();
		c.put("id", newId("m"));
		c.put("userId", me.getString("id"));
		c.put("content", param("content"));
		c.put("updateDate", now());
		n.getJSONArray("comments").add(c);
		return ok(null, "评论成功");
	}

	// ================================================================ 任务

	private JSONObject taskRow(JSONObject t, String studentId) {
		JSONArray rows = t.getJSONArray("students");
		for (int k = 0; rows != null && k < rows.size(); k++) {
			if (studentId.equals(rows.getJSONObject(k).getString("studentId"))) return rows.getJSONObject(k);
		}
		return null;
	}

	private List<JSONObject> taskRows(JSONObject t) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray rows = t.getJSONArray("students");
		for (int k = 0; rows != null && k < rows.size(); k++) l.add(rows.getJSONObject(k));
		return l;
	}

	/** 任务的一行：班级列表带各班人数、已批阅（finishedCount）、已提交待批阅（checkedCount），与 WorkDetailActivity 的标签一致 */
	private JSONObject taskView(JSONObject t) {
		JSONObject v = new JSONObject();
		for (String k : new String[]{"id", "title", "type", "content", "createDate", "endTime"}) v.put(k, t.getString(k));
		v.put("readToPage", t.getIntValue("readToPage"));
		JSONObject teacher = byId("users", t.getString("teacherId"));
		v.put("teacherName", teacher == null ? "" : teacher.getString("name"));
		JSONObject b = byId("books", t.getString("bookId"));
		if (b != null) v.put("book", bookInfo(b));
		v.put("exerciseIds", t.getJSONArray("exerciseIds"));
		v.put("introductionIds", t.getJSONArray("introductionIds"));
		JSONArray classList = new JSONArray();
		for (String cid : strings(t.getJSONArray("classIds"))) {
			JSONObject c = byId("classes", cid);
			if (c == null) continue;
			JSONObject cv = classView(c);
			int count = 0, finished = 0, checked = 0;
			for (JSONObject row : taskRows(t)) {
				if (!cid.equals(row.getString("classId"))) continue;
				count++;
				if ("2".equals(row.getString("state"))) finished++;
				if ("1".equals(row.getString("state"))) checked++;
			}
			cv.put("studentCount", count);
			cv.put("finishedCount", finished);
			cv.put("checkedCount", checked);
			classList.add(cv);
		}
		v.put("classList", classList);
		return v;
	}

	private JSONObject task(String id) {
		return need("tasks", id, "任务");
	}

	private JSONObject setTask() {
		needTeacher();
		if (param("title").trim().isEmpty()) throw new Fail(1, "请填写任务标题");
		List<String> classIds = splitIds(param("classIds"));
		if (classIds.isEmpty()) throw new Fail(1, "请选择班级");
		JSONObject b = book(param("bookId"));
		String type = "0".equals(param("type")) ? "0" : "1";
		String now = now();
		JSONObject t = new JSONObject();
		t.put("id", newId("t"));
		t.put("teacherId", me.getString("id"));
		t.put("type", type);
		t.put("title", param("title"));
		t.put("content", param("content"));
		t.put("bookId", b.getString("id"));
		t.put("readToPage", "0".equals(type) ? b.getIntValue("pageCount") : 0);
		t.put("createDate", now);
		t.put("endTime", param("endTime"));
		t.put("classIds", new JSONArray(new ArrayList<>(classIds)));
		t.put("exerciseIds", new JSONArray(new ArrayList<>(splitIds(param("exerciseIds")))));
		t.put("introductionIds", new JSONArray(new ArrayList<>(splitIds(param("introductionIds")))));
		JSONArray students = new JSONArray();
		for (String cid : classIds) {
			JSONObject c = need("classes", cid, "班级");
			// 任务的书放上班级书架（班级共读）
			JSONArray shelfIds = c.getJSONArray("bookIds");
			if (shelfIds == null) c.put("bookIds", shelfIds = new JSONArray());
			if (!shelfIds.contains(b.getString("id"))) shelfIds.add(b.getString("id"));
			for (JSONObject u : studentsOf(cid)) {
				JSONObject row = new JSONObject();
				row.put("studentId", u.getString("id"));
				row.put("classId", cid);
				row.put("state", "0");
				students.add(row);
				JSONObject notice = new JSONObject();
				notice.put("id", newId("nt"));
				notice.put("userId", u.getString("id"));
				notice.put("type", "0");
				notice.put("taskId", t.getString("id"));
				notice.put("content", me.getString("name") + "布置了" + ("0".equals(type) ? "阅读任务" : "作业") + "《" + param("title")
						+ "》（《" + b.getString("name") + "》）" + (param("endTime").isEmpty() ? "" : "，截止时间 " + param("endTime")));
				notice.put("updateDate", now);
				all("notices").add(notice);
			}
		}
		t.put("students", students);
		t.put("answers", new JSONArray());
		all("tasks").add(t);
		return ok(taskView(t), "发布成功");
	}

	private JSONObject taskList() {
		needUser();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject t : rows("tasks")) {
			if (!me.getString("id").equals(t.getString("teacherId"))) continue;
			if (!param("taskType").isEmpty() && !param("taskType").equals(t.getString("type"))) continue;
			if (!param("classId").isEmpty() && !strings(t.getJSONArray("classIds")).contains(param("classId"))) continue;
			l.add(t);
		}
		sortDesc(l, "createDate");
		List<JSONObject> views = new ArrayList<>();
		for (JSONObject t : l) views.add(taskView(t));
		return ok(page(views), "ok");
	}

	private JSONObject taskDetail() {
		JSONObject t = task(param("taskId"));
		JSONObject v = taskView(t);
		if (me != null && taskRow(t, me.getString("id")) != null) v.put("state", taskRow(t, me.getString("id")).getString("state"));
		return ok(v, "ok");
	}

	private JSONObject deleteTask() {
		needTeacher();
		JSONObject t = task(param("taskId"));
		if (!me.getString("id").equals(t.getString("teacherId"))) throw new Fail(1, "只能删除自己布置的任务");
		all("tasks").remove(t);
		all("notices").removeIf(o -> t.getString("id").equals(((JSONObject) o).getString("taskId")));
		return ok(null, "任务已删除");
	}

	private List<JSONObject> answers(JSONObject t, String studentId) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = t.getJSONArray("answers");
		for (int k = 0; a != null && k < a.size(); k++) {
			if (studentId.equals(a.getJSONObject(k).getString("studentId"))) l.add(a.getJSONObject(k));
		}
		return l;
	}

	private JSONObject taskStatus() {
		JSONObject t = task(param("taskId"));
		int finished = 0, checked = 0, unfinished = 0;
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject row : taskRows(t)) {
			if (!param("classId").isEmpty() && !param("classId").equals(row.getString("classId"))) continue;
			String state = orEmpty(row.getString("state"));
			if ("1".equals(state)) finished++;
			else if ("2".equals(state)) checked++;
			else unfinished++;
			if (!param("studentId").isEmpty() && !param("studentId").equals(row.getString("studentId"))) continue;
			if (!param("state").isEmpty() && !param("state").equals(state)) continue;
			if (!param("level").isEmpty() && !param("level").equals(row.getString("level"))) continue;
			JSONObject u = byId("users", row.getString("studentId"));
			if (u == null) continue;
			JSONObject v = studentBrief(u);
			v.put("state", state);
			v.put("rewardBadge", row.getString("rewardBadge") == null ? "0" : row.getString("rewardBadge"));
			if (!"0".equals(state) && !state.isEmpty()) {
				JSONObject rs = new JSONObject();
				rs.put("state", state);
				rs.put("level", row.getString("level"));
				rs.put("submitDate", row.getString("submitDate"));
				v.put("readStatus", rs);
			}
			JSONArray fe = new JSONArray();
			for (JSONObject a : answers(t, u.getString("id"))) {
				JSONObject av = new JSONObject();
				av.put("exerciseId", a.getString("exerciseId"));
				av.put("updateDate", a.getString("updateDate"));
				av.put("content", orEmpty(a.getString("content")));
				av.put("image", orNull(abs(a.getString("images"))));
				av.put("videoUrl", orNull(abs(a.getString("videoUrl"))));
				av.put("videoTimeSpan", orEmpty(a.getString("videoTimeSpan")));
				av.put("audioUrl", orNull(abs(a.getString("audioUrl"))));
				av.put("audioTimeSpan", orEmpty(a.getString("audioTimeSpan")));
				fe.add(av);
			}
			v.put("feSubmitList", fe);
			l.add(v);
		}
		JSONObject r = page(l);
		JSONObject counts = new JSONObject();
		counts.put("finishedCounts", finished);
		counts.put("finishedUnLevelCounts", checked);
		counts.put("unFinishedCounts", unfinished);
		r.put("data", counts);
		return ok(r, "ok");
	}

	private JSONArray exercises(JSONObject t, String studentId) {
		JSONArray arr = new JSONArray();
		for (String id : strings(t.getJSONArray("exerciseIds"))) {
			JSONObject e = exercise(id);
			if (e == null) continue;
			JSONObject v = new JSONObject();
			v.put("id", id);
			v.put("type", e.getString("type"));
			v.put("name", e.getString("name"));
			v.put("content", e.getString("content"));
			if (studentId != null) {
				for (JSONObject a : answers(t, studentId)) {
					if (!id.equals(a.getString("exerciseId"))) continue;
					v.put("stuAnswerContent", a.getString("content"));
					v.put("stuImageList", abs(a.getString("images")));
				}
			}
			arr.add(v);
		}
		return arr;
	}

	private JSONObject exerciseDetail() {
		return ok(exercises(task(param("taskId")), null), "ok");
	}

	private JSONObject stuTaskDetail() {
		String studentId = param("studentId");
		if (studentId.isEmpty()) studentId = needUser().getString("id");
		return ok(exercises(task(param("taskId")), studentId), "ok");
	}

	private JSONObject getStuTaskList() {
		needUser();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject t : rows("tasks")) {
			JSONObject row = taskRow(t, me.getString("id"));
			if (row == null) continue;
			if (!param("taskState").isEmpty() && !param("taskState").equals(orEmpty(row.getString("state")))) continue;
			JSONObject v = taskView(t);
			v.put("state", row.getString("state"));
			v.put("level", row.getString("level"));
			v.put("rewardBadge", row.getString("rewardBadge") == null ? "0" : row.getString("rewardBadge"));
			l.add(v);
		}
		sortDesc(l, "createDate");
		return ok(page(l), "ok");
	}

	private JSONObject submitTask() {
		needUser();
		JSONObject t = task(param("taskId"));
		JSONObject row = taskRow(t, me.getString("id"));
		if (row == null) throw new Fail(1, "这不是你的任务");
		if (!strings(t.getJSONArray("exerciseIds")).contains(param("exerciseId"))) throw new Fail(1, "任务里没有这道题");
		JSONObject a = null;
		for (JSONObject x : answers(t, me.getString("id"))) {
			if (param("exerciseId").equals(x.getString("exerciseId"))) a = x;
		}
		if (a == null) {
			a = new JSONObject();
			a.put("studentId", me.getString("id"));
			a.put("exerciseId", param("exerciseId"));
			t.getJSONArray("answers").add(a);
		}
		String now = now();
		a.put("content", param("content"));
		a.put("images", param("images"));
		a.put("audioUrl", param("audioUrl"));
		a.put("audioTimeSpan", param("audioTimeSpan"));
		a.put("videoUrl", param("videoUrl"));
		a.put("videoTimeSpan", param("videoTimeSpan"));
		a.put("updateDate", now);
		if ("0".equals(orEmpty(row.getString("state"))) || orEmpty(row.getString("state")).isEmpty()) {
			row.put("state", "1");
			row.put("submitDate", now);
			addNews(me, "2", t.getString("bookId"));
		}
		return ok(null, "提交成功");
	}

	// ================================================================ 通知

	private JSONObject noticeList() {
		needUser();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : rows("notices")) {
			if (!me.getString("id").equals(n.getString("userId"))) continue;
			JSONObject v = new JSONObject();
			v.put("id", n.getString("id"));
			v.put("type", n.getString("type"));
			v.put("content", n.getString("content"));
			v.put("updateDate", n.getString("updateDate"));
			v.put("taskId", n.getString("taskId"));
			l.add(v);
		}
		sortDesc(l, "updateDate");
		return ok(page(l), "ok");
	}

	private JSONObject deleteNotice() {
		needUser();
		JSONObject n = need("notices", param("noticeId"), "通知");
		if (!me.getString("id").equals(n.getString("userId"))) throw new Fail(1, "只能删除自己的通知");
		all("notices").remove(n);
		return ok(null, "删除成功");
	}
}
