/*
 * Shows one MediaInfo image full-screen in a dialog and closes it on any tap. The constructor does
 * all the setup, in this order: it sets the content view, stretches the dialog window to the
 * display's pixel size, finds the layout and image views, attaches this dialog as their click
 * listener, and hands the image URL and screen width to GlideUtil. The content view must be set
 * before the findViewById calls, or those lookups come back empty.
 */
package edu.zalratec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import edu.zalratec.model.MediaInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;

/**
 * 看大图：整屏的暗色背景上显示 MediaInfo 的图片，宽度缩放到屏幕宽，高出屏幕时可以上下滚动。点任意处关闭。
 */
public class MediaDialog extends Dialog implements View.OnClickListener {

	/**
	 * Used only to reach the Activity's window manager and to pass to GlideUtil.
	 */
	private Context mContext;
	private MediaInfo mediaInfo;
	RelativeLayout media_dialog_lyt;
	ImageView media_dialog_img;

	/**
	 * context 必须是 Activity，要用它取屏幕尺寸。
	 */
	public MediaDialog(Context context, MediaInfo info) {
		super(context, R.style.views_MediaDialog);
		setContentView(R.layout.dialog_media);
		mContext = context;
		mediaInfo = info;

		// The window's width and height are copied from the display metrics, so a 1080×1920
		// display gives lp.width 1080 and lp.height 1920. The cast below throws ClassCastException
		// if the context is not an Activity.
		Window dialogWindow = this.getWindow();
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int dispWidth = metric.widthPixels;
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = dispWidth;
		lp.height = metric.heightPixels;
		dialogWindow.setAttributes(lp);

		media_dialog_lyt = (RelativeLayout) findViewById(R.id.media_dialog_lyt);
		media_dialog_img = (ImageView) findViewById(R.id.media_dialog_img);
		// The background and the image share this listener, so a tap on either one lands in
		// onClick.
		media_dialog_lyt.setOnClickListener(this);
		media_dialog_img.setOnClickListener(this);

		// 图片按屏幕宽等比缩放，它的父布局必须是 RelativeLayout
		GlideUtil.showBitmapUrl(mContext, mediaInfo.getUrl(), dispWidth, media_dialog_img);
	}

	@Override
	public void onClick(View v) {
		// No check is made on which view was tapped; every click closes the dialog.
		dismiss();
	}
}
