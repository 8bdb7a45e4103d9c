/*
 * Shows the notice list and handles row deletes. onCreate registers on EventBus, initUI gives
 * NoticeAdapter the noticeInfos list and a delete callback, and loadData requests every notice.
 * Replies come back to onEvent as Bundles told apart by voidName. A delete removes the row locally
 * and then sends deleteNotice, and only a failed delete leads to a full reload.
 */
package edu.zalratec.student;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.ClassBookAdapter;
import edu.zalratec.adapter.NoticeAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.NoticeInfo;
import edu.zalratec.teacher.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知列表：作业通知和系统通知。左滑一行露出删除，删除后从列表去掉并通知服务器。
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "NoticeActivity";
    private Context mContext;
    private RelativeLayout back_lyt;
    private TextView title;
    private ListView notice_listview;
    private NoticeAdapter noticeAdapter;
    /**
     * The single list handed to the adapter; each change to it is followed by setData so the
     * adapter redraws.
     */
    private ArrayList<NoticeInfo> noticeInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        mContext = this;
        // 先注册再请求，回复才能收到；onDestroy 里注销
        EventBus.getDefault().register(this);
        initUI();
        loadData();
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        back_lyt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("通知");

        notice_listview = (ListView) findViewById(R.id.notice_listview);
        notice_listview.setEmptyView(findViewById(R.id.notice_empty));
        noticeAdapter = new NoticeAdapter(mContext);
        noticeAdapter.setData(noticeInfos);
        // The callback type is declared in ClassBookAdapter, and NoticeAdapter takes it for its
        // delete action.
        noticeAdapter.setDelListener(new ClassBookAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(int position) {
                // The notice is read before the row is removed because its id is still needed for
                // the server request.
                NoticeInfo info = noticeInfos.get(position);
                Log.i(TAG, "delete:" + info);
                // 先从列表去掉；服务器删除失败时再重新取一次列表
                noticeInfos.remove(position);
                noticeAdapter.setData(noticeInfos);
                HttpAPI.deleteNoticeHttp("", info.getId(), new Body(mContext));
            }
        });
        notice_listview.setAdapter(noticeAdapter);
    }

    /**
     * 取全部通知。tag 与首页（StudentHomeFragment 的 "NoticeList"）分开，两边同时注册时互不影响。
     */
    private void loadData() {
        // Both numeric arguments are sent as text; the reply comes back under voidName
        // "NoticeList_A".
        HttpAPI.NoticeListHttp("NoticeList_A", "1", "" + Integer.MAX_VALUE, new Body(mContext));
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        if (bundle == null)
            return;
        String voidName = bundle.getString("voidName");
        boolean isSuccess = bundle.getBoolean("isSuccess");
        String result = bundle.getString("result");
        // voidName must be present, since a switch on a null String throws NullPointerException.
        switch (voidName) {
            case "NoticeList_A":
                Log.i(TAG, "isSuccess:" + isSuccess);
                if (isSuccess) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // The TypeToken keeps the generic element type, so Gson builds NoticeInfo
                    // objects rather than maps.
                    Type listType = new TypeToken<ArrayList<NoticeInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // fastjson pulls out the "list" array, and toString turns it back into JSON
                    // text for Gson to map.
                    ArrayList<NoticeInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                    Log.i(TAG, "pageInfos:" + pageInfos.size() + "   " + pageInfos);
                    // Replaces rather than appends, so a reload after a failed delete brings the
                    // removed row back without duplicates.
                    noticeInfos.clear();
                    noticeInfos.addAll(pageInfos);
                    noticeAdapter.setData(noticeInfos);
                } else {
                    Log.i(TAG, "error:" + result);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                }
                break;
            case "deleteNotice":
                // A successful delete needs no action because the row is already gone; on failure
                // the reload restores the list from the server.
                if (!isSuccess) {
                    Log.i(TAG, "deleteNotice error:" + result);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so events stop once the screen is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
