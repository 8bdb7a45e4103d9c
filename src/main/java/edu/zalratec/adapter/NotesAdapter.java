/*
 * Binds NoteListInfo records to the note_item row layout, showing a page label, creation time,
 * title, type label, and comment and like counts. setData replaces the list and notifies
 * observers, and getView fills recycled or new rows through the cached ViewHolder. The first media
 * kind present, checked in the order video, audio, image list, decides which media view is
 * visible. Video and audio taps open VideoRecordActivity with a one-entry MediaInfo list, and an
 * image tap shows that image's MediaInfo in a MediaDialog. The duration and type arrive as
 * integers and the images as a list, so no string parsing is done.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.dialog.MediaDialog;
import edu.zalratec.model.MediaInfo;
import edu.zalratec.model.NoteListInfo;
import edu.zalratec.student.R;
import edu.zalratec.teacher.VideoRecordActivity;
import edu.zalratec.view.NoScrollGridView;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends  BaseAdapter {
    String TAG = "NoteListAdapter";
    private Context mContext;
    /**
     * The adapter's own list: setData copies entries into it, so later adds or removes on the
     * caller's list don't show until setData is called again.
     */
    private List<NoteListInfo> infos = new ArrayList<>();
    private LayoutInflater mlayoutInflator;
    /**
     * Holds the dialog opened by the most recent image tap; each tap replaces it with a new
     * dialog.
     */
    MediaDialog mediaDialog;



    /**
     * Leaves mContext and the inflater null, so getView can only run on an adapter built with the
     * Context constructor.
     */
    public NotesAdapter() {
    }

    public NotesAdapter(Context context) {
        super();
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so a null argument throws from addAll after the old rows are already
     * gone.
     */
    public void setData(ArrayList<NoteListInfo> data) {
        infos.clear();
        infos.addAll(data);
        this.notifyDataSetChanged();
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

    /**
     * Returns the position itself, not the NoteListInfo; a caller that needs the record must index
     * the data it passed to setData.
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are cached in a new ViewHolder; otherwise the holder stored as the tag is
        // reused.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.note_item, null);
            holder = new ViewHolder();
            holder.pagenum_textview = (TextView) convertView.findViewById(R.id.pagenum_textview);
            holder.creatTime_textview = (TextView) convertView.findViewById(R.id.creatTime_textview);
            holder.note_title = (TextView) convertView.findViewById(R.id.note_title);
            holder.audio_lyt = (RelativeLayout) convertView.findViewById(R.id.audio_lyt);
            holder.audiospan_textview = (TextView) convertView.findViewById(R.id.audiospan_textview);
            holder.video_lyt = (RelativeLayout) convertView.findViewById(R.id.video_lyt);
            holder.video_bg = (RoundedImageView) convertView.findViewById(R.id.video_bg);
            holder.video_play = (ImageView) convertView.findViewById(R.id.video_play);
            holder.img_gridview = (NoScrollGridView) convertView.findViewById(R.id.img_gridview);
            holder.note_type = (TextView) convertView.findViewById(R.id.note_type);
            holder.msgNum = (TextView) convertView.findViewById(R.id.msgNum);
            holder.likeNum = (TextView) convertView.findViewById(R.id.likeNum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoteListInfo note = infos.get(position);
        // The page number is wrapped in a label; for example, page 12 shows 第12页.
        holder.pagenum_textview.setText("第" + note.getPage() + "页");
        holder.creatTime_textview.setText(note.getCreateTime());
        holder.note_title.setText(note.getNoteTitle());
        // Only 0, 1 and 2 set the label text, and any other value leaves the text a recycled row
        // last held. The label's background is not changed here.
        switch (note.getNoteType()) {
            case 0:
                holder.note_type.setText("读书笔记");
                break;
            case 1:
                holder.note_type.setText("朗读表演");
                break;
            case 2:
                holder.note_type.setText("绘画编创");
                break;

        }
        holder.msgNum.setText(""+note.getCommentCounts());
        holder.likeNum.setText(""+note.getLikeCounts());
        // Video is checked before audio, and audio before images. Each branch sets all three media
        // views' visibility because a recycled row may still show the previous record's media.
        if (!TextUtils.isEmpty(note.getVideoUrl())) {
            holder.video_lyt.setVisibility(View.VISIBLE);
            holder.audio_lyt.setVisibility(View.GONE);
            holder.img_gridview.setVisibility(View.GONE);
            // The handler reads infos.get(position) when tapped, so after a later setData it uses
            // whatever record now sits at that position. It sends a one-entry list with type "1"
            // and the video URL, and "position" 0 indexes that entry.
            holder.video_lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    ArrayList<MediaInfo> tempmediaInfos = new ArrayList<>();
                    Log.e(TAG,"infos.get(position).getVideoUrl():"+infos.get(position).getVideoUrl());
                    tempmediaInfos.add(new MediaInfo("","1", "", infos.get(position).getVideoUrl()));
                    intent.setClass(mContext, VideoRecordActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("mediainfos",tempmediaInfos);
                    mContext.startActivity(intent);
                }
            });

        } else if (!TextUtils.isEmpty(note.getAudioUrl())) {
            holder.audio_lyt.setVisibility(View.VISIBLE);
            holder.video_lyt.setVisibility(View.GONE);
            holder.img_gridview.setVisibility(View.GONE);
            // The length is in seconds; for example, 95 shows 1’35”. Zero or a negative value
            // shows no length.
            if (note.getAudioTimeSpan()>0) {
                holder.audiospan_textview.setText(note.getAudioTimeSpan() / 60 + "’" + note.getAudioTimeSpan() % 60 + "”");
            } else {
                holder.audiospan_textview.setText("");
            }
            // Builds the same one-entry list as the video handler, with type "2" and the audio
            // URL. This layout is GONE in the other branches, so a listener left on a recycled row
            // can't be tapped there.
            holder.audio_lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    ArrayList<MediaInfo> tempmediaInfos = new ArrayList<>();
                    Log.e(TAG,"infos.get(position).getAudioUrl():"+infos.get(position).getAudioUrl());
                    tempmediaInfos.add(new MediaInfo("","2", "", infos.get(position).getAudioUrl()));
                    intent.setClass(mContext, VideoRecordActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("mediainfos",tempmediaInfos);
                    mContext.startActivity(intent);
                }
            });
        } else if (note.getImageList().size() > 0) {
            holder.video_lyt.setVisibility(View.GONE);
            holder.audio_lyt.setVisibility(View.GONE);
            holder.img_gridview.setVisibility(View.VISIBLE);
            // A new MediaAdapter and MediaInfo list are built on every bind, one entry per image
            // URL in list order. Each entry has type "0" and passes the URL as both of its URL
            // arguments.
            final MediaAdapter mediaAdapter = new MediaAdapter(mContext);
            final ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
            for (int i =0;i<note.getImageList().size();i++) {
                mediaInfos.add(new MediaInfo("","0", note.getImageList().get(i), note.getImageList().get(i)));
            }
            mediaAdapter.setData(mediaInfos);
            holder.img_gridview.setAdapter(mediaAdapter);
            holder.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // pos is the index of the tapped grid cell. It matches mediaInfos because the
                    // grid's adapter was filled from that same list in the same order.
                    MediaInfo info = mediaInfos.get(pos);
                    Log.e(TAG,"info:"+info.toString());
                    mediaDialog = new MediaDialog(mContext, info);
                    mediaDialog.show();
                }
            });
        } else {
            // A record without media hides all three media views, so nothing from a recycled row
            // shows.
            holder.video_lyt.setVisibility(View.GONE);
            holder.audio_lyt.setVisibility(View.GONE);
            holder.img_gridview.setVisibility(View.GONE);
        }

        return convertView;
    }



    /**
     * Caches the child views of one inflated note_item row so findViewById runs once per row
     * rather than on every bind.
     */
    static class ViewHolder {
        TextView note_type;
        TextView pagenum_textview;
        TextView creatTime_textview;
        TextView note_title;
        RelativeLayout audio_lyt;
        TextView audiospan_textview;
        RelativeLayout video_lyt;
        RoundedImageView video_bg;
        ImageView video_play;
        NoScrollGridView img_gridview;
        TextView msgNum;
        TextView likeNum;
    }
}
