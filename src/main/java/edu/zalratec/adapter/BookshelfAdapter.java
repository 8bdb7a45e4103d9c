/*
 * Turns a list of WaitReadInfo assignments into list rows, each showing whether it is reading or
 * homework, its title, the span from creation to end time, the assigning teacher and a completed
 * or unfinished badge. setData replaces the whole list and redraws, and getView reuses rows
 * through a ViewHolder kept in the view tag. For unfinished items, the time left until the end
 * time is shown as whole days rounded up, or as a deadline-passed label once a day or less
 * remains.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.zalratec.model.WaitReadInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class BookshelfAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mlayoutInflator;

	/**
	 * Owned by the adapter: setData copies the caller's entries into it.
	 */
	private List<WaitReadInfo> infos = new ArrayList<WaitReadInfo>();

	public BookshelfAdapter() {
	}

	public BookshelfAdapter(Context context) {
		// 上下文对象
		mContext = context;
		// 用于加载列表项布局
		mlayoutInflator = LayoutInflater.from(context);

	}

	// 往适配器里面填充数据
	public void setData(ArrayList<WaitReadInfo> data) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mlayoutInflator.inflate(R.layout.bookshelf_work_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.work_type_textview = (TextView) convertView
					.findViewById(R.id.work_type_textview);
			holder.time_textview = (TextView) convertView.findViewById(R.id.time_textview);
			holder.publish_person = (TextView) convertView.findViewById(R.id.publish_person);
			holder.overplus_textview = (TextView) convertView.findViewById(R.id.overplus_textview);
			holder.status_lyt = (LinearLayout) convertView.findViewById(R.id.status_lyt);
			holder.status_textview = (TextView) convertView.findViewById(R.id.status_textview);
			holder.flag_img = (ImageView) convertView.findViewById(R.id.flag_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Type "0" gets the reading label and background, and every other type gets the homework
		// label and background. getType must not be null, since equals is called on it.
		if (infos.get(position).getType().equals("0")) {
			holder.work_type_textview.setBackgroundResource(R.drawable.read_type_bg);
			holder.work_type_textview.setText("阅读");
		} else {
			holder.work_type_textview.setBackgroundResource(R.drawable.work_type_bg);
			holder.work_type_textview.setText("作业");
		}

		holder.title.setText(infos.get(position).getTitle());
		// Both ends are formatted through TimeUtil.formatTime and joined with a dash.
		holder.time_textview
				.setText(TimeUtil.formatTime(infos.get(position).getCreateDate())
						+ " - " + TimeUtil.formatTime(infos.get(position).getEndTime()));

		holder.publish_person.setText(infos.get(
				position).getTeacherName() + "老师布置");
		/**
		 * 计算距离截止时间，剩余时间
		 */
		try {
			// The end time is parsed with the yyyy-MM-dd HH:mm:ss pattern; a parse failure jumps
			// to the catch, skipping the whole badge update below.
			long end_time = TimeUtil.stringToLong(
					infos.get(position).getEndTime(), "yyyy-MM-dd HH:mm:ss");
			holder.flag_img.setVisibility(View.GONE);
			// States "1" and "2" count as finished, while null or any other state counts as
			// unfinished.
			if (infos.get(position).getState() != null&& 
					(infos.get(position).getState().equals("2")||infos.get(position).getState().equals("1"))) {
				holder.status_textview.setText("已\n完\n成");
				holder.status_lyt.setBackgroundResource(R.drawable.corner_bookshelf_work_right);
				holder.overplus_textview.setText("");
			}else {
				holder.status_textview.setText("未\n完\n成");
				holder.status_lyt.setBackgroundResource(R.drawable.corner_bookshelf_work_right_unfinish);
				// Only more than 24 hours left shows a day count; exactly 24 hours or less,
				// including an end time already past, shows the deadline-passed label.
				if ((end_time -System.currentTimeMillis()) > 24 * 60 * 60
						* 1000) {
					// Dividing by a double keeps the fraction for ceil, e.g. 30 hours left gives
					// ceil(1.25) = 2 days.
					int day = (int) Math.ceil((end_time  -System.currentTimeMillis()) / (24 * 60 * 60
							* 1000d));
					holder.overplus_textview.setText("剩余" + day
							+ "天");
					holder.overplus_textview.setVisibility(View.VISIBLE);
				} else {

					holder.overplus_textview.setText("已截止");

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches the child views of one bookshelf_work_item row for reuse.
	 */
	static class ViewHolder {
		TextView work_type_textview;
		TextView time_textview;
		TextView title;
		TextView publish_person;
		LinearLayout status_lyt;
		TextView status_textview ;
		TextView overplus_textview;
		ImageView flag_img;
	}

}
