/*
 * Lets a student record how far they have read in a book. Intent extras supply the total pages,
 * the last page read, the days left, the book id, name and a percent label. onCreate requests the
 * past reading records. When the EventBus result arrives, the progress header is filled and the
 * records are listed in a timeline. The confirm button checks the entered page against the book's
 * page count and the last page before sending an update. A successful update opens a full-screen
 * popup whose buttons either finish the activity or open WriteNoteActivity for the book.
 */
package edu.zalratec.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.UserInfo;
import edu.zalratec.model.receivedData.GetStuReadRecords;
import edu.zalratec.model.receivedData.SimpleData;
import edu.zalratec.teacher.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateReadPlanActivity extends BaseActivity implements  View.OnClickListener{
    /**
     * Request code checked in onActivityResult; a RESULT_OK result under this code finishes the
     * activity.
     */
    public static final int UpdateReadPlanActivity_request = 2;
    private static String TAG ="UpdateReadPlanActivity";
    private TextView tv_bookname, tv_progress , tv_readPage ,tv_bg_endday , tv_last_page ;
    private EditText et_now_pages ;
    private Button btn_confirm ;
    private ProgressBar progressBar ;
    private ImageView iv_back  ;
    private Context mContext;
    private ListView mListView ;
    private GetStuReadRecords mGetStuReadRecords ;
    private UserInfo mUserinfo ;
    /**
     * The three counters default to -1 when the intent carries no matching extra.
     */
    private int pageCount = -1 ; //书本总页数
    private int pageLast = -1 ; //上次读至页码
    private int remainDay = -1 ; //截止日期剩余天数
    private String bookID = "" ;
    private String bookName = "" ;
    private String readPercent = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_read_plan) ;
        mContext = this;
        EventBus.getDefault().register(this);

        pageCount = getIntent().getIntExtra("pageCount",-1) ; //书本总页数
        remainDay = getIntent().getIntExtra("remainDay",-1) ; //截止日期剩余天数
        bookID = getIntent().getStringExtra("bookID") ;
        bookName = getIntent().getStringExtra("bookName") ;
        readPercent = getIntent().getStringExtra("readPercent") ;
        pageLast = getIntent().getIntExtra("pageLast",-1);

        initUI() ;

        //查询更新阅读进度记录
        HttpAPI.getStuReadRecordsHttp("",bookID,"999","1",new Body(mContext)) ;

    }

    private void initUI() {
        iv_back = (ImageView) findViewById(R.id.iv_back) ;
        iv_back.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm) ;
        btn_confirm.setOnClickListener(this);

        et_now_pages = (EditText) findViewById(R.id.et_now_pages) ;
        tv_bookname = (TextView) findViewById(R.id.tv_bookname) ;
        progressBar = (ProgressBar) findViewById(R.id.progressBar) ;
        tv_progress = (TextView) findViewById(R.id.tv_progress) ;
        tv_readPage = (TextView) findViewById(R.id.tv_readPage) ;
        tv_bg_endday = (TextView) findViewById(R.id.tv_bg_endday) ;
        tv_last_page = (TextView) findViewById(R.id.tv_last_page) ;

        tv_bookname.setText(bookName);
        mListView = (ListView) findViewById(R.id.lv) ;
        // The empty layout shows whenever the list adapter reports no rows, including before any
        // adapter is set.
        mListView.setEmptyView(findViewById(R.id.layout_empty));

    }

    private void showPopWin_update_plan() {
        // Dims the whole window to 30% opacity while the popup is up; the dismiss listener sets it
        // back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);

        View view = getLayoutInflater().inflate(R.layout.pop_update_read_plan,null) ;
        final PopupWindow popWin = new PopupWindow(view);
        // Matching the parent in both directions makes the popup cover the screen, so only its
        // buttons can be used.
        popWin.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popWin.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        Button btn_ok = (Button) view.findViewById(R.id.btn_ok) ;

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the dismiss listener restore the window alpha before the
                // activity finishes.
                popWin.dismiss();
                finish();
            }
        });

        Button btn_write_note = (Button) view.findViewById(R.id.btn_write_note) ;
        btn_write_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                //写读书笔记入口
                Intent intent = new Intent() ;
                // The note screen is given the same book id, and this activity finishes once it is
                // started.
                intent.setClass(mContext, WriteNoteActivity.class);
                intent.putExtra("bookID",bookID) ;
                popWin.dismiss();
                startActivity(intent);
                finish();
            }
        });

        popWin.setBackgroundDrawable(null);
        // Focusable lets the popup take touches and key events while outside touches do not
        // dismiss it.
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(false);
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl) ;
        // Anchored to the root layout and centered, with no offset.
        popWin.showAtLocation(rl, Gravity.CENTER, 0, 0);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() { //添加pop窗口关闭事件，窗口关闭时恢复背景透明度(不添加此方法会导致背景一直保持变暗状态)
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Null bundles and unsuccessful results are ignored here without any message to the user.
        if (bundle == null ) return; //避免空指针
        if (!bundle.getBoolean("isSuccess")){
            Log.i(TAG,"!bundle.getBoolean(\"isSuccess\")") ;
            return;
        }
        String voidName = bundle.getString("voidName");
        if (voidName == null){return;}
        switch (voidName) {
            case "getStuReadRecords":  //获取学生更新阅读进度列表
                mGetStuReadRecords = (GetStuReadRecords) bundle.getSerializable("data") ;

                // The header is filled only for code 0. The percentage uses integer division, e.g.
                // pageLast 120 of pageCount 300 gives 12000/300 = 40, and 1 of 3 gives 33; values
                // above 100 are clamped.
                if(null != mGetStuReadRecords && mGetStuReadRecords.getCode()  == 0 ){
                    int percent  = (pageLast*100)/pageCount ;  //完成百分比
                    if (percent>100) {percent=100;}
                    progressBar.setProgress(percent);
                    // The label shows the readPercent extra as passed, while the bar uses the
                    // percentage computed from the page counts.
                    tv_progress.setText("已读"+readPercent);
                    tv_readPage.setText("已完成"+pageLast+"/"+pageCount);
                    // With remainDay 5 the text reads the prefix followed by "5天", with only "5天"
                    // styled by stringCombine.
                    tv_bg_endday.setText(stringCombine("距离截止计划 ",remainDay+"天")) ;
                    tv_last_page.setText("上次读到第"+pageLast+"页") ;
                }

                //设置listview数据
                if (null == mGetStuReadRecords || null == mGetStuReadRecords.getData()) {break;}
                List<GetStuReadRecords.DataBean.ListBean> list = mGetStuReadRecords.getData().getList() ;
                mListView.setAdapter(new ListViewAdapter(getLayoutInflater(),R.layout.item_update_read_plan,list));

                break;

            case "updateStuReadPrograss": //学生更新阅读进度
                SimpleData mSimpleData = (SimpleData) bundle.getSerializable("data") ;

                // Code 0 on the update response is treated as success and opens the popup; other
                // codes show nothing.
                if(null != mSimpleData && mSimpleData.getCode() == 0){ //请求成功，弹窗
                    showPopWin_update_plan();
                }


                break;

            default:
                break;
        }

    }

    /**
     * Only suffix gets the dark colour and 26dp size. The span runs from the end of prefix to the end
     * of the text, e.g. "距离截止计划 " is 7 characters, so "5天" covers indices 7 to 9.
     */
    private SpannableStringBuilder stringCombine(String prefix ,String suffix) {
        String text = prefix + suffix  ;
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        sp.setSpan(new ForegroundColorSpan(0xff333333), prefix.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(26, true), prefix.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.iv_back :
                finish();
                break;

            case R.id.btn_confirm :
                try {
                    // The input is checked in order: empty, then above pageCount, then not beyond
                    // pageLast. With pageCount 300 and pageLast 120, 350 and 120 are rejected and
                    // cleared, while 121 is sent.
                    String page_str = et_now_pages.getText().toString();
                    if ("".equals(page_str)) {
                        Toast.makeText(mContext, "请输入页码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Text that is not a whole number throws NumberFormatException, which the
                    // catch below only prints, so no request is sent.
                    int page = Integer.parseInt(page_str);

                    if (pageCount < page) {
                        Toast.makeText(mContext, "页码超出范围，本书" + pageCount + "页", Toast.LENGTH_SHORT).show();
                        et_now_pages.setText("");
                        return;
                    }

                    if (page <= pageLast){
                        Toast.makeText(mContext, "本次进度需大于上次", Toast.LENGTH_SHORT).show();
                        et_now_pages.setText("");
                        return;
                    }


                    //页码 可用   更新阅读进度
                    HttpAPI.updateStuReadPrograssHttp("",bookID, et_now_pages.getText().toString() ,"1",new Body(mContext)) ;

                }catch (Exception e){
                    e.printStackTrace();

                }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result under this activity's request code closes it; all other results
        // are ignored.
        if (RESULT_OK == resultCode && UpdateReadPlanActivity_request == requestCode){
            Log.e("wyf", ",requestCode=" + requestCode + ",resultCode=" + resultCode);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Draws each reading record as one timeline row and reads the activity's pageCount to compute
     * the row's percentage.
     */
    private class ListViewAdapter extends BaseAdapter {
        private List<GetStuReadRecords.DataBean.ListBean> mList = new ArrayList<>() ;
        private LayoutInflater layoutInflater;
        private int layoutId;

        public ListViewAdapter(LayoutInflater layoutInflater, int layoutId, List<GetStuReadRecords.DataBean.ListBean> mList) {
            this.layoutInflater = layoutInflater;
            this.layoutId = layoutId;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(final  int position, View convertView, ViewGroup parent){
            // A fresh row is inflated on every call and convertView is not reused, so the tagged
            // holder is never read back.
            View view = layoutInflater.inflate(layoutId, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.top_line = view.findViewById(R.id.top_line);
            viewHolder.down_line = view.findViewById(R.id.down_line);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);

            view.setTag(viewHolder);
            try {
                GetStuReadRecords.DataBean.ListBean data  = mList.get(position) ;

                // updateDate is expected to hold the date and the time separated by a space;
                // without a space, strs[1] throws and the catch leaves the time blank.
                String strs[] = data.getUpdateDate().split(" ") ;

                viewHolder.tv_date.setText(strs[0]);
                viewHolder.tv_time.setText(strs[1]);

                // Integer percentage of the book, e.g. readToPage "150" of 300 pages gives 50,
                // clamped to 100; a parse or divide failure is caught below and the row keeps
                // whatever was already set.
                int percent =  Integer.parseInt(data.getReadToPage())  * 100 / pageCount  ;  //完成百分比
                if (percent>100) {percent=100;}

                // A missing start page is shown as 0.
                viewHolder.tv_content.setText("阅读第"+(data.getReadFromPage() == null ? 0 : data.getReadFromPage())+"-"+data.getReadToPage()+"页，完成"+percent+"%");

                // The first row hides its upper connector and the last row hides its lower one;
                // with a single row only the upper one is hidden, because the checks are else-if.
                if (position == 0) {  //第一个 上线隐藏
                    viewHolder.top_line.setVisibility(View.INVISIBLE);
                }else if(position == getCount()-1){ //最后一个 下线隐藏
                    viewHolder.down_line.setVisibility(View.INVISIBLE);
                }


           } catch (Exception ex) {
                ex.printStackTrace();
            }

            return view;
        }

        /* private view holder class */
        class ViewHolder {
            /**
             * Connector lines above and below the row's marker, and the row's text views.
             */
            View top_line , down_line ;
            TextView tv_content, tv_time ,tv_date;
        }
    }
}
