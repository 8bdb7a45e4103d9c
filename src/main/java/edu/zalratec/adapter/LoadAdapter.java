/*
 * Pages through a list of drawable resources, one image per page, with a load button shown only on
 * the third page. Pages are inflated in instantiateItem and removed in destroyItem, and each
 * page's view is its own key object. notifyDataSetChanged records the page count so
 * getItemPosition reports that many pages as gone, making the pager rebuild them after setData. A
 * tap on the load button passes the page index to the listener set through setListener.
 */
package edu.zalratec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import edu.zalratec.student.R;

import java.util.ArrayList;
import java.util.List;

public class LoadAdapter extends PagerAdapter {

    private LayoutInflater mlayoutInflator;
    /**
     * Drawable resource ids, one per page, passed to setImageResource.
     */
    private List<Integer> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * How many more getItemPosition calls should answer POSITION_NONE.
     */
    private int mChildCount = 0;
    private OnPageChooseListener listener;

    public void setListener(OnPageChooseListener l){
        this.listener = l;
    }

    public LoadAdapter(Context context){
        this.mContext=context;
    }
    public void setData(ArrayList<Integer> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before the superclass call, which is what leads the pager to call
        // getItemPosition.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // Forces existing pages to be recreated after a data change
    @Override
    public int getItemPosition(Object object) {
        // Example: with 3 pages, notify sets the counter to 3. The pager's next three calls get
        // POSITION_NONE and those pages are rebuilt, and later calls fall back to the default
        // answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, then added to the container below, since instantiateItem itself
        // must add the page.
        View view = View.inflate(mContext, R.layout.viewpager_load_layout, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        ImageView load_btn = (ImageView) view.findViewById(R.id.load_btn);
        img.setImageResource(mDatas.get(position));
        // Only index 2 shows the button, so a list shorter than three pages shows none.
        if(position==2){
            load_btn.setVisibility(View.VISIBLE);
        }else{
            load_btn.setVisibility(View.GONE);
        }
        load_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if(listener!=null){
                    listener.onPageChoose(position);
                }
            }
        });
        container.addView(view);

        // The view itself is the key object, which is why isViewFromObject compares by identity
        // and destroyItem casts it back to a View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Scales by screen density and truncates through the int cast. Example: 3 dp at density 1.5
     * gives 4.5, returned as 4.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                mContext.getResources().getDisplayMetrics());
    }


    public interface OnPageChooseListener {
        void onPageChoose(int index);
    }

}
