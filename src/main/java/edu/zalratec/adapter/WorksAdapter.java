/*
 * Lists reviewed student works; each row shows a head image, name, class, time, a level badge, a
 * reward mark and a grid of attached media. getView binds the WorksInfo at the position and builds
 * a new MediaAdapter for that row's grid. Tapping an image item opens MediaDialog, while tapping
 * any other type starts VideoRecordActivity with only the items of that type and the tapped item's
 * index among them. The review button opens ReadoverDialog; a chosen level is written into the
 * captured WorksInfo and the whole list is redrawn, so the badge comes from the same switch.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.zalratec.dialog.MediaDialog;
import edu.zalratec.dialog.ReadoverDialog;
import edu.zalratec.model.MediaInfo;
import edu.zalratec.model.WorksInfo;
import edu.zalratec.student.R;
import edu.zalratec.teacher.VideoRecordActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.NoScrollGridView;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生提交的作品（已批阅）：头像、姓名、班级、时间、批阅等级和奖章，下面是图片/视频/音频格子。
 * 点图片弹大图，点视频或音频进播放页；“批阅”打开快速批阅，确认后更新这一行的等级。
 */
public class WorksAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mlayoutInflator;

	/**
	 * Latest media dialog shown from any row; each image tap replaces it.
	 */
	MediaDialog mediaDialog;

	/**
	 * Latest review dialog; each review tap creates a new one.
	 */
	ReadoverDialog readoverDialog;

	private List<WorksInfo> infos = new ArrayList<WorksInfo>();

	public WorksAdapter() {

	}

	public WorksAdapter(Context context) {
		mContext = context;
		this.mlayoutInflator = LayoutInflater.from(context);
	}

	public void setData(ArrayList<WorksInfo> data) {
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
		// 返回位置，不是 WorksInfo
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
			convertView = mlayoutInflator.inflate(R.layout.item_works, null);
			holder = new ViewHolder();
			holder.works_head = (RoundedImageView) convertView.findViewById(R.id.works_head);
			holder.works_name = (TextView) convertView.findViewById(R.id.works_name);
			holder.works_classname = (TextView) convertView.findViewById(R.id.works_classname);
			holder.works_time = (TextView) convertView.findViewById(R.id.works_time);
			holder.works_level = (ImageView) convertView.findViewById(R.id.works_level);
			holder.works_reward = (ImageView) convertView.findViewById(R.id.works_reward);
			holder.works_media_gridview = (NoScrollGridView) convertView.findViewById(R.id.works_media_gridview);
			holder.works_readover = (TextView) convertView.findViewById(R.id.works_readover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the review listener below can change this same object held in infos.
		final WorksInfo info = infos.get(position);
		GlideUtil.showUrldontAnimate(mContext, info.getPhoto(), R.drawable.ico_account, holder.works_head);
		holder.works_name.setText(info.getName());
		holder.works_classname.setText(info.getClassName());
		holder.works_time.setText(info.getTime());

		// 等级 1 到 4 对应徽章 a 到 d，0 是还没批阅
		switch (info.getLevel()) {
			case 1:
				holder.works_level.setVisibility(View.VISIBLE);
				holder.works_level.setImageResource(R.drawable.reward_s_a);
				break;
			case 2:
				holder.works_level.setVisibility(View.VISIBLE);
				holder.works_level.setImageResource(R.drawable.reward_s_b);
				break;
			case 3:
				holder.works_level.setVisibility(View.VISIBLE);
				holder.works_level.setImageResource(R.drawable.reward_s_c);
				break;
			case 4:
				holder.works_level.setVisibility(View.VISIBLE);
				holder.works_level.setImageResource(R.drawable.reward_s_d);
				break;
			default:
				// GONE rather than INVISIBLE, so unreviewed works take no space for the badge; any
				// level outside 1 to 4 is treated the same way.
				holder.works_level.setVisibility(View.GONE);
				break;
		}
		// Only a badge value of exactly 1 shows the reward image.
		holder.works_reward.setVisibility(info.getRewardBadge() == 1 ? View.VISIBLE : View.GONE);

		// 没有媒体（null）的作品不显示格子
		final ArrayList<MediaInfo> mediaInfos = info.getMediaInfos() == null
				? new ArrayList<MediaInfo>() : info.getMediaInfos();
		holder.works_media_gridview.setVisibility(mediaInfos.isEmpty() ? View.GONE : View.VISIBLE);
		// A fresh MediaAdapter per bind keeps a recycled row from showing the previous work's
		// media.
		MediaAdapter mediaAdapter = new MediaAdapter(mContext);
		mediaAdapter.setData(mediaInfos);
		holder.works_media_gridview.setAdapter(mediaAdapter);
		holder.works_media_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				MediaInfo mediaInfo = mediaInfos.get(pos);
				// getType must be non-null, as equals is called on it.
				if (mediaInfo.getType().equals("0")) {//图片
					mediaDialog = new MediaDialog(mContext, mediaInfo);
					mediaDialog.show();
				} else {//视频、音频：只传同类型的列表和点中的那个在其中的位置
					// index maps pos in the full list to a position in the filtered list. For
					// types 1, 0, 1 and pos 2, the filtered list holds the items at 0 and 2, and
					// index becomes 1.
					int index = 0;
					ArrayList<MediaInfo> tempmediaInfos = new ArrayList<MediaInfo>();
					for (int i = 0; i < mediaInfos.size(); i++) {
						if (mediaInfos.get(i).getType().equals(mediaInfo.getType())) {
							tempmediaInfos.add(mediaInfos.get(i));
						}
						// Checked after the add, so when i equals pos the tapped item, which
						// always matches its own type, is the last one in the filtered list.
						if (i == pos) {
							index = tempmediaInfos.size() - 1;
						}
					}
					Intent intent = new Intent();
					intent.setClass(mContext, VideoRecordActivity.class);
					intent.putExtra("position", index);
					intent.putExtra("mediainfos", tempmediaInfos);
					mContext.startActivity(intent);
				}
			}
		});

		holder.works_readover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				readoverDialog = new ReadoverDialog(mContext, info);
				readoverDialog.show();
				readoverDialog.setListener(new ReadoverDialog.OnReadOverClickListener() {

					@Override
					public void onUnitClick(int level) {
						// 对话框给的等级是 0 到 3，作品的等级是 1 到 4
						info.setLevel(level + 1);
						// Redrawing the whole list rebinds this row and the switch above shows the
						// new badge: a dialog level of 2 becomes level 3 and shows reward_s_c.
						notifyDataSetChanged();
					}
				});
			}
		});
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView works_head;
		TextView works_name;
		TextView works_classname;
		TextView works_time;
		ImageView works_level;
		ImageView works_reward;
		NoScrollGridView works_media_gridview;
		TextView works_readover;
	}
}
