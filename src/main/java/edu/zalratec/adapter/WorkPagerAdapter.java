/*
 * Provides one ViewPager page per exercise, each showing its type, name and content.
 * instantiateItem inflates a new page for each call, adds it to the container and returns the page
 * view itself as the key. isViewFromObject matches on that identity, and destroyItem removes the
 * same view. setData replaces the backing list and then notifies the pager.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import edu.zalratec.model.ExerciseInfo;
import edu.zalratec.student.R;

import java.util.ArrayList;
import java.util.List;

public class WorkPagerAdapter extends PagerAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;
	/**
	 * Owned copy of the exercises; setData refills it and getCount reports its size.
	 */
	private List<ExerciseInfo> exerciseInfos = new ArrayList<ExerciseInfo>();

	public WorkPagerAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	public void setData(ArrayList<ExerciseInfo> data) {
		exerciseInfos.clear();
		exerciseInfos.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return exerciseInfos.size();
	}

	/**
	 * getItemPosition is not overridden, so the default keeps already created pages in place.
	 * After setData those pages keep their old text, and only the page count and newly created
	 * pages reflect the new list.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		Log.i("PagerAdapter", "method instantiateItem be calling");
		// The holder here is local and never reused. Every call inflates a new view, and only the
		// type, title and content fields receive data.
		ViewHolder holder = new ViewHolder();
		View convertView = mlayoutInflator.inflate(R.layout.dowork_item, null);
		holder.practice_type_textview = (TextView) convertView.findViewById(R.id.practice_type_textview);
		holder.practice_dsp_textview = (TextView) convertView.findViewById(R.id.practice_dsp_textview);
		holder.practice_title = (TextView) convertView.findViewById(R.id.practice_title);
		holder.practice_content = (TextView) convertView.findViewById(R.id.practice_content);
		holder.model_textview = (TextView) convertView.findViewById(R.id.model_textview);
		holder.model_imgview = (ImageView) convertView.findViewById(R.id.model_imgview);

		holder.practice_type_textview.setText(exerciseInfos.get(position).getType());
		holder.practice_title.setText(exerciseInfos.get(position).getName());
		holder.practice_content.setText(exerciseInfos.get(position).getContent());

		// The page must be added to the container here. Returning the view as the key is what lets
		// isViewFromObject compare by identity.
		container.addView(convertView);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.i("PagerAdapter", "method destroyItem be calling");
		// The cast holds because instantiateItem always returns the inflated View as its key.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	static class ViewHolder {
		TextView practice_type_textview;
		TextView practice_dsp_textview;
		TextView practice_title;
		TextView practice_content;
		TextView model_textview;
		ImageView model_imgview;
	}

}
