/*
 * Shows a student's assignment detail: intent extras give the task, book, grade level and reward
 * flag, and the grade label, badge and book title are set from them before a detail request is
 * sent with the stored user's id. The response comes back as an EventBus Bundle handled on the
 * main thread. Its JSON array is parsed with Gson into ExerciseInfo objects that refill the list
 * the pager adapter displays. Each page selection then updates the index counter, the answer text
 * and the strip of answer images. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package edu.zalratec.student;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.MediaAnswerAdapter;
import edu.zalratec.adapter.WorkPagerAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.AnswerInfo;
import edu.zalratec.model.ExerciseInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.model.receivedData.BaseArrayData;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.view.HorizontalListView;
import edu.zalratec.view.WarpContentHeightViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {
    int removeFlag = 0 ;
    public Context mContext ;
    private TextView title ;
    private RelativeLayout back_lyt ;
    private TextView index_text ;
    private TextView sum_text ;
    private TextView bookname_textview ;
    private TextView result_text ;
    private TextView level_status_text;
    private WarpContentHeightViewPager viewPager ;
    private HorizontalListView horizontalListView ;
    private ImageView imageView_reward ;
    private static final int SUBMIT = 1;
    String taskType="" ;
    String taskState = "0" ;
    int pageNum = 1 ;
    int pageSize = 10 ;
    boolean isLoad = false ;
    /**
     * Handed to WorkPagerAdapter in initUI and refilled in place when the response arrives, so the
     * adapter, onPageSelected and the response handler all read the same list by page position.
     */
    ArrayList<ExerciseInfo> exerciseInfos = new ArrayList<>() ;
    WorkPagerAdapter workPagerAdapter ;
    Body body  ;
    String TAG = "TaskDetailActivity" ;
    /**
     * Starts empty and is the media adapter's first data set; it is also stored in imageMap under
     * the first exercise id once data arrives.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private ArrayList<String> cameraData = new ArrayList<>();
    /**
     * Reused for every shown exercise: cleared, then filled from that exercise's comma-separated
     * image list and given to mediaAnswerAdapter.
     */
    private ArrayList<String> answerImages = new ArrayList<>();
    int limit = 6 ;
    private int PHOTO_REQ = 1 ;
    String currentInputContent ; //当前填写的答案
    AnswerInfo submitanswerInfo ;
    Map<String,AnswerInfo> answerMap = new HashMap<>() ;
    Map<String,String> textContentMap = new LinkedHashMap<>() ;
    Queue<AnswerInfo> answerQueue = new LinkedList<>() ;
    int submitImageNum = 0 ;
    String images = "" ;

    String currentExerciseId ;
    Map<String,ArrayList<String>> imageMap = new LinkedHashMap<>() ; //<exerciseId,pathList>
    MediaAnswerAdapter mediaAnswerAdapter ;
    String taskid,bookname ,bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        setContentView(R.layout.activity_taskdetail);
        mContext = this ;
        // Registration happens before initData sends the request, so the response Bundle has a
        // subscriber to reach.
        EventBus.getDefault().register(this);
        // initUI must run first because initData writes into views, such as level_status_text and
        // imageView_reward, that initUI looks up.
        initUI();
        initData();
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt) ;
        title = (TextView) findViewById(R.id.title) ;
        bookname_textview = (TextView) findViewById(R.id.bookname) ;
        index_text = (TextView) findViewById(R.id.index_text) ;
        sum_text = (TextView) findViewById(R.id.sum_text) ;
        viewPager = (WarpContentHeightViewPager) findViewById(R.id.viewpager) ;
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalLisview) ;
        result_text = (TextView) findViewById(R.id.result_text) ;
        level_status_text = (TextView) findViewById(R.id.level_status_text) ;
        imageView_reward = (ImageView)findViewById(R.id.imageView_reward);

        title.setText("作业详情");
        back_lyt.setOnClickListener(this);
        workPagerAdapter = new WorkPagerAdapter(mContext) ;
        workPagerAdapter.setData(exerciseInfos);
        viewPager.setAdapter(workPagerAdapter)  ;

        // The listener uses mediaAnswerAdapter, which is assigned further down in initUI; it is
        // only dereferenced when a page is selected, after initUI has finished.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e(TAG,"onPageSelected:"+position) ;
                // Pager positions are 0-based and the counter is 1-based, e.g. position 2 shows
                // "3".
                index_text.setText(""+(position+1));
                result_text.setText(exerciseInfos.get(position).getStuAnswerContent());
                answerImages.clear();
                // The emptiness check keeps a missing or empty list from adding a single empty
                // entry; "a.jpg,b.jpg" splits into two entries.
                if(!TextUtils.isEmpty(exerciseInfos.get(position).getStuImageList())) {
                    String[] imgurl = exerciseInfos.get(position).getStuImageList().split(",");
                	Log.w("eee", "imgurl[]: "+ imgurl.toString()+"   "+imgurl.length);
                	Log.w("eee", "answerImages.size(): "+ answerImages.size());
                    for (int i =0;i<imgurl.length;i++){
                        Log.i("eee imgurl[i]",imgurl[i]);
                        answerImages.add(imgurl[i]) ;
                    }
                }
                Log.i("eee", "answerImages.size(): "+ answerImages.size());
                // With no images the strip is hidden and the adapter keeps its previous data;
                // otherwise it is shown and refreshed with this exercise's images.
                if (answerImages.size()<1){
                    horizontalListView.setVisibility(View.GONE);
                }else {
                    horizontalListView.setVisibility(View.VISIBLE);
                    mediaAnswerAdapter.setData(answerImages);
                    mediaAnswerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /*******  set adapter begin *******/
        mediaAnswerAdapter = new MediaAnswerAdapter(this,false) ;
        // Until a response arrives the strip is backed by the empty mData list.
        mediaAnswerAdapter.setData(mData);
        horizontalListView.setAdapter(mediaAnswerAdapter);


    }

    public void initData() {
        taskid = getIntent().getStringExtra("taskid");
        bookId = getIntent().getStringExtra("bookid");
        bookname = getIntent().getStringExtra("bookname");
        String level = getIntent().getStringExtra("level");
        String rewardBadge = getIntent().getStringExtra("rewardBadge");
        Log.i(TAG,"rewardBadge:"+rewardBadge);
        // The four codes "0" to "3" each select a grade label; any other non-null code leaves the
        // text as the layout set it, and a missing extra shows the not-reviewed label.
        if(level!=null){
            switch (level){
                case "0":
                    level_status_text.setText("优秀");
                    break;
                case "1":
                    level_status_text.setText("良好");
                    break;
                case "2":
                    level_status_text.setText("合格");
                    break;
                case "3":
                    level_status_text.setText("不合格");
                    break;
            }
        } else {
            level_status_text.setText("未批阅");
        }
        if(rewardBadge!=null) {
            // Only the value "1" shows the reward image; anything else leaves its layout
            // visibility unchanged.
            if (rewardBadge.equals("1")) {
                imageView_reward.setVisibility(View.VISIBLE);
            }
        }
        bookname_textview.setText("《"+bookname+"》");
        // The request needs the stored user's id; without a stored user only a toast is shown.
        UserInfo mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user") ;
        if (mUserinfo == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        body = new Body(mContext);
        // The first argument is passed as an empty string; the result is picked up in
        // onEventMainThread under the voidName "stuTaskDetail".
        HttpAPI.stuTaskDetailHttp("",taskid,mUserinfo.getId(),body);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_lyt:
                finish();
                break;
        }
    }
    /**
     * MAIN thread mode means the view updates in this handler run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (null != bundle) {
            Log.e(TAG,"bundle != nul:"+bundle.toString()) ;
            String voidName = bundle.getString("voidName");
            boolean isSuccess = bundle.getBoolean("isSuccess");
            String result = bundle.getString("result");
            BaseArrayData data ;
            Gson gson ;
            switch (voidName) {
                case "stuTaskDetail":
                    Log.e(TAG,"exerciseDetail  isSuccess:"+isSuccess) ;
                    if (isSuccess){
                        // The "data" entry is a BaseArrayData whose payload is a JSONArray; it is
                        // turned back into text so Gson can map it.
                        data = (BaseArrayData) bundle.getSerializable("data");
                        JSONArray jsonArray = (JSONArray) data.getData();
                        Log.i(TAG, "jsonArray:" + jsonArray.toString());
                        // The anonymous TypeToken subclass keeps the ArrayList<ExerciseInfo>
                        // element type, which a plain class literal loses to erasure.
                        Type listType = new TypeToken<ArrayList<ExerciseInfo>>() {
                        }.getType();
                        gson = new Gson();
                        ArrayList<ExerciseInfo> exercises = gson.fromJson(jsonArray.toString(), listType);
                        // Clearing and refilling in place keeps the same list object that the
                        // pager adapter and onPageSelected already hold.
                        exerciseInfos.clear();
                        exerciseInfos.addAll(exercises);
                        Log.i(TAG, "exerciseInfos.size():" + exerciseInfos.size());
                        index_text.setText("1");
                        // The total is shown after a slash, e.g. five exercises give "/5" next to
                        // the "1" index.
                        sum_text.setText("/" + exerciseInfos.size());
                        if (exerciseInfos.size()>0){
                            // The first exercise becomes the current one and is mapped to the
                            // mData list.
                            currentExerciseId = exerciseInfos.get(0).getId(); //获取第一个exerciseId
                            imageMap.put(currentExerciseId, mData);
                        }
                        workPagerAdapter.setData(exerciseInfos);
                        workPagerAdapter.notifyDataSetChanged();
                        // Mirrors onPageSelected for the first exercise, so its answer text and
                        // images appear without a page change.
                        if (exerciseInfos.size()>0){
                        	result_text.setText(exerciseInfos.get(0).getStuAnswerContent());
                            answerImages.clear();
                            if(!TextUtils.isEmpty(exerciseInfos.get(0).getStuImageList())) {
                                String[] imgurl = exerciseInfos.get(0).getStuImageList().split(",");
                                for (int i =0;i<imgurl.length;i++){
                                    Log.i("eee",imgurl[i]);
                                    answerImages.add(imgurl[i]) ;
                                }
                            }
                            if (answerImages.size()<1){
                                horizontalListView.setVisibility(View.GONE);
                            }else {
                                horizontalListView.setVisibility(View.VISIBLE);
                                mediaAnswerAdapter.setData(answerImages);
                                mediaAnswerAdapter.notifyDataSetChanged();
                            }
                        }

                    }else {
                        // On failure the server's result text is shown as a toast and the list
                        // keeps its previous contents.
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event) ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the destroyed activity no longer receives
        // Bundles.
        EventBus.getDefault().unregister(this);
    }


}
