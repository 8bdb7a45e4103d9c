/*
 * Loads a task's exercises into a swipeable pager and keeps, for each exercise id, the typed text
 * in textContentMap and the chosen image paths in imageMap, refreshing both on page changes, text
 * edits and image picks. On submit, each stored entry becomes an AnswerInfo in answerQueue, and
 * mHandler takes one entry per SUBMIT message. An entry's images are uploaded through UploadUtil,
 * whose callbacks post to the second handler; that handler gathers the returned urls and calls
 * submitTaskHttp once the entry's last image is done. Server replies arrive as EventBus Bundles: a
 * successful "submitTask" posts SUBMIT again, an empty queue finishes with RESULT_OK, and a
 * failure at any step dismisses the dialog and finishes.
 */
package edu.zalratec.student;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import edu.zalratec.model.receivedData.BaseArrayData;
import edu.zalratec.photo.ImageWallActivity;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.UploadUtil;
import edu.zalratec.view.HorizontalListView;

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

/**
 * 从本地选取作业提交
 */
public class DoWorkActivity extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
    /**
     * Message code for mHandler; each SUBMIT takes the next queued answer and either submits it or
     * starts its image uploads.
     */
    private static final int SUBMIT = 1; // 提交下一道题的答案
    private RelativeLayout back_lyt;
    private TextView title;
    private TextView type_textview, bookname_textview;
    Body body;
    WorkPagerAdapter workPagerAdapter;
    private TextView index_text, sum_text;
    String taskid, bookId, bookname;
    /**
     * Endpoint that toUploadFile posts every answer image to, one request per image.
     */
    String uploadImgUrl = "http://203.0.113.10:20007/ajax/uploadImg";
    ArrayList<ExerciseInfo> exerciseInfos = new ArrayList<>();
    String TAG = "DoWorkActivity";
    int removeFlag = 0;
    String taskType = "", taskState = "0";
    int pageNum = 1, pageSize = 10;
    boolean isLoad = false;
    private HorizontalListView horizontalListView;
    /**
     * Image paths of the exercise on screen; this same list object is stored in imageMap under
     * currentExerciseId and handed to mediaAnswerAdapter, so changes made through mData are what
     * imageMap holds.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private ArrayList<String> cameraData = new ArrayList<>();
    private ImageView answer_img;
    /**
     * Maximum number of images ImageWallActivity lets the student pick for one answer.
     */
    int limit = 6;
    /**
     * Request code matched in onActivityResult to recognise the image picker's result.
     */
    private int PHOTO_REQ = 1;
    MediaAnswerAdapter mediaAnswerAdapter;
    private EditText editText;
    private ViewPager viewPager;
    /**
     * currentExerciseId stays null until the exercise list arrives, which is why the text watcher
     * checks it before saving.
     */
    String currentExerciseId, currentInputContent;
    Map<String, AnswerInfo> answerMap = new HashMap<>();
    /**
     * Its keys decide what gets submitted; the first exercise is added when the list loads and
     * others when their page is first selected, so an exercise whose page was never shown has no
     * entry and is not queued. LinkedHashMap keeps that first-visit order for the queue.
     */
    Map<String, String> textContentMap = new LinkedHashMap<>();
    /**
     * Every key put in textContentMap also gets a list here, from onPageSelected or the list load,
     * which the submit loop relies on when it reads imageValue.size().
     */
    Map<String, ArrayList<String>> imageMap = new LinkedHashMap<>();

    /**
     * Rebuilt on every submit tap and drained one entry per SUBMIT message.
     */
    Queue<AnswerInfo> answerQueue = new LinkedList<>();
    /**
     * Answer whose images are uploading; the upload handler reads its exercise id and text when
     * the last image finishes.
     */
    AnswerInfo submitanswerInfo;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dowork);
        mContext = this;
        // Registration lets onEventMainThread receive the HttpAPI results; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        initUI();
        // Must follow initUI, since initData writes to bookname_textview and the response handler
        // uses the adapters initUI creates.
        initData();
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);
        type_textview = (TextView) findViewById(R.id.type_textview);
        bookname_textview = (TextView) findViewById(R.id.bookname);

        index_text = (TextView) findViewById(R.id.index_text);
        sum_text = (TextView) findViewById(R.id.sum_text);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalLisview);
        editText = (EditText) findViewById(R.id.editText);
        answer_img = (ImageView) findViewById(R.id.answer_img);


        title.setText("做作业");
        type_textview.setText("提交");
        editText.addTextChangedListener(watcher);
        back_lyt.setOnClickListener(this);
        type_textview.setOnClickListener(this);
        answer_img.setOnClickListener(this);

        // The key listener returns true for every key, back included, so the upload chain cannot
        // be cancelled by dismissing the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//屏蔽返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Toast.makeText(mContext, "正在提交请不要中断", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        //滑动代码
        workPagerAdapter = new WorkPagerAdapter(mContext);
        // The adapter gets the same exerciseInfos list that onEventMainThread later refills in
        // place.
        workPagerAdapter.setData(exerciseInfos);
        viewPager.setAdapter(workPagerAdapter);

        /**
         * ViewPager的滑动监听事件，在该方法中处理滑动后的具体逻辑
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so page 0 shows "1".
                index_text.setText(position + 1 + "");
                /**
                 * 进行滑动后的判断
                 */
                currentExerciseId = exerciseInfos.get(position).getId();
                //添加是否保存过值
                mData = imageMap.get(currentExerciseId);
                currentInputContent = textContentMap.get(currentExerciseId);
                // A first visit creates an empty image list and registers it, so each visited
                // exercise has entries in both maps.
                if (mData == null) {
                    mData = new ArrayList<>();
                    imageMap.put(currentExerciseId, mData);
                }
                if (currentInputContent == null) {
                    currentInputContent = "";
                }
                Log.e(TAG, "submit  currentExerciseId:" + currentExerciseId);
                // Storing the text even when empty puts the visited exercise into the submission;
                // with no text and no images it will block submit as unanswered.
                textContentMap.put(currentExerciseId, currentInputContent);
                // setText fires the watcher, which saves the same text again; currentExerciseId
                // was already switched above, so the restored text is not written under the
                // previous exercise.
                editText.setText(currentInputContent);
                // With no images the list is only hidden; the adapter is refreshed just when there
                // is something to show.
                if (mData.size() < 1) {
                    horizontalListView.setVisibility(View.GONE);
                } else {
                    horizontalListView.setVisibility(View.VISIBLE);
                    mediaAnswerAdapter.setData(mData);
                    mediaAnswerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Created after the page listener is set; onPageSelected only uses it once a page change
        // happens, by which point this line has run.
        mediaAnswerAdapter = new MediaAnswerAdapter(this);
        mediaAnswerAdapter.setData(mData);
        horizontalListView.setAdapter(mediaAnswerAdapter);
    }

    public void initData() {
        // taskid and bookId are sent again with every submitTaskHttp call.
        taskid = getIntent().getStringExtra("taskid");
        bookId = getIntent().getStringExtra("bookid");
        bookname = getIntent().getStringExtra("bookname");
        bookname_textview.setText("《" + bookname + "》");
        body = new Body(mContext);
        // The reply arrives later as an EventBus Bundle whose voidName is "exerciseDetail".
        HttpAPI.exerciseDetailHttp("", taskid, body);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt:
                finish();
                break;
            case R.id.answer_img:
                // The picker receives the current selection; its result replaces mData's contents
                // in onActivityResult.
                ImageWallActivity.launchForResult(this, mData, limit, PHOTO_REQ, false);
                break;
            case R.id.type_textview://进行提交，进行上传的判断
                boolean hasUnanswered = false;
                // Clearing keeps a second tap from appending to entries left by a rejected
                // attempt.
                answerQueue.clear();
                Log.e(TAG, "submit  textContentMap.size():" + textContentMap.size());
                Log.e(TAG, "submit  imageMap.size():" + imageMap.size());
                // Example: A with text "x" and no images and B with "" and two images both count
                // as answered, while C with "" and no images sets the flag; every entry is still
                // queued, but nothing is sent while the flag is set.
                for (Map.Entry<String, String> entry : textContentMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    ArrayList<String> imageValue = imageMap.get(key);
                    if (TextUtils.isEmpty(value) && imageValue.size() < 1) {
                        hasUnanswered = true;
                    }
                    answerQueue.add(new AnswerInfo(key, value, imageValue));
                }
                if (hasUnanswered) {
                    Toast.makeText(mContext, "请做答完成再提交", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("正在上传文件...");
                    progressDialog.show();
                    // Starts the chain; the button stays unclickable from here on, so a second tap
                    // cannot start a parallel chain.
                    mHandler.sendEmptyMessage(SUBMIT);
                    type_textview.setClickable(false);
                }
                break;
        }
    }

    /**
     * 使用Handler分发消息
     */
    private Handler mHandler = new Handler() {
        // Created in a field initializer on the main thread, so these messages run on the UI
        // thread alongside the EventBus MAIN-thread handler.
        public void handleMessage(Message msg) {
            Log.d(TAG, "getMessage==" + msg.toString());
            switch (msg.what) {
                case SUBMIT:
                    //进行提交,此时只能提交一套图片,需要采用队列进行完成后在进行提交
                    Log.e(TAG, "submit  answerQueue.size():" + answerQueue.size());
                    // poll returns null once the queue is empty, which is the signal that every
                    // answer went through.
                    submitanswerInfo = answerQueue.poll();
                    if (submitanswerInfo != null) {
                        ArrayList<String> temppaths = submitanswerInfo.getLocalPaths();
                        // Counts this answer's outstanding uploads; each successful
                        // UPLOAD_FILE_DONE lowers it by one.
                        submitImageNum = temppaths.size();
                        // Reset so urls from the previous exercise are not sent with this one.
                        images = "";
                        if (submitImageNum == 0) {
                            // Text-only answers skip uploading; the "submitTask" reply continues
                            // the chain.
                            HttpAPI.submitTaskHttp("", taskid, submitanswerInfo.getExerciseId(), submitanswerInfo.getTaskContent(), "", "", "", "", "", bookId, body);
                        } else
                            for (int i = 0; i < temppaths.size(); i++) {
                                Log.w(TAG, "toUploadFile==" + temppaths.get(i));
                                toUploadFile(temppaths.get(i), uploadImgUrl);
                            }
                    } else {
                        progressDialog.dismiss();
                        // RESULT_OK tells the caller that every queued answer was submitted.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                    break;
            }
        }
    };
    /**
     * Only UPLOAD_FILE_DONE is acted on in handler; the other two codes are posted by the progress
     * callbacks and reach only super.handleMessage.
     */
    protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完毕，网络请求结束
    private static final int UPLOAD_INIT_PROCESS = 4; //上传初始化
    private static final int UPLOAD_IN_PROCESS = 5; // 上传服务器中

    private void toUploadFile(String picPath, String requestURL) {
        /**此部分为处理上传文件的参数**/
        String fileKey = "pic";//上传的文件字段名
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // The listener is set on the shared UploadUtil instance before each upload, so its
        // callbacks come back to this activity.
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
        Map<String, String> params = new HashMap<String, String>();
        uploadUtil.uploadFile(picPath, fileKey, requestURL, params);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Posting to handler moves the result onto handler's thread, where the counters, the
        // dialog and the toasts are touched.
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        // obj carries the response body, which handler parses as BaseArrayData.
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
        handler.sendMessage(msg);
    }

    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
        handler.sendMessage(msg);
    }

    //ProgressDialog类进行显示
    ProgressDialog progressDialog;
    /**
     * Comma-joined urls returned for the current answer's images.
     */
    String images = "";

    //图片上传完成后汇总图片结果，全部完成后提交作业
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE:
                    Log.e(TAG, "msg.obj :" + msg.obj);
                    try {
                        Gson gson = new Gson();
                        BaseArrayData baseArrayData = gson.fromJson((String) msg.obj, BaseArrayData.class);
                        // Code 0 counts as a successful upload; any other code stops the chain.
                        if (baseArrayData.getCode() == 0) {
                            submitImageNum--;
                            ArrayList<String> datas = (ArrayList<String>) baseArrayData.getData();
                            Log.w(TAG, "datas:" + datas.toString());
                            for (int i = 0; i < datas.size(); i++) {
                                // Example: the first upload returns ["a"] and the second ["b"], so
                                // images goes "" to "a" to "a,b".
                                if (images.length() == 0) images = datas.get(i);
                                else images = images + "," + datas.get(i);
                            }
                            Log.w(TAG, "images:" + images);
                            // Only the last upload triggers the submit; with three images the
                            // count goes 3, 2, 1, 0 and submits at 0.
                            if (submitImageNum == 0) {
                                HttpAPI.submitTaskHttp("", taskid, submitanswerInfo.getExerciseId(), submitanswerInfo.getTaskContent(), images, "", "", "", "", bookId, body);
                            }
                        } else {
                            // A failed upload stops the loop the way a failed submit does.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Finishing without setResult leaves the caller without RESULT_OK.
                            finish();
                            String result = "响应码：" + msg.arg1 + "\n" +
                                    "响应信息：" + msg.obj + "\n" +
                                    "耗时：" + UploadUtil.getRequestTime() + "秒";
                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finish();
                        String result = "响应码：" + msg.arg1 + "\n" +
                                "响应信息：" + msg.obj + "\n" +
                                "耗时：" + UploadUtil.getRequestTime() + "秒";
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Outstanding upload count for submitanswerInfo; set in mHandler, lowered in handler.
     */
    int submitImageNum = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQ) {
                if (data != null) {
                    // "select" holds the full list of paths chosen in the picker, not only new
                    // ones.
                    ArrayList<String> select = data.getStringArrayListExtra("select");
                    // Clearing and refilling instead of reassigning keeps the list shared with
                    // imageMap and the adapter.
                    mData.clear();
                    mData.addAll(select);
                    Log.i(TAG, "mData:" + mData.size() + "   " + mData.toString());
                    if (mData.size() < 1) {
                        horizontalListView.setVisibility(View.GONE);
                    } else {
                        horizontalListView.setVisibility(View.VISIBLE);
                    }
                    mediaAnswerAdapter.setData(mData);
                    mediaAnswerAdapter.notifyDataSetChanged();

                    // currentExerciseId is null until the list loads, so a pick made before then
                    // is stored under a null key.
                    imageMap.put(currentExerciseId, mData);

                    // The delete listener is set only after a pick; it removes by index from the
                    // shared list and keeps imageMap pointing at it.
                    mediaAnswerAdapter.setListener(new MediaAnswerAdapter.OnDelListener() {
                        @Override
                        public void onDelposition(int position) {
                            mData.remove(position);
                            mediaAnswerAdapter.setData(mData);
                            mediaAnswerAdapter.notifyDataSetChanged();
                            if (mData.size() < 1) {
                                horizontalListView.setVisibility(View.GONE);
                            }
                            imageMap.put(currentExerciseId, mData);
                        }
                    });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            boolean isSuccess = bundle.getBoolean("isSuccess");
            String result = bundle.getString("result");
            switch (voidName) {
                case "exerciseDetail":
                    Log.e(TAG, "exerciseDetail  isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // The payload is a JSONArray; it is turned back into a string and parsed
                        // by Gson, with TypeToken giving the generic element type ExerciseInfo.
                        BaseArrayData data = (BaseArrayData) bundle.getSerializable("data");
                        JSONArray jsonArray = (JSONArray) data.getData();
                        Log.i(TAG, "jsonArray:" + jsonArray.toString());
                        Type listType = new TypeToken<ArrayList<ExerciseInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<ExerciseInfo> exercises = gson.fromJson(jsonArray.toString(), listType);
                        // Refilled in place so the pager adapter and onPageSelected keep seeing
                        // the same list.
                        exerciseInfos.clear();
                        exerciseInfos.addAll(exercises);
                        Log.i(TAG, "exerciseInfos.size():" + exerciseInfos.size());
                        //进行滑动控制的界面数目
                        index_text.setText("1");
                        sum_text.setText("/" + exerciseInfos.size());
                        // The first page is shown without onPageSelected firing, so its id and
                        // image list are registered here instead.
                        if (exerciseInfos.size() > 0) {
                            currentExerciseId = exerciseInfos.get(0).getId();
                            imageMap.put(currentExerciseId, mData);
                        }
                        workPagerAdapter.setData(exerciseInfos);
                        workPagerAdapter.notifyDataSetChanged();
                        // Text typed before the list arrived belongs to the first exercise.
                        if (exerciseInfos.size() > 0)
                            textContentMap.put(exerciseInfos.get(0).getId(), editText.getText().toString());
                    } else {
                        // A failed load only shows the message; the pager stays empty and the
                        // activity stays open.
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "submitTask":
                    Log.e(TAG, "submitTask  isSuccess:" + isSuccess);
                    // Success lets mHandler take the next answer or finish when none is left.
                    if (isSuccess) {
                        //下一道题再进行提交
                        mHandler.sendEmptyMessage(SUBMIT);
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A failed submit ends the activity without RESULT_OK, leaving later
                        // queued answers unsent.
                        finish();
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the latest input under the exercise on screen so swiping away does not lose it.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "onTextChanged:" + s.toString());
            // Also updated while onPageSelected restores text, since that setText goes through
            // here.
            currentInputContent = s.toString();
            // Saves on every keystroke, keyed by the exercise currently shown, once there is one.
            if (currentExerciseId != null)
                textContentMap.put(currentExerciseId, currentInputContent);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i(TAG, "beforeTextChanged:" + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i(TAG, "afterTextChanged:" + s.toString());
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering results to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
