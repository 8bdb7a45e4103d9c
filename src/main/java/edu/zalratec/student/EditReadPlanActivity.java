/*
 * Lets a student pick a finish date for reading one book and submits it as a reading plan. The
 * book id and page count come from the starting Intent. Choosing a date fills in the end date, the
 * number of days and the pages per day, and stores planFinishDay and isPlanReady. The confirm
 * button sends the request only after that. onEventMainThread closes the screen with RESULT_OK
 * when a creatStuReadPlan result with code 0 arrives, and the activity stays registered with
 * EventBus from onCreate until onDestroy.
 */
package edu.zalratec.student;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.UserInfo;
import edu.zalratec.model.receivedData.CreatStuReadPlan;
import edu.zalratec.teacher.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改阅读计划界面
 */

public class EditReadPlanActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "EditReadPlanActivity";
    private Context mContext;

    private ImageView iv_back;
    private Button btn_confirm;
    private TextView tv_2_2,tv_3_2,tv_4_2,tv_5_2;
    private ImageView iv_3_3;
    private UserInfo mUserinfo;

    /**
     * Stays -1 when the Intent has no pageCount extra; onCreate rejects only 0.
     */
    private int pageCount=-1;
    private String bookID="";
    private String planFinishDay="";
    /**
     * Only setReadDays sets this, after a valid future date is picked, and it stays true
     * afterwards; btn_confirm checks it before sending.
     */
    private boolean isPlanReady=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_read_plan);
        mContext=this;
        // Registration happens before the page-count check, so even the early finish() path
        // reaches onDestroy, which unregisters.
        EventBus.getDefault().register(this);

        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_confirm= (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_2_2= (TextView) findViewById(R.id.tv_2_2);
        tv_3_2= (TextView) findViewById(R.id.tv_3_2);
        tv_3_2.setOnClickListener(this);
        iv_3_3= (ImageView) findViewById(R.id.iv_3_3);
        iv_3_3.setOnClickListener(this);
        tv_4_2= (TextView) findViewById(R.id.tv_4_2);
        tv_5_2= (TextView) findViewById(R.id.tv_5_2);

        bookID=getIntent().getStringExtra("bookID");
        pageCount=getIntent().getIntExtra("pageCount",-1);
        if (pageCount==0){
            Toast.makeText(mContext,"图书页码为0！",Toast.LENGTH_LONG).show();
            finish();
        }else {
            tv_2_2.setText(String.valueOf(pageCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            // A bundle with no isSuccess key reads as false, so it is ignored as well.
            if (bundle.getBoolean("isSuccess") == false) {
                Log.i(TAG, "!bundle.getBoolean(\"isSuccess\")");
                return;
            }
            String voidName = bundle.getString("voidName");
            if (voidName != null) {
                switch (voidName) {
                    case "creatStuReadPlan":
                        CreatStuReadPlan data= (CreatStuReadPlan) bundle.getSerializable("data");
                        // Any other code, or a missing data object, leaves the screen open with no
                        // message.
                        if (data!=null&&data.getCode()==0){
                            Toast.makeText(mContext,"阅读计划创建成功",Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK,new Intent());
                            finish();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_3_2:
            case R.id.iv_3_3:
                setReadDays();
                break;
            case R.id.btn_confirm:
                // By now setReadDays has put planFinishDay in yyyy-MM-dd HH:mm:ss form.
                if (isPlanReady==true){
                    HttpAPI.creatStuReadPlanHttp("", bookID, planFinishDay, new Body(mContext));
                }else {
                    Toast.makeText(mContext,"先确定计划读完时间",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void setReadDays(){
        // The listener below reuses today, resetting it to midnight of the current date once a
        // date is picked.
        Calendar today= Calendar.getInstance();
        int mYear = today.get(Calendar.YEAR);
        int mMonth = today.get(Calendar.MONTH);
        int mDay = today.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on today. Month values here and in onDateSet are 0-based, which is why
        // +1 is added when the strings are built.
        DatePickerDialog dp=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                try {
                    String startTime=mYear+"-"+(mMonth+1)+"-"+mDay;
                    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                    Date startDate = dateFormat.parse(startTime);
                    // Parsing the date alone drops the time of day, so today and end are both at
                    // midnight. Without this, picking today would compare as after instead of
                    // equal.
                    today.setTime(startDate);

                    String endTime=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                    Date endDate = dateFormat.parse(endTime);
                    Calendar end=Calendar.getInstance();
                    end.setTime(endDate);
                    if (today.before(end)){
                        // 86,400,000 ms per day, rounded to whole days so an hour gained or lost to
                        // daylight saving does not change the count, e.g. the 1st to the 11th of a
                        // month gives 10.
                        int days=(int) Math.round((endDate.getTime() - startDate.getTime()) / (1000*3600*24.0));
                        tv_3_2.setText(endTime);
                        tv_4_2.setText(""+days+"天");
                        // Pages per day round up: 100 pages over 30 days gives 100/30 = 3 with
                        // remainder 10, so 4 pages a day. days is at least 1 here because end is
                        // after today.
                        tv_5_2.setText(""+(pageCount%days==0?pageCount/days:pageCount/days+1)+"页/天");

                        SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // dateFormat reads only the leading yyyy-MM-dd and ignores the appended
                        // time, giving midnight of the end date. The result is zero-padded, unlike
                        // endTime shown in tv_3_2.
                        planFinishDay=dateTimeFormat.format(dateFormat.parse(endTime+" 00:00:00"));
                        isPlanReady=true;
                    }else if (today.after(end)){
                        Toast.makeText(mContext,"结束日期不能早于今天",Toast.LENGTH_LONG).show();
                    }else if (today.equals(end)){
                        Toast.makeText(mContext,"结束日期不能为今天",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();// 格式化日期失败
                }
            }
        }, mYear, mMonth, mDay);
        dp.show();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
