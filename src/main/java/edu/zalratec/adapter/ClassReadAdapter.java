/*
 * Lists how each student of a class reads one book: head image, name, class name, reading speed
 * and note count. The caller passes a list of StudentReadInfo to setData, which copies it and
 * refreshes the view. getView reuses rows through ViewHolder and rebinds every field from the
 * entry at the position, and getItem returns only the index.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.zalratec.model.StudentReadInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个班的学生读一本书的情况：头像、姓名、班级、阅读速度、读书笔记数。
 */
public class ClassReadAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;

	private List<StudentReadInfo> infos = new ArrayList<StudentReadInfo>();

	public ClassReadAdapter() {

	}

	/**
	 * The no-argument constructor leaves the inflater unset, so rows can only be built by an
	 * adapter made with this one.
	 */
	public ClassReadAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	public void setData(ArrayList<StudentReadInfo> data) {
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
		// 返回位置，不是 StudentReadInfo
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
			convertView = mlayoutInflator.inflate(R.layout.item_class_read, null);
			holder = new ViewHolder();
			holder.classread_head = (RoundedImageView) convertView.findViewById(R.id.classread_head);
			holder.classread_name = (TextView) convertView.findViewById(R.id.classread_name);
			holder.classread_classname = (TextView) convertView.findViewById(R.id.classread_classname);
			holder.classread_speed = (TextView) convertView.findViewById(R.id.classread_speed);
			holder.classread_notecount = (TextView) convertView.findViewById(R.id.classread_notecount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each call sets all five views because a recycled row still shows the previous student
		// until it is overwritten.
		StudentReadInfo info = infos.get(position);
		// The student's image URL goes to GlideUtil together with the account icon resource for
		// this view.
		GlideUtil.showUrldontAnimate(mContext, info.getStudentImageUrl(), R.drawable.ico_account, holder.classread_head);
		holder.classread_name.setText(info.getStudentName());
		// 班级名是调用方在 setData 前给每一行填上的
		holder.classread_classname.setText(info.getClassName());
		// Speed and note count are appended to their labels by string concatenation, so a null
		// value shows as the text null.
		holder.classread_speed.setText("阅读速度：" + info.getSpeed());
		holder.classread_notecount.setText("读书笔记：" + info.getReadNoteCounts());
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView classread_head;
		TextView classread_name;
		TextView classread_classname;
		TextView classread_speed;
		TextView classread_notecount;
	}
}
