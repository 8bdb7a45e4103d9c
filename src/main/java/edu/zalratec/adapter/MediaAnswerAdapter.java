/*
 * Shows media strings as images, each with a delete icon, and reports delete taps to a listener.
 * The list comes from a constructor or from setData. The delete icon is shown only if editable is
 * true at the moment a row is inflated. Each delete icon carries its current position as a tag,
 * which the click handler reads and passes to OnDelListener.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaAnswerAdapter extends BaseAdapter {

    private LayoutInflater mlayoutInflator;
    /**
     * Strings passed to GlideUtil as image sources, one per row.
     */
    private List<String> datas = new ArrayList<>();
    private Context mContext;
    private OnDelListener listener;
    /**
     * Public and read only when a row is first inflated, so recycled rows keep the delete-icon
     * visibility they got then.
     */
    public boolean editable = true;

    public void setListener(OnDelListener l) {
        listener = l;
    }

    public MediaAnswerAdapter() {
    }

    public MediaAnswerAdapter(Context context) {
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    /**
     * Copies objects into the adapter's own list, so objects must be non-null.
     */
    public MediaAnswerAdapter(Context context, List<String> objects) {
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
        datas.clear();
        datas.addAll(objects);
    }

    public MediaAnswerAdapter(Context context, boolean editable) {
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
        this.editable = editable;
    }

    /**
     * data must be non-null, since it goes straight to addAll after the old strings are cleared.
     */
    public void setData(ArrayList<String> data) {
        datas.clear();
        datas.addAll(data);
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
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the string.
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
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.item_media_answer, null);
            holder = new ViewHolder();
            holder.media_img = (ImageView) convertView.findViewById(R.id.media_img);
            holder.del_imageview = (ImageView) convertView.findViewById(R.id.del_imageview);
            if (editable) {
                holder.del_imageview.setVisibility(View.VISIBLE);
            } else {
                holder.del_imageview.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is tagged again on every bind, so a recycled icon reports the row it now shows,
        // not the one it was inflated for.
        holder.del_imageview.setTag(position);

        GlideUtil.showUrl(mContext, datas.get(position), R.drawable.img_default, holder.media_img);
        Log.i("eee", " datas.get(position):" + datas.get(position));
        holder.del_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("eee", "(int)v.getTag():" + (int) v.getTag());
                // A listener must have been set through setListener before a delete tap, since it
                // is called here without a null check.
                listener.onDelposition((int)v.getTag());
            }
        });

        return convertView;
    }

    class ViewHolder {
        public ImageView media_img, del_imageview;
    }

    /**
     * Receives the index into the adapter's list of the row whose delete icon was tapped.
     */
    public interface OnDelListener {
        void onDelposition(int position);
    }

}
