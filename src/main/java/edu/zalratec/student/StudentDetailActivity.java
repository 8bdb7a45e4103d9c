/*
 * Shows one student's name and login name, taken from intent extras, and lets the user delete that
 * student once they confirm in a dialog. The confirm button sends HttpAPI.deleteStudentHttp with
 * the "id" extra. The activity then waits for a Bundle event on the EventBus whose voidName is
 * "deleteStudent". If that event reports success the screen closes; if not, the returned text is
 * shown in a toast.
 */
package edu.zalratec.student;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.receivedData.SimpleData;
import edu.zalratec.teacher.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView textView_name;
    private TextView textView_id;
    private Button button_deleteStudent;
    private String student_Name;
    private String student_loginName;
    /**
     * Of the three extras, this is the only one that is not shown. It is sent solely with the
     * delete request.
     */
    private String student_ID;
    private Context mContext;
    private ImageView imageView_back;
    private String TAG = "StudentDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);
        mContext = this;
        // Registration comes before any request can be sent, so the delete reply is not missed.
        EventBus.getDefault().register(this);
        //获取学生的姓名和ID号码
        student_Name = this.getIntent().getStringExtra("name");
        student_loginName = this.getIntent().getStringExtra("loginName");
        student_ID = this.getIntent().getStringExtra("id");
        //完成控件初始化
        textView_name = (TextView) findViewById(R.id.textView_name);
        textView_name.setText(student_Name);
        textView_id = (TextView) findViewById(R.id.textView_id);
        // The field named for an id shows the login name, not student_ID.
        textView_id.setText(student_loginName);

        button_deleteStudent = (Button) findViewById(R.id.button_deleteStudent);
        button_deleteStudent.setOnClickListener(this);

        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle event) {
        if (event == null)
            return;
        String voidName = event.getString("voidName");
        switch (voidName) {
            case "deleteStudent": {
                boolean isSuccess = event.getBoolean("isSuccess");
                if (isSuccess) {
                    SimpleData data = (SimpleData) event.getSerializable("data");
                    finish();
                } else {
                    Log.i(TAG, "fail");
                    // A failed delete leaves the screen open and shows the "result" text.
                    Toast.makeText(mContext, event.getString("result"), Toast.LENGTH_SHORT).show();
                }

            }

            // The "deleteStudent" block has no break, so it falls through to here. That has no
            // effect, because default only breaks.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;

            case R.id.button_deleteStudent:
                deleteStudent();
                break;
        }
    }

    private void deleteStudent() {
        // Only the positive button sends the request. The dialog itself does not close the
        // activity.
        new AlertDialog.Builder(mContext)
                .setTitle("删除学生")
                .setMessage("确定要删除该学生?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity closes once the "deleteStudent" reply says the student was removed.
                        HttpAPI.deleteStudentHttp("", student_ID, new Body(mContext));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // AlertDialog closes itself after a button click, so cancelling needs no code.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // Here unregistering happens before super.onDestroy, so no event is delivered while the
        // activity is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
