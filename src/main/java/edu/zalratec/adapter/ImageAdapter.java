/*
 * Feeds a list widget with at most three media thumbnails taken from a longer media list. setData
 * keeps the full list in infos and its first three entries in shownInfos. getCount and getView
 * work from shownInfos, while the third tile also shows the size of the full list. Rows are
 * recycled views whose child views are cached in a ViewHolder tag, and each cover is loaded
 * through GlideUtil with img_default as the default drawable.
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

import edu.zalratec.model.MediaInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter{
    private LayoutInflater mlayoutInflator;
    /**
     * Full list from the last setData; after that only the count label and the log line read it.
     */
    private List<MediaInfo> infos = new ArrayList<>();
    private List<MediaInfo> shownInfos = new ArrayList<>();
    private Context mContext;

    public ImageAdapter() {
    }

    /**
     * Only this constructor sets the inflater and context, and getView uses both.
     */
    public ImageAdapter(Context context) {
        this.mContext =context;
        mlayoutInflator = LayoutInflater.from(context);
    }
    /**
     * Both lists are always cleared. With null data, both stay empty.
     */
    public void setData(ArrayList<MediaInfo> data){
        infos.clear();
        shownInfos.clear();
        if(data!=null){
            infos.addAll(data);
            for (int i=0;i<infos.size();i++){
                // Only indexes 0 to 2 are copied, so shownInfos is a prefix of infos and never has
                // more than three entries.
                if(i<3){
                    shownInfos.add(infos.get(i));
                }
            }
        }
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
        return shownInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the MediaInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //相当于当前界面
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a ViewHolder tag for later calls.
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.image_item, null );

            holder = new ViewHolder();
            holder.img_imgview= (RoundedImageView) convertView.findViewById(R.id.img_imgview);
            holder.video_imgview= (ImageView) convertView.findViewById(R.id.video_imgview);
            holder.more_num= (TextView) convertView.findViewById(R.id.more_num);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // This reads from infos, not shownInfos. The index still matches because shownInfos is a
        // prefix of infos.
        Log.i("media","infos.get(position).getCover():"+infos.get(position).getCover());

        GlideUtil.showUrldontAnimate(mContext,shownInfos.get(position).getCover(), R.drawable.img_default,holder.img_imgview);
        holder.img_imgview.setVisibility(View.VISIBLE);
         // The third tile carries the total count. Example: with 7 items, tiles 0 to 2 are shown
         // and tile 2 is labelled "7". The else branch hides the label again on a row recycled
         // from position 2.
         if(position==2){
             holder.more_num.setText(""+infos.size());
             holder.more_num.setVisibility(View.VISIBLE);
         }else{
             holder.more_num.setVisibility(View.GONE);
         }
        // Type "0" hides the video marker, and any other type shows it.
        if(shownInfos.get(position).getType().equals("0")){
            holder.video_imgview.setVisibility(View.GONE);
        }else{
            holder.video_imgview.setVisibility(View.VISIBLE);
        }


        return convertView;
    }
    /**
     * Child views of one row, stored as the row's tag.
     */
    static class ViewHolder {
        RoundedImageView img_imgview;
        ImageView video_imgview;
        TextView more_num;

    }
}
