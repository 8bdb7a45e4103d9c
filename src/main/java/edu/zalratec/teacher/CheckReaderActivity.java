/*
 * Teacher screen that lists reading and homework tasks in pages of 10 and opens a detail screen
 * for the tapped task. Each page is requested through HttpAPI.taskListHttp under the tag
 * "taskList_A". The reply arrives as a Bundle event on the main thread, and its JSON "list" is
 * parsed and appended to the shown list. Scrolling to the bottom and stopping requests the next
 * page. Three text buttons open other teacher screens.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.WaitReadAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.WaitReadInfo;
import edu.zalratec.student.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：教师端——检查阅读页面.
 */
public class CheckReaderActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private RelativeLayout back_lyt;
    private TextView title;
    public Context mContext;
    private ListView waitread_listview;
    WaitReadAdapter waitReadAdapter;
    private TextView readwork_textview;
    private TextView bookshelf_textview;
    private TextView sturead_textview;
    private String TAG = "CheckReaderActivity";
    ArrayList<WaitReadInfo> waitReadInfos = new ArrayList<WaitReadInfo>();
    String taskType = "";

    /**
     * Sent as the state filter in every task request, with an empty task type.
     */
    String taskState = "0";

    //分页每页显示条数
    int pageSize = 10;
    //当前加载的页码
    int pageNum = 1;
    //是否是加载更多
    boolean isLoad = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkreader);
        mContext = this;
        EventBus.getDefault().register(this);
        initUI();
        Body body = new Body(mContext);
        // The first request asks for page 1; pageSize and pageNum travel as strings.
        HttpAPI.taskListHttp("taskList_A","",taskType, "" + pageSize, "" + pageNum, "", taskState, body);
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);
        readwork_textview=(TextView) findViewById(R.id.readwork_textview);
        bookshelf_textview=(TextView) findViewById(R.id.bookshelf_textview);
        sturead_textview=(TextView) findViewById(R.id.sturead_textview);
        waitread_listview = (ListView) findViewById(R.id.waitread_listview);

        title.setText("检查阅读");
        back_lyt.setOnClickListener(this);
        readwork_textview.setOnClickListener(this);
        bookshelf_textview.setOnClickListener(this);
        sturead_textview.setOnClickListener(this);
        waitReadAdapter = new WaitReadAdapter(mContext);
        waitReadAdapter.setData(waitReadInfos);
        waitread_listview.setAdapter(waitReadAdapter);
        waitread_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", waitReadInfos.get(position).getId());
                bundle.putString("title", waitReadInfos.get(position).getTitle());
                bundle.putString("createdate", waitReadInfos.get(position).getCreateDate());
                bundle.putString("endtime", waitReadInfos.get(position).getEndTime());
                bundle.putSerializable("classList", waitReadInfos.get(position).getClassList());
                // The detail screens receive every field inside one nested Bundle stored under the
                // key "bundle".
                intent.putExtra("bundle", bundle);
                // Type "0" opens the reading detail screen, and any other type opens the homework
                // detail screen.
                if (waitReadInfos.get(position).getType().equals("0")){
                    intent.setClass(mContext, ReadDetailActivity.class);
                }else {
                    intent.setClass(mContext, WorkDetailActivity.class);
                }
                startActivity(intent);
            }
        });
        waitread_listview.setOnScrollListener(this);
    }


    /**
     * Each button except back starts its screen on top of this one, so returning comes back to the
     * already loaded list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.readwork_textview:
                Intent intent = new Intent();
                intent.setClass(mContext, HomeWorkActivity.class);
                startActivity(intent);
                break;
            case R.id.bookshelf_textview:
                Intent shelfIntent = new Intent();
                shelfIntent.setClass(mContext, ClassBookShelfActivity.class);
                startActivity(shelfIntent);
                break;
            case R.id.sturead_textview:
                Intent readIntent = new Intent();
                readIntent.setClass(mContext, StudentReadActivity.class);
                startActivity(readIntent);
                break;
            case R.id.back_lyt:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            // The switch leaves room for other reply tags; only "taskList_A" is handled here.
            switch (voidName) {
                case "taskList_A":
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    String result = bundle.getString("result");
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        JSONObject json = JSONObject.parseObject(result);
                        // These locals shadow the fields of the same name, so the server's paging
                        // values do not change the page counter; only count is used, for logging.
                        int pageNo = json.getIntValue("pageNo");
                        int pageSize = json.getIntValue("pageSize");
                        int count = json.getIntValue("count");
                        int pageNum = json.getIntValue("pageNum");
                        int firstResult = json.getIntValue("firstResult");
                        int maxResults = json.getIntValue("maxResults");
                        Log.i(TAG, "count:" + count);
                        JSONArray jsonArray = json.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<WaitReadInfo>>() {
                        }.getType();

                        Gson gson = new Gson();
                        // fastjson locates the "list" array, and Gson turns its JSON text into
                        // WaitReadInfo objects through the TypeToken, which preserves the generic
                        // element type.
                        ArrayList<WaitReadInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG, "pageInfos.size():" + pageInfos.size());
                        // Pages are appended, never replaced, so the size of waitReadInfos is what
                        // onScrollStateChanged compares with the pages requested.
                        waitReadInfos.addAll(pageInfos);
                        waitReadAdapter.setData(waitReadInfos);
                        waitReadAdapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem + "     visibleItemCount:" +visibleItemCount + "     totalItemCount:" + totalItemCount);
        //是否已滚动到列表底部
        isLoad = (firstVisibleItem + visibleItemCount) == totalItemCount;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "scrollState:" + scrollState);
        //scrollState为0停止滚动，为1手动滚动
        // Only when every page asked for so far came back full: not past a short last page, and
        // not while a page is still on its way.
        if (isLoad && scrollState == SCROLL_STATE_IDLE && waitReadInfos.size() == pageNum * pageSize) {
            //加载数据
            //pagesize不变
            pageNum++;
            // pageNum is raised before the request. For example, page 1 brings 10 items, 10 ==
            // 1*10, and page 2 is asked for; while it is pending 10 < 20 blocks a repeat. If it
            // brings 4 items, 14 != 20 and loading stops.
            loadData();
        }
    }

    /**
     * Sends the same request as onCreate with the current pageNum; the reply goes through
     * onEventMainThread like the first page.
     */
    private void loadData() {
        Body body = new Body(mContext);
        HttpAPI.taskListHttp("taskList_A","",taskType, "" + pageSize, "" + pageNum, "", taskState, body);

    }
}
