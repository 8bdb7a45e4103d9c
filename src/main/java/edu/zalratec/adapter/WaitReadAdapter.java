/*
 * Renders one row per reading or homework assignment that is awaiting review. Each row shows a
 * type badge, the title and a start–end date range. It also shows the names of every class the
 * assignment was given to and count totals summed across those classes. setData copies the rows
 * in, and getView reuses a tagged ViewHolder for recycled views. formatTime trims full timestamps
 * down to their date part.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.WaitReadInfo;
import edu.zalratec.student.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaitReadAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;
	
	private List<WaitReadInfo> infos = new ArrayList<WaitReadInfo>();
	
	/**
	 * Leaves the inflater unset, so only instances made with the Context constructor can inflate
	 * rows.
	 */
	public WaitReadAdapter() {
		
	}
	
	public WaitReadAdapter(Context context){
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	/**
	 * Copies the rows, so the adapter's list is independent of the caller's list afterwards.
	 */
	public void setData(ArrayList<WaitReadInfo> data){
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

	/**
	 * Returns the position, not the WaitReadInfo.
	 */
	@Override
	public Object getItem(int position) {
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
			convertView = mlayoutInflator.inflate(R.layout.waitread_item, null);
			holder = new ViewHolder();
			holder.work_type_textview = (TextView) convertView.findViewById(R.id.work_type_textview);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time_textview = (TextView) convertView.findViewById(R.id.time_textview);
			holder.classname_textview = (TextView) convertView.findViewById(R.id.classname_textview);
			holder.waitread_textview = (TextView) convertView.findViewById(R.id.waitread_textview);
			holder.read_textview = (TextView) convertView.findViewById(R.id.read_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only type "0" gets the reading badge; every other value falls through to the homework
		// badge.
		if (infos.get(position).getType().equals("0")) {//阅读
			holder.work_type_textview.setBackgroundResource(R.drawable.corner_read_text);
			holder.work_type_textview.setText("阅读");
		} else {//作业
			holder.work_type_textview.setBackgroundResource(R.drawable.corner_work_text);
			holder.work_type_textview.setText("作业");
		}
		holder.title.setText(infos.get(position).getTitle());
		// Both ends go through formatTime, so a full date-time string shows as its date part only,
		// and any value that does not parse is shown as given.
		holder.time_textview.setText(formatTime(infos.get(position).getCreateDate()) + " - " + formatTime(infos.get(position).getEndTime()));
		
		String classNames = "";
		
		int studentCountSum = 0;
		int finishedCountSum = 0;
		int checkedCountSum = 0;
		// Joins class names with commas and sums three counts over the classes. For classes with
		// (30 students, 20 finished, 5 checked) and (25, 10, 3), the row shows "已完成 30/55" and
		// "待批阅 8". An empty class list gives an empty name and "已完成 0/0".
		for (int i = 0; i < infos.get(position).getClassList().size(); i++) {
			if (i == 0) {
				classNames = infos.get(position).getClassList().get(i).getName();
			} else {
				classNames = classNames + "," + infos.get(position).getClassList().get(i).getName();
			}
			
			studentCountSum = studentCountSum + infos.get(position).getClassList().get(i).getStudentCount();
			finishedCountSum = finishedCountSum + infos.get(position).getClassList().get(i).getFinishedCount();
			checkedCountSum = checkedCountSum + infos.get(position).getClassList().get(i).getCheckedCount();
		}
		holder.classname_textview.setText(classNames);
		// 待批阅 is the checked count (handed in, not yet reviewed), as in WorkDetailActivity's tabs.
		holder.waitread_textview.setText("待批阅 "+checkedCountSum);
		holder.read_textview.setText("已完成 "+finishedCountSum+"/"+studentCountSum);
		return convertView;
	}

	static class ViewHolder {
		TextView work_type_textview;
		TextView title;
		TextView time_textview;
		TextView classname_textview;
		TextView waitread_textview;
		TextView read_textview;
	}
	
	/**
	 * Parses with the full "yyyy-MM-dd HH:mm:ss" pattern and reformats as "yyyy-MM-dd". Any parse
	 * failure, for example a date without a time, is caught and logged, and the input is returned
	 * unchanged.
	 */
	public  String formatTime(String time){
		try {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = dateTimeFormat.parse(time);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			time = dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
}
