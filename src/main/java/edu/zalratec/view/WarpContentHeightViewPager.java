/*
 * When the height spec is not EXACTLY, a first super.onMeasure lets ViewPager add its pages, each
 * child is then measured with the pager's inner width and unlimited height, and the tallest one
 * plus vertical padding becomes an EXACTLY height for the final measure.
 */
package edu.zalratec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度包住内容的 ViewPager：布局里高度不是固定值时，取所有已加载页中最高的那一页的高度。
 */
public class WarpContentHeightViewPager extends ViewPager {

	public WarpContentHeightViewPager(Context context) {
		super(context);
	}

	public WarpContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// 第一次测量时 ViewPager 才把页面加进来
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
			// Children get the exact inner width unless the parent set no width limit; a negative
			// inner width is floored at 0.
			int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0),
					MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
							? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			height += getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				// E.g. pages of 300 and 450 px with 10 px padding at top and bottom give 470, cut
				// to 400 under AT_MOST 400; an UNSPECIFIED spec keeps 470.
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
