/*
 * Lays adapter rows side by side and scrolls them horizontally, keeping as children only the rows
 * that reach into the padded viewport. The state shared across methods is mFirstPosition (the
 * adapter index of child 0), the child list and the per-type scrap lists. onLayout rebuilds from
 * one anchor row when mDataChanged is set. scrollContent shifts the children and then fills,
 * clamps and trims. Touch handling tells a drag from a tap; drags call scrollContent directly, and
 * a fast release passes a Scroller to mFlingRunnable, which steps it once per animation frame.
 */
package edu.zalratec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向滚动的列表。只为看得见的行创建 view，移出去的行回收给 adapter 当 convertView 复用。
 * 跟随 adapter 的 notifyDataSetChanged 重新取行；拖动、惯性滑动都是横向的。
 * 行里可点的子 view（如删除按钮）照常收到点击；点在行的其他地方（不是拖动）交给 setOnItemClickListener。
 * 高度是 wrap_content 时取第一行的高度。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * onChanged keeps mFirstPosition, so the list stays where it was after new data arrives;
	 * onInvalidated restarts from the first row.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The flag makes the next onLayout scrap every child and rebuild from mFirstPosition.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mFirstPosition = 0;
			mFirstLeft = getPaddingLeft();
			requestLayout();
			invalidate();
		}
	};

	/** 第一个子 view 对应的 adapter 位置 */
	private int mFirstPosition = 0;
	/** 数据变化后重建时，第一个子 view 的左边 */
	private int mFirstLeft = 0;
	private boolean mDataChanged = false;

	/** 按 view type 分开放的回收 view */
	private ArrayList<ArrayList<View>> mScrap = new ArrayList<ArrayList<View>>();

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Finger travel, in pixels, that must be exceeded before a move counts as a drag.
	 */
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	/**
	 * The down point is compared with later moves to detect a drag. mLastX is the x already
	 * applied to the scroll.
	 */
	private float mDownX;
	private float mDownY;
	private float mLastX;
	/**
	 * Set once a move passes the slop, or when a down stops a fling. On ACTION_UP it decides
	 * between fling and tap.
	 */
	private boolean mDragging;
	/**
	 * The Scroller's previous x, so each frame applies only the difference.
	 */
	private int mLastFlingX;

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// A fling that finished or was forced to stop ends the chain of posted frames.
			if (mScroller.isFinished()) {
				return;
			}
			// Moves the Scroller forward to the current animation time.
			mScroller.computeScrollOffset();
			int x = mScroller.getCurrX();
			// The fling starts at 0, so positions 0, 35 and 62 apply deltas of 35 and then 27.
			int delta = x - mLastFlingX;
			mLastFlingX = x;
			// 到头了就停下
			if (scrollContent(delta)) {
				// Finishing the Scroller also means the next ACTION_DOWN is not treated as
				// stopping a fling.
				mScroller.forceFinished(true);
				return;
			}
			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// These ViewConfiguration values are already scaled to the screen density.
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mFirstLeft = getPaddingLeft();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter's observer is removed so its changes no longer trigger layouts here.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Any running fling is stopped and the children and scrap from the old adapter are
		// dropped, because they may not fit the new adapter's view types.
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mScrap = new ArrayList<ArrayList<View>>();
		// One scrap list per view type, at least one. With 2 types there are lists for type 0 and
		// type 1; other type values are never stored or reused.
		int typeCount = mAdapter == null ? 1 : Math.max(1, mAdapter.getViewTypeCount());
		for (int i = 0; i < typeCount; i++) {
			mScrap.add(new ArrayList<View>());
		}
		mFirstPosition = 0;
		mFirstLeft = getPaddingLeft();
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// This view keeps no selection, so there is never a selected view.
		return null;
	}

	/**
	 * 把 position 那一行滚到最左边（列表末尾不够一屏时停在末尾）。
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		// On the next layout this row is placed at the current left of child 0, or at mFirstLeft
		// when there are no children. A position past the end is clamped to the last row there,
		// and scrollContent(0) then pulls the rows back if the last row would leave the right
		// edge.
		mFirstPosition = Math.max(0, position);
		mFirstLeft = getPaddingLeft();
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		// Rows that leave the viewport are removed, so the child count gives the last visible
		// index.
		return mFirstPosition + getChildCount() - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// An exact height, or no rows to measure, falls back to the default measuring.
		if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// wrap_content：按第一行量出的高度
		View child = obtainView(0);
		LayoutParams lp = child.getLayoutParams();
		// The row is measured unconstrained unless it has a fixed size; an AT_MOST limit is
		// applied to the result below.
		int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childHeightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
		int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		// The measured row goes into scrap so the next layout reuses it instead of creating it
		// again.
		addScrap(child, 0);
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		if (mDataChanged) {
			mDataChanged = false;
			// The rebuilt first row starts where the old child 0 started, so a data change does
			// not make the list jump.
			int firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : mFirstLeft;
			// 所有行交回 adapter 重新取
			for (int i = 0; i < getChildCount(); i++) {
				// Each child is scrapped under the view type its position has in the new data.
				addScrap(getChildAt(i), mFirstPosition + i);
			}
			removeAllViewsInLayout();
			if (count == 0) {
				// With no rows, the list returns to its start and has no children.
				mFirstPosition = 0;
				mFirstLeft = getPaddingLeft();
				invalidate();
				return;
			}
			if (mFirstPosition >= count) {
				// A first position beyond the shrunk data moves to the last row; for example,
				// first 7 with a new count of 4 becomes 3.
				mFirstPosition = count - 1;
			}
			View child = obtainView(mFirstPosition);
			// Only the anchor row is added here; scrollContent(0) at the end fills the rest and
			// clamps it.
			addAndLayoutChild(child, 0, firstLeft);
		} else {
			// 尺寸变了：按原来的顺序重新量、重新排
			int x = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				measureChildView(child);
				layoutChildView(child, x);
				// Each row starts at the previous row's right edge, so rows sit with no gaps.
				x = child.getRight();
			}
			// Recovers the case where a layout without a data change finds no children while the
			// adapter has rows.
			if (getChildCount() == 0 && count > 0) {
				mFirstPosition = Math.min(mFirstPosition, count - 1);
				addAndLayoutChild(obtainView(mFirstPosition), 0, getPaddingLeft());
			}
		}
		// A zero delta still fills both sides and applies edge clamping after any rebuild or
		// resize.
		scrollContent(0);
		invalidate();
	}

	/**
	 * 内容整体横移 delta（正数向右移，露出前面的行），补上露出来的行，回收移出去的行。
	 * 不能越过第一行的开头和最后一行的末尾。返回 true 表示碰到了头（移动被截住）。
	 */
	private boolean scrollContent(int delta) {
		if (mAdapter == null || getChildCount() == 0) {
			// With nothing to move, the call counts as an edge hit, which also stops a running
			// fling.
			return true;
		}
		int count = mAdapter.getCount();
		int leftEdge = getPaddingLeft();
		int rightEdge = getWidth() - getPaddingRight();

		// Order matters: shift, fill the gaps that opened, clamp to the edges, and only then
		// remove rows that are fully hidden.
		offsetChildren(delta);
		fillRight(rightEdge, count);
		fillLeft(leftEdge);

		boolean clamped = false;
		// 最后一行不能离开右边
		View last = getChildAt(getChildCount() - 1);
		if (mFirstPosition + getChildCount() == count && last.getRight() < rightEdge) {
			// Example: with rightEdge 700 and the last row ending at 640, every child moves right
			// by 60.
			offsetChildren(rightEdge - last.getRight());
			fillLeft(leftEdge);
			// Only a real scroll is reported as clamped; layout's zero-delta calls never count as
			// edge hits.
			clamped = delta != 0;
		}
		// 第一行不能离开左边；内容不满一屏时以这条为准，靠左摆
		View first = getChildAt(0);
		// This check runs after the last-row clamp, so the left edge wins when all rows fit. For
		// 300 px of rows in a 700 px area, the last-row clamp moves them right, and this check
		// moves them back to the left padding.
		if (mFirstPosition == 0 && first.getLeft() > leftEdge) {
			offsetChildren(leftEdge - first.getLeft());
			fillRight(rightEdge, count);
			clamped = delta != 0;
		}
		// Trimming comes after clamping, so rows that the clamp brings back into view are not
		// removed too early.
		removeInvisible(leftEdge, rightEdge);
		invalidate();
		return clamped;
	}

	private void offsetChildren(int delta) {
		if (delta == 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(delta);
		}
	}

	private void fillRight(int rightEdge, int count) {
		// Needs at least one child as the anchor; every caller makes sure one exists.
		View last = getChildAt(getChildCount() - 1);
		// Rows are added until the right edge is covered or the adapter's last row is a child.
		while (last.getRight() < rightEdge && mFirstPosition + getChildCount() < count) {
			int position = mFirstPosition + getChildCount();
			View child = obtainView(position);
			addAndLayoutChild(child, getChildCount(), last.getRight());
			last = child;
		}
	}

	private void fillLeft(int leftEdge) {
		View first = getChildAt(0);
		while (first.getLeft() > leftEdge && mFirstPosition > 0) {
			// Decrementing first keeps the rule that child i is adapter position mFirstPosition +
			// i once the new view is inserted at index 0.
			mFirstPosition--;
			View child = obtainView(mFirstPosition);
			measureChildView(child);
			addViewInLayout(child, 0, child.getLayoutParams(), true);
			// The row is measured first because its left edge depends on its own width.
			layoutChildView(child, first.getLeft() - child.getMeasuredWidth());
			first = child;
		}
	}

	/** 完全移出可见区域的行回收，至少留一行 */
	private void removeInvisible(int leftEdge, int rightEdge) {
		// At least one child is always kept, so filling and clamping have an anchor. Removing from
		// the left advances mFirstPosition.
		while (getChildCount() > 1 && getChildAt(0).getRight() <= leftEdge) {
			View child = getChildAt(0);
			addScrap(child, mFirstPosition);
			removeViewInLayout(child);
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= rightEdge) {
			View child = getChildAt(getChildCount() - 1);
			// The last child's adapter position is mFirstPosition + childCount - 1; removing from
			// the right leaves mFirstPosition unchanged.
			addScrap(child, mFirstPosition + getChildCount() - 1);
			removeViewInLayout(child);
		}
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		// The most recently scrapped view of the same type is passed as convertView. The adapter
		// may return it or a new view.
		if (type >= 0 && type < mScrap.size() && !mScrap.get(type).isEmpty()) {
			ArrayList<View> scrap = mScrap.get(type);
			convertView = scrap.remove(scrap.size() - 1);
		}
		View child = mAdapter.getView(position, convertView, this);
		// Default wrap_content params make sure measureChildView always has params to read.
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(generateDefaultLayoutParams());
		}
		return child;
	}

	private void addScrap(View child, int position) {
		int type = mAdapter.getItemViewType(position);
		// Types outside the scrap range, such as AdapterView.ITEM_VIEW_TYPE_IGNORE, are not kept
		// for reuse.
		if (type >= 0 && type < mScrap.size()) {
			mScrap.get(type).add(child);
		}
	}

	private void addAndLayoutChild(View child, int index, int left) {
		measureChildView(child);
		// Passing true as the last argument adds the child without requesting another layout,
		// which matters when this runs during layout or scrolling.
		addViewInLayout(child, index, child.getLayoutParams(), true);
		layoutChildView(child, left);
	}

	private void measureChildView(View child) {
		LayoutParams lp = child.getLayoutParams();
		// The height inside the padding is the exact height for match_parent rows and the limit
		// for wrap_content rows. The width is fixed only for explicit sizes; match_parent and
		// wrap_content widths are measured unconstrained.
		int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (lp.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else if (lp.height == LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private void layoutChildView(View child, int left) {
		// Every row is aligned to the top padding.
		int top = getPaddingTop();
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				// 正在惯性滑动时按下是为了停住，不交给行
				if (!mScroller.isFinished()) {
					// The flag is set so that the ACTION_UP ending this touch is not treated as a
					// tap.
					mScroller.forceFinished(true);
					mDragging = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a drag starts, returning true takes the event stream away from the touched
				// child, which then receives ACTION_CANCEL.
				if (checkDrag(ev)) {
					return true;
				}
				break;
			default:
				break;
		}
		// Otherwise the rows receive the events, so their own clickable views keep working.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			// The tracker is created on demand and recycled in endGesture.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				// Clearing removes samples from the previous gesture before the down event is
				// recorded again.
				mVelocityTracker.clear();
				mVelocityTracker.addMovement(ev);
				mScroller.forceFinished(true);
				// The down event must be consumed for the later move and up events of the same
				// gesture to arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (checkDrag(ev)) {
					// Only the whole-pixel part is applied, and mLastX advances by that amount, so
					// the fraction carries over. For example, mLastX 100 and x 103.7 apply 3; the
					// next x of 104.5 applies 1.
					int delta = (int) (ev.getX() - mLastX);
					if (delta != 0) {
						scrollContent(delta);
						mLastX += delta;
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					// The velocity is in pixels per second and capped at the platform maximum.
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					int velocity = (int) mVelocityTracker.getXVelocity();
					if (Math.abs(velocity) > mMinFlingVelocity) {
						mLastFlingX = 0;
						// The range is effectively unbounded; the list edges are enforced by
						// scrollContent returning true inside mFlingRunnable.
						mScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
						postOnAnimation(mFlingRunnable);
					}
				} else {
					// A release without any drag counts as a tap on the row under the finger.
					performTap(ev.getX(), ev.getY());
				}
				endGesture();
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture produces neither a tap nor a fling.
				endGesture();
				return true;
			default:
				return true;
		}
	}

	/** 点在哪一行上就把哪一行交给 OnItemClickListener */
	private void performTap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Hit testing compares the point with each child's bounds in this view's coordinates.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				int position = mFirstPosition + i;
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}

	private void startGesture(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mLastX = mDownX;
		mDragging = false;
	}

	private void endGesture() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** 水平移动超过 touchSlop 且大于竖直移动时开始拖动，并让外层滚动容器别再抢事件 */
	private boolean checkDrag(MotionEvent ev) {
		if (!mDragging) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// The move must be horizontal enough. With a slop of 16, dx 20 and dy 10 start a drag,
			// but dx 20 and dy 25 do not.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				// mLastX restarts here, so the slop distance already travelled is not applied as a
				// sudden jump.
				mLastX = ev.getX();
				if (getParent() != null) {
					// Stops an outer scrolling parent from taking the rest of this gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return mDragging;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mScroller.forceFinished(true);
		// Removes the pending frame callback so a fling does not keep running after the view is
		// detached.
		removeCallbacks(mFlingRunnable);
	}
}
