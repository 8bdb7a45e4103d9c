/*
 * Binds a list of NoteInfo records, one per book, to rows of the notelist_item layout for an
 * Android list view. setData replaces the held list and notifies observers, and the list then
 * calls getCount and getView. getView reuses recycled rows through the ViewHolder stored as each
 * row's tag. Each row shows the first book's cover and name, the number of notes, and a summary of
 * the first entry in the note list; that entry's media kind decides which of the media icon,
 * duration and image count are visible. The Context given to the constructor is used for
 * inflation, image loading and resources.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.zalratec.model.BookInfo;
import edu.zalratec.model.Note;
import edu.zalratec.model.NoteInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends  BaseAdapter {
    String TAG = "NoteListAdapter";
    private Context mContext;
    /**
     * The adapter's own list: setData copies entries into it, so later adds or removes on the
     * caller's list don't show until setData is called again.
     */
    private List<NoteInfo> infos = new ArrayList<>();
    private LayoutInflater mlayoutInflator;



    /**
     * Leaves mContext and the inflater null, so getView can only run on an adapter built with the
     * Context constructor.
     */
    public NoteAdapter() {
    }

    public NoteAdapter(Context context) {
        super();
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so a null argument throws from addAll after the old rows are already
     * gone.
     */
    public void setData(ArrayList<NoteInfo> data) {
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
     * Returns the position itself, not the NoteInfo; a caller that needs the record must index the
     * data it passed to setData.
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
        // child views are looked up once and cached as the tag; otherwise the cached holder is
        // reused.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.notelist_item, null);
            holder = new ViewHolder();
            holder.bookcover = (ImageView) convertView.findViewById(R.id.bookcover);
            holder.noteSum_textview = (TextView) convertView.findViewById(R.id.noteSum_textview);
            holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
            holder.note_dsp = (TextView) convertView.findViewById(R.id.note_dsp);
            holder.media_img = (ImageView) convertView.findViewById(R.id.media_img);
            holder.timeSpan = (TextView) convertView.findViewById(R.id.timeSpan);
            holder.img_num_textview = (TextView) convertView.findViewById(R.id.img_num_textview);
            holder.creatTime = (TextView) convertView.findViewById(R.id.creatTime);
            holder.msgNum = (TextView) convertView.findViewById(R.id.msgNum);
            holder.likeNum = (TextView) convertView.findViewById(R.id.likeNum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first book of the record is shown, and getBook() must hold at least one entry
        // or get(0) throws. A null first entry falls back to the shelf background and an empty
        // name.
        BookInfo book =  infos.get(position).getBook().get(0);
        if(book!=null){
            Log.i(TAG,"book:        "+ book.toString());
            // The cover URL is trimmed before it is handed to GlideUtil together with the shelf
            // background drawable and the cover view.
            GlideUtil.showUrldontAnimate(mContext, book.getImage().trim(), R.drawable.bookshelfbackground,holder.bookcover);
            holder.bookname.setText(book.getName());
        }else{
            holder.bookcover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bookshelfbackground));
            holder.bookname.setText("");
        }

        // The count covers the whole note list, while the rest of the row describes only its first
        // entry, so getNoteList() must not be empty or get(0) below throws.
        holder.noteSum_textview.setText(infos.get(position).getNoteList().size()+"条笔记");

        Note lastNote = infos.get(position).getNoteList().get(0);
        holder.note_dsp.setText(lastNote.getContent());

        // Video is checked before audio, and audio before images, so only the first non-empty
        // field picks the branch. Each branch sets the visibility of all three media views because
        // a recycled row may still carry the previous row's state.
        if(!TextUtils.isEmpty(lastNote.getVideoUrl())){
            Log.i(TAG,"position:"+position + "     lastNote.getVideoUrl()):        "+lastNote.getVideoUrl() +"         lastNote.getVideoTimeSpan():"+  lastNote.getVideoTimeSpan());
            holder.media_img.setVisibility(View.VISIBLE);
            holder.timeSpan.setVisibility(View.VISIBLE);
            holder.img_num_textview.setVisibility(View.GONE);
            holder.media_img.setImageResource(R.drawable.video);
            if(!TextUtils.isEmpty(lastNote.getVideoTimeSpan())){
                // The span is read as whole seconds and split into minutes and seconds; for
                // example "125" gives 2’5”. A value that isn't a number makes parseInt throw
                // NumberFormatException.
                holder.timeSpan.setText(Integer.parseInt(lastNote.getVideoTimeSpan())/60 +"’"+Integer.parseInt(lastNote.getVideoTimeSpan())%60+"”");
            }else{
                holder.timeSpan.setText("");
            }
        }else if(!TextUtils.isEmpty(lastNote.getAudioUrl())){
            Log.i(TAG,"position:"+position + "     lastNote.getAudioUrl():        "+lastNote.getAudioUrl() +"         lastNote.getAudioTimeSpan():"+  lastNote.getAudioTimeSpan());
            holder.media_img.setVisibility(View.VISIBLE);
            holder.timeSpan.setVisibility(View.VISIBLE);
            holder.img_num_textview.setVisibility(View.GONE);
            holder.media_img.setImageResource(R.drawable.audio);
            if(!TextUtils.isEmpty(lastNote.getAudioTimeSpan())){
                holder.timeSpan.setText(Integer.parseInt(lastNote.getAudioTimeSpan())/60 +"’"+Integer.parseInt(lastNote.getAudioTimeSpan())%60+"”");
            }else{
                holder.timeSpan.setText("");
            }
        }else if (!TextUtils.isEmpty(lastNote.getImage())) {
            Log.i(TAG,"position:"+position + "     lastNote.getImage():        "+lastNote.getImage() );
            holder.media_img.setVisibility(View.VISIBLE);
            holder.media_img.setImageResource(R.drawable.img);
            holder.timeSpan.setVisibility(View.GONE);
            holder.img_num_textview.setVisibility(View.VISIBLE);
            // The image field is a comma-separated list and the count is its number of pieces; for
            // example "a.jpg,b.jpg" shows 2. Trailing empty pieces are dropped by split.
            holder.img_num_textview.setText("" +lastNote.getImage().split(",").length);
        } else {
            Log.i(TAG,"position:"+position);
            holder.timeSpan.setVisibility(View.GONE);
            holder.media_img.setVisibility(View.GONE);
            holder.img_num_textview.setVisibility(View.GONE);
        }


        // Keeps only the text before the first space of the creation date, dropping any time part
        // that follows it; a null date throws.
        holder.creatTime.setText(lastNote.getCreateDate().split(" ")[0]);

        holder.msgNum.setText(""+infos.get(position).getSharedNoteCommentCounts());
        holder.likeNum.setText(""+infos.get(position).getSharedNoteLikesCounts());
        return convertView;
    }






    /**
     * Caches the child views of one inflated row so findViewById runs once per row rather than on
     * every bind.
     */
    static class ViewHolder {
        TextView noteSum_textview;
        ImageView bookcover;
        TextView bookname;
        TextView note_title;
        TextView pagenum_textview;
        TextView creatTime_textview;
        TextView note_dsp;
        ImageView media_img;
        TextView timeSpan;
        TextView img_num_textview;
        TextView creatTime;
        TextView msgNum;
        TextView likeNum;
    }
}
