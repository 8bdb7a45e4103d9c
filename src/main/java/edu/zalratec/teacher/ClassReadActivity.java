/*
 * Shows how the students of one class are reading one book. It takes the book id, cover image,
 * class id and class name that ClassBookShelfActivity passes in, loads the cover, and sends one
 * read-status request for the class. The reply arrives as a "classBookReadStatus" Bundle on the
 * EventBus and is handled on the main thread. Its summary counts fill four text views and its
 * student list fills the record list. Tapping any row opens HomeWorkActivity.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.ClassReadAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.StudentReadInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassReadActivity extends BaseActivity implements View.OnClickListener {



    private RelativeLayout back_lyt;
    private TextView title;

    ImageView bookcover;
    TextView complete;
    TextView unfinished;
    TextView average_speed;
    TextView sum;


    private ListView record_listview;
    ClassReadAdapter classReadAdapter;
    /**
     * This is the list the read adapter was given. Replies append to it in place, so the adapter
     * sees new rows after notifyDataSetChanged.
     */
    ArrayList<StudentReadInfo> infos = new ArrayList<>();

    public Context mContext;
    String TAG = "ClassReadActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classread);
        mContext = this;
        // Registered before the request in onCreate, so the reply Bundle is not posted while
        // nothing is listening.
        EventBus.getDefault().register(this);
        initUI();
        bookId = getIntent().getStringExtra("bookId");
        img = getIntent().getStringExtra("img");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("classname");

        // This is called after initUI, so it loads the passed cover into the same bookcover view
        // that initUI filled first, with bookshelfbackground as the placeholder.
        GlideUtil.showUrl(mContext,img,R.drawable.bookshelfbackground,bookcover);
        Log.i(TAG,"bookId:"+bookId+"           currentClassId:"+classId);
        Body body = new Body(mContext);
        // The reply arrives as a "classBookReadStatus" Bundle on the bus. Nothing here asks for
        // another page, so page 1 holds the whole class.
        HttpAPI.classBookReadStatusHttp("", bookId, classId, "1", "" + Integer.MAX_VALUE, "", body);
    }

    String bookId;
    String img;
    String classId;
    String className;

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);
        bookcover = (ImageView) findViewById(R.id.bookcover);
        complete = (TextView) findViewById(R.id.complete);
        unfinished = (TextView) findViewById(R.id.unfinished);
        average_speed = (TextView) findViewById(R.id.average_speed);
        sum = (TextView) findViewById(R.id.sum);
        record_listview = (ListView) findViewById(R.id.record_listview);

        title.setText("班级阅读");

        back_lyt.setOnClickListener(this);

        String bookcoverUrl = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg";
        // The address is trimmed before loading, with ico_account as the placeholder. onCreate
        // then loads the passed image into the same view.
        GlideUtil.showUrldontAnimate(mContext, bookcoverUrl.trim(), R.drawable.ico_account, bookcover);


        classReadAdapter = new ClassReadAdapter(mContext);
        classReadAdapter.setData(infos);
        record_listview.setAdapter(classReadAdapter);

        // The row position is not passed on. Every row opens HomeWorkActivity with an empty
        // Intent.
        record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext,HomeWorkActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt:
                finish();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (null != bundle) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            boolean isSuccess;
            String result;
            switch (voidName) {
                case "classBookReadStatus":

                    isSuccess = bundle.getBoolean("isSuccess");
                    result = bundle.getString("result");
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {

                        // result is JSON text. The paging fields sit at its top level, the class
                        // summary sits under "data", and the student rows sit under "list".
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int pageNo = jsonObject.getIntValue("pageNo");
                        jsonObject.getIntValue("pageSize");
                        jsonObject.getIntValue("count");
                        jsonObject.getIntValue("pageNum");
                        jsonObject.getIntValue("firstResult");
                        jsonObject.getIntValue("maxResults");

                        Log.i(TAG, "pageNo:" + pageNo);
                        JSONObject datajsonObject = jsonObject.getJSONObject("data");

                        int readingCounts = datajsonObject.getIntValue("readingCounts");
                        int noteCounts = datajsonObject.getIntValue("noteCounts");
                        int readOverCounts = datajsonObject.getIntValue("readOverCounts");
                        float readingSpeedPreDay = datajsonObject.getFloatValue("readingSpeedPreDay");
                        Log.i(TAG, "readingSpeedPreDay:" + readingSpeedPreDay);
                       // Each number is shown by concatenating it with "". The float speed keeps
                       // its decimal point, so 2.5 shows as "2.5" and a whole 3 shows as "3.0".
                       unfinished.setText(readingCounts+"");
                        sum.setText(noteCounts+"");
                       complete.setText(readOverCounts+"");
                       average_speed.setText(readingSpeedPreDay+"");

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // The TypeToken subclass keeps the element type StudentReadInfo past
                        // erasure, so Gson builds typed objects instead of maps. The fastjson
                        // array is written back to text first because Gson parses strings.
                        Type listType = new TypeToken<ArrayList<StudentReadInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<StudentReadInfo> array = gson.fromJson(jsonArray.toString(), listType);
                        for (StudentReadInfo info:array){
                            // The class name is not taken from the reply. It comes from the
                            // Intent, and is set on each row for the adapter to show.
                            info.setClassName(className);
                        }

                        Log.i(TAG, "array.size():" + array.size());
                        // The rows are appended rather than replacing the list. infos starts empty
                        // and onCreate sends a single request, so the list ends up holding that
                        // one reply's rows.
                        infos.addAll(array);
                        classReadAdapter.setData(infos);
                        classReadAdapter.notifyDataSetChanged();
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
}
