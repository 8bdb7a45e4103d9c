/*
 * Lists per-student reading figures for one of the teacher's classes and lets the teacher switch
 * class from a popup list. onCreate fills the popup from the cached user's class list and requests
 * status for the first class. Replies arrive as EventBus Bundles in onEventMainThread, which
 * parses them and appends rows to datas, the list that studentReadAdapter also holds. Picking a
 * class in the popup clears datas, bumps classNo and sends a new request. Tapping a row opens
 * StudentReadListActivity with that student's figures as extras.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.ClassRoomAdapter;
import edu.zalratec.adapter.StudentReadAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.StudentReadInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentReadActivity extends BaseActivity implements View.OnClickListener{
    private TextView title, class_name;
    private RelativeLayout back_lyt;
    private ListView studentread_listview;
    private LinearLayout class_select_lyt;
    private PopupWindow detailed_pop;
    private Animation spinner_up, spinner_down;
    private ImageButton detailed_imgbtn;
    private ListView poplist;
    private ClassRoomAdapter popAdapter;
    /**
     * Classes shown in the popup; onCreate replaces this list, so popAdapter must be pointed at
     * the new one with setData.
     */
    private ArrayList<ClassInfo> popdata = new ArrayList<>();
    /**
     * The one list handed to studentReadAdapter; replies append to it and a class pick clears it,
     * and row clicks index into it by position, so it must stay the adapter's data.
     */
    ArrayList<StudentReadInfo> datas = new ArrayList<>();
    public Context mContext;
    StudentReadAdapter studentReadAdapter;
    String currentClassId;
    /** Number of the latest class pick, sent in the request's tag; an older reply is dropped. */
    int classNo=0;
    String TAG="StudentReadActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentread);
        mContext = this;
        // Registering before any request is sent means the subscriber exists when the reply is
        // posted.
        EventBus.getDefault().register(this);
        initUI();
        // Must run before the user block below, because popAdapter is created in initSpinnerPop
        // and is used there.
        initSpinnerPop();
        if(EduApplication.I.readObject("edu.user")==null){
            Toast.makeText(mContext,"获取用户信息失败",Toast.LENGTH_SHORT).show();
        }else{
            try {
                UserInfo mUserinfo=(UserInfo)EduApplication.I.readObject("edu.user");
                // A fresh list is built; the popup's item click reads the popdata field, so the
                // field and the adapter must both refer to this list.
                popdata = new ArrayList<>();
                popdata.addAll(mUserinfo.getClassList());
                popAdapter.setData(popdata);
                popAdapter.notifyDataSetChanged();
                // The first class is the default. An empty class list throws here; the catch logs
                // it and tells the user, no request is sent and the list stays empty.
                class_name.setText(popdata.get(0).getName());
                currentClassId=popdata.get(0).getId();
                Body body=new Body(mContext);

                // Nothing on this screen asks for another page, so page 1 holds the whole class.
                // Replies tagged "studentsReadStatus" plus classNo are handled in onEventMainThread.
                HttpAPI.studentsReadStatusHttp("studentsReadStatus"+classNo,currentClassId,"1",""+Integer.MAX_VALUE,"",body);

            } catch (Exception e) {
                Log.e("MainActivity",e.toString());
                Toast.makeText(mContext,"获取班级信息失败",Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void initUI(){
        back_lyt=(RelativeLayout)findViewById(R.id.back_lyt);
        title=(TextView)findViewById(R.id.title);
        class_name=(TextView)findViewById(R.id.class_name);
        class_select_lyt=(LinearLayout)findViewById(R.id.class_select_lyt);
        detailed_imgbtn=(ImageButton)findViewById(R.id.detailed_imgbtn);
        studentread_listview=(ListView)findViewById(R.id.studentread_listview);
        // Tag 0 means the popup is closed; onClick toggles on detailed_imgbtn's tag.
        class_select_lyt.setTag(0);
        detailed_imgbtn.setTag(0);
        spinner_up = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);


        back_lyt.setOnClickListener(this);
        class_select_lyt.setOnClickListener(this);
        title.setText("学生阅读");
        // The adapter receives the datas reference itself, so later addAll plus
        // notifyDataSetChanged is enough to show new rows.
        studentReadAdapter = new StudentReadAdapter(mContext);
        studentReadAdapter.setData(datas);
        studentread_listview.setAdapter(studentReadAdapter);
        studentread_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Key names must match those read in StudentReadListActivity, including the
                // capital R in "ReadingBookCounts".
                Intent intent = new Intent();
                intent.putExtra("classId", currentClassId);
                intent.putExtra("className", ""+class_name.getText());
                intent.putExtra("studentId", datas.get(position).getStudentId());
                intent.putExtra("studentName", datas.get(position).getStudentName());
                intent.putExtra("studentImageUrl", datas.get(position).getStudentImageUrl());
                intent.putExtra("noteCounts", datas.get(position).getNoteCounts());
                intent.putExtra("wantReadingBookCounts", datas.get(position).getWantReadingBookCounts());
                intent.putExtra("ReadingBookCounts", datas.get(position).getReadingBookCounts());
                intent.putExtra("readBookCounts", datas.get(position).getReadBookCounts());
                intent.setClass(mContext, StudentReadListActivity.class);
                startActivity(intent);
            }
        });
    }
    private void initSpinnerPop() {
        // 加载弹出框的布局
        View v = LayoutInflater.from(mContext).inflate(R.layout.detailed_pop,
                null);

        detailed_pop = new PopupWindow(mContext);
        detailed_pop.setContentView(v);
        detailed_pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);// 设置弹出框的宽度为wrap_content
        detailed_pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        poplist = (ListView) v.findViewById(R.id.namelist);
        popAdapter = new ClassRoomAdapter(mContext, popdata);
        poplist.setAdapter(popAdapter);
        // Picking a class starts a fresh load for it: the old rows are dropped and the request
        // carries a new tag.
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Cleared so that the reply's addAll starts from an empty list for the new class.
                datas.clear();
                currentClassId = popdata.get(position).getId();
                class_name.setText(popdata.get(position).getName());
                Body body=new Body(mContext);
                // Incremented before sending, e.g. 0 becomes 1, so the tag is
                // "studentsReadStatus1" and a late reply tagged "studentsReadStatus0" is ignored.
                classNo++;
                HttpAPI.studentsReadStatusHttp("studentsReadStatus"+classNo,currentClassId,"1",""+Integer.MAX_VALUE,"",body);
                // Dismissing runs the dismiss listener below, which resets the arrow.
                detailed_pop.dismiss();
            }
        });
        detailed_pop.setFocusable(true);
        detailed_pop.setOutsideTouchable(false);
        detailed_pop.setBackgroundDrawable(new BitmapDrawable());

        // After a pick the tag is 1, so performClick takes the close branch: spinner_down plays,
        // the tag returns to 0, and the popup is already closed so nothing else happens.
        detailed_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // With no classes the arrow is hidden, since there is nothing to choose.
                if (popdata.size() > 0) {
                    detailed_imgbtn.setVisibility(View.VISIBLE);
                } else {
                    detailed_imgbtn.setVisibility(View.GONE);
                    if (detailed_pop != null && detailed_pop.isShowing()) {
                        detailed_pop.dismiss();
                    }
                }
                class_select_lyt.performClick();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back_lyt:
                finish();
                break;
            case R.id.class_select_lyt:
                // Tag 0 opens the popup and plays spinner_up; tag 1 closes it and plays
                // spinner_down.
                if ((int) detailed_imgbtn.getTag() == 0) {
                    detailed_imgbtn.startAnimation(spinner_up);
                    detailed_imgbtn.setTag(1);
                    if (detailed_pop != null && !detailed_pop.isShowing()) {
                        // Anchored below the clicked class row with no offset.
                        detailed_pop.showAsDropDown(view, 0, 0);
                    }
                } else {
                    detailed_imgbtn.startAnimation(spinner_down);
                    detailed_imgbtn.setTag(0);
                    if (detailed_pop != null && detailed_pop.isShowing()) {
                        detailed_pop.dismiss();
                    }
                }
                break;
        }
    }
    /**
     * MAIN thread mode lets the Toast and adapter calls below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG,"bundle != nul:"+bundle.toString());
            // voidName carries the request tag given to HttpAPI.
            String voidName = bundle.getString("voidName");
            // Only the reply for the latest pick reaches its case; one for a class picked before
            // falls to default, so it is not appended to the new class's rows.
            if (("studentsReadStatus"+classNo).equals(voidName)) {
                voidName = "studentsReadStatus";
            }
            switch (voidName) {
                case "studentsReadStatus":
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    String result = bundle.getString("result");
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // Paging fields are read, but only list is used, since the request asks
                        // for one page of Integer.MAX_VALUE rows.
                        JSONObject object=JSONObject.parseObject(result);
                        int pageNo=object.getIntValue("pageNo");
                        int pageSize=object.getIntValue("pageSize");
                        int count=object.getIntValue("count");
                        int pageNum=object.getIntValue("pageNum");
                        int firstResult=object.getIntValue("firstResult");
                        int maxResults=object.getIntValue("maxResults");
                        Log.e(TAG, "pageNo:"+pageNo);
                        JSONArray array=object.getJSONArray("list");
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // StudentReadInfo elements instead of maps.
                        Type type = new TypeToken<ArrayList<StudentReadInfo>>(){}.getType();
                        Gson gson=new Gson();
                        // The fastjson array is turned back into text so that Gson can map it onto
                        // the model.
                        ArrayList<StudentReadInfo> students=gson.fromJson(array.toString(),type);
                        Log.e(TAG, "students:"+students.size());
                        // Appends rather than replaces; correct only because a class pick cleared
                        // datas first.
                        datas.addAll(students);
                        studentReadAdapter.setData(datas);
                        studentReadAdapter.notifyDataSetChanged();
                    } else {
                        // On failure result holds the server's message, which is shown to the user
                        // as is.
                        Log.i(TAG, "login fail:" + result);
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
        // Pairs with the register in onCreate; without it EventBus would keep delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);

    }
}
