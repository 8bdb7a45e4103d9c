/*
 * Shows the tasks a teacher has set as swipeable rows, each with a type badge, title, date range
 * and the joined class names. setData replaces the rows, and getView fills a reused or new row
 * from the HomeWorkInfo at that position and attaches fresh click listeners that capture the
 * position. Taps on the content reach OnUnitClickListener; taps on the revealed menu reach
 * OnDelClickListener and then fold the open row. The MyOnStateChangeListener instances on all rows
 * share the slideLayout field, which holds the row whose menu is open and closes it when another
 * row is dragged.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.zalratec.model.HomeWorkInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.TimeUtil;
import edu.zalratec.view.SlideLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师布置的任务列表：类型（阅读/作业）、标题、起止日期、班级。每行是 SlideLayout：点内容回调 OnUnitClickListener，左滑出“删除”回调 OnDelClickListener。
 * 同一时间最多一行的菜单是打开的。
 */
public class HomeWorkAdapter extends BaseAdapter {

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

	private List<HomeWorkInfo> infos = new ArrayList<HomeWorkInfo>();

	public HomeWorkAdapter() {

	}

	public HomeWorkAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	public void setData(ArrayList<HomeWorkInfo> data) {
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
		// 返回位置，不是 HomeWorkInfo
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
			convertView = mlayoutInflator.inflate(R.layout.item_home_work, null);
			holder = new ViewHolder();
			holder.slidelayout = (SlideLayout) convertView.findViewById(R.id.homework_slidelayout);
			holder.homework_type = (TextView) convertView.findViewById(R.id.homework_type);
			holder.homework_title = (TextView) convertView.findViewById(R.id.homework_title);
			holder.homework_time = (TextView) convertView.findViewById(R.id.homework_time);
			holder.homework_classname = (TextView) convertView.findViewById(R.id.homework_classname);
			holder.menuView = (LinearLayout) convertView.findViewById(R.id.homework_menu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeWorkInfo info = infos.get(position);
		// 只有 "0" 是阅读，其他都当作业
		if ("0".equals(info.getType())) {
			holder.homework_type.setBackgroundResource(R.drawable.corner_read_text);
			holder.homework_type.setText("阅读");
		} else {
			// Both branches set the background as well as the text, since a recycled row may still
			// carry the other badge.
			holder.homework_type.setBackgroundResource(R.drawable.corner_work_text);
			holder.homework_type.setText("作业");
		}
		holder.homework_title.setText(info.getTitle());
		// Start is the creation date and end is the task's end time; each is formatted by TimeUtil
		// and the two are joined with a spaced dash.
		holder.homework_time.setText(TimeUtil.formatTime(info.getCreateDate()) + " - " + TimeUtil.formatTime(info.getEndTime()));
		// Builds the comma list of class names: for classes A, B and C the loop gives A, then A,B,
		// then A,B,C. An empty class list leaves the text empty, but the list itself must be
		// non-null.
		String classNames = "";
		for (int i = 0; i < info.getClassList().size(); i++) {
			if (i == 0) {
				classNames = info.getClassList().get(i).getName();
			} else {
				classNames = classNames + "," + info.getClassList().get(i).getName();
			}
		}
		holder.homework_classname.setText(classNames);

		// 每次绑定都重设监听，复用的行要报告它现在显示的位置
		holder.menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dellistener != null) {
					dellistener.onDelClick(position);
				}
				// This is the adapter field, so the open row is folded after the delete callback
				// has run.
				if (slideLayout != null) {
					slideLayout.closeMenu();
				}
			}
		});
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
		TextView homework_type;
		TextView homework_title;
		TextView homework_time;
		TextView homework_classname;
		LinearLayout menuView;
	}

	/** 菜单打开着的那一行，没有时为 null */
	private SlideLayout slideLayout = null;

	class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {
		@Override
		public void onOpen(SlideLayout layout) {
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
			// Clears the record only when the closing row is the recorded one, so closing another
			// row keeps the open row tracked.
			if (slideLayout == layout) {
				slideLayout = null;
			}
		}
	}
}
