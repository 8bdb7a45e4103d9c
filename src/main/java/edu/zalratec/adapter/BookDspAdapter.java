/*
 * Binds book search results to rows that show a cover, the name, and the author and publisher
 * behind fixed labels. The caller fills the adapter through setData, which replaces the whole list
 * and tells the attached view to redraw. getView then inflates or reuses a row for each position
 * and fills every field from the BookInfo at that index. getItem and getItemId hand back only the
 * index, so callers map a tap back to a book through their own list.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.zalratec.model.BookInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选书时的搜索结果：封面、书名、作者、出版社。
 */
public class BookDspAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;

	/**
	 * Owned list of rows; setData empties it before copying, so passing the same data twice never
	 * duplicates rows.
	 */
	private List<BookInfo> infos = new ArrayList<BookInfo>();

	public BookDspAdapter() {

	}

	/**
	 * Only this constructor sets the context and inflater that getView needs.
	 */
	public BookDspAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	public void setData(ArrayList<BookInfo> data) {
		infos.clear();
		infos.addAll(data);
		this.notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	public boolean isEmpty() {
		return super.isEmpty();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		// 返回位置，不是 BookInfo
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag, so only fresh rows pay for
		// inflation and lookups. All four fields are still set below because a reused row carries
		// the previous book's values.
		if (convertView == null) {
			convertView = mlayoutInflator.inflate(R.layout.item_book_dsp, null);
			holder = new ViewHolder();
			holder.bookdsp_cover = (RoundedImageView) convertView.findViewById(R.id.bookdsp_cover);
			holder.bookdsp_name = (TextView) convertView.findViewById(R.id.bookdsp_name);
			holder.bookdsp_author = (TextView) convertView.findViewById(R.id.bookdsp_author);
			holder.bookdsp_publisher = (TextView) convertView.findViewById(R.id.bookdsp_publisher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookInfo book = infos.get(position);
		GlideUtil.showUrldontAnimate(mContext, book.getImage(), R.drawable.bookshelfbackground, holder.bookdsp_cover);
		holder.bookdsp_name.setText(book.getName());
		holder.bookdsp_author.setText("作者：" + book.getAuthor());
		holder.bookdsp_publisher.setText("出版社：" + book.getPublisher());
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView bookdsp_cover;
		TextView bookdsp_name;
		TextView bookdsp_author;
		TextView bookdsp_publisher;
	}
}
