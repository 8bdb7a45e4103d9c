/*
 * Loads a preview frame of a remote video off the main thread and shows it in an ImageView. A
 * MediaMetadataRetriever runs on the AsyncTask thread pool, so several thumbnails can load in
 * parallel, and it is released whether or not a frame was read. The bitmap is applied in
 * onPostExecute on the main thread, where the view's tag is checked first.
 */
package edu.zalratec.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * 取网络视频的一帧做封面
 */
public class VideoFrame {

	private static final String TAG = "VideoFrame";

	/**
	 * 在后台线程读取 videoUrl 开头的一帧，读到后回到主线程设给 target。
	 * 列表里的 target 会被复用：帧到达时 target 的 tag 已换成别的地址就不再设置（没有 tag 的 view 照常设置）。
	 * 读取失败时 target 保持原样。
	 */
	public static void setNetVideoBitmap(final String videoUrl, final ImageView target) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					// The overload that takes a header map is the one that accepts network URLs;
					// an empty map sends no extra headers.
					retriever.setDataSource(videoUrl, new HashMap<String, String>());
					return retriever.getFrameAtTime();
				} catch (Exception e) {
					Log.e(TAG, "frame of " + videoUrl + ": " + e);
					return null;
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				Object tag = target.getTag();
				// Recycled rows keep the newest URL in their tag, so an older task that finishes
				// late leaves the image alone.
				if (tag == null || tag.equals(videoUrl)) {
					target.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
