package edu.zalratec.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算
 */
public class ViewUtil {

	/** 设计稿的宽度（px），x() 和 font() 按它把设计稿上的尺寸换算到屏幕宽度 */
	private static final int DESIGN_WIDTH = 720;

	/**
	 * dp 转 px，四舍五入。
	 */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 设计稿上的 px 按屏幕宽度换算成实际 px，例如 1080 宽的屏幕上 x(ctx, 22) = 33。
	 */
	public static int x(Context context, int designPx) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (designPx * metrics.widthPixels / (float) DESIGN_WIDTH + 0.5f);
	}

	/**
	 * 设计稿上的字号（px）换算成 sp，给 TextView.setTextSize(float) 用。
	 */
	public static float font(Context context, int designPx) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return designPx * metrics.widthPixels / (float) DESIGN_WIDTH / metrics.scaledDensity;
	}
}
