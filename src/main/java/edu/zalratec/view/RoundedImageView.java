/*
 * Rounds the image by letting ImageView draw onto a bitmap the size of the view, then filling a
 * rounded rectangle or oval on the real canvas with a shader over that bitmap. The bitmap, its
 * canvas and the shader are built together and kept until the view size changes, so each frame
 * only clears and redraws into them.
 */
package edu.zalratec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import edu.zalratec.student.R;

/**
 * 圆角（或圆形）图片。ImageView 按自己的 scaleType 把任何 drawable（位图、资源、占位图、过渡动画）
 * 先画到一张离屏位图上，再用这张位图做着色器画出圆角矩形或椭圆，所以不管设进来的是什么都会被裁圆。
 * 布局属性：riv_corner_radius（圆角半径，默认 6dp），riv_oval（true 时画成椭圆/圆形，头像用）。
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private boolean oval;

	private Bitmap offscreen;
	private Canvas offscreenCanvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 6 dp converted to pixels by screen density, e.g. 12 px at density 2.0, used when the
		// layout sets no radius.
		float defaultRadius = 6 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, defaultRadius);
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		// A new bitmap also needs a new canvas and shader, because the shader samples that exact
		// bitmap; at an unchanged size all three are reused.
		if (offscreen == null || offscreen.getWidth() != width || offscreen.getHeight() != height) {
			offscreen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			offscreenCanvas = new Canvas(offscreen);
			paint.setShader(new BitmapShader(offscreen, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clears the previous frame so transparent parts of the drawable do not keep old pixels.
		offscreen.eraseColor(Color.TRANSPARENT);
		// ImageView 自己的绘制：处理 padding、scaleType 和 drawable 的动画
		super.onDraw(offscreenCanvas);

		rect.set(0, 0, width, height);
		if (oval) {
			canvas.drawOval(rect, paint);
		} else {
			// cornerRadius serves as both the x and y radius, so each corner is a circular arc.
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		}
	}
}
