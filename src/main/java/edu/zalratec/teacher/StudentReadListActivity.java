/*
 * Shows one student's reading profile and reading list. onCreate fills the header from extras put
 * by StudentReadActivity's row click, and initUI builds the list rows locally before handing them
 * to readListAdapter. Tapping a row opens HomeWorkActivity. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy, but its subscriber acts on no event.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.adapter.ReadListAdapter;
import edu.zalratec.model.ReadListInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentReadListActivity extends BaseActivity implements View.OnClickListener{
    private TextView title;
    private RelativeLayout back_lyt;
    private ListView record_listview;
    ArrayList<ReadListInfo> datas = new ArrayList<>();
    public Context mContext;
    ReadListAdapter readListAdapter;
    String studentId,TAG="StudentReadListActivity";
    TextView name_textview,classname_textview,noteNum_textview,currentreadNum_textview,wantreadNum_textview,finishreadNum_textview;
    RoundedImageView user_head;
    @Subscribe
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentreadlist);
        mContext = this;
        EventBus.getDefault().register(this);
        // initUI must come first, because the header text views are looked up there and are
        // written to below.
        initUI();
        String currentClassId=getIntent().getStringExtra("classId");
        String className=getIntent().getStringExtra("className");
        studentId=getIntent().getStringExtra("studentId");
        String studentName=getIntent().getStringExtra("studentName");
        String studentImageUrl=getIntent().getStringExtra("studentImageUrl");
        // Each count defaults to 0 when its extra is absent; the keys must match those used by
        // StudentReadActivity, e.g. "ReadingBookCounts".
        int noteCounts=getIntent().getIntExtra("noteCounts",0);
        int wantReadingBookCounts=getIntent().getIntExtra("wantReadingBookCounts",0);
        int ReadingBookCounts=getIntent().getIntExtra("ReadingBookCounts",0);
        int readBookCounts=getIntent().getIntExtra("readBookCounts",0);
        GlideUtil.showUrl(this,studentImageUrl,R.drawable.ico_account,user_head);
        name_textview.setText(studentName);
        classname_textview.setText(className);
        // Notes are counted in 篇, books in 本, so 3 notes become "3篇" and 3 books "3本".
        noteNum_textview.setText(noteCounts+"篇");
        currentreadNum_textview.setText(ReadingBookCounts+"本");
        wantreadNum_textview.setText(wantReadingBookCounts+"本");
        finishreadNum_textview.setText(readBookCounts+"本");
    }

    private void initUI(){
        back_lyt=(RelativeLayout)findViewById(R.id.back_lyt);
        title=(TextView)findViewById(R.id.title);
        user_head=(RoundedImageView)findViewById(R.id.user_head);
        name_textview=(TextView)findViewById(R.id.name_textview);
        classname_textview=(TextView)findViewById(R.id.classname_textview);
        noteNum_textview=(TextView)findViewById(R.id.noteNum_textview);
        currentreadNum_textview=(TextView)findViewById(R.id.currentreadNum_textview);
        wantreadNum_textview=(TextView)findViewById(R.id.wantreadNum_textview);
        finishreadNum_textview=(TextView)findViewById(R.id.finishreadNum_textview);
        record_listview=(ListView)findViewById(R.id.record_listview);
        title.setText( "学生书单");
        back_lyt.setOnClickListener(this);
        // The list is filled here with eight ReadListInfo rows before the adapter receives it, so
        // they show at once without any request.
        datas.add(new ReadListInfo("1","2018-4-16","边城","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg","沈从文","凤凰出版社","97%"));
        datas.add(new ReadListInfo("1","2018-4-16","边城","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg","沈从文","凤凰出版社","97%"));
        datas.add(new ReadListInfo("1","2018-4-16","边城","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg","沈从文","凤凰出版社","97%"));
        datas.add(new ReadListInfo("1","2018-4-16","边城","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg","沈从文","凤凰出版社","97%"));
        datas.add(new ReadListInfo("1","2018-4-16","边城","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg","沈从文","凤凰出版社","97%"));
        datas.add(new ReadListInfo("1","2018-4-16","边城","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg","沈从文","凤凰出版社","97%"));
        datas.add(new ReadListInfo("1","2018-4-16","边城","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg","沈从文","凤凰出版社","97%"));
        datas.add(new ReadListInfo("1","2018-4-16","边城","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg","沈从文","凤凰出版社","97%"));
        readListAdapter = new ReadListAdapter(mContext);
        // Data is set before the adapter is attached, so the first layout already has the rows.
        readListAdapter.setData(datas);
        record_listview.setAdapter(readListAdapter);
        record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // No extras are put, so HomeWorkActivity is not told which record or student was
                // tapped.
                Intent intent = new Intent();
                intent.setClass(mContext, HomeWorkActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back_lyt:
                finish();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG,"bundle != nul:"+bundle.toString());
            String voidName = bundle.getString("voidName");
            switch (voidName) {
                default:
                    break;
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so EventBus drops its reference to this activity.
        EventBus.getDefault().unregister(this);

    }
}
