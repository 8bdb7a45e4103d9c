/*
 * Shows each type name from a plain string list as one grid cell. setData swaps in a copy of the
 * names and triggers a redraw. getView recycles cells through a ViewHolder and writes the name at
 * that position, and getItem returns the position itself so the caller can treat it as the type
 * code.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.zalratec.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍类型筛选的格子，每个类型名一个。
 */
public class BookTypeAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;

	private List<String> infos = new ArrayList<String>();

	public BookTypeAdapter() {

	}

	public BookTypeAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	/**
	 * data must not be null, since addAll throws on null; an empty list leaves the grid with no
	 * cells.
	 */
	public void setData(ArrayList<String> data) {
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
		// 返回位置，调用方用位置当类型代码
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mlayoutInflator.inflate(R.layout.item_book_type, null);
			holder = new ViewHolder();
			holder.booktype_name = (TextView) convertView.findViewById(R.id.booktype_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.booktype_name.setText(infos.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView booktype_name;
	}
}
