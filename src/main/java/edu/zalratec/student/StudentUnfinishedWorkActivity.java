/*
 * Shows the detail screen for a task the student has not finished yet, using values the starting
 * activity puts in a Bundle extra named "bundle": task id, title, type, dates, teacher name,
 * target page and a serialized BookInfo. onCreate registers with EventBus and binds the views in
 * initUI. initData then fills the views and sends a task-detail request, and onEventMainThread
 * receives Bundles from the bus. For homework tasks the do-work button opens DoWorkActivity for a
 * result, and a RESULT_OK reply closes this screen with RESULT_OK too; read tasks ("0") hide that
 * button.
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

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.BookInfo;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentUnfinishedWorkActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_lyt;
    private ImageView book_imgview;
    private RelativeLayout book_lyt;
    private TextView dowork;
    private TextView title_textvew;
    private TextView task_title;
    private TextView work_type_textview;
    private TextView time_textview;
    private TextView publish_person;
    private TextView surplus_days;
    private TextView bookname;
    private TextView bookconcern;
    private TextView author;
    private TextView work_content;
    private ImageView task_status;

    /**
     * Copied from the intent Bundle in initData and read again later by onClick and showDialog, so
     * initData must run before any click can happen.
     */
    BookInfo bookInfo;
    String title;
    String taskType;
    String createdate;
    String endtime;
    String teachername;
    String taskid;
    int readToPage;

    public Context mContext;
    String TAG = "StudentWorkDetailActivity";
    /**
     * Request code given to startActivityForResult for DoWorkActivity; onActivityResult acts only
     * when this same code comes back.
     */
    public static final int SUBMITSTATUS = 99;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_unfinishedwork);
        mContext = this;
        // Registered before initData sends its request, and paired with the unregister in
        // onDestroy, so the bus holds this activity only while it lives.
        EventBus.getDefault().register(this);
        initUI();
        initData();

    }

    private void initUI(){
        back_lyt = findViewById(R.id.back_lyt);
        title_textvew = findViewById(R.id.title);
        task_title = findViewById(R.id.task_title);
        time_textview = findViewById(R.id.time_textview);
        work_type_textview = findViewById(R.id.work_type_textview);
        publish_person = findViewById(R.id.publish_person);
        surplus_days = findViewById(R.id.surplus_days);
        bookname = findViewById(R.id.bookname);
        bookconcern = findViewById(R.id.bookconcern);
        author = findViewById(R.id.author);
        work_content = findViewById(R.id.work_content);
        task_status = findViewById(R.id.task_status);
        book_imgview = findViewById(R.id.book_imgview);
        book_lyt = findViewById(R.id.book_lyt);
        dowork = findViewById(R.id.dowork);

        title_textvew.setText("作业详情");

        back_lyt.setOnClickListener(this);
        book_lyt.setOnClickListener(this);
        dowork.setOnClickListener(this);
    }

    private void initData() {

        // The starting intent must carry this extra with "taskType" and "bookinfo" set, because
        // later lines call taskType.equals and bookInfo getters without a null check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        taskid = bundle.getString("id");
        title = bundle.getString("title");
        taskType = bundle.getString("taskType");
        createdate = bundle.getString("createdate");
        endtime = bundle.getString("endtime");
        teachername = bundle.getString("teachername");
        // Bundle.getInt returns 0 when the key is absent, so the read-task text would then say
        // page 0.
        readToPage = bundle.getInt("readToPage");
        bookInfo = (BookInfo) bundle.getSerializable("bookinfo");

        task_title.setText(title);
        // Both ends are cut to their date part by formatTime, and a value that fails to parse is
        // shown unchanged.
        time_textview.setText(formatTime(createdate) + "  -  " + formatTime(endtime));

        // Only "0" counts as a reading task; any other type string gets the homework label and
        // keeps the do-work button visible.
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

        try {
            // If parsing fails, the exception is only printed and surplus_days keeps its layout
            // state.
            long end_time = TimeUtil.stringToLong(endtime, "yyyy-MM-dd HH:mm:ss");
            // 86400000 ms is one day, so the label appears only when more than a day is left.
            // Example: 1.5 days left gives 1.5 after the division, and ceil makes that "剩余2天". One
            // day or less, or a past deadline, hides the view.
            if (end_time - System.currentTimeMillis() > 86400000) {
                int day = (int) Math.ceil((end_time - System.currentTimeMillis()) / 86400000d);
                surplus_days.setText("剩余" + day + "天");
            } else {
                surplus_days.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlideUtil.showUrldontAnimate(mContext, bookInfo.getImage(), R.drawable.bookshelfbackground, book_imgview);
        bookname.setText(bookInfo.getName());
        bookconcern.setText(bookInfo.getPublisher());
        author.setText(bookInfo.getAuthor());

        // Sends the detail request for this task id; onEventMainThread below handles only Bundles
        // whose voidName is "bookList".
        HttpAPI.taskDetailHttp("",taskid,new Body(mContext));
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and formats it again with only the date. Any
     * exception, for example from text in another shape, returns the input as it was.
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
        // One Intent is shared by the branches that navigate; the back branch ignores it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_lyt:
                finish();
                break;
            case R.id.dowork://跳转到作业详情
                // The same "0" test as in initData. Read tasks show a toast here instead of
                // opening DoWorkActivity.
                if (taskType.equals("0")){
                    Toast.makeText(mContext,"跳转到课本",Toast.LENGTH_SHORT).show();
                }else {
                    intent.setClass(mContext, DoWorkActivity.class);
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("bookid", bookInfo.getId());
                    intent.putExtra("bookname", bookInfo.getName());
                    // Started for a result so that a successful submit reaches onActivityResult
                    // under SUBMITSTATUS.
                    startActivityForResult(intent,SUBMITSTATUS);
                }

                break;
            case R.id.book_lyt://跳转到图书详情
                intent.setClass(mContext, StudentBookDetailActivity.class);
                intent.putExtra("bookID", bookInfo.getId());
                startActivity(intent);
                break;
        }
    }

    // 弹出图书简单信息
    private void showDialog() {
        // Builds a dialog with the book's author, publisher and title, sized to the full display;
        // tapping anywhere on its content dismisses it.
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

            voidName = bundle.getString("voidName");
            isSuccess = bundle.getBoolean("isSuccess");
            result = bundle.getString("result");

            // Only a failed "bookList" event is acted on, showing the result text as a toast;
            // other event names and successes are only logged.
            switch (voidName) {
                case "bookList":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (!isSuccess) {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from DoWorkActivity is passed on to this activity's own caller as RESULT_OK
        // with an empty Intent, and this screen closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SUBMITSTATUS:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onCreate so that events are not delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
