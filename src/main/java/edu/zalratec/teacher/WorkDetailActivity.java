/*
 * Shows one homework task to a teacher, for one class at a time: the intent bundle supplies the
 * task and its classes, a popup switches the class, and three tabs list students by review state.
 * onCreate builds the popup, the views and the tabs, then sends a taskDetail request and a
 * taskStatus request through HttpAPI with a shared Body. Replies come back as Bundles on EventBus
 * and are routed by their "voidName" tag in onEventMainThread. The fields hold the selected class,
 * its counts and the two TaskInfo lists shown by the adapters, and both the popup pick and the
 * replies change them. A second panel, opened from detail_textView, shows the task's book and
 * content and asks for exerciseDetail.
 */
package edu.zalratec.teacher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.ClassRoomAdapter;
import edu.zalratec.adapter.ContentListAdapter;
import edu.zalratec.adapter.TaskAdapter;
import edu.zalratec.adapter.WorksAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.BookInfo;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.HomeWorkInfo;
import edu.zalratec.model.MediaInfo;
import edu.zalratec.model.PracticeInfo;
import edu.zalratec.model.TaskInfo;
import edu.zalratec.model.TaskListStatus;
import edu.zalratec.model.WorksInfo;
import edu.zalratec.student.R;
import edu.zalratec.utils.TimeUtil;
import edu.zalratec.view.InScrollListView;
import edu.zalratec.view.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业详情
 */

public class WorkDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_lyt;
    private TextView title_textvew;
    /**
     * Arrow beside the class name; its Integer tag records whether the drop-down is open (1) or
     * closed (0), and onClick reads that tag to choose which way to go.
     */
    private ImageButton detailed_imgbtn;
    private PopupWindow detailed_pop;
    private TextView class_name;
    private LinearLayout class_select_lyt;
    private ListView poplist;
    private ClassRoomAdapter popAdapter;
    /**
     * Classes from the intent bundle, shared by popAdapter and the item click handler, so a row
     * position in the popup indexes this list directly.
     */
    private ArrayList<ClassInfo> popdata = new ArrayList<>();


    private TextView detail_textView;
    private ScrollView fillscrollview;
    private TabHost mTabHost = null;
    private TabWidget mTabWidget = null;
    private TextView oneTab_lable, twoTab_lable, threeTab_lable;
    InScrollListView works_listview, readoverworks_listview, unsubmit_listview;
    ArrayList<WorksInfo> worksInfos = new ArrayList<>();
    ArrayList<WorksInfo> readoverworksInfos = new ArrayList<>();
    ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
    ArrayList<MediaInfo> mediaInfos2 = new ArrayList<>();
    WorksAdapter readoverWorksAdapter;
    /**
     * Students whose TaskInfo has no readStatus; filled by taskStatus replies and emptied on each
     * class pick.
     */
    ArrayList<TaskInfo> unSubmitInfos = new ArrayList<>();
    /**
     * Students whose TaskInfo carries a readStatus, shown in works_listview; each taskStatus reply
     * appends to it, so it is cleared before a new class is requested.
     */
    ArrayList<TaskInfo> submitInfos = new ArrayList<>();


    /**
     * Arrow rotations played on detailed_imgbtn when the popup opens (up) and closes (down).
     */
    private Animation spinner_up;
    private Animation spinner_down;


    String taskid;
    String title;
    String createdate;
    String endtime;
    String classNames = "";

    /**
     * Counts of the selected class as carried in its ClassInfo; they set the tab labels until a
     * taskStatus reply replaces them with the server's counts.
     */
    int studentCountSum = 0;
    int finishedCountSum = 0;
    int checkedCountSum = 0;

    String TAG = "WorkDetailActivity";
    /**
     * Callback target handed to the HttpAPI calls in onCreate and in the class pick; it is created
     * with this context after the views exist.
     */
    Body body;
    /**
     * Id of the class whose students are listed; it is sent with each taskStatus request.
     */
    String currentClassId;
    /**
     * Grade name followed by class name of the current pick, e.g. grade "G" and class "2" give
     * "G2". Because it is static, it is shared by all instances and outlives this activity.
     */
    public static String currentGradeAndClassName;
    String taskState = "0";
    int pageNum = 1;
    // Nothing on this screen asks for another page, so page 1 holds the whole class.
    int pageSize = Integer.MAX_VALUE;
    boolean isLoad = false;
    /** Number of the latest class pick, sent in the taskStatus request's tag. */
    int classNo = 0;


    ScrollView content_scrollview;
    RelativeLayout readbook_lyt;
    LinearLayout introduction_lty;
    TextView bookname_textview, contenttype_textview, content_textview;
    NoScrollGridView content_gridview;
    NoScrollGridView contentlist_listview;
    TaskAdapter unSubmitTaskAdapter, submitTaskAdapter;
    /**
     * Counts object from the latest successful taskStatus reply.
     */
    TaskListStatus taskListStatus;
    TextView time_textview, task_status;
    /**
     * Parsed taskDetail reply; it stays null until that reply succeeds.
     */
    HomeWorkInfo homeWorkInfo;
    TextView task_title, classname_textview;
    private TextView status_textview;

    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        mContext = this;
        // Registered before any request is sent, so no reply Bundle posted on EventBus arrives
        // unheard; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // Must come before initUI, because initData inside it fills popAdapter, which is created
        // here.
        initSpinnerPop();
        initUI();
        // Binds the content panel that onClick shows and hides; the status and detail handlers
        // rely on it having run.
        initContentView();
        body = new Body(mContext);
        // taskid was read from the intent bundle in initData; the handler expects this reply under
        // "taskDetail" and then fills homeWorkInfo.
        HttpAPI.taskDetailHttp("", taskid, body);
        // Student list of the first class; classNo is 0 here, so the tag is "taskStatus0", which
        // matches in onEventMainThread until another class is picked.
        HttpAPI.taskStatusHttp("taskStatus" + classNo, taskid, currentClassId, null, pageSize + "", pageNum + "", null, null, body);
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title_textvew = (TextView) findViewById(R.id.title);
        class_name = (TextView) findViewById(R.id.class_name);
        class_select_lyt = (LinearLayout) findViewById(R.id.class_select_lyt);
        detailed_imgbtn = (ImageButton) findViewById(R.id.detailed_imgbtn);


        task_title = (TextView) findViewById(R.id.task_title);
        time_textview = (TextView) findViewById(R.id.time_textview);
        task_status = (TextView) findViewById(R.id.task_status);
        classname_textview = (TextView) findViewById(R.id.classname_textview);
        status_textview = (TextView) findViewById(R.id.status_textview);
        detail_textView = (TextView) findViewById(R.id.detail_textView);


        // Tag 0 on detailed_imgbtn means the popup is closed; onClick flips it between 0 and 1.
        class_select_lyt.setTag(0);
        detailed_imgbtn.setTag(0);
        spinner_up = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);
        title_textvew.setText("作业详情");
        fillscrollview = (ScrollView) findViewById(R.id.fillscrollview);
        back_lyt.setOnClickListener(this);
        class_select_lyt.setOnClickListener(this);


        status_textview.setOnClickListener(this);
        detail_textView.setOnClickListener(this);
        // Order matters: initData sets the counts that initMyTabHost writes into the tab labels,
        // and initContentData needs mTabHost already set up.
        initData();
        initMyTabHost();
        initContentData();

    }

    private void initData() {
        // The caller must pass a bundle under "bundle" with "id", "title", "createdate", "endtime"
        // and a non-empty "classList"; without the bundle or with an empty list, this method
        // throws here or at get(0).
        Bundle bundle = getIntent().getBundleExtra("bundle");
        taskid = bundle.getString("id");
        title = bundle.getString("title");
        createdate = bundle.getString("createdate");
        endtime = bundle.getString("endtime");


        popdata.addAll((ArrayList<ClassInfo>) bundle.getSerializable("classList"));
        popAdapter.setData(popdata);

        // The first class is selected by default; its id, name and counts seed the request in
        // onCreate and the tab labels.
        class_name.setText(popdata.get(0).getName());
        currentClassId = popdata.get(0).getId();
        currentGradeAndClassName = popdata.get(0).getGradeName() + popdata.get(0).getName();
        studentCountSum = popdata.get(0).getStudentCount();
        finishedCountSum = popdata.get(0).getFinishedCount();
        checkedCountSum = popdata.get(0).getCheckedCount();

        task_title.setText(title);
        // Both ends of the task's time window are formatted by TimeUtil and joined with a dash.
        time_textview.setText(TimeUtil.formatTime(createdate) + "  -  " + TimeUtil.formatTime(endtime));
        try {
            // endtime is parsed with the "yyyy-MM-dd HH:mm:ss" pattern; if this throws, the catch
            // leaves task_status as the layout set it.
            long end_time = TimeUtil.stringToLong(endtime, "yyyy-MM-dd HH:mm:ss");
            // A negative difference means the end time is still ahead, so task_status is hidden;
            // once the end has passed, it stays shown.
            if (System.currentTimeMillis() - end_time < 0) {
                task_status.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Joins all class names with four spaces, e.g. classes "A", "B", "C" give "A    B    C".
        for (int i = 0; i < popdata.size(); i++) {
            if (i == 0) {
                classNames = popdata.get(i).getName();
            } else {
                classNames = classNames + "    " + popdata.get(i).getName();
            }
        }
        classname_textview.setText(classNames);


    }

    private void initSpinnerPop() {
        // Builds the class drop-down once; popAdapter is created over popdata, and initData later
        // hands it the filled list through setData.
        View view = LayoutInflater.from(mContext).inflate(R.layout.detailed_pop, null);
        detailed_pop = new PopupWindow(mContext);
        detailed_pop.setContentView(view);
        detailed_pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        detailed_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        poplist = (ListView) view.findViewById(R.id.namelist);
        popAdapter = new ClassRoomAdapter(mContext, popdata);
        poplist.setAdapter(popAdapter);
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Picking a row switches the whole screen to that class: name, id, combined name
                // and counts are copied from the ClassInfo at that position.
                class_name.setText(popdata.get(position).getName());
                currentClassId = popdata.get(position).getId();
                currentGradeAndClassName = popdata.get(position).getGradeName() + popdata.get(position).getName();

                studentCountSum = popdata.get(position).getStudentCount();
                finishedCountSum = popdata.get(position).getFinishedCount();
                checkedCountSum = popdata.get(position).getCheckedCount();
                oneTab_lable.setText("待批阅" + checkedCountSum + "人");
                twoTab_lable.setText("已批阅" + finishedCountSum + "人");
                // The not-submitted count is what is left of the class, e.g. 40 students with 25
                // finished and 10 checked give 5.
                threeTab_lable.setText("未提交" + (studentCountSum - finishedCountSum - checkedCountSum) + "人");
                // Paging restarts at page 1 with the whole class, so the request for the new class
                // begins from its start.
                pageSize = Integer.MAX_VALUE;
                pageNum = 1;
                // Incrementing classNo gives this request a fresh tag, e.g. "taskStatus1" after
                // the first pick, so onEventMainThread accepts only the reply to the newest pick.
                classNo++;

                // the newly selected class starts with empty lists
                submitInfos.clear();
                unSubmitInfos.clear();
                // Both adapters are notified at once, so the old class's rows disappear while the
                // new request is pending.
                submitTaskAdapter.notifyDataSetChanged();
                unSubmitTaskAdapter.notifyDataSetChanged();

                HttpAPI.taskStatusHttp("taskStatus" + classNo, taskid, currentClassId, null, pageSize + "", pageNum + "", null, null, body);
                detailed_pop.dismiss();

            }
        });
        // Being focusable with a background drawable lets an outside touch or the back key close
        // the popup, and each close passes through onDismiss.
        detailed_pop.setFocusable(true);
        detailed_pop.setOutsideTouchable(false);
        detailed_pop.setBackgroundDrawable(new BitmapDrawable());
        detailed_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The arrow button is kept only while there is at least one class to pick.
                if (popdata.size() > 0) {
                    detailed_imgbtn.setVisibility(View.VISIBLE);
                } else {
                    detailed_imgbtn.setVisibility(View.GONE);
                    if (detailed_pop != null && detailed_pop.isShowing())
                        detailed_pop.dismiss();
                }
                // Routes through onClick so the arrow turns down and its tag goes back to 0; after
                // an item pick the tag is still 1, so the closing branch runs, and its dismiss is
                // skipped because the popup is no longer showing.
                class_select_lyt.performClick();
            }
        });
    }

    public void initMyTabHost() {

        // A TabHost found by id, rather than hosted by a TabActivity, needs setup() before tabs
        // can be added.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabWidget = mTabHost.getTabWidget();

        LayoutInflater inflater = this.getLayoutInflater();
        // Each tab indicator is its own inflated copy of the same layout; the label TextViews are
        // kept so that the class pick and the taskStatus reply can rewrite them.
        View oneview = inflater.inflate(R.layout.worktabwidget_layout, null);
        oneTab_lable = (TextView) oneview.findViewById(R.id.tab_lable);
        oneTab_lable.setText("待批阅" + checkedCountSum + "人");

        View twoview = inflater.inflate(R.layout.worktabwidget_layout, null);
        twoTab_lable = (TextView) twoview.findViewById(R.id.tab_lable);
        twoTab_lable.setText("已批阅" + finishedCountSum + "人");

        View threeview = inflater.inflate(R.layout.worktabwidget_layout, null);
        threeTab_lable = (TextView) threeview.findViewById(R.id.tab_lable);
        threeTab_lable.setText("未提交" + (studentCountSum - finishedCountSum - checkedCountSum) + "人");

        // Tabs in order: awaiting review, reviewed, not submitted; each shows a layout that
        // already sits in the activity's view, found by id.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(oneview).setContent(R.id.tab1_lyt));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(twoview).setContent(R.id.tab2_lyt));
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(threeview).setContent(R.id.tab3_lyt));

    }

    /**
     * Binds the three student lists and their adapters; it calls mTabHost, so initMyTabHost must
     * have run first.
     */
    public void initContentData() {
        works_listview = (InScrollListView) findViewById(R.id.works_listview);
        readoverworks_listview = (InScrollListView) findViewById(R.id.readoverworks_listview);
        unsubmit_listview = (InScrollListView) findViewById(R.id.unsumbit_listview);
        String videourl = "http://media.example/mnt/data2/sample/video.mp4?authorization=YOUR_AUTHORIZATION";

        mediaInfos.add(new MediaInfo("", "0", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));
        mediaInfos.add(new MediaInfo("", "0", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));
        mediaInfos.add(new MediaInfo("", "0", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));
        mediaInfos.add(new MediaInfo("", "1", "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg", videourl));
        mediaInfos.add(new MediaInfo("", "0", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));

        worksInfos.add(new WorksInfo("1", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", mediaInfos, "2018-4-9 12:23", 0, 0));
        mediaInfos2.add(new MediaInfo("", "1", "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg", videourl));
        mediaInfos2.add(new MediaInfo("", "0", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));
        mediaInfos2.add(new MediaInfo("", "1", "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg", videourl));
        mediaInfos2.add(new MediaInfo("", "0", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));

        worksInfos.add(new WorksInfo("1", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", mediaInfos2, "2018-4-9 12:23", 0, 1));
        worksInfos.add(new WorksInfo("2", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 0, 0));
        worksInfos.add(new WorksInfo("3", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 0, 0));
        worksInfos.add(new WorksInfo("4", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 0, 1));
        worksInfos.add(new WorksInfo("4", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 0, 1));
        worksInfos.add(new WorksInfo("5", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 0, 1));
        worksInfos.add(new WorksInfo("6", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 0, 1));

        readoverworksInfos.add(new WorksInfo("1", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", mediaInfos, "2018-4-9 12:23", 1, 0));
        readoverworksInfos.add(new WorksInfo("1", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", mediaInfos2, "2018-4-9 12:23", 2, 1));
        readoverworksInfos.add(new WorksInfo("2", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 3, 0));
        readoverworksInfos.add(new WorksInfo("3", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 4, 0));
        readoverworksInfos.add(new WorksInfo("4", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 1, 1));
        readoverworksInfos.add(new WorksInfo("4", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 2, 1));
        readoverworksInfos.add(new WorksInfo("5", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 1, 1));
        readoverworksInfos.add(new WorksInfo("6", "小梦", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "六年级一班", null, "2018-4-9 12:23", 1, 1));
        // readoverworks_listview is fed from readoverworksInfos, which is filled earlier in this
        // method rather than from a reply.
        readoverWorksAdapter = new WorksAdapter(mContext);
        readoverWorksAdapter.setData(readoverworksInfos);
        readoverworks_listview.setAdapter(readoverWorksAdapter);

        // The int passed to TaskAdapter tells the two lists apart: 1 for submitted and 0 for not
        // submitted. Each adapter gets the list that taskStatus replies fill and is notified after
        // each change.
        submitTaskAdapter = new TaskAdapter(mContext, 1);
        submitTaskAdapter.setData(submitInfos);
        works_listview.setAdapter(submitTaskAdapter);

        unSubmitTaskAdapter = new TaskAdapter(mContext, 0);
        unSubmitTaskAdapter.setData(unSubmitInfos);
        unsubmit_listview.setAdapter(unSubmitTaskAdapter);

        // Starts at the top of the first tab; every tab switch scrolls back to the top as well,
        // since all tabs share fillscrollview.
        fillscrollview.smoothScrollTo(0, 0);
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                fillscrollview.smoothScrollTo(0, 0);
            }
        });
    }

    public void initContentView() {
        content_scrollview = (ScrollView) findViewById(R.id.content_scrollview);
        readbook_lyt = (RelativeLayout) findViewById(R.id.readbook_lyt);
        readbook_lyt.setOnClickListener(this);
        introduction_lty = (LinearLayout) findViewById(R.id.introduction_lty);
        bookname_textview = (TextView) findViewById(R.id.bookname_textview);
        contenttype_textview = (TextView) findViewById(R.id.contenttype_textview);
        content_textview = (TextView) findViewById(R.id.content_textview);
        content_gridview = (NoScrollGridView) findViewById(R.id.content_gridview);
        contentlist_listview = (NoScrollGridView) findViewById(R.id.contentlist_listview);


        // The introduction block is hidden; the content grid gets twelve PracticeInfo rows built
        // here, and a tap on one only shows its position in a toast.
        introduction_lty.setVisibility(View.GONE);
        ArrayList<PracticeInfo> practiceInfos = new ArrayList<>();
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        practiceInfos.add(new PracticeInfo("1", "", "", "", 0, false));
        ContentListAdapter contentListAdapter = new ContentListAdapter(mContext);
        contentListAdapter.setData(practiceInfos);
        contentlist_listview.setAdapter(contentListAdapter);
        contentlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(mContext, "position:" + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The status and detail labels act as a two-way switch: the chosen one turns green and
            // its panel is shown while the other panel is hidden.
            case R.id.status_textview:
                status_textview.setTextColor(getResources().getColor(R.color.green_d));
                detail_textView.setTextColor(getResources().getColor(R.color.black));
                content_scrollview.setVisibility(View.GONE);
                mTabHost.setVisibility(View.VISIBLE);
                break;
            case R.id.detail_textView:
                status_textview.setTextColor(getResources().getColor(R.color.black));
                detail_textView.setTextColor(getResources().getColor(R.color.green_d));
                content_scrollview.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);

                // A new Body is made for this request; the exerciseDetail reply is only logged in
                // onEventMainThread.
                Body body = new Body(mContext);
                HttpAPI.exerciseDetailHttp("", taskid, body);

                break;

            case R.id.readbook_lyt:
                showDialog();
                break;

            case R.id.back_lyt:
                finish();
                break;
            case R.id.class_select_lyt:
                //班级选择
                if ((int) detailed_imgbtn.getTag() == 0) {
                    detailed_imgbtn.startAnimation(spinner_up);
                    detailed_imgbtn.setTag(1);
                    if (detailed_pop != null && !detailed_pop.isShowing()) {
                        // The popup is anchored right below the tapped class row, with no offset.
                        detailed_pop.showAsDropDown(v, 0, 0);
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

    private void showDialog() {
        // homeWorkInfo is set only by a successful taskDetail response; until then a tap shows
        // nothing. It must have a book.
        if (homeWorkInfo == null) {
            return;
        }
        // The dialog is shown first and given its content afterwards, sized to the full display
        // width and height so the book details cover the screen; a tap anywhere on them closes it.
        final Dialog dialog = new Dialog(this, R.style.ThemeDialog);
        dialog.show();
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_book_detail, null);
        BookInfo bookInfo = homeWorkInfo.getBook();
        TextView textView_content = (TextView) viewDialog.findViewById(R.id.textView_content);
        // Shows the author, publisher and name of the book in homeWorkInfo, one per line.
        textView_content.setText("作者：" + bookInfo.getAuthor() + "\n出版社：" + bookInfo.getPublisher() + "\n标题：" + bookInfo.getName());
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(display.getWidth(), display.getHeight());
        dialog.setContentView(viewDialog, layoutParams);
        viewDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * EventBus delivers these Bundles on the main thread, so the view updates below are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {

        // Each reply Bundle carries the request name under "voidName", a success flag, and the
        // body or error text under "result".
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            boolean isSuccess = bundle.getBoolean("isSuccess");
            String result = bundle.getString("result");
            // Only the taskStatus reply for the latest class pick reaches its case; one for a class
            // picked before falls to default, so it is not added to the new class's lists.
            if (("taskStatus" + classNo).equals(voidName)) {
                voidName = "taskStatus";
            }
            switch (voidName) {

                case "taskDetail":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        Gson gson = new Gson();
                        // Gson maps the whole result onto HomeWorkInfo; the book name then fills
                        // the content panel, and showDialog starts to work.
                        homeWorkInfo = gson.fromJson(result, HomeWorkInfo.class);
                        bookname_textview.setText(homeWorkInfo.getBook().getName());
                        Log.i(TAG, "homeWorkInfo:" + homeWorkInfo.toString());

                    } else {
                        // On failure, the result text is shown to the user unchanged.
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "taskStatus":
                    Log.e(TAG, "taskStatus  isSuccess:" + isSuccess);
                    if (isSuccess) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        jsonObject.getIntValue("pageNo");
                        jsonObject.getIntValue("pageSize");
                        jsonObject.getIntValue("count");
                        jsonObject.getIntValue("pageNum");
                        jsonObject.getIntValue("firstResult");
                        jsonObject.getIntValue("maxResults");

                        // The "data" object holds the server's counts, which replace the ClassInfo
                        // counts in the tab labels.
                        taskListStatus = jsonObject.getObject("data", TaskListStatus.class);
                        Log.e(TAG, "taskListStatus:" + taskListStatus.toString());
                        oneTab_lable.setText("待批阅" + taskListStatus.getFinishedCounts() + "人");
                        twoTab_lable.setText("已批阅" + taskListStatus.getFinishedUnLevelCounts() + "人");
                        threeTab_lable.setText("未提交" + taskListStatus.getUnFinishedCounts() + "人");
                        // Students are under "list"; the fastjson array is turned back into text
                        // so that Gson can build TaskInfo objects from the TypeToken's generic
                        // type.
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<TaskInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<TaskInfo> studentTasks = gson.fromJson(jsonArray.toString(), listType);
                        Log.e(TAG, "studentTasks:" + studentTasks.size() + "   " + studentTasks);
                        // A student with any readStatus counts as submitted, and those without one
                        // go to the not-submitted tab. Rows are appended to what is already there;
                        // the class pick empties both lists before it asks again.
                        for (int i = 0; i < studentTasks.size(); i++) {
                            if (studentTasks.get(i).getReadStatus() != null) {
                                submitInfos.add(studentTasks.get(i));
                            } else {
                                unSubmitInfos.add(studentTasks.get(i));
                            }
                        }

                        // Both adapters are handed their list again and told to redraw.
                        submitTaskAdapter.setData(submitInfos);
                        submitTaskAdapter.notifyDataSetChanged();

                        unSubmitTaskAdapter.setData(unSubmitInfos);
                        unSubmitTaskAdapter.notifyDataSetChanged();

                    } else {
                        Log.e(TAG, " fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "exerciseDetail":
                    Log.e(TAG, "exerciseDetail  isSuccess:" + isSuccess);
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering Bundles to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

}
