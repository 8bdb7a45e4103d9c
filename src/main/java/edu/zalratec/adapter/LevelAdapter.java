/*
 * Shows task entries as rows with a photo, a name and an optional reward badge. setData replaces
 * the whole list and refreshes the widget. getView recycles rows through a ViewHolder tag, loads
 * the photo via GlideUtil with ico_account as the default drawable, and picks the badge from the
 * entry's read-status level.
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

import edu.zalratec.model.TaskInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LevelAdapter extends BaseAdapter{

    private LayoutInflater mlayoutInflator;
    /**
     * Adapter's own copy of the last setData list; each getView position indexes into it.
     */
    private List<TaskInfo> infos = new ArrayList<>();
    private Context mContext;

    public LevelAdapter() {
    }

    /**
     * Only this constructor sets the context and inflater that getView needs.
     */
    public LevelAdapter(Context context) {
        this.mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    /**
     * data must be non-null, since it goes straight to addAll after the old entries are cleared.
     */
    public void setData(ArrayList<TaskInfo> data) {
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
        // Returns the position itself as an Integer, not the TaskInfo.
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
            convertView = mlayoutInflator.inflate(R.layout.item_student_level, null);
            holder = new ViewHolder();
            holder.imageview_user_icon = (RoundedImageView) convertView.findViewById(R.id.imageview_user_icon);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.reward_level = (ImageView) convertView.findViewById(R.id.reward_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("TaskAdapter", "taskState==0 url: " + infos.get(position).getPhoto());

        // The photo URL comes straight from the entry, with ico_account passed as the default
        // drawable.
        GlideUtil.showUrldontAnimate(mContext, infos.get(position).getPhoto(), R.drawable.ico_account, holder.imageview_user_icon);

        holder.textView_name.setText(infos.get(position).getName());
        // Levels "0" to "3" map to badges a to d. With a null status, a null level or any other
        // value, the badge stays hidden, also in a recycled row that showed one.
        holder.reward_level.setVisibility(View.GONE);
        if(infos.get(position).getReadStatus()!=null&&infos.get(position).getReadStatus().getLevel()!=null){
            // A switch on a String matches with equals, so only the exact strings "0" to "3" pick
            // a badge; "00" or " 1" match nothing.
            switch (infos.get(position).getReadStatus().getLevel()) {
                case "0":
                    holder.reward_level.setVisibility(View.VISIBLE);
                    holder.reward_level.setImageResource(R.drawable.reward_s_a);
                    break;
                case "1":
                    holder.reward_level.setVisibility(View.VISIBLE);
                    holder.reward_level.setImageResource(R.drawable.reward_s_b);
                    break;
                case "2":
                    holder.reward_level.setVisibility(View.VISIBLE);
                    holder.reward_level.setImageResource(R.drawable.reward_s_c);
                    break;
                case "3":
                    holder.reward_level.setVisibility(View.VISIBLE);
                    holder.reward_level.setImageResource(R.drawable.reward_s_d);
                    break;

            }
        }
        return convertView;
    }

    /**
     * Child views of one row, stored as the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        RoundedImageView imageview_user_icon;
        ImageView reward_level;
        TextView textView_name;
    }
}
