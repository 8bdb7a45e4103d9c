/*
 * Shows a ranked list of StudentReadInfo rows: rank number, avatar, name, books read, note count
 * and task correct rate. The rank comes from the row position, so students appear in the order
 * setData received them, with the first at rank 1. getView inflates a row or recycles one through
 * a ViewHolder tag and rewrites every field.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.util.Log;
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

public class StudentReadAdapter extends BaseAdapter {

    public StudentReadAdapter(){

    }
    /**
     * Only this constructor sets the context for image loading and the inflater that getView
     * needs.
     */
    public StudentReadAdapter(Context context){
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(this.mContext);
    }
    private Context mContext;
    private LayoutInflater mlayoutInflator;
    private List<StudentReadInfo> infos = new ArrayList<StudentReadInfo>();
    /**
     * Copies the list into infos; a null list makes addAll throw.
     */
    public void setData(ArrayList<StudentReadInfo> data){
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
            convertView = mlayoutInflator.inflate(R.layout.studentread_item,null);
            holder = new ViewHolder();
            holder.ranknum_textview = (TextView)convertView.findViewById(R.id.ranknum_textview);
            holder.user_head =(RoundedImageView) convertView.findViewById(R.id.user_head);
            holder.readnum =(TextView)convertView.findViewById(R.id.readnum);
            holder.cantonum =(TextView)convertView.findViewById(R.id.cantonum);
            holder.ratenum =(TextView)convertView.findViewById(R.id.ratenum);
            holder.name =(TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("classread:"," position: "+position+"    position%3:"+position%3);
        // The rank is the position plus one: position 0 shows "1" and position 9 shows "10".
        holder.ranknum_textview.setText(""+(position+1));


        GlideUtil.showUrl(mContext,infos.get(position).getStudentImageUrl(), R.drawable.ico_account,holder.user_head);
        holder.name.setText(infos.get(position).getStudentName());
        // Concatenation turns the counts into text, so setText never receives a bare number it
        // could treat as a resource id.
        holder.readnum.setText(""+infos.get(position).getReadBookCounts());
        holder.cantonum.setText(""+infos.get(position).getNoteCounts());
        // The rate is scaled by 100 and printed with Java's default number formatting, so 0.5
        // shows "50.0%".
        holder.ratenum.setText((infos.get(position).getTaskCorrectRate() * 100f) + "%");
        return convertView;
    }


    static class ViewHolder {
        TextView ranknum_textview;
        RoundedImageView user_head;
        TextView name;
        TextView readnum;
        TextView cantonum;
        TextView ratenum;
    }

}
