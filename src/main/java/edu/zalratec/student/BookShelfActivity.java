/*
 * Shows a student's bookshelf as five tabs kept in step with a five-page ViewPager: assigned
 * tasks, three book lists told apart by a state code, and notes. Each tab switch, type-filter pick
 * or resume on the task tab clears the affected list, resets the shared page counter and sends an
 * HttpAPI request carrying a name tag. The answer arrives later as a Bundle on the EventBus, and
 * onEventMainThread uses that tag to choose the list to append to. Scrolling a list to its end
 * fetches the next page through loadData. Tapping a row opens a detail screen, and a task
 * returning from the unfinished-task screen with RESULT_OK is then reopened in the detail screen.
 */
package edu.zalratec.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.BookTypeAdapter;
import edu.zalratec.adapter.BookshelfAdapter;
import edu.zalratec.adapter.BookshelfListAdapter;
import edu.zalratec.adapter.NoteAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.BookListInfo;
import edu.zalratec.model.NoteInfo;
import edu.zalratec.model.WaitReadInfo;
import edu.zalratec.model.receivedData.BaseArrayData;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.TimeUtil;
import edu.zalratec.view.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Receives its own clicks and the scroll events of all five list views; the scroll callbacks page
 * whichever list the ViewPager currently shows.
 */
public class BookShelfActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

    private RelativeLayout back_lyt,next_lyt;
    private TextView title;
    public Context mContext;
    private ViewPager viewPager = null;
    /**
     * The five page views in tab order. Their index is the position switched on by onPageSelected,
     * loadData and onScrollStateChanged. ViewPagerAdapter hands out these same objects, so each
     * list keeps its rows while its page is off screen.
     */
    private List<View> viewContainter = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter = null;
    private TabHost mTabHost = null;
    private ImageView norecord_img;
    private LinearLayout booktype_lyt,booktype_select_lyt;
    private NoScrollGridView booktype_gridview;
    private TextView booknum_textview,booktype_textview,confirm;
    /**
     * Its tag records the picker state, 0 for collapsed and 1 for expanded. onCreate sets it to 0
     * before any handler casts it to int.
     */
    private ImageButton detailed_imgbtn;
    private TabWidget mTabWidget = null;
    private Animation spinner_up,spinner_down;
    private TextView practice_num_textview;
    BookTypeAdapter bookTypeAdapter;
    BookshelfAdapter adapter1;
    BookshelfListAdapter adapter2,adapter3,adapter4;
    NoteAdapter adapter5;
    /**
     * Request code for the unfinished-task screen; onActivityResult acts only on this code.
     */
    public static final int SUBMITSTATUS = 99;


    /**
     * Labels of the type picker; the tapped index, not the label, is sent as bookType.
     */
    ArrayList<String> typeInfos = new ArrayList<>();
    /**
     * Rows gathered per tab, page after page: infos1 tasks, infos2 state "1", infos3 state "0",
     * infos4 state "2", infos5 notes. Each adapter holds the same list object, so the response
     * handler appends and then notifies.
     */
    ArrayList<WaitReadInfo> infos1 = new ArrayList<>();
    ArrayList<BookListInfo> infos2 = new ArrayList<>();
    ArrayList<BookListInfo> infos3 = new ArrayList<>();
    ArrayList<BookListInfo> infos4 = new ArrayList<>();
    ArrayList<NoteInfo> infos5 = new ArrayList<>();
    ListView listview1,listview2,listview3,listview4,listview5;

    String taskType="";
    String taskState="0";
    /**
     * One page counter shared by all five tabs, starting at 1. Every tab switch, type filter, and
     * a resume on the task tab, resets it before fetching page 1.
     */
    int pageNum = 1,pageSize= 10;
    /**
     * Request context shared by every HttpAPI call, created in initViewPagerData.
     */
    Body body;
    /**
     * True while the last row of the list that scrolled most recently is visible; written in
     * onScroll and read when scrolling stops.
     */
    boolean isLoad = false;
    /**
     * bookType is the picker index in typeInfos as a string, with "0" meaning the first entry.
     * bookState is the code sent for the current book tab. It also ends the request's tag, so a
     * getStuBookList response is appended to the list of the tab it was asked for.
     */
    String bookType = "0",bookState = "0";
    String TAG = "BookShelfActivity";
    TextView textView1,textView2,textView3,textView4,textView5;
    String bookId;
    /**
     * Index into infos1 of the last tapped task, kept so onActivityResult can rebuild that task's
     * bundle.
     */
    int taskPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshelf);
        mContext=this;
        // Registered before any request goes out, so no response bundle is missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的书架");
        back_lyt.setOnClickListener(this);
        norecord_img = (ImageView) findViewById(R.id.norecord_img);
        booktype_lyt = (LinearLayout) findViewById(R.id.booktype_lyt);
        booktype_select_lyt = (LinearLayout) findViewById(R.id.booktype_select_lyt);
        booktype_select_lyt.setOnClickListener(this);
        booknum_textview = (TextView) findViewById(R.id.booknum_textview);
        booktype_textview = (TextView) findViewById(R.id.booktype_textview);
        detailed_imgbtn = (ImageButton) findViewById(R.id.detailed_imgbtn);
        detailed_imgbtn.setOnClickListener(this);
        booktype_gridview = (NoScrollGridView) findViewById(R.id.booktype_gridview);
        // Tabs are built before the page listener is attached, because onPageSelected drives
        // mTabHost and mTabWidget.
        initMyTabHost();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPagerContainter();
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);

        // This listener and the tab listener below call each other. ViewPager.setCurrentItem and
        // TabHost.setCurrentTab ignore a position that is already current, so one switch, by swipe
        // or by tab tap, runs onPageSelected once and sends one request.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabWidget.setCurrentTab(position);
                mTabHost.setCurrentTab(position);
                // A newly shown page starts unfiltered with the picker collapsed; the tag check
                // skips the collapse animation when the picker is already closed.
                bookType = "0";
                booktype_textview.setText("全部 ");
                if((int)detailed_imgbtn.getTag() != 0){
                    detailed_imgbtn.startAnimation(spinner_down);
                    detailed_imgbtn.setTag(0);
                    if (booktype_gridview.isShown())
                        booktype_gridview.setVisibility(View.GONE);
                }
                pageNum=1;
                switch (position){
                    case 0:
                        booktype_lyt.setVisibility(View.GONE);
                        // Each case clears its list before requesting, because the response
                        // appends; without the clear, page 1 would be added after the old rows.
                        infos1.clear();
                        HttpAPI.getStuTaskListHttp("getStuTaskList","",null,""+pageSize,""+pageNum,body);
                        break;
                    case 1:
                        booktype_lyt.setVisibility(View.GONE);
                        // Tab index to state code: 1 → "1", 2 → "0", 3 → "2". The same codes are
                        // passed to the adapters in initViewPagerData and matched in the response
                        // switch.
                        bookState = "1";
                        infos2.clear();
                        HttpAPI.getStuBookListHttp("getStuBookList"+bookState,"",bookState,bookType,""+pageSize,""+pageNum,body);
                        break;
                    case 2:
                        booktype_lyt.setVisibility(View.GONE);
                        bookState = "0";
                        infos3.clear();
                        HttpAPI.getStuBookListHttp("getStuBookList"+bookState,"",bookState,bookType,""+pageSize,""+pageNum,body);
                        break;
                    case 3:
                        booktype_lyt.setVisibility(View.GONE);
                        bookState = "2";
                        infos4.clear();
                        HttpAPI.getStuBookListHttp("getStuBookList"+bookState,"",bookState,bookType,""+pageSize,""+pageNum,body);
                        break;
                    case 4:
                        booktype_lyt.setVisibility(View.GONE);
                        infos5.clear();
                        HttpAPI.getNoteBookListHttp("",""+pageSize,""+pageNum,body);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {


                // All five labels are un-bolded first and then the chosen one is bolded, so
                // exactly one label stays bold.
                textView1.getPaint().setFakeBoldText(false);
                textView2.getPaint().setFakeBoldText(false);
                textView3.getPaint().setFakeBoldText(false);
                textView4.getPaint().setFakeBoldText(false);
                textView5.getPaint().setFakeBoldText(false);
                // The ids are the spec tags given in initMyTabHost, in the same order as the pager
                // pages.
                switch (tabId) {
                    case "tab1":
                        viewPager.setCurrentItem(0);
                        textView1.getPaint().setFakeBoldText(true);
                        break;
                    case "tab2":
                        viewPager.setCurrentItem(1);
                        textView2.getPaint().setFakeBoldText(true);
                        break;
                    case "tab3":
                        viewPager.setCurrentItem(2);
                        textView3.getPaint().setFakeBoldText(true);
                        break;
                    case "tab4":
                        viewPager.setCurrentItem(3);
                        textView4.getPaint().setFakeBoldText(true);
                        break;
                    case "tab5":
                        viewPager.setCurrentItem(4);
                        textView5.getPaint().setFakeBoldText(true);
                        break;
                }
            }
        });

        // Order matters: a label's index becomes the bookType code. Index 0 is also the default
        // "0" restored by onPageSelected.
        typeInfos.add("全部");
        typeInfos.add("作业书籍");
        typeInfos.add("老师推荐");
        typeInfos.add("家长推荐");
        typeInfos.add("学生收藏");

        bookTypeAdapter = new BookTypeAdapter(this);
        bookTypeAdapter.setData(typeInfos);
        booktype_gridview.setAdapter(bookTypeAdapter);
        booktype_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All three book lists are cleared, but only the current bookState is refetched.
                // The other two are cleared and refetched anyway when their tab is next selected.
                // Example: picking the third label on the tab with state "2" sends bookType "2"
                // with bookState "2".
                booktype_textview.setText(typeInfos.get(position));
                infos2.clear();
                infos3.clear();
                infos4.clear();
                pageNum=1;
                bookType = ""+position;
                Log.e(TAG,"bookType:"+ bookType);
                HttpAPI.getStuBookListHttp("getStuBookList"+bookState,"",bookState,bookType,""+pageSize,""+pageNum,body);
            }
        });
        detailed_imgbtn.setOnClickListener(this);
        // Must be set here: onPageSelected and onClick cast the tag to int, which would throw on a
        // null tag.
        detailed_imgbtn.setTag(0);
        spinner_up = AnimationUtils.loadAnimation(mContext,R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext,R.anim.spinner_rotate_down);
        // The tabs were added before the tab listener existed, so tab 0 is already current and no
        // onTabChanged fires; that is why the first label is bolded by hand. onPageSelected does
        // not run for the first page either, so the first task load is left to onResume.
        mTabHost.setCurrentTab(0);
        booktype_lyt.setVisibility(View.GONE);
        textView1.getPaint().setFakeBoldText(true);
    }

    /**
     * Builds five tab indicators from one layout and keeps each label view in textView1 to
     * textView5 for bolding. The spec tags "tab1" to "tab5" are the strings onTabChanged switches
     * on, and their add order gives tab indexes 0 to 4, which must match the pager pages.
     */
    public void initMyTabHost() {

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is found by id instead of being hosted
        // by a TabActivity.
        mTabHost.setup();
        mTabWidget = mTabHost.getTabWidget();

        LayoutInflater inflater = this.getLayoutInflater();
        View tabview1 = inflater.inflate(R.layout.tabwidget_bookshelf, null);
         textView1 = (TextView) tabview1
                .findViewById(R.id.tab_lable);
        textView1.setText("作业");

        View tabview2 = inflater.inflate(R.layout.tabwidget_bookshelf, null);
         textView2 = (TextView) tabview2
                .findViewById(R.id.tab_lable);
        textView2.setText("在读");

        View tabview3 = inflater.inflate(R.layout.tabwidget_bookshelf, null);
         textView3 = (TextView) tabview3
                .findViewById(R.id.tab_lable);
        textView3.setText("想读");

        View tabview4 = inflater.inflate(R.layout.tabwidget_bookshelf, null);
         textView4 = (TextView) tabview4
                .findViewById(R.id.tab_lable);
        textView4.setText("已读");

        View tabview5 = inflater.inflate(R.layout.tabwidget_bookshelf, null);
         textView5 = (TextView) tabview5
                .findViewById(R.id.tab_lable);
        textView5.setText("笔记");
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.tab1)
                .setIndicator(tabview1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setContent(R.id.tab2)
                .setIndicator(tabview2));
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setContent(R.id.tab3)
                .setIndicator(tabview3));
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setContent(R.id.tab4)
                .setIndicator(tabview4));
        mTabHost.addTab(mTabHost.newTabSpec("tab5").setContent(R.id.tab5)
                .setIndicator(tabview5));
    }


    /**
     * Inflates the same page layout five times, wires each list's scroll and click handlers, and
     * adds the pages in the order that fixes their positions; ends by binding the adapters in
     * initViewPagerData.
     */
    public void initViewPagerContainter() {
        View homework_vp_item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout_bookshelf, null);
        listview1 = (ListView) homework_vp_item.findViewById(R.id.practice_listview);
        // Every list reports scrolling to this activity, and the scroll handlers tell the lists
        // apart only by the pager's current item.
        listview1.setOnScrollListener(this);
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Stored first, so onActivityResult can find this row even if a later step
                    // throws.
                    taskPosition = position;
                    TimeUtil.stringToLong(infos1.get(position).getEndTime(), "yyyy-MM-dd HH:mm:ss");

                    Bundle bundle = new Bundle();
                    // These bundle keys are built again in onActivityResult; the two must stay in
                    // step.
                    bundle.putString("id", infos1.get(position).getId());
                    bundle.putString("title", infos1.get(position).getTitle());
                    bundle.putString("taskType", infos1.get(position).getType());
                    bundle.putString("createdate", infos1.get(position).getCreateDate());
                    bundle.putString("endtime", infos1.get(position).getEndTime());
                    bundle.putString("teachername", infos1.get(position).getTeacherName());
                    bundle.putInt("readToPage", infos1.get(position).getReadToPage());
                    bundle.putSerializable("bookinfo", infos1.get(position).getBook());
                    Log.e(TAG,"bundle:"+ bundle.toString());
                    Intent intent = new Intent();
                    // A task in state "1" or "2" goes straight to the detail screen. Any other
                    // state, including null, opens the unfinished-task screen for a result under
                    // SUBMITSTATUS.
                    if(infos1.get(position).getState()!=null&&(infos1.get(position).getState().equals("2")||infos1.get(position).getState().equals("1"))){
                        bundle.putSerializable("status",infos1.get(position).getState()  );
                        intent.setClass(mContext, StudentWorkDetailActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }else {
                        intent.putExtra("bundle",bundle);
                        intent.setClass(BookShelfActivity.this, StudentUnfinishedWorkActivity.class);
                        BookShelfActivity.this.startActivityForResult(intent,SUBMITSTATUS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        View reading_vpitem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout_bookshelf, null);
        listview2 = (ListView) reading_vpitem.findViewById(R.id.practice_listview);
        listview2.setOnScrollListener(this);
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(mContext, StudentBookDetailActivity.class);
                // Only the book's id goes along, under the key "bookID"; the three book tabs
                // differ only in which list they index.
                intent.putExtra("bookID", infos2.get(position).getId());
                startActivity(intent);
            }
        });
        View wantread_vpitem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout_bookshelf, null);
        listview3 = (ListView) wantread_vpitem.findViewById(R.id.practice_listview);
        listview3.setOnScrollListener(this);
        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(mContext, StudentBookDetailActivity.class);
                intent.putExtra("bookID", infos3.get(position).getId());
                startActivity(intent);
            }
        });
        View read_vpitem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout_bookshelf, null);
        listview4 = (ListView) read_vpitem.findViewById(R.id.practice_listview);
        listview4.setOnScrollListener(this);
        listview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(mContext, StudentBookDetailActivity.class);
                intent.putExtra("bookID", infos4.get(position).getId());
                startActivity(intent);
            }
        });
        View note_vpitem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout_bookshelf, null);
        listview5 = (ListView) note_vpitem.findViewById(R.id.practice_listview);
        listview5.setOnScrollListener(this);
        listview5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Bundle bundle = new Bundle();
                    // The whole NoteInfo is passed, serialized, inside a bundle stored under
                    // "data".
                    bundle.putSerializable("noteInfo",infos5.get(position));
                    Intent intent = new Intent();
                    intent.setClass(mContext, NoteListActivity.class);
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // The add order gives the page positions 0 to 4: tasks, state "1", state "0", state "2",
        // notes.
        viewContainter.add(homework_vp_item);
        viewContainter.add(reading_vpitem);
        viewContainter.add(wantread_vpitem);
        viewContainter.add(read_vpitem);
        viewContainter.add(note_vpitem);

        initViewPagerData();
    }

    /**
     * Each adapter gets the activity's own list object, so later appends followed by
     * notifyDataSetChanged refresh it. The three book adapters get the state codes of their tabs.
     */
    public void initViewPagerData() {
        adapter1 = new BookshelfAdapter(mContext);
        adapter1.setData(infos1);
        listview1.setAdapter(adapter1);
        adapter2 = new BookshelfListAdapter(mContext,"1");
        adapter2.setData(infos2);
        listview2.setAdapter(adapter2);
        adapter3 = new BookshelfListAdapter(mContext,"0");
        adapter3.setData(infos3);
        listview3.setAdapter(adapter3);
        adapter4 = new BookshelfListAdapter(mContext,"2");
        adapter4.setData(infos4);
        listview4.setAdapter(adapter4);
        adapter5 = new NoteAdapter(mContext);
        adapter5.setData(infos5);
        listview5.setAdapter(adapter5);

        // body must exist before the first request, sent by onResume, which runs after onCreate.
        body = new Body(mContext);
    }

    public void viewPagerDataChange() {

    }

    /**
     * Serves the five prebuilt views instead of creating pages. instantiateItem returns the view
     * itself as the key, so isViewFromObject is an identity check. destroyItem only detaches the
     * view, so its list and rows come back intact.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewContainter.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }
    }

    /**
     * Only the back row and the type-picker row are handled. The picker row flips the arrow tag
     * between 0 and 1, plays the matching rotate animation, and shows or hides the type grid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_lyt:
                finish();
                break;
            case R.id.booktype_select_lyt:
                if((int)detailed_imgbtn.getTag() == 0){
                    detailed_imgbtn.startAnimation(spinner_up);
                    detailed_imgbtn.setTag(1);
                    if(!booktype_gridview.isShown())
                        booktype_gridview.setVisibility(View.VISIBLE);
                }else {
                    detailed_imgbtn.startAnimation(spinner_down);
                    detailed_imgbtn.setTag(0);
                    if (booktype_gridview.isShown())
                        booktype_gridview.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Runs on first open and on every return to this screen, including after the task screens. On
     * the task tab it reloads the task list from page 1; the other tabs keep their contents and page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Other tabs return here, so going back to a book or note tab does not refetch.
        if (viewPager.getCurrentItem() != 0) return;
        pageNum=1;
        infos1.clear();
        Log.i(TAG,"onActivityResult:"+99);
        HttpAPI.getStuTaskListHttp("getStuTaskList","",null,""+pageSize,""+pageNum,body);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers this before onResume, so infos1 still holds the rows present when the
        // item was tapped and taskPosition still indexes them.
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK result from the unfinished-task screen leads on to the detail
            // screen; other results and codes are dropped.
            switch (requestCode) {
                case SUBMITSTATUS:
                    try {
                        TimeUtil.stringToLong(infos1.get(taskPosition).getEndTime(), "yyyy-MM-dd HH:mm:ss");

                        Bundle bundle = new Bundle();
                        bundle.putString("id", infos1.get(taskPosition).getId());
                        bundle.putString("title", infos1.get(taskPosition).getTitle());
                        bundle.putString("taskType", infos1.get(taskPosition).getType());
                        bundle.putString("createdate", infos1.get(taskPosition).getCreateDate());
                        bundle.putString("endtime", infos1.get(taskPosition).getEndTime());
                        bundle.putString("teachername", infos1.get(taskPosition).getTeacherName());
                        bundle.putInt("readToPage", infos1.get(taskPosition).getReadToPage());
                        bundle.putSerializable("bookinfo", infos1.get(taskPosition).getBook());
                        Log.e(TAG,"bundle:"+ bundle.toString());
                        Intent intent = new Intent();

                        // Status is fixed to "1" instead of being read from the row, whose state
                        // was not "1" or "2" when it was tapped.
                        bundle.putSerializable("status","1");
                        intent.setClass(mContext, StudentWorkDetailActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);

                    } catch (Exception e) {

                        e.printStackTrace();
                        Log.e(TAG,e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives every Bundle posted on the default bus, on the main thread, so it can update views
     * directly. A bundle carries the request tag in "voidName", a success flag and a result
     * string; tags not listed below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            boolean isSuccess = bundle.getBoolean("isSuccess");
            String result = bundle.getString("result");
            switch (voidName) {
                case "getStuTaskList":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // The result is a page object whose "list" array holds the rows. The array
                        // is turned back into a string, read by Gson as WaitReadInfo objects, and
                        // appended after the rows already held, so page 2 follows page 1.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                        jsonObject.getIntValue("pageNo");
                        jsonObject.getIntValue("pageSize");
                        int count = jsonObject.getIntValue("count");
                        jsonObject.getIntValue("pageNum");
                        jsonObject.getIntValue("firstResult");
                        jsonObject.getIntValue("maxResults");
                        Log.i(TAG,"count:"+count);
                        com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<WaitReadInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<WaitReadInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG,"pageInfos.size():"+pageInfos.size());
                        infos1.addAll(pageInfos);
                        adapter1.setData(infos1);
                        adapter1.notifyDataSetChanged();
                        // norecord_img is a single view shared by all tabs, so it reflects
                        // whichever list answered last.
                        if (infos1.size()>0)
                            norecord_img.setVisibility(View.GONE);
                        else
                            norecord_img.setVisibility(View.VISIBLE);

                    } else {
                        // On failure the result string holds a message that is shown as a toast,
                        // and the list is left unchanged.
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "getStuBookList0":
                case "getStuBookList1":
                case "getStuBookList2":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // Same page format as the task list, read as BookListInfo rows.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                        jsonObject.getIntValue("pageNo");
                        jsonObject.getIntValue("pageSize");
                        jsonObject.getIntValue("count");
                        jsonObject.getIntValue("pageNum");
                        jsonObject.getIntValue("firstResult");
                        jsonObject.getIntValue("maxResults");
                        int totalSize =  jsonObject.getIntValue("totalSize");
                        Log.i(TAG,"totalSize:"+totalSize);
                        com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Type listType = new TypeToken<ArrayList<BookListInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<BookListInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.e(TAG,"pageInfos.size():"+pageInfos.size());
                        // Shows the number of rows in this response page, not the total held in
                        // the list.
                        booknum_textview.setText(""+pageInfos.size());
                        // Routed by the bookState the request was sent with, the tag's last
                        // character: "0" → want to read, "1" → reading, "2" → read.
                        switch (voidName.substring(voidName.length() - 1)){
                            case "0":
                                infos3.addAll(pageInfos);
                                adapter3.setData(infos3);
                                adapter3.notifyDataSetChanged();
                                if (infos3.size()>0)
                                    norecord_img.setVisibility(View.GONE);
                                else
                                    norecord_img.setVisibility(View.VISIBLE);
                                break;
                            case "1":
                                infos2.addAll(pageInfos);
                                adapter2.setData(infos2);
                                adapter2.notifyDataSetChanged();
                                if (infos2.size()>0)
                                    norecord_img.setVisibility(View.GONE);
                                else
                                    norecord_img.setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                infos4.addAll(pageInfos);
                                adapter4.setData(infos4);
                                adapter4.notifyDataSetChanged();
                                if (infos4.size()>0)
                                    norecord_img.setVisibility(View.GONE);
                                else
                                    norecord_img.setVisibility(View.VISIBLE);
                                break;
                        }

                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "getNoteBookList":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // Notes arrive in another form: the rows are an org.json JSONArray inside
                        // a BaseArrayData under "data", not in the result string.
                        BaseArrayData arrayData = (BaseArrayData) bundle.getSerializable("data");
                        JSONArray jsonArray = (JSONArray) arrayData.getData();
                        Log.i(TAG, "jsonArray:" + jsonArray.toString());
                        Type listType = new TypeToken<ArrayList<NoteInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<NoteInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG, "pageInfos.size():" + pageInfos.size());
                        infos5.addAll(pageInfos);
                        adapter5.setData(infos5);
                        adapter5.notifyDataSetChanged();
                        if (infos5.size()>0)
                            norecord_img.setVisibility(View.GONE);
                        else
                            norecord_img.setVisibility(View.VISIBLE);
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Only logged; no list changes for this tag.
                case "getStuNoteListOfABook":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    break;
            }

        }
    }

    /**
     * Undoes the registration from onCreate, so the bus stops delivering response bundles to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bus注销注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "isLoad:" + isLoad + "         scrollState:" + scrollState + "         AbsListView.OnScrollListener.SCROLL_STATE_IDLE:" + SCROLL_STATE_IDLE);
        // value is the visible tab's row count modulo pageSize. With pageSize 10, a list of 20
        // rows gives 0, so stopping at the bottom asks for the next page; a list of 14 gives 4,
        // meaning the last page came back short, so nothing more is requested.
        int value = 0  ;
        switch (viewPager.getCurrentItem()) {
            case 0:
                value = infos1.size() % pageSize;
                break;
            case 1:
                value = infos2.size() % pageSize;
                break;
            case 2:
                value = infos3.size() % pageSize;
                break;
            case 3:
                value = infos4.size() % pageSize;
                break;
            case 4:
                value = infos5.size() % pageSize;
                break;
        }
        // load the next page only when the list holds whole pages
        if (isLoad && scrollState == SCROLL_STATE_IDLE && value == 0){
            // loadData reads pageNum, so it is incremented first.
            pageNum++;
            loadData();
        }
    }

    /**
     * Called repeatedly while scrolling and on layout. isLoad becomes true exactly when the last
     * row is on screen, for example first 5 plus visible 5 equals total 10.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem + "     visibleItemCount:" + visibleItemCount + "     totalItemCount:" + totalItemCount);
        isLoad = ((firstVisibleItem + visibleItemCount) == totalItemCount);
    }

    /**
     * Fetches pageNum for the visible tab. bookState is set first because it ends the request's
     * tag, by which the response handler picks the list to append to.
     */
    private void loadData(){
        Log.i(TAG,"loadData,  viewPager.getCurrentItem():"+viewPager.getCurrentItem());
        switch (viewPager.getCurrentItem()) {
            // Each page request reuses its tab's tag, so the response handler appends the rows to
            // the same list page 1 filled.
            case 0:
                HttpAPI.getStuTaskListHttp("getStuTaskList","",null,""+pageSize,""+pageNum,body);
                break;
            case 1:
                bookState = "1";
                HttpAPI.getStuBookListHttp("getStuBookList"+bookState,"",bookState,bookType,""+pageSize,""+pageNum,body);
                break;
            case 2:
                bookState = "0";
                HttpAPI.getStuBookListHttp("getStuBookList"+bookState,"",bookState,bookType,""+pageSize,""+pageNum,body);
                break;
            case 3:
                bookState = "2";
                HttpAPI.getStuBookListHttp("getStuBookList"+bookState,"",bookState,bookType,""+pageSize,""+pageNum,body);
                break;
            case 4:
                HttpAPI.getNoteBookListHttp("",""+pageSize,""+pageNum,body);
                break;
        }
    }
}
