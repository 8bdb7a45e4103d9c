/*
 * Shows a student's class activity feed as a paged list, and opens a book's detail screen when an
 * entry is tapped. onActivityCreated reads the stored user, builds the list with one header row
 * and one footer row, and asks for page 1 of the class's news. Replies arrive as Bundles on the
 * EventBus, and onEventMainThread appends each page to activeInfos, which is the same list the
 * adapter holds. When the list stops scrolling at the bottom, loadData asks for the next page. The
 * fragment registers for events when its activity is created and unregisters when its view is
 * destroyed, so those two calls must stay paired.
 */
package edu.zalratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import edu.zalratec.adapter.ActiveAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.ActiveInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.JoinClassActivity;
import edu.zalratec.student.R;
import edu.zalratec.student.StudentBookDetailActivity;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.teacher.CheckReaderActivity;
import edu.zalratec.teacher.PublishActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentClassFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {

    private ListView active_listview;


    private TextView createclass_textview;
    ActiveAdapter activeAdapter;
    private Context mContext;
    /**
     * Holds every page received so far. The same list object is handed to activeAdapter, so
     * appending here and then notifying the adapter is what updates the rows.
     */
    ArrayList<ActiveInfo> activeInfos = new ArrayList<ActiveInfo>();
    RelativeLayout noactive_lyt;
    View home_foot;
    String TAG = "StudentClassFragment";
    String currentClassId;
    /**
     * Number of the last page requested, starting at 1. It only grows in onScrollStateChanged.
     * Multiplied by pageSize, it gives the item count that a run of full pages would hold.
     */
    int pageNum = 1;
    int pageSize = 5;
    private RelativeLayout home_lyt, empty_lyt;

    /**
     * True while the last visible position reaches the end of the list, counting the header and
     * footer rows. onScroll writes it, and the check made when scrolling stops reads it.
     */
    boolean isLoad = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mContext = (BaseActivity) getActivity();
        // EventBus throws when the same subscriber registers twice, so this must be matched by the
        // unregister in onDestroyView before the next onActivityCreated.
        EventBus.getDefault().register(this);
        // A view made again for the same fragment starts over from page 1 with an empty list.
        activeInfos.clear();
        pageNum = 1;
        // initUI must run before any request is sent, because the reply handler writes to the
        // adapter and layouts that it sets up.
        initUI();
        if (EduApplication.I.readObject("edu.user") == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Log.e("MainActivity", EduApplication.I.readObject("edu.user").toString());
                // Any failure from here on, such as a stored object that is not a UserInfo, is
                // only logged and leaves the list empty.
                UserInfo mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
                Log.e("MainActivity", mUserinfo.toString());
                currentClassId = mUserinfo.getClassId();
                // A user whose class id is empty gets empty_lyt, and no request is sent.
                if (currentClassId.isEmpty()) {
                    empty_lyt.setVisibility(View.VISIBLE);
                } else {
                    Body body = new Body(mContext);
                    HttpAPI.classNewsHttp("", currentClassId, "" + pageNum, "" + pageSize, body);
                }
            } catch (Exception e) {
                Log.e("MainActivity", e.toString());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.studentclass_v1, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initUI() {
        empty_lyt = (RelativeLayout) getView().findViewById(R.id.empty_lyt);
        createclass_textview = (TextView) getView().findViewById(R.id.createclass_textview);
        createclass_textview.setOnClickListener(this);
        empty_lyt.setVisibility(View.GONE);
        home_lyt = (RelativeLayout) getView().findViewById(R.id.home_lyt);

        noactive_lyt = (RelativeLayout) getView().findViewById(R.id.noactive_lyt);

        active_listview = (ListView) getView().findViewById(R.id.active_listview);
        activeAdapter = new ActiveAdapter(mContext);
        activeAdapter.setData(activeInfos);
        active_listview.setAdapter(activeAdapter);

        View home_head = LayoutInflater.from(mContext).inflate(R.layout.home_head, null);
        active_listview.addHeaderView(home_head);
        home_foot = LayoutInflater.from(mContext).inflate(R.layout.home_foot, null);
        active_listview.addFooterView(home_foot);
        // The footer stays hidden until the first page with items arrives.
        home_foot.setVisibility(View.GONE);
        active_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has one header row, so shift by one; header and footer rows carry no item
                int index = position - 1;
                if (index < 0 || index >= activeInfos.size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, StudentBookDetailActivity.class);
                // The book id of the tapped entry goes to the detail screen under the key
                // "bookID".
                intent.putExtra("bookID", activeInfos.get(index).getBook().getId());
                startActivity(intent);
            }
        });

        active_listview.setOnScrollListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // initUI gives this listener to createclass_textview, and a tap on it opens
        // JoinClassActivity.
        switch (v.getId()) {

            case R.id.publish_lyt:

                intent = new Intent();
                intent.setClass(mContext, PublishActivity.class);
                startActivity(intent);

                break;
            case R.id.check_lyt:

                intent = new Intent();
                intent.setClass(mContext, CheckReaderActivity.class);
                startActivity(intent);
                break;
            case R.id.createclass_textview:

                intent = new Intent();
                intent.setClass(mContext, JoinClassActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e(TAG, "" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e(TAG, "" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            switch (voidName) {
                case "classNews":
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    String result = bundle.getString("result");
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // The pageNum and pageSize declared in this block are locals that shadow
                        // the fields, so reading a reply never moves the page counter. Only the
                        // "list" array is used.
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int pageNo = jsonObject.getIntValue("pageNo");
                        int pageSize = jsonObject.getIntValue("pageSize");
                        int count = jsonObject.getIntValue("count");
                        int pageNum = jsonObject.getIntValue("pageNum");
                        int firstResult = jsonObject.getIntValue("firstResult");
                        int maxResults = jsonObject.getIntValue("maxResults");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<ActiveInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // fastjson isolates the "list" array, and Gson turns its text into
                        // ActiveInfo objects.
                        ArrayList<ActiveInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG, "pageInfos:" + pageInfos.size() + "   " + pageInfos);
                        activeInfos.addAll(pageInfos);
                        activeAdapter.setData(activeInfos);
                        activeAdapter.notifyDataSetChanged();
                        if (activeInfos.size() > 0) {
                            noactive_lyt.setVisibility(View.GONE);
                            // Once the list holds at least one item, the footer row shows under
                            // it. An empty first page shows noactive_lyt instead.
                            home_foot.setVisibility(View.VISIBLE);
                        } else {
                            noactive_lyt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        // On failure, the raw result text is shown as a toast and nothing is
                        // appended.
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "taskList":
                    break;
                default:
                    break;
            }


        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem + "     visibleItemCount:" + visibleItemCount + "     totalItemCount:" + totalItemCount);
        // Worked case: with one header, five items and one footer, totalItemCount is 7. If
        // positions 2 to 6 are on screen, 2 + 5 == 7, so isLoad becomes true.
        isLoad = (firstVisibleItem + visibleItemCount) == totalItemCount;


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "scrollState:" + scrollState);
        // A stop at the bottom asks for the next page
        // only when every page asked for has come back full, so not while one is on its way nor
        // after the last, short or empty, page.
        if (isLoad && (scrollState == SCROLL_STATE_IDLE) && activeInfos.size() == pageNum * pageSize) {
            // Worked case: page 1 returns 5 items, and 5 == 1 * 5, so pageNum becomes 2 and page 2
            // is requested. Until that reply arrives, 5 != 2 * 5, which blocks repeat requests. If
            // page 2 brings 3 items, 8 != 10 and no more pages are asked for. A failed reply also
            // leaves the count below pageNum * pageSize, so paging stops there.
            pageNum++;
            loadData();
        }
    }

    private void loadData() {
        // Sends the same request as onActivityCreated but with the current pageNum.
        // onEventMainThread appends the reply.
        Body body = new Body(mContext);
        HttpAPI.classNewsHttp("", currentClassId, "" + pageNum, "" + pageSize, body);

    }
}
