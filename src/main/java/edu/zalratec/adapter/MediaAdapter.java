/*
 * Shows media entries, each as one thumbnail chosen by the entry's type. setData replaces the list
 * and treats null as empty. getView recycles rows through a ViewHolder tag and then loads the
 * picture through GlideUtil according to the type.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import edu.zalratec.model.MediaInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends BaseAdapter {

    private LayoutInflater mlayoutInflator;
    /**
     * Adapter's own copy of the last setData list; each getView position indexes into it.
     */
    private List<MediaInfo> infos = new ArrayList<>();
    private Context mContext;

    public MediaAdapter() {
    }

    /**
     * Only this constructor sets the context and inflater that getView needs.
     */
    public MediaAdapter(Context context) {
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    /**
     * With null data, the list is cleared and left empty.
     */
    public void setData(ArrayList<MediaInfo> data) {
        infos.clear();
        if (data != null) {
            infos.addAll(data);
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
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the MediaInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //相当于当前界面
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to reuse, one is inflated and its child views are cached in a ViewHolder
        // tag.
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.media_item, null);

            holder = new ViewHolder();
            holder.img_imgview = (ImageView) convertView.findViewById(R.id.img_imgview);
            holder.video_imgview = (ImageView) convertView.findViewById(R.id.video_imgview);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.i("media", "infos.get(position).getCover():" + infos.get(position).getCover());
        // Type "0" loads the entry's URL with img_default as the default drawable. Types "1" and
        // "2" show fixed video and voice drawables, and any other type makes no load call here.
        if (infos.get(position).getType().equals("0")) {
            GlideUtil.showUrldontAnimate(mContext, infos.get(position).getUrl(), R.drawable.img_default, holder.img_imgview);
        }else if(infos.get(position).getType().equals("1")){
            GlideUtil.showUrl(mContext, R.drawable.video_default, holder.img_imgview);
        }else if(infos.get(position).getType().equals("2")){
            GlideUtil.showUrl(mContext, R.drawable.icon_voice, holder.img_imgview);
        }
        return convertView;
    }

    /**
     * Child views of one row, stored as the row's tag.
     */
    static class ViewHolder {
        ImageView img_imgview;
        ImageView video_imgview;

    }
}
