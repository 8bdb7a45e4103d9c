package edu.zalratec.student;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.receivedData.GetStuReadRecords;
import edu.zalratec.teacher.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看计划：已读完的书（阅读状态 "3"）的阅读进度和历次更新记录，只读。
 * 是 UpdateReadPlanActivity 的只读版本：同样的六个 extra、同样的布局，隐藏页码输入和确认按钮。
 */
public class ReviewReadPlanActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ReviewReadPlanActivity";
    private TextView tv_bookname, tv_progress, tv_readPage, tv_bg_endday, tv_last_page;
    private EditText et_now_pages;
    private ProgressBar progressBar;
    private ImageView iv_back;
    private Context mContext;
    private ListView mListView;
    private GetStuReadRecords mGetStuReadRecords;

    private int pageCount = -1; //书本总页数
    private int pageLast = -1; //已读页数
    private int remainDay = -1; //截止日期剩余天数
    private String bookID = "";
    private String bookName = "";
    private String readPercent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_read_plan);
        mContext = this;
        EventBus.getDefault().register(this);

        pageCount = getIntent().getIntExtra("pageCount", -1);
        remainDay = getIntent().getIntExtra("remainDay", -1);
        bookID = getIntent().getStringExtra("bookID");
        bookName = getIntent().getStringExtra("bookName");
        readPercent = getIntent().getStringExtra("readPercent");
        pageLast = getIntent().getIntExtra("pageLast", -1);

        initUI();

        //查询更新阅读进度记录
        HttpAPI.getStuReadRecordsHttp("", bookID, "999", "1", new Body(mContext));
    }

    private void initUI() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // 布局与更新进度共用：标题栏里没有 id 的标题 TextView 改成“阅读计划”
        ViewGroup titleBar = (ViewGroup) iv_back.getParent();
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            if (titleBar.getChildAt(i) instanceof TextView) {
                ((TextView) titleBar.getChildAt(i)).setText("阅读计划");
            }
        }
        // 只读：隐藏“本次读到第 __ 页 确定”这一行（页码输入和确认按钮所在的行）
        et_now_pages = (EditText) findViewById(R.id.et_now_pages);
        ((View) et_now_pages.getParent()).setVisibility(View.GONE);

        tv_bookname = (TextView) findViewById(R.id.tv_bookname);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_readPage = (TextView) findViewById(R.id.tv_readPage);
        tv_bg_endday = (TextView) findViewById(R.id.tv_bg_endday);
        tv_last_page = (TextView) findViewById(R.id.tv_last_page);

        tv_bookname.setText(bookName);
        mListView = (ListView) findViewById(R.id.lv);
        mListView.setEmptyView(findViewById(R.id.layout_empty));

        // 进度头部直接由 extra 得出，不等记录回来
        int i = pageCount > 0 ? (pageLast * 100) / pageCount : 0; //完成百分比
        if (i > 100) {
            i = 100;
        }
        progressBar.setProgress(i);
        tv_progress.setText("已读" + readPercent);
        tv_readPage.setText("已完成" + pageLast + "/" + pageCount);
        tv_bg_endday.setText(stringCombine("距离截止计划 ", remainDay + "天"));
        tv_last_page.setText("读到第" + pageLast + "页");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        if (bundle == null) return;
        String voidName = bundle.getString("voidName");
        if (voidName == null) return;
        switch (voidName) {
            case "getStuReadRecords":  //获取学生更新阅读进度列表
                if (!bundle.getBoolean("isSuccess")) {
                    Log.i(TAG, "getStuReadRecords:" + bundle.getString("result"));
                    Toast.makeText(mContext, bundle.getString("result"), Toast.LENGTH_SHORT).show();
                    return;
                }
                mGetStuReadRecords = (GetStuReadRecords) bundle.getSerializable("data");
                if (null != mGetStuReadRecords && null != mGetStuReadRecords.getData()
                        && null != mGetStuReadRecords.getData().getList()) {
                    List<GetStuReadRecords.DataBean.ListBean> list = mGetStuReadRecords.getData().getList();
                    mListView.setAdapter(new ListViewAdapter(getLayoutInflater(), R.layout.item_update_read_plan, list));
                }
                break;
            default:
                break;
        }
    }

    /** str2 用深色、26dp，与 UpdateReadPlanActivity 相同 */
    private SpannableStringBuilder stringCombine(String str1, String str2) {
        String str = str1 + str2;
        SpannableStringBuilder sp = new SpannableStringBuilder(str);
        sp.setSpan(new ForegroundColorSpan(0xff333333), str1.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(26, true), str1.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 历次进度记录，行布局与 UpdateReadPlanActivity 相同 */
    private class ListViewAdapter extends BaseAdapter {
        private List<GetStuReadRecords.DataBean.ListBean> mList = new ArrayList<>();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = layoutInflater.inflate(layoutId, parent, false);
            View top_line = view.findViewById(R.id.top_line);
            View down_line = view.findViewById(R.id.down_line);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            try {
                GetStuReadRecords.DataBean.ListBean data = mList.get(position);
                String strs[] = data.getUpdateDate().split(" ");
                tv_date.setText(strs[0]);
                tv_time.setText(strs.length > 1 ? strs[1] : "");

                int i = pageCount > 0 ? Integer.parseInt(data.getReadToPage()) * 100 / pageCount : 0; //完成百分比
                if (i > 100) {
                    i = 100;
                }
                tv_content.setText("阅读第" + (data.getReadFromPage() == null ? 0 : data.getReadFromPage()) + "-" + data.getReadToPage() + "页，完成" + i + "%");

                // 第一行隐藏上方连线，最后一行隐藏下方连线
                if (position == 0) {
                    top_line.setVisibility(View.INVISIBLE);
                }
                if (position == getCount() - 1) {
                    down_line.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }
    }
}
