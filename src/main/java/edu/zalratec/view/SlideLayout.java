/*
 * Turns a horizontal drag into scrollX of the whole layout, clamped between 0 and the menu width,
 * so the content slides left and uncovers the menu laid out just past its right edge.
 * onInterceptTouchEvent and onTouchEvent share the gesture state that startGesture resets on each
 * ACTION_DOWN, and checkDrag decides once per gesture whether it is a horizontal drag. A release
 * goes through settle, openMenu or closeMenu to smoothScrollTo, which starts the Scroller that
 * computeScroll advances on each redraw. Listeners get onMove for each drag step and onOpen or
 * onClose when a slide starts, not when it ends.
 */
package edu.zalratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑菜单的列表行。第一个子 view 是内容，占满整行；第二个子 view 是菜单（如删除按钮），
 * 摆在内容右边、平时在行外面。向左拖动把菜单拉出来，松手时拉出超过一半就完全打开，否则收回。
 * 点一下内容（不是拖动）：菜单收着时回调 OnUnitClickListener，菜单开着时只把它收回。
 * 菜单自己的点击由使用者给菜单 view 设置。
 */
public class SlideLayout extends FrameLayout {

	private static final int DURATION = 200;

	private View contentView;
	private View menuView;
	/**
	 * Measured menu width and the largest allowed scrollX; when it is 0 the drag clamp keeps the
	 * row at 0 and settle closes.
	 */
	private int menuWidth;

	private Scroller scroller;
	private int touchSlop;

	/**
	 * Start point of the gesture for the slop test; lastX is the x of the previous drag step, so
	 * each MOVE scrolls only by the new distance.
	 */
	private float downX;
	private float downY;
	private float lastX;
	/** 这次手势是否已经判定为水平拖动 */
	private boolean dragging;

	private OnStateChangeListener onStateChangeListener;
	private OnUnitClickListener onUnitClickListener;

	public interface OnStateChangeListener {
		/** 菜单完全打开 */
		void onOpen(SlideLayout layout);

		/** 正在拖动 */
		void onMove(SlideLayout layout);

		/** 菜单收回 */
		void onClose(SlideLayout layout);
	}

	public interface OnUnitClickListener {
		/** 点了内容（不是拖动），菜单是收着的 */
		void onUnitClick(SlideLayout slideLayout);
	}

	public SlideLayout(Context context) {
		this(context, null);
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnStateChangeListener(OnStateChangeListener l) {
		this.onStateChangeListener = l;
	}

	public void setOnUnitClickListener(OnUnitClickListener l) {
		this.onUnitClickListener = l;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		menuView = getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// contentView and menuView are set only in onFinishInflate, so a layout whose children
		// were not inflated, or that has fewer than two, gets menuWidth 0 and plain FrameLayout
		// layout.
		if (contentView == null || menuView == null) {
			menuWidth = 0;
			return;
		}
		// 菜单和内容一样高；宽度用布局里写的固定值，没写固定值就按菜单自己的内容
		int contentHeight = contentView.getMeasuredHeight();
		// A width of 0 or more is a fixed size; MATCH_PARENT and WRAP_CONTENT are negative, so
		// both fall to UNSPECIFIED and the menu takes its content width, while its height is
		// forced to the content's.
		int menuLayoutWidth = menuView.getLayoutParams().width;
		menuView.measure(menuLayoutWidth >= 0
						? MeasureSpec.makeMeasureSpec(menuLayoutWidth, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		menuWidth = menuView.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (contentView == null || menuView == null) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		int l = getPaddingLeft();
		int t = getPaddingTop();
		contentView.layout(l, t, l + contentView.getMeasuredWidth(), t + contentView.getMeasuredHeight());
		// The menu starts where the content ends, outside the visible area while scrollX is 0.
		int menuLeft = contentView.getRight();
		menuView.layout(menuLeft, t, menuLeft + menuWidth, t + menuView.getMeasuredHeight());
		// If the menu became narrower while open, scrollX is pulled back so no empty gap shows
		// past it.
		if (getScrollX() > menuWidth) {
			scrollTo(menuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Records the start even when a child takes the DOWN, so a later MOVE can still be
				// judged and taken from that child.
				startGesture(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// 水平拖动超过阈值就从子 view（比如菜单按钮）手里接过事件
				if (checkDrag(ev)) {
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				// Claiming DOWN makes this layout receive the rest of the gesture when no child
				// took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (checkDrag(ev)) {
					// A finger moving left gives a positive dx and opens further; e.g. lastX 300,
					// x 280, scrollX 50 and menuWidth 120 scroll to 70, and results past 120 or
					// below 0 are clamped.
					int dx = (int) (lastX - ev.getX());
					int target = Math.max(0, Math.min(menuWidth, getScrollX() + dx));
					scrollTo(target, 0);
					lastX = ev.getX();
					if (onStateChangeListener != null) {
						onStateChangeListener.onMove(this);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					settle();
				} else if (getScrollX() > 0) {
					closeMenu();
				} else if (onUnitClickListener != null) {
					onUnitClickListener.onUnitClick(this);
				}
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A gesture taken away mid-drag still ends fully open or closed instead of stuck
				// halfway.
				if (dragging) {
					settle();
				}
				dragging = false;
				return true;
			default:
				return true;
		}
	}

	private void startGesture(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		lastX = downX;
		dragging = false;
		// Catching the row mid-animation stops it where it is, so the new drag starts from the
		// current scrollX.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	/** 水平移动超过 touchSlop 且大于竖直移动时开始拖动，并让外层列表别再抢事件 */
	private boolean checkDrag(MotionEvent ev) {
		if (!dragging) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// E.g. with a slop of 16 px, dx -20 and dy 5 start a drag, while dx -20 and dy 25 do
			// not, and the outer list can still scroll. Right drags count too; the clamp keeps a
			// closed row at 0.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				// Restarting lastX here drops the slop distance, so the row does not jump by it on
				// the first step.
				lastX = ev.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}

	/** 松手：拉出超过一半就打开，否则收回 */
	private void settle() {
		// With menuWidth 120, a release at scrollX 61 opens and one at 60 closes.
		if (menuWidth > 0 && getScrollX() > menuWidth / 2) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	private void openMenu() {
		smoothScrollTo(menuWidth);
		if (onStateChangeListener != null) {
			onStateChangeListener.onOpen(this);
		}
	}

	/**
	 * 收回菜单（带动画）。
	 */
	public void closeMenu() {
		smoothScrollTo(0);
		if (onStateChangeListener != null) {
			onStateChangeListener.onClose(this);
		}
	}

	private void smoothScrollTo(int x) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// Starts from the current scrollX, so an interrupted slide continues from where it stopped
		// over the full 200 ms.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each step scrolls and asks for another frame until the Scroller
		// reports it is finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
