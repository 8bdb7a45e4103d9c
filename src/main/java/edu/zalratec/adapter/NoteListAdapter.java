/*
 * Binds a list of Note objects to note_item rows, one note per row, showing title, creation date,
 * content, a type label, and comment and like counts. setData replaces the list and notifies
 * observers, and getView then fills a recycled or newly inflated row through its cached
 * ViewHolder. The note's first non-empty media field decides what the row shows: a video frame
 * that opens VideoRecordActivity on tap, an audio bar with its duration that opens the same
 * activity, or a grid of images whose taps open NetImagePreviewActivity. The click handlers look
 * up the note by position at tap time.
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
import edu.zalratec.model.Note;
import edu.zalratec.photo.NetImagePreviewActivity;
import edu.zalratec.student.R;
import edu.zalratec.teacher.VideoRecordActivity;
import edu.zalratec.utils.VideoFrame;
import edu.zalratec.view.NoScrollGridView;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends  BaseAdapter {
    String TAG = "NoteListAdapter";
    private Context mContext;
    /**
     * The adapter's own list: setData copies entries into it, so later adds or removes on the
     * caller's list don't show until setData is called again.
     */
    private List<Note> infos = new ArrayList<>();
    private LayoutInflater mlayoutInflator;
    MediaDialog mediaDialog;



    /**
     * Leaves mContext and the inflater null, so getView can only run on an adapter built with the
     * Context constructor.
     */
    public NoteListAdapter() {
    }

    public NoteListAdapter(Context context) {
        super();
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so a null argument throws from addAll after the old rows are already
     * gone.
     */
    public void setData(ArrayList<Note> data) {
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
     * Returns the position itself, not the Note; a caller that needs the note must index the data
     * it passed to setData.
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

        Note note = infos.get(position);
        holder.pagenum_textview.setText(note.getTitle());
        holder.creatTime_textview.setText(note.getCreateDate());
        holder.note_title.setText(note.getContent());
        // Type strings "0", "1" and "2" each set both the label text and its background. Any other
        // value leaves both as a recycled row last set them. A null type throws, because a switch
        // on a String calls hashCode on it.
        switch (note.getType()) {
            case "0":
                holder.note_type.setText("读书笔记");
                holder.note_type.setBackgroundResource(R.drawable.note_type_a_bg);
                break;
            case "1":
                holder.note_type.setText("朗读表演");
                holder.note_type.setBackgroundResource(R.drawable.note_type_b_bg);
                break;
            case "2":
                holder.note_type.setText("绘画编创");
                holder.note_type.setBackgroundResource(R.drawable.note_type_c_bg);
                break;
        }
        holder.msgNum.setText(""+note.getCommentCount());
        holder.likeNum.setText(""+note.getLikeCount());
        // Video is checked before audio, and audio before images. Each branch sets the visibility
        // of all three media views because a recycled row may still show the previous note's
        // media.
        if (!TextUtils.isEmpty(note.getVideoUrl())) {
            holder.video_lyt.setVisibility(View.VISIBLE);
            holder.audio_lyt.setVisibility(View.GONE);
            holder.img_gridview.setVisibility(View.GONE);
            // The view is tagged with the note's URL, and the class_school_normal_bg image is set
            // first so a recycled view no longer shows the earlier note's frame before VideoFrame
            // is called.
            holder.video_bg.setTag(note.getVideoUrl());
            holder.video_bg.setImageResource(R.drawable.class_school_normal_bg);
            //获取到视频的第一帧数据
            if (holder.video_bg.getTag() != null && holder.video_bg.getTag().equals(note.getVideoUrl())) {
                VideoFrame.setNetVideoBitmap(note.getVideoUrl(),holder.video_bg);
            }
            // The handler reads infos.get(position) when tapped rather than holding the note, so
            // after a later setData it uses whatever note now sits at that position.
            holder.video_lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    ArrayList<MediaInfo> tempmediaInfos = new ArrayList<>();
                    Log.e(TAG,"infos.get(position).getVideoUrl():"+infos.get(position).getVideoUrl());
                    // The activity receives a one-entry list built with type "1" and the video
                    // URL, and "position" is 0, the index of that only entry.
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
            if (!TextUtils.isEmpty(note.getAudioTimeSpan())) {
                // The span is read as whole seconds and split into minutes and seconds; for
                // example "95" gives 1’35”. A value that isn't a number makes parseInt throw
                // NumberFormatException.
                holder.audiospan_textview.setText(Integer.parseInt(note.getAudioTimeSpan()) / 60 + "’" + Integer.parseInt(note.getAudioTimeSpan()) % 60 + "”");
            } else {
                holder.audiospan_textview.setText("");
            }
            // Builds the same one-entry list as the video handler, but with type "2" and the audio
            // URL. A listener left on a recycled row can't be tapped in other branches, because
            // this layout is set to GONE there.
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
        } else if (!TextUtils.isEmpty(note.getImage())) {
            holder.video_lyt.setVisibility(View.GONE);
            holder.audio_lyt.setVisibility(View.GONE);
            holder.img_gridview.setVisibility(View.VISIBLE);
            // A new ImageAdapter and MediaInfo list are built on every bind, one entry per
            // comma-separated URL. Each entry has type "0" and passes the URL as both of its URL
            // arguments.
            final ImageAdapter mediaAdapter = new ImageAdapter(mContext);
            String[] imgurls = note.getImage().split(",");
            final ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
            for (int i =0;i<imgurls.length;i++) {
                mediaInfos.add(new MediaInfo("","0", imgurls[i], imgurls[i]));
            }
            mediaAdapter.setData(mediaInfos);
            holder.img_gridview.setAdapter(mediaAdapter);
            // Every entry was created with type "0", so the filter keeps all of them in their
            // original order. The tapped index pos therefore points at the same image in
            // imageUrls, and the preview activity receives the list together with that index.
            holder.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent();
                    ArrayList<String> imageUrls = new ArrayList<>();
                    for (int i = 0;i<mediaInfos.size();i++){
                        if(mediaInfos.get(i).getType().equals("0")){
                            imageUrls.add(mediaInfos.get(i).getUrl());
                        }
                    }
                    intent.setClass(mContext, VideoRecordActivity.class);

                    intent.putExtra("position", pos);
                    intent.putExtra("mediainfos",imageUrls);
                    NetImagePreviewActivity.launchForResult( mContext, imageUrls,pos);
                }
            });
        }else {
            // A note without media hides all three media views, so nothing from a recycled row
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
