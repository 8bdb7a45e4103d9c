/*
 * Supplies list rows for students' task submissions, with the row layout chosen by taskState,
 * which is fixed at construction. State 0 shows only an avatar and a name. State 1 shows a full
 * submission: the joined text, the last update time, a nested grid that merges images, videos and
 * audio, and delete and review controls. Any other state returns the incoming convertView
 * untouched. Rows come from setData, which copies into the adapter's own list. The delete control
 * removes entries from that same list.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.dialog.MediaDialog;
import edu.zalratec.dialog.ReadoverDialog;
import edu.zalratec.model.MediaInfo;
import edu.zalratec.model.TaskInfo;
import edu.zalratec.student.R;
import edu.zalratec.teacher.VideoRecordActivity;
import edu.zalratec.teacher.WorkDetailActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.NoScrollGridView;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance keeps one taskState for its whole life, so recycled convertViews always carry the
 * ViewHolder shape of the single layout this instance inflates.
 */
@SuppressWarnings({"deprecation", "rawtypes"})
public class TaskAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;

	MediaDialog mediaDialog;
	
	ReadoverDialog readoverDialog;

	// 0 selects the short row and 1 the detailed row; any other value makes getView inflate
	// nothing.
	private int taskState = 0;

	// Owned by the adapter: setData refills it by copying, and the delete click removes from it
	// directly.
	private List<TaskInfo> infos = new ArrayList<TaskInfo>();

	// Sets no context or inflater, so rows can only be inflated by an instance built with the
	// two-argument constructor.
	public TaskAdapter() {

	}

	public TaskAdapter(Context context, int taskState) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
		this.taskState = taskState;
	}

	// Copies the given rows, so later changes to the caller's list do not reach the adapter until
	// setData is called again.
	public void setData(ArrayList<TaskInfo> data) {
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

	// Returns the position itself rather than the TaskInfo, so callers of getItem must index their
	// own data.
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
		if (taskState == 0) {
			if (convertView == null) {
				
				convertView = mlayoutInflator.inflate(R.layout.item_unsubmit, null);
				holder = new ViewHolder();
				holder.user_head = (RoundedImageView) convertView.findViewById(R.id.user_head);
				holder.name_textview = (TextView) convertView.findViewById(R.id.name_textview);
				// The tag keeps the holder, so a recycled view reuses its looked-up children
				// instead of calling findViewById again.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Log.i("TaskAdapter", "taskState==0 url: " + infos.get(position).getPhoto());
			GlideUtil.showUrldontAnimate(mContext, infos.get(position).getPhoto(), R.drawable.ico_account, holder.user_head);
			holder.name_textview.setText(infos.get(position).getName());

		}
		
		if (taskState == 1) {
			if (convertView == null) {
				
				convertView = mlayoutInflator.inflate(R.layout.works_detail_item, null);
				holder = new ViewHolder();
				holder.user_head = (RoundedImageView) convertView.findViewById(R.id.user_head);
				holder.name_textview = (TextView) convertView.findViewById(R.id.name_textview);
				holder.classname_textview = (TextView) convertView.findViewById(R.id.classname_textview);
				holder.readover_textview = (TextView) convertView.findViewById(R.id.readover_textview);
				holder.submit_text_content = (TextView) convertView.findViewById(R.id.submit_text_content);
				holder.works_gridview = (NoScrollGridView) convertView.findViewById(R.id.works_gridview);
				holder.reward_imgbtn = (ImageButton) convertView.findViewById(R.id.reward_imgbtn);
				holder.time_textview = (TextView) convertView.findViewById(R.id.time_textview);
				holder.del_textview = (TextView) convertView.findViewById(R.id.del_textview);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Log.i("TaskAdapter", " url: " + infos.get(position).getPhoto());
			GlideUtil.showUrldontAnimate(mContext, infos.get(position).getPhoto(), R.drawable.ico_account, holder.user_head);
			holder.name_textview.setText(infos.get(position).getName());
			// Read from a static field on WorkDetailActivity, so every row shows the same class
			// label, not one taken from its TaskInfo.
			holder.classname_textview.setText(WorkDetailActivity.currentGradeAndClassName);
			
			String updateDate = "";
			String content = "";
			final ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
			// Walks the submissions from last to first, so each assignment overwrites updateDate
			// and the value left at the end is that of index 0. Text and media also come out in
			// reverse order: for submissions [A, B], content becomes "B\nA".
			for (int i = infos.get(position).getFeSubmitList().size()-1; i >=0; i--) {
				updateDate = infos.get(position).getFeSubmitList().get(i).getUpdateDate();
				// An empty or missing first content is replaced by the next one rather than followed
				// by a newline, so no blank leading line appears; a missing later one adds nothing.
				if (content == null || content.length() == 0) {
					content = infos.get(position).getFeSubmitList().get(i).getContent();
				} else if (infos.get(position).getFeSubmitList().get(i).getContent() != null) {
					content = content + "\n" + infos.get(position).getFeSubmitList().get(i).getContent();
				}
				if (infos.get(position).getFeSubmitList().get(i).getImage() != null) {
					String url = infos.get(position).getFeSubmitList().get(i).getImage();
					// A comma-separated field such as "a,b" becomes two image entries of type "0",
					// one per URL.
					String[] urls = url.split(",");
					for (int j = 0; j < urls.length; j++) {
						mediaInfos.add(new MediaInfo("0", urls[j], "", "图片", ""));
					}
				}
				if (infos.get(position).getFeSubmitList().get(i).getVideoUrl() != null) {
					String url = infos.get(position).getFeSubmitList().get(i).getVideoUrl();
					String time = infos.get(position).getFeSubmitList().get(i).getVideoTimeSpan();
					String[] urls = url.split(",");
					String[] times = time != null ? time.split(",") : new String[0];
					// If there are fewer durations than URLs, times[j] throws, the exception is
					// caught, and time keeps its last value. For urls "v1,v2" with times "30",
					// both videos get "30"; with no duration string at all, time stays null.
					for (int j = 0; j < urls.length; j++) {
						try {
							time = times[j];
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The type codes "0", "1" and "2" mark image, video and audio, and the
						// grid's click handler dispatches on exactly these strings.
						mediaInfos.add(new MediaInfo("1", urls[j], time, "视频", ""));
					}
				}
				if (infos.get(position).getFeSubmitList().get(i).getAudioUrl() != null) {
					String url = infos.get(position).getFeSubmitList().get(i).getAudioUrl();
					String time = infos.get(position).getFeSubmitList().get(i).getAudioTimeSpan();
					String[] urls = url.split(",");
					String[] times = time != null ? time.split(",") : new String[0];
					for (int j = 0; j < urls.length; j++) {
						try {
							time = times[j];
						} catch (Exception e) {
							e.printStackTrace();
						}
						mediaInfos.add(new MediaInfo("2", urls[j], time, "音频", ""));
					}
				}
			}
			
			Log.e("TaskAdapter", "mediaInfos:" + mediaInfos.size());
			
			holder.time_textview.setText(updateDate);
			holder.submit_text_content.setText(content);
			holder.reward_imgbtn.setImageResource(R.drawable.reward);

			// A fresh MediaAdapter is built on every bind because mediaInfos is rebuilt from this
			// row's submissions each time.
			MediaAdapter mediaAdapter = new MediaAdapter(mContext);
			mediaAdapter.setData(mediaInfos);
			holder.works_gridview.setAdapter(mediaAdapter);
			
			// The listener captures this bind's mediaInfos, and pos is used as an index into that
			// list, which is the one handed to the grid's adapter.
			holder.works_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					MediaInfo info = mediaInfos.get(pos);
					Log.i("TaskAdapter", "info:" + info.toString());
					if (info.getType().equals("0")) {//图片
						mediaDialog = new MediaDialog(mContext, info);
						mediaDialog.show();
					} else if(info.getType().equals("1")){
						Intent intent = new Intent();
						int index = 0;
						ArrayList<MediaInfo> tempmediaInfos = new ArrayList<MediaInfo>();
						for (int i = 0; i < mediaInfos.size(); i++) {
							if (mediaInfos.get(i).getType().equals("1")) {
								tempmediaInfos.add(mediaInfos.get(i));
							}
							if (i == pos) {
								index = tempmediaInfos.size()-1;
							}
						}
						intent.setClass(mContext, VideoRecordActivity.class);
						intent.putExtra("position", index);
						// The ArrayList travels as a Serializable extra, so its MediaInfo elements
						// must be serializable when the intent is marshalled.
						intent.putExtra("mediainfos", tempmediaInfos);
						mContext.startActivity(intent);
					} else if (info.getType().equals("2")) {
						Intent intent = new Intent();
						int index = 0;
						ArrayList<MediaInfo> tempmediaInfos = new ArrayList<MediaInfo>();
						for (int i = 0; i < mediaInfos.size(); i++) {
							if (mediaInfos.get(i).getType().equals("2")) {
								tempmediaInfos.add(mediaInfos.get(i));
							}
							if (i == pos) {
								index = tempmediaInfos.size()-1;
							}
						}
						Log.e("TaskAdapter", "index:"+index+"        tempmediaInfos.size:"+tempmediaInfos.size());
						intent.setClass(mContext, VideoRecordActivity.class);
						intent.putExtra("position", index);
						intent.putExtra("mediainfos", tempmediaInfos);
						mContext.startActivity(intent);
					}
					
				}
			});
			// Removes the row only from this adapter's list. position is the value captured when
			// this view was last bound, and notifyDataSetChanged rebinds the visible rows so that
			// their captured positions shift down.
			holder.del_textview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					infos.remove(position);
					notifyDataSetChanged();
				}
			});
			holder.readover_textview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog receives this row's TaskInfo. The level the listener reports is
					// only shown as a toast and is not stored anywhere.
					readoverDialog = new ReadoverDialog(mContext, infos.get(position));
					readoverDialog.show();
					readoverDialog.setListener(new ReadoverDialog.OnReadOverClickListener() {
						
						@Override
						public void onUnitClick(int level) {
							Toast.makeText(mContext, "level:"+level, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
		
		
		// Nothing is inflated for state 2, so the method returns whatever convertView it was
		// given, which can be null.
		if (taskState == 2) {
			
		}
		return convertView;
	}

	// State 0 fills only user_head and name_textview, and reward_type_imgview is never assigned in
	// this adapter.
	static class ViewHolder {
		RoundedImageView user_head;
		TextView name_textview;
		
		TextView time_textview;
		TextView classname_textview;
		TextView readover_textview;
		
		TextView submit_text_content;
		NoScrollGridView works_gridview;
		ImageView reward_type_imgview;
		ImageButton reward_imgbtn;	
		
		TextView del_textview;
	}

}
