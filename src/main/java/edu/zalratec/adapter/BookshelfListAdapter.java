/*
 * Shows the books of one bookshelf section in a list, where the bookState given at construction
 * picks one of three row layouts: "0" for books wanted, "1" for books being read and "2" for books
 * finished. setData replaces the whole list and redraws, and getView fills each row for the chosen
 * state. Rows are reused through one shared ViewHolder class, and each layout fills only part of
 * its fields. Wanted rows show the reader count and date added, reading rows show a progress bar,
 * a percentage, days left and the start time, and finished rows show the note count and finish
 * time.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.zalratec.model.BookListInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class BookshelfListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mlayoutInflator;
	/**
	 * Picks the row layout for every row. It is set only by the two-argument constructor and
	 * defaults to "0".
	 */
	String bookState = "0";

	private List<BookListInfo> infos = new ArrayList<BookListInfo>();

	public BookshelfListAdapter() {
	}

	/**
	 * The state is fixed for the adapter's life, so one adapter serves one bookshelf section.
	 */
	public BookshelfListAdapter(Context context, String bookState) {
		// 上下文对象
		mContext = context;
		this.bookState = bookState;
		// 用于加载列表项布局
		mlayoutInflator = LayoutInflater.from(context);

	}

	// 往适配器里面填充数据
	public void setData(ArrayList<BookListInfo> data) {
		// Clearing before addAll makes each call a full replacement, and an empty list empties the
		// view.
		infos.clear();
		infos.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Because bookState never changes, every recycled convertView came from the same layout,
		// so the holder in its tag has the fields this branch reads.
		switch (bookState) {
		case "0":
			ViewHolder holder;
			if (convertView == null) {
				convertView = mlayoutInflator.inflate(R.layout.book_read_want_item, null);
				holder = new ViewHolder();
				holder.bookcover = (ImageView) convertView.findViewById(R.id.bookcover);
				holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
				holder.author = (TextView) convertView.findViewById(R.id.author);
				holder.bookconcern = (TextView) convertView.findViewById(R.id.bookconcern);
				holder.readingPeopleCounts_text = (TextView) convertView
						.findViewById(R.id.readingPeopleCounts_text);
				holder.jionTime_text = (TextView) convertView.findViewById(R.id.jionTime_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// trim() strips surrounding whitespace from the image address before it is passed to
			// GlideUtil; getImage must not be null.
			GlideUtil.showUrldontAnimate(mContext, infos.get(position).getImage().trim(),
					R.drawable.bookshelfbackground, holder.bookcover);
			holder.bookname.setText(infos.get(position).getName());
			holder.author.setText(infos.get(position).getAuthor());
			holder.bookconcern.setText(infos.get(position).getPublisher());

			// Appending to an empty string turns the reader count into text.
			holder.readingPeopleCounts_text.setText(""+ 
					infos.get(position).getBookStatus().getReadingPeopleCounts());
			// Only the text before the first space of the added time is kept, so a date-time shows
			// just its date before the suffix.
			holder.jionTime_text.setText(infos.get(position).getBookStatus().
					getAddBookshelfTime().split(" ")[0] + "加入");
			break;

		case "1":// 正在阅读
			ViewHolder readingHolder;
			if (convertView == null) {
				convertView = mlayoutInflator.inflate(R.layout.book_reading_item, null);
				readingHolder = new ViewHolder();
				readingHolder.bookcover = (ImageView) convertView.findViewById(R.id.bookcover);
				readingHolder.bookname = (TextView) convertView.findViewById(R.id.bookname);
				readingHolder.author = (TextView) convertView.findViewById(R.id.author);
				readingHolder.bookconcern = (TextView) convertView.findViewById(R.id.bookconcern);
				readingHolder.bar = (ProgressBar) convertView.findViewById(R.id.bar);
				readingHolder.progress_text = (TextView) convertView.findViewById(R.id.progress_text);
				readingHolder.surplus_text = (TextView) convertView.findViewById(R.id.surplus_text);
				readingHolder.startTime_text = (TextView) convertView.findViewById(R.id.startTime_text);

				convertView.setTag(readingHolder);
			} else {
				readingHolder = (ViewHolder) convertView.getTag();
			}

			GlideUtil.showUrldontAnimate(mContext, infos.get(position).getImage().trim(),
					R.drawable.bookshelfbackground, readingHolder.bookcover);
			readingHolder.bookname.setText(infos.get(position).getName());
			readingHolder.author.setText(infos.get(position).getAuthor());
			readingHolder.bookconcern.setText(infos.get(position).getPublisher());
			int allPage = infos.get(position).getPageCount();
			// readPage stays 0 when no read page count is recorded, which gives 0% progress.
			int readPage = 0;
			if (infos.get(position).getBookStatus().
					getReadPagesNum() != null) {
				readPage = Integer.parseInt(infos.get(position).
						getBookStatus().getReadPagesNum());
			}
			// Integer arithmetic truncates the percentage, e.g. 45 of 300 pages gives 4500 / 300 =
			// 15, and 2 of 300 gives 0.
			int progress = (readPage * 100) / allPage;
			readingHolder.bar.setProgress(progress);
			readingHolder.progress_text.setText(progress + "%");
			/**
			 * 计算现在到阅读结束时间相差的天数
			 */
			int day = 0;
			// Days from now to the end of reading, rounded up: 36 hours gives 2. If the end time
			// fails to parse, 0 is shown.
			try {
				long start_time = System.currentTimeMillis();
				long end_time = TimeUtil.stringToLong(infos
						.get(position).getBookStatus().
						getEndReadingTime(), "yyyy-MM-dd HH:mm:ss");
				day = (int) Math.ceil((end_time - start_time)
						/ (24 * 60 * 60 * 1000d));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// An end time already past gives 0 or a negative count, e.g. 36 hours ago gives
			// ceil(-1.5) = -1, which is shown as it is.
			readingHolder.surplus_text.setText("剩余" + day + "天");
			// The begin time is shown unchanged, unlike the added time in state "0", which is cut
			// to its date.
			readingHolder.startTime_text.setText(infos.get(position).getBookStatus().
					getBeginReadingTime() + "开始");
			break;

		case "2":// 已读完
			ViewHolder readOverHolder;
			if (convertView == null) {
				convertView = mlayoutInflator.inflate(R.layout.book_read_over_item, null);
				readOverHolder = new ViewHolder();
				readOverHolder.bookcover = (ImageView) convertView.findViewById(R.id.bookcover);
				readOverHolder.bookname = (TextView) convertView.findViewById(R.id.bookname);
				readOverHolder.author = (TextView) convertView.findViewById(R.id.author);
				readOverHolder.bookconcern = (TextView) convertView.findViewById(R.id.bookconcern);
				readOverHolder.noteNum_text = (TextView) convertView.findViewById(R.id.noteNum_text);
				readOverHolder.readOverTime_text = (TextView) convertView.findViewById(R.id.readOverTime_text);
				convertView.setTag(readOverHolder);
			} else {
				readOverHolder = (ViewHolder) convertView.getTag();
			}

			GlideUtil.showUrldontAnimate(mContext, infos.get(position).getImage().trim(),
					R.drawable.bookshelfbackground, readOverHolder.bookcover);
			readOverHolder.bookname.setText(infos.get(position).getName());
			readOverHolder.author.setText(infos.get(position).getAuthor());
			readOverHolder.bookconcern.setText(infos.get(position).getPublisher());

			// Appending to an empty string turns the note count into text.
			readOverHolder.noteNum_text.setText(""+ 
					infos.get(position).getNoteCounts());
			// The finish label uses the book's last reading time, shown unchanged.
			readOverHolder.readOverTime_text.setText(infos.get(position).
					getBookStatus().getLastReadingTime() + "读完");
			break;

		// Any other state fills nothing and returns convertView as it was passed in.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * One holder type serves all three layouts; each branch sets only its own fields and leaves
	 * the rest null.
	 */
	static class ViewHolder {
		ImageView bookcover;
		TextView bookname;
		TextView author;
		TextView bookconcern;

		TextView readingPeopleCounts_text;
		TextView jionTime_text;

		ProgressBar bar;
		TextView progress_text;
		TextView surplus_text;
		TextView startTime_text;

		TextView noteNum_text;
		TextView readOverTime_text;

	}

}
