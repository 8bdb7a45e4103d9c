/*
 * Shows a submitted task's details and the student's result, built from a Bundle extra named
 * "bundle" plus a class-wide task-status request. onCreate registers with EventBus, binds views,
 * fills them from the Bundle in initData, then reads the stored user and asks for the status list
 * of this task in the user's class. onEventMainThread decodes that list and counts "0"-level
 * entries for a class excellence ratio. It also picks out the current student's level and reward
 * badge, and the level sets the flag image. Later clicks forward the level and badge to
 * TaskDetailActivity, so what they carry depends on whether the reply has already arrived.
 */
package edu.zalratec.student;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.BookInfo;
import edu.zalratec.model.ExerciseInfo;
import edu.zalratec.model.TaskInfo;
import edu.zalratec.model.TaskListStatus;
import edu.zalratec.model.UserInfo;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentWorkDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_lyt;
    private ImageView book_imgview;
    private RelativeLayout book_lyt;
    private TextView dowork;
    private TextView title_textvew;
    private TextView task_title;
    private TextView work_type_textview;
    private TextView time_textview;
    private TextView publish_person;
    private TextView bookname;
    private TextView bookconcern;
    private TextView author;
    private TextView work_content;
    private ImageView task_status;
    private RelativeLayout result_lyt;
    private TextView read_btn;
    private TextView ratio_text;
    private ImageView result_img;
    private ImageView result_img_flag;

    /**
     * Copied from the intent Bundle in initData and read again by onClick and showDialog.
     */
    BookInfo bookInfo;
    String title;
    String taskType;
    String createdate;
    String endtime;
    String teachername;
    String taskid;
    int readToPage;
    ArrayList<ExerciseInfo> exerciseInfos = new ArrayList<>();
    UserInfo mUserinfo;
    /**
     * Stays null until a status reply contains a level for the current user; TaskDetailActivity
     * receives whatever value these two fields hold at click time.
     */
    String level = null;
    /**
     * Default sent when no reply has matched the current user yet.
     */
    String rewardBadge = "0";

    public Context mContext;
    String TAG = "StudentWorkDetailActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_workdetail);
        mContext = this;
        // Registered before the status request is sent, and paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        initUI();
        initData();

        // Read before the request because the class id is sent with it; without it only a toast is
        // shown. The reply handler also compares list entries against mUserinfo.getId().
        mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
        if (mUserinfo == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Body body = new Body(mContext);
        // Sends the task id and the user's class id to the task-status request; the reply comes
        // back through EventBus as a Bundle with voidName "taskStatus".
        HttpAPI.taskStatusHttp("", taskid, mUserinfo.getClassId(), null, Integer.MAX_VALUE + "", "1", null, null, body);
    }

    private void initUI(){
        back_lyt = findViewById(R.id.back_lyt);
        title_textvew = findViewById(R.id.title);
        task_title = findViewById(R.id.task_title);
        time_textview = findViewById(R.id.time_textview);
        work_type_textview = findViewById(R.id.work_type_textview);
        publish_person = findViewById(R.id.publish_person);
        bookname = findViewById(R.id.bookname);
        bookconcern = findViewById(R.id.bookconcern);
        author = findViewById(R.id.author);
        work_content = findViewById(R.id.work_content);
        task_status = findViewById(R.id.task_status);
        book_imgview = findViewById(R.id.book_imgview);
        book_lyt = findViewById(R.id.book_lyt);
        result_lyt = findViewById(R.id.result_lyt);
        ratio_text = findViewById(R.id.ratio_text);
        result_img = findViewById(R.id.result_img);
        result_img_flag = findViewById(R.id.result_img_flag);
        read_btn = findViewById(R.id.read_btn);
        dowork = findViewById(R.id.dowork);

        title_textvew.setText("作业详情");

        back_lyt.setOnClickListener(this);
        book_lyt.setOnClickListener(this);
        dowork.setOnClickListener(this);
        result_lyt.setOnClickListener(this);
        read_btn.setOnClickListener(this);
        // The ratio label starts hidden; the reply handler sets its text but does not change its
        // visibility.
        ratio_text.setVisibility(View.GONE);
    }

    private void initData() {

        Bundle bundle = getIntent().getBundleExtra("bundle");
        taskid = bundle.getString("id");
        title = bundle.getString("title");
        taskType = bundle.getString("taskType");
        createdate = bundle.getString("createdate");
        endtime = bundle.getString("endtime");
        teachername = bundle.getString("teachername");
        readToPage = bundle.getInt("readToPage");
        bookInfo = (BookInfo) bundle.getSerializable("bookinfo");

        // A switch on a String throws if the value is null, so the starting intent must supply
        // "status". Values other than "1" and "2" leave the result views as the layout defines
        // them.
        String status = bundle.getString("status");

        switch (status) {
            // "1" shows the waiting image and hides the level flag and the read button; "2" shows
            // the finished image and leaves both visible.
            case "1":
                ratio_text.setVisibility(View.GONE);
                result_img_flag.setVisibility(View.GONE);
                read_btn.setVisibility(View.GONE);
                result_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wait_read));
                break;
            case "2":
                ratio_text.setVisibility(View.GONE);
                result_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.result_status_finished));
                break;
        }
        task_title.setText(title);
        time_textview.setText(formatTime(createdate) + "  -  " + formatTime(endtime));

        // Only "0" is a reading task, and it hides the do-work button; any other type is labelled
        // as homework.
        if (taskType.equals("0")) {
            work_type_textview.setText("阅读");
            work_type_textview.setBackgroundResource(R.drawable.corner_read_text);
            work_content.setText("阅读图书《" + bookInfo.getName() + "》到" + readToPage + "页,按时更新阅读进度");
            dowork.setVisibility(View.GONE);
        } else {
            work_type_textview.setText("作业");
            work_type_textview.setBackgroundResource(R.drawable.corner_work_text);
            work_content.setText("阅读图书《" + bookInfo.getName() + "》,完成作业");
        }
        publish_person.setText(teachername + "布置");

        GlideUtil.showUrldontAnimate(mContext, bookInfo.getImage(), R.drawable.bookshelfbackground, book_imgview);
        bookname.setText(bookInfo.getName());
        bookconcern.setText(bookInfo.getPublisher());
        author.setText(bookInfo.getAuthor());

    }

    /**
     * Reduces a "yyyy-MM-dd HH:mm:ss" string to its date part. On any exception, such as text in
     * another shape, the input is returned unchanged.
     */
    public String formatTime(String time) {
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateTimeFormat.parse(time);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            time = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt:
                finish();
                break;
            // The do-work button and the result area open the same screen with the same extras.
            case R.id.dowork:
            case R.id.result_lyt:
                Intent intent = new Intent();
                intent.setClass(mContext, TaskDetailActivity.class);
                intent.putExtra("taskid", taskid);
                intent.putExtra("bookid", bookInfo.getId());
                intent.putExtra("bookname", bookInfo.getName());
                // Sends the level and badge as they stand now: null and "0" if the status reply
                // has not matched the current user.
                intent.putExtra("level",level);
                intent.putExtra("rewardBadge",rewardBadge);
                startActivity(intent);
                break;
            case R.id.book_lyt:
                showDialog();
                break;
            case R.id.read_btn:
                // Opens the level screen for this task; only the task id is passed.
                Intent levelIntent = new Intent(mContext, StudentLevelActivity.class);
                levelIntent.putExtra("taskid", taskid);
                startActivity(levelIntent);
                break;
        }
    }

    // 弹出图书简单信息
    private void showDialog() {
        // Builds a full-display dialog with the book's author, publisher and title; tapping its
        // content dismisses it.
        final Dialog dialog = new Dialog(this, R.style.ThemeDialog);
        dialog.show();
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_book_detail, null);
        TextView textView_content = (TextView) viewDialog.findViewById(R.id.textView_content);
        textView_content.setText("作者：" + bookInfo.getAuthor() + "\n出版社：" + bookInfo.getPublisher() + "\n标题：" + bookInfo.getName());

        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(display.getWidth(), display.getHeight());
        dialog.setContentView(viewDialog, layoutParams);

        viewDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * EventBus subscribe report:jsonObject.toString()
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = null;
            boolean isSuccess = false;
            String result = null;
            TaskListStatus taskListStatus;

            voidName = bundle.getString("voidName");
            isSuccess = bundle.getBoolean("isSuccess");
            result = bundle.getString("result");

            // Only "taskStatus" events are handled; a failure shows the result text as a toast.
            switch (voidName) {
                case "taskStatus":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {

                        // The reply is a paged JSON object. Only its "data" object and "list"
                        // array are used below; the paging numbers are read but not used.
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        Integer pageNo = jsonObject.getIntValue("pageNo");
                        Integer pageSize = jsonObject.getIntValue("pageSize");
                        Integer count = jsonObject.getIntValue("count");
                        Integer pageNum = jsonObject.getIntValue("pageNum");
                        Integer firstResult = jsonObject.getIntValue("firstResult");
                        Integer maxResults = jsonObject.getIntValue("maxResults");
                        taskListStatus = jsonObject.getObject("data", TaskListStatus.class);
                        Log.e(TAG, "taskListStatus:" + taskListStatus.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // The anonymous TypeToken subclass keeps the generic element type that a
                        // plain class literal would lose, so Gson builds TaskInfo objects. The
                        // fastjson array is turned back into text for Gson to read.
                        Type listType = new TypeToken<ArrayList<TaskInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<TaskInfo> studentTasks = gson.fromJson(jsonArray.toString(), listType);
                        Log.e(TAG, "studentTasks:" + studentTasks.size() + "   " + studentTasks);

                        // 统计优秀(level "0")人数，并取当前学生的等级和奖章
                        int count_level = 0;
                        // Only entries with both a read status and a level count toward the
                        // excellence total, and only those can set the current student's level.
                        for (int i = 0;i <studentTasks.size();i++){
                            if (studentTasks.get(i).getReadStatus()!=null && studentTasks.get(i).getReadStatus().getLevel()!=null) {
                                switch (studentTasks.get(i).getReadStatus().getLevel()) {
                                    case "0":
                                        count_level++;
                                        break;
                                }
                                // Matches the entry whose id equals the logged-in user's id; with
                                // several matches the last one wins.
                                if (studentTasks.get(i).getId().equals(mUserinfo.getId())) {
                                    level = studentTasks.get(i).getReadStatus().getLevel();
                                    rewardBadge = studentTasks.get(i).getRewardBadge();
                                }
                            }
                                // Takes the badge for the current user even when the entry has no
                                // read status or level, so rewardBadge can change while level
                                // stays null.
                                if (studentTasks.get(i).getId().equals(mUserinfo.getId())) {
                                    rewardBadge = studentTasks.get(i).getRewardBadge();
                                }
                        }
                        // Integer percentage that truncates: 3 excellent entries out of 8 give
                        // 300/8 = 37, not 38. An empty list gives 0 instead of dividing by zero.
                        int ratio = studentTasks.size() == 0 ? 0 : count_level*100/studentTasks.size();
                        ratio_text.setText("班级优秀率"+ratio+"%");

                        // Levels "0" to "3" map to the reward_s_a to reward_s_d images; any other
                        // level, or no level, leaves the flag image unchanged.
                        if (level != null) {
                            switch (level){
                                case "0":
                                    result_img_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.reward_s_a));
                                    break;
                                case "1":
                                    result_img_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.reward_s_b));
                                    break;
                                case "2":
                                    result_img_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.reward_s_c));
                                    break;
                                case "3":
                                    result_img_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.reward_s_d));
                                    break;
                            }
                        }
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
        // Removes the subscription made in onCreate so that replies arriving later do not reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
