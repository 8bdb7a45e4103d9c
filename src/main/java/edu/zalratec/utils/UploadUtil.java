/*
 * Sends one file plus optional text fields as a multipart/form-data POST on a new thread and
 * reports through a listener. uploadFile snapshots the listener of the shared instance.
 * toUploadFile then joins the server base from HttpAPI with the path and query of the given URL,
 * writes each text part, the file part header, the file bytes and the closing delimiter, and reads
 * the response text. Callbacks run on the upload thread, in the order initUpload, onUploadProcess
 * per chunk, then onUploadDone. A missing file or a caught exception reports code 0 through
 * onUploadDone.
 */
package edu.zalratec.utils;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import edu.zalratec.communication.HttpAPI;

/**
 * 上传文件（multipart/form-data POST）。每次 uploadFile 在自己的线程里执行，
 * 结束时回调一次 onUploadDone(响应码, 服务器返回的文本)。
 * 请求发往配置的服务器（与 HttpAPI 相同）上给定 URL 的路径。
 */
public class UploadUtil {
	private static final String TAG = "UploadUtil";
	/**
	 * Every part begins with PREFIX, the boundary and LINE_END; the closing delimiter adds PREFIX
	 * again after the boundary.
	 */
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * There is one shared instance, so the listener set on it applies to whichever uploadFile call
	 * follows.
	 */
	private static UploadUtil uploadUtil;
	/** 最近一次上传的耗时（秒） */
	private static int requestTime = 0;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Whole seconds, rounded down: an upload of 2.9 s reads as 2. The value is written from the
	 * upload thread.
	 */
	public static int getRequestTime() {
		return requestTime;
	}

	/**
	 * 上传文件
	 *
	 * @param filePath   本地文件路径
	 * @param fileKey    文件的表单字段名
	 * @param requestURL 上传地址，只使用其路径
	 * @param params     其他表单字段
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL, final Map<String, String> params) {
		// The listener is captured now, so a later setOnUploadProcessListener call does not
		// redirect this upload's callbacks. It must be non-null because every path calls it.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(new File(filePath), fileKey, requestURL, params, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params, OnUploadProcessListener listener) {
		if (!file.exists()) {
			listener.onUploadDone(0, "文件不存在：" + file.getPath());
			return;
		}
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			String server = HttpAPI.getServerUrl();
			// The trailing slash is removed so that joining with a path never doubles it: a base
			// "S/" plus the path "/upload?id=3" gives "S/upload?id=3".
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			// getFile returns the path with its query. A requestURL that is not a valid URL throws
			// MalformedURLException, which the catch below reports.
			String url = server + new URL(requestURL).getFile();
			Log.i(TAG, "upload " + file.getPath() + " -> " + url);

			// A random UUID makes it very unlikely that the boundary text appears inside the file
			// bytes.
			String boundary = UUID.randomUUID().toString();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked streaming sends the body as it is written instead of buffering the whole
			// file, so no Content-Length is needed.
			conn.setChunkedStreamingMode(8192);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Each entry becomes its own text part, encoded as UTF-8.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					dos.write(sb.toString().getBytes("UTF-8"));
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));

			listener.initUpload((int) file.length());
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[4096];
			int len;
			int curLen = 0;
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				// The count is cumulative, so after the last 4096-byte chunk it equals the file
				// length.
				listener.onUploadProcess(curLen);
			}
			is.close();
			// A CRLF ends the file data before the closing delimiter, as the multipart format
			// requires.
			dos.write(LINE_END.getBytes("UTF-8"));
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			// getResponseCode completes the request and waits for the server's status.
			int res = conn.getResponseCode();
			// For codes of 400 and above the body comes from the error stream. That stream can be
			// null, in which case result stays empty.
			InputStream in = res >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String result = "";
			if (in != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = in.read(bytes)) != -1) {
					bos.write(bytes, 0, len);
				}
				in.close();
				result = bos.toString("UTF-8");
			}
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			Log.i(TAG, "upload response " + res + " " + result);
			listener.onUploadDone(res, result);
		} catch (Exception e) {
			Log.e(TAG, "upload failed", e);
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			// Code 0 is not an HTTP status, so listeners can tell local failures, including a
			// missing file, apart from server replies.
			listener.onUploadDone(0, "上传失败：" + e.getMessage());
		} finally {
			if (conn != null) {
				// disconnect runs on success and on failure.
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传状态监听
	 */
	public interface OnUploadProcessListener {
		/** 上传结束：响应码和服务器返回的文本 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传，文件大小 */
		void initUpload(int fileSize);
	}
}
