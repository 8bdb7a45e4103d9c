/*
 * Fills a student's home screen with the books being read, the number of unfinished tasks and a
 * badge of unread notices. onActivityCreated and onResume both send requests for the book list and
 * the task list. onResume also asks for notices and redraws the user's photo. Each reply comes
 * back as a Bundle on the EventBus, and onEventMainThread picks its branch by the Bundle's
 * voidName. A book reply replaces readingBookInfos and the pager's data, so a tap on a pager page
 * indexes the latest list. The notice badge compares the current notice count with the count that
 * SPUtil saved when the notices screen was last opened.
 */
package edu.zalratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.BookPagerAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.BookListInfo;
import edu.zalratec.model.NoticeInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.model.WaitReadInfo;
import edu.zalratec.student.BookShelfActivity;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.NoticeActivity;
import edu.zalratec.student.R;
import edu.zalratec.student.StudentBookDetailActivity;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.utils.SPUtil;
import edu.zalratec.view.RoundedImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentHomeFragment extends Fragment implements View.OnClickListener  {


    private Context mContext;

    UserInfo mUserinfo;

    RoundedImageView user_head;

    RelativeLayout gift_lyt, notify_lyt;

    String TAG = "StudentHomeFragment";
    /**
     * Notice count from the latest NoticeList reply, 0 before any reply arrives. A tap on
     * notify_lyt saves it, so later replies can be compared against it.
     */
    int noticeNum = 0;

    public StudentHomeFragment() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mContext = (BaseActivity) getActivity();
        // Must be matched by the unregister in onDestroyView, because EventBus throws when a
        // subscriber registers twice.
        EventBus.getDefault().register(this);
        // Views are looked up before any request is sent, so every reply finds the widgets it
        // fills.
        initUI();
        if (EduApplication.I.readObject("edu.user") == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Log.e(TAG, EduApplication.I.readObject("edu.user").toString());
                // Any failure from here on, such as a stored object that is not a UserInfo, is
                // only logged and no request is sent.
                mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
                Log.e(TAG, mUserinfo.toString());
                Body body = new Body(mContext);
                String bookType = "0";
                String bookState = "1";
                // A page size of Integer.MAX_VALUE asks for every book in one page. It is sent as
                // the text "2147483647".
                int bookPageSize = Integer.MAX_VALUE;
                int bookPageNo = 1;
                // The first argument equals the case label "getStuBookList_home" that
                // onEventMainThread handles. Likewise, "homegetStuTaskList" below matches the task
                // branch.
                HttpAPI.getStuBookListHttp("getStuBookList_home", "", bookState, bookType, "" + bookPageSize, "" + bookPageNo, body);
                int taskPageSize = Integer.MAX_VALUE;
                String taskState = "0";
                // pageNum here is the field declared further down. Field initializers run before
                // any method, and no code in this class assigns the field, so page 1 is always
                // requested.
                HttpAPI.getStuTaskListHttp("homegetStuTaskList", "", taskState, "" + taskPageSize, "" + pageNum, body);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.studenthome, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initUI() {
        gift_lyt = (RelativeLayout) getView().findViewById(R.id.gift_lyt);
        notify_lyt = (RelativeLayout) getView().findViewById(R.id.notify_lyt);
        gift_num_textview = (TextView) getView().findViewById(R.id.gift_num_textview);
        notify_num_textview = (TextView) getView().findViewById(R.id.notify_num_textview);
        user_head = (RoundedImageView) getView().findViewById(R.id.user_head);
        score = (TextView) getView().findViewById(R.id.score);
        reading_num = (TextView) getView().findViewById(R.id.reading_num);
        task_num = (TextView) getView().findViewById(R.id.task_num);
        intobookshelf = (ImageButton) getView().findViewById(R.id.intobookshelf);
        connector_img = (ImageView) getView().findViewById(R.id.connector_img);
        nobook_img = (ImageView) getView().findViewById(R.id.nobook_img);

        nobook_lyt = (RelativeLayout) getView().findViewById(R.id.nobook_lyt);

        bookdsp_lyt = (RelativeLayout) getView().findViewById(R.id.bookdsp_lyt);



        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // nobook_lyt stays hidden until a book reply comes back with an empty list.
        nobook_lyt.setVisibility(View.GONE);
        gift_lyt.setOnClickListener(this);
        notify_lyt.setOnClickListener(this);
        intobookshelf.setOnClickListener(this);
        // gift_lyt and score are hidden here, and no code in this class shows them again.
        gift_lyt.setVisibility(View.GONE);
        score.setVisibility(View.GONE);

        // The adapter starts with no data. setData in the book reply fills it.
        bookPagerAdapter = new BookPagerAdapter(mContext);
        viewPager.setAdapter(bookPagerAdapter);

        bookPagerAdapter.setListener(new BookPagerAdapter.OnPageChooseListener() {

            @Override
            public void onPageChoose(int item) {
                Log.i(TAG, "OnPageChooseListener:  " + item);
                selectIndex = item;
                Intent intent = new Intent();
                intent.setClass(mContext, StudentBookDetailActivity.class);
                // item is used as an index into readingBookInfos, the list last handed to the
                // adapter in the book reply. That book's id goes to the detail screen as "bookID".
                intent.putExtra("bookID", readingBookInfos.get(item).getId());
                startActivity(intent);
            }
        });

    }

    int pageNum = 1;
    int pageSize = 10;
    boolean isLoad = false;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.notify_lyt:
                // Saving the count here sets the baseline for the next NoticeList reply. With 9
                // saved and 9 returned, the badge hides, and only notices added later show up. The
                // value is stored as an int, so the Integer cast used when reading it back holds.
                SPUtil.setParam(mContext, "noticeNum", noticeNum);
                intent = new Intent();
                intent.setClass(mContext, NoticeActivity.class);
                startActivity(intent);
                break;

            case R.id.intobookshelf:

                intent = new Intent();
                intent.setClass(mContext, BookShelfActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume........");
        // The user is read again on every resume. The photo is drawn into user_head only when a
        // user is stored.
        mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");

        if (mUserinfo != null) {
            GlideUtil.showUrl(mContext,mUserinfo.getPhoto(),R.drawable.ico_account,user_head);
        }
        // These requests run on every resume, so the counts are refreshed each time the fragment
        // comes back. On first display, they follow the same requests already sent from
        // onActivityCreated.
        Body body = new Body(mContext);
        String bookType = "0";
        String bookState = "1";
        int bookPageSize = Integer.MAX_VALUE;
        int bookPageNo = 1;
        HttpAPI.getStuBookListHttp("getStuBookList_home", "", bookState, bookType, "" + bookPageSize, "" + bookPageNo, body);
        int taskPageSize = Integer.MAX_VALUE;
        String taskState = "0";
        HttpAPI.getStuTaskListHttp("homegetStuTaskList", "", taskState, "" + taskPageSize, "" + pageNum, body);
        // Notices are requested only here, as page "1" with Integer.MAX_VALUE as the size. The
        // reply sets the badge.
        HttpAPI.NoticeListHttp("", "1", "" + Integer.MAX_VALUE, body);
    }

    TextView gift_num_textview, notify_num_textview, score;
    ImageButton intobookshelf;
    TextView reading_num, task_num;

    ViewPager viewPager;

    ImageView connector_img, nobook_img;

    BookPagerAdapter bookPagerAdapter;

    RelativeLayout nobook_lyt, bookdsp_lyt;

    private int selectIndex = 0;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e(TAG, "" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e(TAG, "" + hidden);
        super.onHiddenChanged(hidden);
    }

    ArrayList<BookListInfo> readingBookInfos = new ArrayList<>();

    String taskType="";
    String taskState="0";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            // isSuccess and result are read once and shared by every branch. A switch on a null
            // voidName throws NullPointerException, so every event must carry it.
            boolean isSuccess = bundle.getBoolean("isSuccess");
            String result = bundle.getString("result");
            switch (voidName) {
                case "getStuBookList_home":
                    Log.i(TAG, "getStuBookList_home isSuccess:" + isSuccess);
                    if (isSuccess) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // These locals shadow the fields pageNum and pageSize, so parsing never
                        // moves the page counters. Only "list" feeds the pager.
                        int pageNo = jsonObject.getIntValue("pageNo");
                        int pageSize = jsonObject.getIntValue("pageSize");
                        int count = jsonObject.getIntValue("count");
                        int pageNum = jsonObject.getIntValue("pageNum");
                        int firstResult = jsonObject.getIntValue("firstResult");
                        int maxResults = jsonObject.getIntValue("maxResults");
                        int totalSize = jsonObject.getIntValue("totalSize");
                        Log.i(TAG, "totalSize:" + totalSize);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<BookListInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Each reply replaces the list instead of appending to it, so the pager
                        // always shows exactly the books from the latest reply.
                        readingBookInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.e(TAG, "readingBookInfos.size():" + readingBookInfos.size());
                        bookPagerAdapter.setData(readingBookInfos);
                        bookPagerAdapter.notifyDataSetChanged();
                        // The label counts the books actually returned, not the reply's count
                        // field. With 2 books it reads "2本在读".
                        reading_num.setText(readingBookInfos.size() + "本在读");
                        // An empty list shows nobook_lyt instead of the pager of books.
                        if (readingBookInfos.size() < 1){
                            bookdsp_lyt.setVisibility(View.GONE);
                            nobook_lyt.setVisibility(View.VISIBLE);
                        } else {
                            bookdsp_lyt.setVisibility(View.VISIBLE);
                            nobook_lyt.setVisibility(View.GONE);
                        }
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        // A failed reply shows its raw result as a toast and leaves the pager as
                        // it was.
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "homegetStuTaskList":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int pageNo = jsonObject.getIntValue("pageNo");
                        int pageSize = jsonObject.getIntValue("pageSize");
                        int count = jsonObject.getIntValue("count");
                        int pageNum = jsonObject.getIntValue("pageNum");
                        int firstResult = jsonObject.getIntValue("firstResult");
                        int maxResults = jsonObject.getIntValue("maxResults");
                        Log.i(TAG, "count:" + count);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<WaitReadInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Only the size of the parsed task list is used. With 3 entries the label
                        // reads "3个未完成作业".
                        ArrayList<WaitReadInfo> tasks = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG, "tasks.size():" + tasks.size());
                        task_num.setText(tasks.size() + "个未完成作业");
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "NoticeList":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int pageNo = jsonObject.getIntValue("pageNo");
                        int pageSize = jsonObject.getIntValue("pageSize");
                        int count = jsonObject.getIntValue("count");
                        int pageNum = jsonObject.getIntValue("pageNum");
                        int firstResult = jsonObject.getIntValue("firstResult");
                        int maxResults = jsonObject.getIntValue("maxResults");
                        int totalSize = jsonObject.getIntValue("totalSize");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<NoticeInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<NoticeInfo> notices = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG, "notices:" + notices.size() + "   " + notices);
                         // Updated on every reply, before the comparison, so a tap on notify_lyt
                         // saves the most recent count.
                         noticeNum = notices.size();
                         // With 7 notices and 4 recorded, the badge shows 3. If the difference is
                         // zero or negative, the badge is hidden. The stored value must be an
                         // Integer for this cast.
                         int recordNum = (Integer) SPUtil.getParam(mContext,"noticeNum",0);
                         if(noticeNum-recordNum>0){
                             notify_num_textview.setVisibility(View.VISIBLE);
                             notify_num_textview.setText(""+(noticeNum-recordNum));
                         } else {
                             notify_num_textview.setVisibility(View.GONE);
                         }
                    } else {
                        Log.i(TAG, "error:" + result);
                        Toast.makeText(mContext, "NoticeList:"+result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }


        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onActivityCreated. After this, no reply reaches the views of
        // the destroyed layout.
        EventBus.getDefault().unregister(this);
    }


}
