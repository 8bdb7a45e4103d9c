/*
 * Shows one row per ClassReadInfo: an avatar loaded with GlideUtil into a RoundedImageView, the
 * user's name, the class name, reading progress and the works count. setData replaces the list and
 * refreshes it. getView inflates a row or recycles one through a ViewHolder tag, then sets every
 * field from the item at that position.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.zalratec.model.ClassReadInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ReadStautsAdapter extends BaseAdapter {

    public ReadStautsAdapter(){

    }
    /**
     * Only this constructor sets up the context for image loading and the inflater that getView
     * relies on.
     */
    public ReadStautsAdapter(Context context){
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(this.mContext);
    }
    private Context mContext;
    private LayoutInflater mlayoutInflator;
    private List<ClassReadInfo> infos = new ArrayList<ClassReadInfo>();
    /**
     * Copies the caller's list into infos; passing null makes addAll throw.
     */
    public void setData(ArrayList<ClassReadInfo> data){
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
        // Returns the position itself, not the ClassReadInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row reuses its cached holder, so every view is rewritten below for the new
        // position.
        if(convertView==null){
            convertView = mlayoutInflator.inflate(R.layout.readstauts_item,null);
            holder = new ViewHolder();
            holder.user_head = (RoundedImageView)convertView.findViewById(R.id.user_head);
            holder.name_textview =(TextView)convertView.findViewById(R.id.name_textview);
            holder.classname_textview =(TextView)convertView.findViewById(R.id.classname_textview);
            holder.speed =(TextView)convertView.findViewById(R.id.speed);
            holder.worksNum =(TextView)convertView.findViewById(R.id.worksNum);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("classread:"," position: "+position);
        Log.i("classread:"," url: "+infos.get(position).getUserImageUrl());
        GlideUtil.showUrldontAnimate(mContext,infos.get(position).getUserImageUrl(), R.drawable.ico_account,holder.user_head);
        holder.name_textview.setText(infos.get(position).getUserName());
        holder.classname_textview.setText(infos.get(position).getClassname());
        holder.speed.setText(infos.get(position).getSpeed());
        // Concatenating with the empty string turns the works value into text; an int passed
        // straight to setText would be read as a string resource id.
        holder.worksNum.setText(""+infos.get(position).getWorks());
        return convertView;
    }


    static class ViewHolder {
        RoundedImageView user_head;
        TextView name_textview;
        TextView classname_textview;
        TextView speed;
        TextView worksNum;
    }

}
