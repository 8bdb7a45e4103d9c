/*
 * Binds a list of ActiveInfo activity records to the rows of a list widget. setData replaces the
 * whole list and triggers a redraw, getCount reports its size, and getView fills one row for each
 * position. Each row shows the poster's avatar and name, a headline built from the news type and
 * the book name, and the book's cover, title, author, read count and creation date. Rows are
 * reused through a ViewHolder kept in the view's tag, so child lookups run only when a row is
 * first inflated.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.zalratec.model.ActiveInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ActiveAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Only the Context constructor sets this inflater, so getView needs that constructor to have
	 * been used.
	 */
	private LayoutInflater mlayoutInflator;

	/**
	 * Owned by the adapter: setData copies the caller's entries into it, so later changes to the
	 * caller's list are not seen until setData is called again.
	 */
	private List<ActiveInfo> activedatas = new ArrayList<ActiveInfo>();
	
	public ActiveAdapter() {
	}

	public ActiveAdapter(Context context) {
		// 上下文对象
		mContext = context;
		// 用于加载列表项布局
		mlayoutInflator = LayoutInflater.from(context);

	}

	// 往适配器里面填充数据
	public void setData(ArrayList<ActiveInfo> data) {
		// Clearing before addAll makes each call a full replacement rather than an append, and an
		// empty list empties the view.
		activedatas.clear();
		activedatas.addAll(data);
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
		return activedatas.size();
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
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its child views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = mlayoutInflator.inflate(R.layout.active_item, null);
			holder = new ViewHolder();
			holder.user_head = (RoundedImageView) convertView.
					findViewById(R.id.user_head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.bookcover = (ImageView) convertView.findViewById(R.id.bookcover);
			holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.visits = (TextView) convertView.findViewById(R.id.visits);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every setter sits in one try block, so an exception on any field stops the rest of the
		// row from being filled; the exception is only printed and logged.
		try {
			GlideUtil.showUrl(mContext, activedatas.get(position).getPhoto(), R.drawable.ico_account, 
					holder.user_head);
			holder.name.setText(activedatas.get(position).getName());
			// Appending an empty string turns the level into text, and the view is then hidden
			// right after.
			holder.level.setText(activedatas.get(position).getLevel()+"");
			holder.level.setVisibility(View.GONE);
			// News types "0", "1" and "2" pick the note, progress and homework wording; any other
			// value leaves the title empty.
			switch (activedatas.get(position).getNewsType()) {
			case "0":
				holder.title.setText("发布了《"+activedatas.get(position).getBook().
						getName()+"》的读书笔记");
				break;
			case "1":
				holder.title.setText("更新了《"+activedatas.get(position).getBook().
						getName()+"》的读书进度");
				break;
			case "2":
				holder.title.setText("提交了《"+activedatas.get(position).getBook().
						getName()+"》的读书作业");
				break;
			default:
				holder.title.setText("");
				break;
			}
			
			// Passes the book's image address and img_default to GlideUtil for the bookcover view,
			// in the same way the avatar above uses ico_account.
			GlideUtil.showUrldontAnimate(mContext, activedatas.get(position).getBook().getImage(),
					R.drawable.img_default, holder.bookcover);
			holder.bookname.setText(activedatas.get(position).getBook().getName());
			holder.author.setText(activedatas.get(position).getBook().getAuthor());
			holder.visits.setText("已有阅读："+activedatas.get(position).getBook().getReadCounts());
			holder.time.setText(activedatas.get(position).getCreateDate());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ActiveAdapter", e.toString());
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated active_item row so that recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		RoundedImageView user_head;
		TextView name;
		TextView level;
		TextView title;
		ImageView bookcover;
		TextView bookname;
		TextView author;
		TextView visits;
		TextView time;
	}

}
