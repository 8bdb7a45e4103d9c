/*
 * Supplies ViewPager pages, one for each BookListInfo, showing a book cover, reading progress as a
 * whole percentage, the name, a reading date range and a row of indicator dots that marks the
 * current page. setData replaces the list and calls notifyDataSetChanged, which stores the page
 * count so that getItemPosition returns POSITION_NONE that many times, making the pager destroy
 * and rebuild the pages it holds. instantiateItem inflates and attaches a fresh page on each call
 * and destroyItem removes it. Tapping a cover reports that page's position to the optional
 * OnPageChooseListener.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import edu.zalratec.model.BookListInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.HaisRatingBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BookPagerAdapter extends PagerAdapter {
	private List<BookListInfo> mDatas = new ArrayList<BookListInfo>();
	private Context mContext;
	private LayoutInflater mlayoutInflator;
	/**
	 * The number of pages still to be reported as POSITION_NONE since the last data change;
	 * notifyDataSetChanged resets it to the new page count.
	 */
	private int mChildCount = 0;
	private OnPageChooseListener listener;
	
	public void setListener(OnPageChooseListener listener) {
		this.listener = listener;
	}

	public BookPagerAdapter(Context context) {
		// 上下文对象
		mContext = context;
	}

	// 往适配器里面填充数据
	public void setData(ArrayList<BookListInfo> data) {
		mDatas.clear();
		mDatas.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// Set before the super call, because the pager asks getItemPosition about its current
		// pages while handling that notification.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Example: with 3 books, the first 3 calls after a change return POSITION_NONE, and later
		// calls fall back to the default POSITION_UNCHANGED, so pages are not rebuilt on every
		// pass.
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new view is inflated on every call, so pages are never recycled; destroyItem simply
		// drops them.
		View view = View.inflate(mContext, R.layout.viewpager_book_layout, null);
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		ImageView bookcover = (ImageView) view.findViewById(R.id.bookcover);
		TextView speed = (TextView) view.findViewById(R.id.speed);
		TextView bookname = (TextView) view.findViewById(R.id.bookname);
		TextView score_value = (TextView) view.findViewById(R.id.score_value);
		ImageView workType = (ImageView) view.findViewById(R.id.work_type);
		HaisRatingBar star_ratingbar = (HaisRatingBar) view.findViewById(R.id.star_ratingbar);
		TextView time_textview = (TextView) view.findViewById(R.id.time_textview);

		/** 小点容器 */
		LinearLayout point_lyt = (LinearLayout) view.findViewById(R.id.point_lyt);

		try {
			GlideUtil.showUrldontAnimate(mContext, mDatas.get(position).getImage(), 
					R.drawable.bookshelfbackground, bookcover);
			// position is captured as final, so the click reports the page this view was built
			// for.
			bookcover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPageChoose(position);
					}
				}
			});
			/**处理阅读进度百分比**/
			if (mDatas.get(position).getBookStatus().getReadPagesNum() != null) {
				// Read pages are divided by the total as a float, e.g. "45" of 300 pages gives
				// 0.15, which the "0%" pattern formats as 15%.
				float rate = (float)Integer.parseInt(mDatas.get(position).getBookStatus().
						getReadPagesNum())/mDatas.get(position).getPageCount();
				DecimalFormat df = new DecimalFormat("0%");
				String readPercent = df.format(rate);
				// The text is capped at 100%, e.g. 320 of 300 pages would otherwise read 107%.
				if (rate > 1.0f) {// 超过总页数时显示100%
					readPercent = "100%";
				}
				speed.setText(readPercent);
			}else {
				speed.setText("0%");
			}
			
			bookname.setText(mDatas.get(position).getName());
			
			// The rating bar and score are hidden on every page.
			star_ratingbar.setVisibility(View.GONE);
			score_value.setVisibility(View.GONE);
			
			// When both times exist, only the text before the first space of each is kept, so a
			// date-time value shows just its date part.
			if (mDatas.get(position).getBookStatus().getBeginReadingTime()!=null&&
					mDatas.get(position).getBookStatus().getEndReadingTime()!=null) {
				time_textview.setText("阅读时间:"+mDatas.get(position).getBookStatus().
						getBeginReadingTime().split(" ")[0]
								+" ~ "+mDatas.get(position).getBookStatus().getEndReadingTime().split(" ")[0]);
			}else {
				time_textview.setText("阅读时间:"+mDatas.get(position).getBookStatus().
						getBeginReadingTime()
								+" ~ "+mDatas.get(position).getBookStatus().getEndReadingTime());
			}
			
			LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every page builds one dot for each book, so each page carries a full indicator row
			// of its own, with the dot at this page's position highlighted.
			for (int i = 0; i < mDatas.size(); i++) {

				View point_view = new View(mContext);

				// Each dot is 7dp wide with a 2dp margin on both sides, so every dot takes up 11dp
				// of the row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(7),
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(dp2px(2), 0, dp2px(2), 0);
				point_view.setLayoutParams(params);
				/** 判断是哪个显示点 */
				if (i == position) {
					point_view.setBackgroundColor(Color.parseColor("#10c98d"));
				} else {
					point_view.setBackgroundColor(Color.parseColor("#ffe6e6e6"));
				}
				point_lyt.addView(point_view);
			}
			// The page is attached to the container only if every step above succeeded; on an
			// exception the view is still returned.
			container.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BookPagerAdapter", "BookPagerAdapter:" + e.toString());
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	/**
	 * Converts dp to pixels for this context's display and truncates the result, e.g. 7dp at
	 * density 2.0 gives 14px.
	 */
	protected int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				(mContext.getResources().getDisplayMetrics()));
	}

	/**
	 * The same conversion for sp units, which also follows the user's font scale.
	 */
	protected int sp2px(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				(mContext.getResources().getDisplayMetrics()));
	}
	
	/**
	 * Callback for a tap on a page's cover, receiving that page's index.
	 */
	public interface OnPageChooseListener {
		void onPageChoose(int position);
	}
	
}
