/*
 * Shows the books on a class shelf as swipeable rows, each with cover, name, author and publisher.
 * setData replaces the rows, and getView binds a row and re-attaches listeners that capture the
 * current position. A tap on the content goes to the OnUnitClickListener and a tap on the revealed
 * menu goes to the OnDelClickListener. Every row's SlideLayout reports open, move and close to
 * MyOnStateChangeListener, which keeps the one open row in the shared slideLayout field so that
 * dragging a different row closes it.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.zalratec.model.BookInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;
import edu.zalratec.view.SlideLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级书架上的书。每行是 SlideLayout：点内容回调 OnUnitClickListener，左滑出“删除”回调 OnDelClickListener。
 * 同一时间最多一行的菜单是打开的。
 */
public class ClassBookAdapter extends BaseAdapter {

	/**
	 * Both callbacks are optional; each call site checks for null first, so a missing listener
	 * turns that tap into a no-op.
	 */
	private OnUnitClickListener listener;
	private OnDelClickListener dellistener;

	public interface OnUnitClickListener {
		void onUnitClick(int position);
	}

	public static interface OnDelClickListener {
		public void onDelClick(int position);
	}

	public void setListener(OnUnitClickListener l) {
		this.listener = l;
	}

	public void setDelListener(OnDelClickListener l) {
		this.dellistener = l;
	}

	private Context mContext;

	private LayoutInflater mlayoutInflator;

	private List<BookInfo> infos = new ArrayList<BookInfo>();

	public ClassBookAdapter() {

	}

	public ClassBookAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	/**
	 * Copies the elements after clearing, so later edits to the caller's list show only after the
	 * next setData.
	 */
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mlayoutInflator.inflate(R.layout.item_class_book, null);
			holder = new ViewHolder();
			holder.slidelayout = (SlideLayout) convertView.findViewById(R.id.classbook_slidelayout);
			holder.classbook_cover = (RoundedImageView) convertView.findViewById(R.id.classbook_cover);
			holder.classbook_name = (TextView) convertView.findViewById(R.id.classbook_name);
			holder.classbook_author = (TextView) convertView.findViewById(R.id.classbook_author);
			holder.classbook_publisher = (TextView) convertView.findViewById(R.id.classbook_publisher);
			holder.menuView = (LinearLayout) convertView.findViewById(R.id.classbook_menu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookInfo book = infos.get(position);
		GlideUtil.showUrldontAnimate(mContext, book.getImage(), R.drawable.bookshelfbackground, holder.classbook_cover);
		holder.classbook_name.setText(book.getName());
		holder.classbook_author.setText("作者：" + book.getAuthor());
		holder.classbook_publisher.setText("出版社：" + book.getPublisher());

		// 每次绑定都重设监听，复用的行要报告它现在显示的位置
		holder.menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dellistener != null) {
					dellistener.onDelClick(position);
				}
				// Here slideLayout is the adapter field, not a local: the delete callback runs
				// first, then whichever row is recorded as open is folded back.
				if (slideLayout != null) {
					slideLayout.closeMenu();
				}
			}
		});
		// A new state listener per bind does no harm, because every instance reads and writes the
		// same adapter field.
		holder.slidelayout.setOnStateChangeListener(new MyOnStateChangeListener());
		holder.slidelayout.setOnUnitClickListener(new SlideLayout.OnUnitClickListener() {
			@Override
			public void onUnitClick(SlideLayout slideLayout) {
				if (listener != null) {
					listener.onUnitClick(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		SlideLayout slidelayout;
		RoundedImageView classbook_cover;
		TextView classbook_name;
		TextView classbook_author;
		TextView classbook_publisher;
		LinearLayout menuView;
	}

	/** 菜单打开着的那一行，没有时为 null */
	private SlideLayout slideLayout = null;

	class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {
		@Override
		public void onOpen(SlideLayout layout) {
			// Records the newly opened row as the one to close on the next drag of another row or
			// on a delete tap.
			slideLayout = layout;
		}

		@Override
		public void onMove(SlideLayout layout) {
			// 拖另一行时把已经打开的那行收回
			if (slideLayout != null && slideLayout != layout) {
				slideLayout.closeMenu();
			}
		}

		@Override
		public void onClose(SlideLayout layout) {
			// Only the recorded row clears the field, so a close reported by some other row cannot
			// forget the row that is really open.
			if (slideLayout == layout) {
				slideLayout = null;
			}
		}
	}
}
