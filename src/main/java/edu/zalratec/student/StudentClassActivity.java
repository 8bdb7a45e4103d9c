/*
 * Shows one class's news feed as a list that grows five items at a time. onCreate registers with
 * the EventBus, builds the list and, if a stored user exists, asks HttpAPI.classNewsHttp for page
 * 1 of the class named by the "classId" extra. Bundle events whose voidName is "classNews" carry
 * each reply, and the items are appended to activeInfos, which the adapter displays. When
 * scrolling comes to rest with the last row visible, onScrollStateChanged raises pageNum and
 * requests the next page. On a failed or empty page, pageNum is lowered again so the same index is
 * asked for next time.
 */
package edu.zalratec.student;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.ActiveAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.ActiveInfo;
import edu.zalratec.teacher.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentClassActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private Context mContext;
    private RelativeLayout details_lyt;
    private ListView deatails_active_listview;
    private LinearLayout details_classname_lyt;
    private TextView details_class_name;
    private ImageButton details_detailed_imgbtn;
    ActiveAdapter activeAdapter;
    /**
     * This list object is handed to the adapter once and then only appended to, never cleared. The
     * adapter therefore shows every page loaded so far, in the order the replies arrived.
     */
    ArrayList<ActiveInfo> activeInfos = new ArrayList<>();
    String TAG = "StudentClassFragment";
    /**
     * One-based page index sent with each request. It is raised before each further page is
     * requested, and lowered again when that page fails or comes back empty.
     */
    int pageNum = 1;
    /**
     * Sent as text with every request, so each page asks for five items.
     */
    int pageSize = 5;
    /**
     * Written by onScroll and read by onScrollStateChanged. It is true while the last adapter row
     * is on screen.
     */
    boolean isLoad = false;
    /**
     * Taken from the "classId" extra. It is null when the extra is absent and is sent unchanged
     * with each request.
     */
    String currentClassId;
    RelativeLayout back_lyt;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentclass);
        mContext = this;
        // Registration comes before the first request so that the handler is subscribed by the
        // time the reply is posted. onDestroy undoes it.
        EventBus.getDefault().register(this);
        initUI();

        currentClassId = this.getIntent().getStringExtra("classId");
        // Only this first request checks for a stored user. Later pages sent from loadData go out
        // without this check.
        if (EduApplication.I.readObject("edu.user") == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The numbers are sent as strings, so the first call passes "1" and "5". A thrown
                // exception is only logged, and the list stays empty until a scroll triggers
                // loadData.
                HttpAPI.classNewsHttp("", currentClassId, pageNum + "", pageSize + "", new Body(mContext));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    private void initUI() {
        details_lyt = (RelativeLayout) findViewById(R.id.details_lyt);

        deatails_active_listview = (ListView) findViewById(R.id.deatails_active_listview);
        deatails_active_listview.setOnScrollListener(this);
        activeAdapter = new ActiveAdapter(mContext);
        // The adapter holds the same list instance, so later addAll calls show up once
        // notifyDataSetChanged is called.
        activeAdapter.setData(activeInfos);
        deatails_active_listview.setAdapter(activeAdapter);

        deatails_active_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        back_lyt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("班级动态");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt://标题返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle event) {
        // Every Bundle posted on the bus reaches this method, so voidName decides what it is.
        // voidName must be present, because a switch on a null String throws NullPointerException.
        // Only "classNews" changes anything here.
        if (event == null)
            return;
        String voidName = event.getString("voidName");
        switch (voidName) {
            case "classNews":
                boolean isSuccess = event.getBoolean("isSuccess");
                String result = event.getString("result");
                Log.i(TAG, "isSuccess:" + isSuccess);
                if (isSuccess) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // These locals shadow the fields of the same names, so the field pageNum is
                    // changed only below, and only when the page comes back empty.
                    int pageNo = jsonObject.getIntValue("pageNo");
                    int pageSize = jsonObject.getIntValue("pageSize");
                    int count = jsonObject.getIntValue("count");
                    int pageNum = jsonObject.getIntValue("pageNum");
                    int firstResult = jsonObject.getIntValue("firstResult");
                    int maxResults = jsonObject.getIntValue("maxResults");
                    // The reply must contain a "list" array, because its toString is called on the
                    // next lines.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // The TypeToken keeps ActiveInfo as the element type, so Gson builds
                    // ActiveInfo objects rather than generic maps.
                    Type listType = new TypeToken<ArrayList<ActiveInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<ActiveInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                    Log.i(TAG, "pageInfos:" + pageInfos.size() + "   " + pageInfos);
                    activeInfos.addAll(pageInfos);
                    // An empty page means the end was passed. Lowering the index makes the next
                    // scroll ask for the same index again instead of moving further on. For
                    // example, if page 3 comes back empty, pageNum goes from 3 to 2, and the next
                    // scroll raises it back to 3.
                    if (pageInfos.isEmpty()) {
                        this.pageNum--;
                    }
                    activeAdapter.setData(activeInfos);
                    activeAdapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "login fail:" + result);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    // No local shadows the field in this branch, so this lowers the page index
                    // itself. If the first request fails, pageNum goes from 1 to 0, and the next
                    // scroll requests page 1 again.
                    pageNum--;
                }
                break;
            case "taskList":

                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem + "     visibleItemCount:" + visibleItemCount + "     totalItemCount:" + totalItemCount);
        // This is true when the last row is visible. For example, with first=3, visible=2 and
        // total=5, 3+2==5 gives true. An empty list gives 0+0==0, which is also true.
        isLoad = (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "scrollState:" + scrollState);
        // Each time scrolling stops with the last row visible, the index is raised first and then
        // requested.
        if (isLoad && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            pageNum++;
            loadData();
        }
    }

    private void loadData() {
        // This uses the same call as onCreate with the current pageNum, but without the
        // stored-user check or the try/catch.
        HttpAPI.classNewsHttp("", currentClassId, pageNum + "", pageSize + "", new Body(mContext));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the activity gets no more Bundle events.
        EventBus.getDefault().unregister(this);
    }
}
