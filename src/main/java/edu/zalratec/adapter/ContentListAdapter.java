/*
 * Draws one numbered cell per question in a grid. Only the size of the list given to setData
 * matters: getView writes position + 1 into the cell, never reads the PracticeInfo itself, and
 * getItem returns the position.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.zalratec.model.PracticeInfo;
import edu.zalratec.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目格子，每道题一个格子，显示题号（从 1 开始）。
 */
public class ContentListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;

	private List<PracticeInfo> infos = new ArrayList<PracticeInfo>();

	public ContentListAdapter() {

	}

	public ContentListAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	/**
	 * An empty list leaves the grid empty; a null list makes addAll throw.
	 */
	public void setData(ArrayList<PracticeInfo> data) {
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
		// 返回位置，不是 PracticeInfo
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
			convertView = mlayoutInflator.inflate(R.layout.item_content_list, null);
			holder = new ViewHolder();
			holder.content_number = (TextView) convertView.findViewById(R.id.content_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Prefixing an empty string turns the int into text, so setText takes a CharSequence
		// instead of treating the number as a resource id; position 0 shows 1 and position 9 shows
		// 10.
		holder.content_number.setText("" + (position + 1));
		return convertView;
	}

	static class ViewHolder {
		TextView content_number;
	}
}
