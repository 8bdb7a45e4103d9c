/*
 * Lists introduction entries with an icon, several texts and a checkbox, and tracks which entries
 * the user has ticked. setData replaces the entries. Each entry's own select flag is the state its
 * checkbox shows, and selectDatas mirrors the ticked entries for getSelectDatas. getView binds a
 * new checkbox listener for each position it shows, so toggling a row updates both the entry's
 * flag and selectDatas.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import edu.zalratec.model.IntroductionInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class IntroductionAdapter extends BaseAdapter{
    private LayoutInflater mlayoutInflator;
    private List<IntroductionInfo> introductiondatas = new ArrayList<>();
    /**
     * Entries currently ticked, added and removed only by the checkbox listener; setData does not
     * clear it.
     */
    private List<IntroductionInfo> selectDatas = new ArrayList<>();
    private Context mContext;
    public IntroductionAdapter() {
    }

    public IntroductionAdapter(Context context) {
        this.mContext =context;
        mlayoutInflator = LayoutInflater.from(context);
    }
    /**
     * data must be non-null, since it goes straight to addAll after the old entries are dropped.
     */
    public void setData(ArrayList<IntroductionInfo> data){
        introductiondatas.clear();
        introductiondatas.addAll(data);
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
        return introductiondatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to reuse, one is inflated and its child views are cached in a ViewHolder
        // tag.
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.introduction_item, null );
            holder = new ViewHolder();
            holder.videoIcon= (ImageView) convertView.findViewById(R.id.videoIcon);
            holder.name= (TextView) convertView.findViewById(R.id.name);
            holder.time= (TextView) convertView.findViewById(R.id.time);
            holder.count= (TextView) convertView.findViewById(R.id.count);
            holder.sourceType= (TextView) convertView.findViewById(R.id.sourceType);
            holder.loadtime= (TextView) convertView.findViewById(R.id.loadtime);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon URL is trimmed before loading, so surrounding spaces are dropped; ico_account
        // is passed as the default drawable.
        GlideUtil.showUrldontAnimate(mContext, introductiondatas.get(position).getVideoIcon().trim(),  R.drawable.ico_account, holder.videoIcon);
        holder.time.setText(introductiondatas.get(position).getTime());
        holder.name.setText(introductiondatas.get(position).getName());
        holder.count.setText(""+introductiondatas.get(position).getCount());
        holder.sourceType.setText("来源:"+introductiondatas.get(position).getSourceType());
        holder.loadtime.setText(introductiondatas.get(position).getLoadTime());
        // The listener is bound before the checked state is restored below. Restoring a different
        // state therefore fires this listener for the current position, which then changes nothing.
        holder.checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("IntroductionAdapter", "onCheckedChanged :"+isChecked);
                // Skips calls where the box already matches the entry's flag, such as the one
                // fired by restoring the state below, so an entry is never added twice this way.
                if(isChecked == introductiondatas.get(position).isSelectStatus()) return;
                if(isChecked){
                    introductiondatas.get(position).setSelectStatus(true);
                    selectDatas.add(introductiondatas.get(position));
                }else{
                    introductiondatas.get(position).setSelectStatus(false);
                    // Removes every entry with the same id; i-- rechecks the index a removal
                    // shifted the next element into. Example: ids [A, B, A], unticking A removes
                    // index 0, rechecks B at 0, then removes A at 1, leaving [B].
                    for (int i=0;i<selectDatas.size();i++){
                        if(selectDatas.get(i).getIntroductionId().equals(introductiondatas.get(position).getIntroductionId())){
                            selectDatas.remove(i--);
                        }
                    }
                }
                Log.i("IntroductionAdapter", "selectDatas.size():"+selectDatas.size());
            }
        });

        // Restores the box from the entry's flag, so a recycled row does not keep the state of the
        // entry it showed before.
        if(introductiondatas.get(position).isSelectStatus()){
            holder.checkbox.setChecked(true);
        }else{
            holder.checkbox.setChecked(false);
        }

        return convertView;
    }

    /**
     * Returns the live list, so changes made through it reach the adapter's own selection.
     */
    public List<IntroductionInfo> getSelectDatas() {
        return selectDatas;
    }

    /**
     * Child views of one row, stored as the row's tag.
     */
    static class ViewHolder {
        ImageView videoIcon;
        TextView name;
        TextView time;
        CheckBox checkbox;
        TextView  count;
        TextView  sourceType;
        TextView loadtime;
    }
}
