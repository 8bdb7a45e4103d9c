/*
 * Shows how the submissions for one task, named by the "taskid" extra, have been reviewed within
 * the user's class. onCreate builds the list and reads the stored UserInfo. It then sends
 * HttpAPI.taskStatusHttp with that task id, the user's class id, and Integer.MAX_VALUE and "1"
 * among the arguments. The reply arrives as a Bundle event whose voidName is "taskStatus". Its
 * "list" array replaces the contents of taskInfos, which is the list object the LevelAdapter was
 * given.
 */
package edu.zalratec.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.LevelAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.TaskInfo;
import edu.zalratec.model.TaskListStatus;
import edu.zalratec.model.UserInfo;
import edu.zalratec.teacher.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentLevelActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    public Context mContext;
    private RelativeLayout back_lyt;
    ListView level_listview;
    LevelAdapter levelAdapter;
    Body body;
    int pageNum = 1;
    int pageSize = 10;
    boolean isLoad = false;
    String TAG = "StudentLevelActivity";
    /**
     * Null when the "taskid" extra is absent, and passed unchanged to the request.
     */
    String taskid;
    private TextView title_textvew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        mContext = this;
        EventBus.getDefault().register(this);

        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title_textvew = (TextView) findViewById(R.id.title);
        title_textvew.setText("批阅情况");

        back_lyt.setOnClickListener(this);
        level_listview = (ListView) findViewById(R.id.level_listview);

        levelAdapter = new LevelAdapter(mContext);
        // taskInfos is declared further down the class, but field initializers run before
        // onCreate, so the list already exists here.
        levelAdapter.setData(taskInfos);
        level_listview.setAdapter(levelAdapter);

        taskid = this.getIntent().getStringExtra("taskid");
        // Its class id is sent with the request, so without a stored UserInfo only a toast is shown.
        UserInfo mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
        if (mUserinfo == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // This local shadows the body field, so the request uses a fresh Body.
        Body body = new Body(mContext);
        // Integer.MAX_VALUE is sent as the text "2147483647".
        HttpAPI.taskStatusHttp("", taskid, mUserinfo.getClassId(), null, Integer.MAX_VALUE + "", "1", null, null, body);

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle event) {
        if (event == null)
            return;
        Log.e(TAG, "bundle != nul:" + event.toString());
        String voidName = event.getString("voidName");
        boolean isSuccess = event.getBoolean("isSuccess");
        String result = event.getString("result");
        switch (voidName) {
            case "taskStatus":
                Log.i(TAG, "isSuccess:" + isSuccess);
                if (isSuccess) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int pageNo = jsonObject.getIntValue("pageNo");
                    int pageSize = jsonObject.getIntValue("pageSize");
                    int count = jsonObject.getIntValue("count");
                    int pageNum = jsonObject.getIntValue("pageNum");
                    int firstResult = jsonObject.getIntValue("firstResult");
                    int maxResults = jsonObject.getIntValue("maxResults");
                    // fastjson maps the "data" object onto TaskListStatus. The reply must carry
                    // "data", because the next line calls toString on it.
                    TaskListStatus taskListStatus = jsonObject.getObject("data", TaskListStatus.class);
                    Log.e(TAG, "taskListStatus:" + taskListStatus.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // The TypeToken lets Gson build TaskInfo elements for the generic list.
                    Type listType = new TypeToken<ArrayList<TaskInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<TaskInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                    Log.e(TAG, "pageInfos:" + pageInfos.size() + "   " + pageInfos);
                    // Each reply replaces the list rather than adding to it. The clear and addAll
                    // happen on the same object the adapter holds.
                    taskInfos.clear();
                    taskInfos.addAll(pageInfos);
                    levelAdapter.setData(taskInfos);
                } else {
                    // On failure the server text is shown and the list is left unchanged.
                    Log.i(TAG, "login fail:" + result);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The same instance is shared with levelAdapter for the activity's lifetime.
     */
    ArrayList<TaskInfo> taskInfos = new ArrayList<>();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem + "     visibleItemCount:" + visibleItemCount + "     totalItemCount:" + totalItemCount);
        // This is true when the last row is visible. For example, 7+3==10 gives true for a list of
        // 10 rows.
        isLoad = (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "scrollState:" + scrollState);
        if (isLoad && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            pageNum++;
            loadData();
        }
    }

    private void loadData() {
        Log.i(TAG, "loadData.....");
    }
}
