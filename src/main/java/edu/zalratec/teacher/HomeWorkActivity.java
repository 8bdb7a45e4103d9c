/*
 * Shows the teacher's task list page by page, filters it by type through a popup, opens a detail
 * screen for a tapped task and deletes tasks on request. Each request goes to HttpAPI with a Body
 * built on this activity. Replies are handled as Bundles posted on EventBus to onEventMainThread,
 * whose voidName matches the name given as the request's first argument. The fields infos, listNo,
 * taskType, taskState, pageNum and removing carry state between taps, scroll callbacks and those
 * replies.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.HomeWorkAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.HomeWorkInfo;
import edu.zalratec.student.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWorkActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private RelativeLayout back_lyt;
    private TextView title;
    private TextView type_textview;
    private PopupWindow chooseType_pop;
    private ListView work_listview;

    HomeWorkAdapter homeWorkAdapter;

    public Context mContext;

    /**
     * Backing list for the adapter. Pages are appended to it and it is cleared on each filter
     * change, so the positions that adapter callbacks pass in are indexes into it.
     */
    ArrayList<HomeWorkInfo> infos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        mContext = this;
        // Registered before the first request is sent, so the reply for page 1 can reach
        // onEventMainThread.
        EventBus.getDefault().register(this);

        initUI();
        initSpinnerPop();

        Body body = new Body(mContext);
        // First page of the default filter: listNo is still 0, so the reply comes tagged
        // taskList0, asking for page 1 with a page size of 10.
        HttpAPI.taskListHttp("taskList" + listNo, "", taskType, pageSize + "", pageNum + "", "", taskState, body);
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);
        type_textview = (TextView) findViewById(R.id.type_textview);
        work_listview = (ListView) findViewById(R.id.work_listview);
        title.setText("全部");
        back_lyt.setOnClickListener(this);

        type_textview.setOnClickListener(this);

        homeWorkAdapter = new HomeWorkAdapter(mContext);
        // The adapter gets the activity's own list, and every reply calls setData again with it
        // before notifying.
        homeWorkAdapter.setData(infos);
        work_listview.setAdapter(homeWorkAdapter);
        work_listview.setOnScrollListener(this);

        /*点击列表进入详情*/
        homeWorkAdapter.setListener(new HomeWorkAdapter.OnUnitClickListener() {
            @Override
            public void onUnitClick(int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", infos.get(position).getId());
                bundle.putString("title", infos.get(position).getTitle());
                bundle.putString("createdate", infos.get(position).getCreateDate());
                bundle.putString("endtime", infos.get(position).getEndTime());
                bundle.putSerializable("classList", infos.get(position).getClassList());
                intent.putExtra("bundle", bundle);
                // A type of "0" opens the read detail screen; any other value opens the work
                // detail screen. getType() must not be null here.
                if (infos.get(position).getType().equals("0")) {
                    intent.setClass(mContext, ReadDetailActivity.class);
                } else {
                    intent.setClass(mContext, WorkDetailActivity.class);
                }
                startActivity(intent);
            }
        });


        homeWorkAdapter.setDelListener(new HomeWorkAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(int position) {
                // Keeps the row, because the deleteTask reply carries no task and has to remove
                // the same row later.
                removing.add(infos.get(position));
                Body body = new Body(mContext);
                HttpAPI.deleteTaskHttp("", infos.get(position).getId(), body);
            }
        });


    }

    private void initSpinnerPop() {
        //使用布局填充器,将xml布局转换为view对象
        final View view = LayoutInflater.from(mContext).inflate(R.layout.pop_choosetype, null);
        //创建PopupWindow的实例
        chooseType_pop = new PopupWindow(mContext);

        //设置PopupWindow的视图内容
        chooseType_pop.setContentView(view);
        //宽高随内容自适应
        chooseType_pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        chooseType_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow可获得焦点
        chooseType_pop.setFocusable(true);
        //设置PopupWindow不响应外部点击事件

        chooseType_pop.setOutsideTouchable(false);
        chooseType_pop.setBackgroundDrawable(new BitmapDrawable());


        final TextView all_textview = (TextView) view.findViewById(R.id.all_textview);
        final TextView read_textview = (TextView) view.findViewById(R.id.read_textview);
        final TextView homwork_textview = (TextView) view.findViewById(R.id.homwork_textview);

        // The first option starts selected to match the request made in onCreate, which uses the
        // same taskType and taskState.
        all_textview.setSelected(true);

        all_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chooseType_pop != null && chooseType_pop.isShowing()) {
                    chooseType_pop.dismiss();
                }
                title.setText("全部");
                type_textview.setText("全部");
                all_textview.setSelected(true);
                read_textview.setSelected(false);
                homwork_textview.setSelected(false);
                // Starts a new listing. pageNum goes back to 1 and the list is emptied. listNo is
                // bumped so pages still on the way for the old filter no longer match the tag
                // checked in onEventMainThread.
                pageNum = 1;
                infos.clear();
                listNo++;
                Body body = new Body(mContext);
                taskType = "";
                taskState = "0";
                HttpAPI.taskListHttp("taskList" + listNo, "", taskType, pageSize + "", pageNum + "", "", taskState, body);

            }
        });

        read_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chooseType_pop != null && chooseType_pop.isShowing()) {
                    chooseType_pop.dismiss();
                }
                title.setText("阅读");
                type_textview.setText("阅读");
                all_textview.setSelected(false);
                read_textview.setSelected(true);
                homwork_textview.setSelected(false);
                // Same reset as the first option; only taskType differs, here "0".
                pageNum = 1;
                infos.clear();
                listNo++;
                Body body = new Body(mContext);
                taskType = "0";
                taskState = "0";
                HttpAPI.taskListHttp("taskList" + listNo, "", taskType, pageSize + "", pageNum + "", "", taskState, body);

            }
        });
        homwork_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chooseType_pop != null && chooseType_pop.isShowing()) {
                    chooseType_pop.dismiss();
                }
                title.setText("作业");
                type_textview.setText("作业");
                all_textview.setSelected(false);
                read_textview.setSelected(false);
                homwork_textview.setSelected(true);
                // Same reset again, with taskType "1".
                pageNum = 1;
                infos.clear();
                listNo++;
                Body body = new Body(mContext);
                taskType = "1";
                taskState = "0";
                HttpAPI.taskListHttp("taskList" + listNo, "", taskType, pageSize + "", pageNum + "", "", taskState, body);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The type label toggles the filter popup below itself, and the back area closes the
        // screen.
        switch (v.getId()) {
            case R.id.type_textview:
                Toast.makeText(mContext, "type_textview", Toast.LENGTH_SHORT).show();
                if (chooseType_pop != null && chooseType_pop.isShowing()) {
                    chooseType_pop.dismiss();
                } else {
                    chooseType_pop.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.back_lyt:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            boolean isSucess = bundle.getBoolean("isSuccess");
            String result = bundle.getString("result");
            // Only a page of the latest filter pick reaches its case; one asked for before carries
            // an older listNo in its tag and falls to default, so it is not appended.
            if (("taskList" + listNo).equals(voidName)) {
                voidName = "taskList";
            }
            //根据不同的voidName来解析处理数据
            switch (voidName) {
                case "taskList":
                    Log.i(TAG, "isSuccess:" + isSucess);
                    if (isSucess) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        jsonObject.getIntValue("pageNo");
                        jsonObject.getIntValue("pageSize");
                        int count = jsonObject.getIntValue("count");
                        Log.i(TAG, "count:" + count);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<HomeWorkInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Gson maps the reply's list array into HomeWorkInfo objects. The page is
                        // appended rather than replacing the list, so after pages 1 and 2 of ten
                        // items each, infos holds 20 rows.
                        ArrayList<HomeWorkInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);

                        Log.i(TAG, "pageInfos.size():" + pageInfos.size());

                        infos.addAll(pageInfos);

                        homeWorkAdapter.setData(infos);
                        homeWorkAdapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        // On a failed listing the raw result text is shown and the list stays as
                        // it was.
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "deleteTask":
                    Log.i(TAG, "isSuccess:" + isSucess);
                    if (isSucess) {
                        // Drops the oldest row still waiting for its delete, and only after the
                        // server confirms it. The reply carries no task id; when every delete
                        // succeeds, the tapped rows go whatever order the replies come in.
                        infos.remove(removing.remove(0));
                        homeWorkAdapter.setData(infos);
                        homeWorkAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    } else {
                        removing.remove(0);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps replies that are still in flight from reaching this finished
        // activity.
        EventBus.getDefault().unregister(this);

    }

    String TAG = "HomeWorkActivity";
    /**
     * Rows tapped for deletion, oldest first, each waiting for its deleteTask reply.
     */
    ArrayList<HomeWorkInfo> removing = new ArrayList<>();
    /**
     * Generation of the current filter; it is part of every taskList tag and goes up by one on
     * each filter pick.
     */
    int listNo = 0;
    String taskType = "";
    String taskState = "0";
    /**
     * Last page requested for the current filter. It rises by one on each scroll-triggered load
     * and is reset to 1 on a filter change.
     */
    int pageNum = 1;
    int pageSize = 10;

    boolean isLoad = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem + "     visibleItemCount:" + visibleItemCount + "     totalItemCount:" + totalItemCount);
        // True when the last visible row is the list's last row. For example, 5 first visible plus
        // 6 visible equals 11 total.
        isLoad = (firstVisibleItem + visibleItemCount) == totalItemCount;//当值为true时，就去访问服务器多下载10条数据

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "scrollState:" + scrollState);

        // Loads only once scrolling stops with the end in view, so one fling to the bottom asks
        // for one page instead of one per onScroll call.
        if (isLoad && scrollState == SCROLL_STATE_IDLE) {
            pageNum++;
            loadData();

        }
    }

    private void loadData() {
        Body body = new Body(mContext);
        // Uses the current listNo, taskType and taskState, so the next page belongs to the active
        // filter and the taskList case appends it.
        HttpAPI.taskListHttp("taskList" + listNo, "", taskType, pageSize + "", pageNum + "", "", taskState, body);
    }
}
