/*
 * Shows ReadListInfo items as timeline rows. Each row has a time, a cover image loaded through
 * GlideUtil, the book name, author, book concern and reading progress, set between a top and a
 * bottom connector line. getView hides the top line on the first row and the bottom line on the
 * last, so the line runs only between entries.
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

import edu.zalratec.model.ReadListInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadListAdapter extends BaseAdapter {

    public ReadListAdapter(){

    }
    /**
     * Only this constructor sets the context used for image loading and the inflater that getView
     * needs.
     */
    public ReadListAdapter(Context context){
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(this.mContext);
    }
    private Context mContext;
    private int sum = 0;
    private LayoutInflater mlayoutInflator;
    private List<ReadListInfo> infos = new ArrayList<ReadListInfo>();
    /**
     * Copies the caller's list into infos; a null list makes addAll throw.
     */
    public void setData(ArrayList<ReadListInfo> data){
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
        // Returns the position, not the ReadListInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            // New rows are inflated without a parent and their children are cached in the tag;
            // recycled rows reuse that holder.
            convertView = mlayoutInflator.inflate(R.layout.studentreadlist_item,null);
            holder = new ViewHolder();
            holder.top_line = convertView.findViewById(R.id.top_line);
            holder.down_line = convertView.findViewById(R.id.down_line);
            holder.time =(TextView)convertView.findViewById(R.id.time);
            holder.bookcover =(ImageView)convertView.findViewById(R.id.bookcover);
            holder.bookname =(TextView)convertView.findViewById(R.id.bookname);
            holder.author =(TextView)convertView.findViewById(R.id.author);
            holder.bookconcern =(TextView)convertView.findViewById(R.id.bookconcern);
            holder.speed =(TextView)convertView.findViewById(R.id.speed);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("readlist:"," position: "+position);
        // Both branches set visibility because a recycled row keeps whatever its previous position
        // left.
        if(position == 0){
            holder.top_line.setVisibility(View.INVISIBLE);
        }else{
            holder.top_line.setVisibility(View.VISIBLE);
        }
        Log.w("readlist:"," url: "+infos.get(position).getBookcoverUrl());
        holder.time.setText(infos.get(position).getTime());
        GlideUtil.showUrldontAnimate(mContext,infos.get(position).getBookcoverUrl(), R.drawable.ico_account,holder.bookcover);
        holder.bookname.setText(infos.get(position).getBookName());
        holder.author.setText(infos.get(position).getAuthor());
        holder.bookconcern.setText(infos.get(position).getBookconcern());
        // The progress text is a fixed prefix followed by getSpeed.
        holder.speed.setText("已读"+infos.get(position).getSpeed());

        Log.i("readlist:"," position: "+position+"    getCount():"+getCount());
        // With four items only position 3 hides the bottom line; with one item, position 0 hides
        // both lines.
        if(getCount()-1 == position){
            holder.down_line.setVisibility(View.INVISIBLE);
        }else{
            holder.down_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    static class ViewHolder {
        View top_line;
        ImageView bookcover;
        View down_line;
        TextView time;
        TextView bookname;
        TextView bookconcern;
        TextView author;
        TextView speed;
    }

}
