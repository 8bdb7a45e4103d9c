/*
 * Backs a drop-down of classes or grades, with one text row per ClassInfo that uses only its name.
 * Rows come either from the two-argument constructor, which copies the list without a redraw since
 * no view is attached yet, or from setData, which replaces the copy and notifies the view. getItem
 * returns the index, so the caller looks up the ClassInfo in its own list.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.zalratec.model.ClassInfo;
import edu.zalratec.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级（或年级）下拉列表的行，每行显示 ClassInfo 的名字，顺序和给进来的列表一致。
 */
public class ClassRoomAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;

	private List<ClassInfo> infos = new ArrayList<ClassInfo>();

	public ClassRoomAdapter() {

	}

	public ClassRoomAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	/**
	 * 复制 data 的内容，之后调用方改自己的列表要再 setData 才显示。
	 */
	public ClassRoomAdapter(Context context, ArrayList<ClassInfo> data) {
		this(context);
		infos.addAll(data);
	}

	/**
	 * 复制内容。data 可以就是调用方之前传进来的同一个列表。
	 */
	public void setData(ArrayList<ClassInfo> data) {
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
		// 返回位置，不是 ClassInfo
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
			convertView = mlayoutInflator.inflate(R.layout.item_class_room, null);
			holder = new ViewHolder();
			holder.classroom_name = (TextView) convertView.findViewById(R.id.classroom_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is read on every bind, and addAll copies element references, so a ClassInfo the
		// caller edits in place shows its new name after the next redraw.
		holder.classroom_name.setText(infos.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView classroom_name;
	}
}
