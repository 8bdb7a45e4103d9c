/*
 * Shows PracticeInfo items as checkable rows and tracks the selection in two places: each item's
 * own select flag, and the selectDatas list of selected items. setData loads the items and
 * rebuilds selectDatas from their flags, while changeData resets every flag from a map keyed by
 * practice id. In getView the checkbox handler is attached before the checkbox is set from the
 * item's flag. A user toggle then updates the flag, adds the item to or removes it from
 * selectDatas, and reports the item through OnChooseListener.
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

import edu.zalratec.model.PracticeInfo;
import edu.zalratec.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PracticeAdapter extends BaseAdapter {
    private OnChooseListener listener;
    public interface OnChooseListener{
        public void onChoose(PracticeInfo info);
        public void onRemoveChoose(PracticeInfo info);
    }
    public void setListener(OnChooseListener l){
        this.listener = l;
    }
    public PracticeAdapter(){

    }
    public PracticeAdapter(Context context){
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(this.mContext);
    }
    private Context mContext;
    private LayoutInflater mlayoutInflator;
    private List<PracticeInfo> practiceDatas = new ArrayList<PracticeInfo>();
    /**
     * Selected items in the order they were chosen; entries are the same objects held in
     * practiceDatas.
     */
    private List<PracticeInfo> selectDatas = new ArrayList<PracticeInfo>();

    /**
     * A null list leaves both lists empty. For example, three items with flags true, false, true
     * give selectDatas the first and the third.
     */
    public void setData(ArrayList<PracticeInfo> data){
        practiceDatas.clear();
        if(data != null){
            practiceDatas.addAll(data);
        }

        selectDatas.clear();
        if(data != null){
            for (int i = 0; i < data.size(); i++){
                if(data.get(i).isSelectStatus()){
                    selectDatas.add(data.get(i));
                    Log.i("onChoose","i........"+data.get(i).toString());
                }
            }
        }
        Log.i("onChoose","selectDatas........"+selectDatas.size());
        notifyDataSetChanged();
    }
    /**
     * An item is selected exactly when the map holds a non-null value under its practice id, and a
     * null map clears every flag. Only the flags change; selectDatas keeps its entries.
     */
    public void changeData(Map<String,PracticeInfo> selectedMap){
        for (int i = 0; i < practiceDatas.size(); i++){
            if(selectedMap != null && selectedMap.get(practiceDatas.get(i).getPracticeId()) != null){
                practiceDatas.get(i).setSelectStatus(true);
            }else{
                practiceDatas.get(i).setSelectStatus(false);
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
        return practiceDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PracticeInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            convertView = mlayoutInflator.inflate(R.layout.practice_item,null);
            holder = new ViewHolder();
            holder.practice_type_textview = (TextView)convertView.findViewById(R.id.practice_type_textview);
            holder.practice_dsp_textview = (TextView)convertView.findViewById(R.id.practice_dsp_textview);
            holder.practice_title=(TextView)convertView.findViewById(R.id.practice_title);
            holder.practice_content =(TextView)convertView.findViewById(R.id.practice_content);
            holder.model_textview =(TextView)convertView.findViewById(R.id.model_textview);
            holder.model_imgview =(ImageView)convertView.findViewById(R.id.model_imgview);
            holder.times_textview =(TextView)convertView.findViewById(R.id.times_textview);
            holder.practice_check =(CheckBox)convertView.findViewById(R.id.practice_check);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.practice_type_textview.setText(practiceDatas.get(position).getType());
        holder.practice_title.setText(practiceDatas.get(position).getPracticeTitle());
        holder.practice_content.setText(practiceDatas.get(position).getPracticeContent());
        // Appends a fixed suffix to the count.
        holder.times_textview.setText(practiceDatas.get(position).getTimes()+"次");
        // Set before setChecked below, so that any change setChecked triggers is matched against
        // this row's item rather than the item the recycled view showed before, and changes nothing.
        holder.practice_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("IntroductionAdapter","onCheckedChanged :"+isChecked);
                // A toggle that already matches the item's flag returns here, so the lists and the
                // listener see only real changes.
                if(isChecked == practiceDatas.get(position).isSelectStatus()) return;
                if(isChecked == true){
                    practiceDatas.get(position).setSelectStatus(true);
                    selectDatas.add(practiceDatas.get(position));
                    Log.i("PracticeAdapter","practiceDatas.get(position):"+practiceDatas.get(position));
                    // listener is called without a null check, so setListener must be called
                    // before the user can tick a box.
                    listener.onChoose(practiceDatas.get(position));
                }else{
                    practiceDatas.get(position).setSelectStatus(false);
                    // Removes every entry with this practice id and calls onRemoveChoose once for
                    // each removed entry; i-- makes the next pass re-read the index the removal
                    // shifted into. With selectDatas [A, B] and A unticked, A is removed at index
                    // 0, i goes back to -1 and then to 0, and B is checked next.
                    for(int i=0;i<selectDatas.size();i++){
                        if(selectDatas.get(i).getPracticeId().equals(practiceDatas.get(position).getPracticeId())){
                            selectDatas.remove(i--);
                            listener.onRemoveChoose(practiceDatas.get(position));
                        }
                    }
                }
                Log.i("PracticeAdapter","selectDatas.size():"+selectDatas.size());
            }
        });
        if(practiceDatas.get(position).isSelectStatus()){
            holder.practice_check.setChecked(true);
        }else{
            holder.practice_check.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder {
        CheckBox practice_check;
        TextView practice_title;
        TextView practice_content;
        TextView practice_type_textview;
        TextView practice_dsp_textview;
        TextView model_textview;
        TextView times_textview;
        ImageView model_imgview;
    }

}
