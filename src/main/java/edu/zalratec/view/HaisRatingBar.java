/*
 * A RatingBar whose shorter constructors chain to the three-argument one with the platform's small
 * rating bar style as the default. Views built from XML or from code get the small stars unless a
 * style overrides them.
 */
package edu.zalratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 书籍评分的星级条，默认用系统的小号星星样式（可用 style 覆盖），星数和分值用 RatingBar 的布局属性设置。
 */
public class HaisRatingBar extends RatingBar {

	public HaisRatingBar(Context context) {
		this(context, null);
	}

	public HaisRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.ratingBarStyleSmall);
	}

	public HaisRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
