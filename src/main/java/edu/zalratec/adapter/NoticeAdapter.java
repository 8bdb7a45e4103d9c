/*
 * Binds a list of NoticeInfo items to rows that each wrap their content in a SlideLayout with a
 * hidden menu that can be swiped open. setData replaces the items and refreshes the list. getView
 * fills a row and wires three callbacks to it: a menu tap goes to the delete listener, a row tap
 * goes to the unit listener, and slide state changes go to a shared tracker. The tracker keeps the
 * open SlideLayout in the public slideLayout field, so moving another row closes it, and a menu
 * tap closes it after reporting the delete.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.zalratec.model.NoticeInfo;
import edu.zalratec.student.R;
import edu.zalratec.view.SlideLayout;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    /**
     * Receives the row position when a row's menu is tapped; it uses ClassBookAdapter's listener
     * type, so callers of setDelListener implement that interface.
     */
    private ClassBookAdapter.OnDelClickListener dellistener;
    private OnUnitClickListener listener;
    public interface OnUnitClickListener{
        void onUnitClick(int position);
    }
    public void setListener(OnUnitClickListener l){
        this.listener = l;
    }
    public void setDelListener(ClassBookAdapter.OnDelClickListener l){
        this.dellistener = l;
    }
    public NoticeAdapter(){

    }
    /**
     * Only this constructor sets up the inflater that getView uses to create new rows.
     */
    public NoticeAdapter(Context context){
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(this.mContext);
    }
    private Context mContext;
    private LayoutInflater mlayoutInflator;
    private List<NoticeInfo> infos = new ArrayList<NoticeInfo>();

    /**
     * The caller's list is copied into infos, so later changes to it show only after another
     * setData; a null list makes addAll throw.
     */
    public void setData(ArrayList<NoticeInfo> data){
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
        // Returns the position itself, not the NoticeInfo, so callers look the item up by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
        // reuses that holder, so every field set below must be set again on each bind.
        if(convertView==null){
            convertView = mlayoutInflator.inflate(R.layout.notice_item,null);
            holder = new ViewHolder();
            holder.slidelayout = (SlideLayout)convertView.findViewById(R.id.slidelayout);
            holder.notice_img = (ImageView)convertView.findViewById(R.id.notice_img);
            holder.notice_title=(TextView)convertView.findViewById(R.id.notice_title);
            holder.notice_time =(TextView)convertView.findViewById(R.id.notice_time);
            holder.notice_content =(TextView)convertView.findViewById(R.id.notice_content);
            holder.menuView =(LinearLayout)convertView.findViewById(R.id.menu);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Type "0" selects the first fixed title and any other type gets the second; a null type
        // makes equals throw.
        if(infos.get(position).getType().equals("0")){
            holder.notice_title.setText("作业通知");
        }else{
            holder.notice_title.setText("系统通知");
        }
        holder.notice_time.setText(infos.get(position).getUpdateDate());
        holder.notice_content.setText(infos.get(position).getContent());

        // Listeners are replaced on each bind so they carry the current position rather than the
        // one a recycled row showed before.
        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dellistener!=null){
                    dellistener.onDelClick(position);
                }
                if(slideLayout!=null){
                    slideLayout.closeMenu();
                }
            }
        });
        holder.slidelayout.setOnStateChangeListener(new MyOnStateChangeListener());
        holder.slidelayout.setOnUnitClickListener(new SlideLayout.OnUnitClickListener() {
            @Override
            public void onUnitClick(SlideLayout slideLayout) {
                Log.e("Slide","................................jump");
                if(listener!=null){
                    listener.onUnitClick(position);
                }
            }
        });
        return convertView;
    }
    public static interface OnDelClickListener{
        public void onDelClick(int position);
    }
    static class ViewHolder {
        SlideLayout slidelayout;
        ImageView notice_img;
        TextView notice_title;
        TextView notice_time;
        TextView notice_content;
        LinearLayout menuView;
    }
    /**
     * The SlideLayout whose menu is open, shared by all rows; null when none is open.
     */
    public SlideLayout slideLayout =null;
    class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {
        @Override
        public void onOpen(SlideLayout layout) {
            slideLayout = layout;
        }

        @Override
        public void onMove(SlideLayout layout) {
            // Another row started moving while one is open, so the open one is closed first.
            if(slideLayout != null && slideLayout != layout){
                slideLayout.closeMenu();
            }
        }

        @Override
        public void onClose(SlideLayout layout) {
            // Cleared only when the closing layout is the tracked one, so closing an older row
            // does not forget a newer open one.
            if(slideLayout == layout){
                slideLayout =null;
            }
        }
    }
}
