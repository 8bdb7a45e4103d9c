/*
 * Builds a student's bookshelf screen with two tabs: the class's shared-reading books, and course
 * books grouped by theme for a chosen grade. Each resume sends a class bookshelf request and a
 * course list request. Replies come back as Bundles on EventBus, and onEventMainThread routes them
 * by their "voidName" into two adapters. A course list reply sends one detail request per course,
 * and each detail reply appends its themes to the second list. Picking a grade in the popup under
 * the grade button starts a new numbered course round, and courseListNo ties replies to the latest
 * round. Tapping a class book, or one of a theme's three books, opens StudentBookDetailActivity
 * with that book's id.
 */
package edu.zalratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.model.receivedData.ClassBookShelf;
import edu.zalratec.model.receivedData.CourseDetail;
import edu.zalratec.model.receivedData.CourseList;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;
import edu.zalratec.student.StudentBookDetailActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.utils.NumberFormatUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener for the grade button. onClick switches on the view id, so any other
 * view routed here falls to the default case and does nothing.
 */
public class StudentBookshelfFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag used by the failure branch of onEventMainThread.
     */
    private String TAG = "StudentBookshelfFragment";
    /**
     * Footer rows under each list. Each starts GONE and is shown once a reply brings at least one
     * item.
     */
    View home_foot1, home_foot2;
    /**
     * Empty views for the two lists. onCreateView looks them up before initListView passes them to
     * setEmptyView.
     */
    ImageView layout_empty1, layout_empty2;
    private ListView mListView1, mListView2;
    private Context mContext;
    private boolean isLoad = false;
    /**
     * pageNum and pageSize are sent as strings with the class bookshelf request. maxPageNum stays
     * -1 until the first classBookshelf reply sets it from the item count.
     */
    private int pageNum = 1, pageSize = 999, maxPageNum = -1;
    private TabHost tabHost;

    private RelativeLayout relativeLayout_grade;
    private PopupWindow mPopWindow;
    private Animation spinner_up, spinner_down;
    private ImageView imageView_gradeArrow;
    private TextView textView_grade;
    private ListViewAdapter1 mListViewAdapter1;
    private ListViewAdapter2 mListViewAdapter2;
    /**
     * Grade choices for the popup. PopWindowAdapter keeps this same list object rather than a
     * copy, so changes here reach the popup once the adapter is notified.
     */
    ArrayList<ClassInfo> classInfos = new ArrayList<>();
    /**
     * mCourseList and mCourseDetail hold the latest reply of each kind; only the event handler
     * writes them.
     */
    private CourseList mCourseList;
    private UserInfo mUserinfo;
    private CourseDetail mCourseDetail;
    /**
     * Query values for the requests. All three start empty and initUI fills them from the stored
     * user. A grade pick replaces gradeName, which also selects the description segment in
     * ListViewAdapter2.
     */
    private String gradeName = "", classID = "", schoolId = "";
    // Numbers the course list rounds (each resume or grade pick); a reply of an earlier round is dropped.
    private int courseListNo = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves for inflating, image loading, intents and each request Body, so
        // it is set before any init method runs.
        mContext = getActivity();
        // If this stored object is null, the first getter in initUI throws inside its try block,
        // and the three query values keep their current values.
        mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
        // Paired with unregister in onDestroyView. From here on, this fragment receives every
        // Bundle posted on the default bus.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.book_shelf_fragment, container, false);
        layout_empty1 = (ImageView) view.findViewById(R.id.layout_empty1);
        layout_empty2 = (ImageView) view.findViewById(R.id.layout_empty2);

        // The order matters here. initUI fills classInfos and relativeLayout_grade, which
        // initPopupWindow's adapter and initTable's tab listener use. initListView needs the empty
        // views found above.
        initUI(view);
        initTable(view);
        initListView(view);
        initPopupWindow(inflater);

        return view;
    }

    @Override
    public void onResume() {
        // Both requests run on every resume, so coming back from a book detail screen reloads both
        // lists. The course request takes a new round number, so a reply still pending from an
        // earlier round keeps its numbered name and ends at the switch's default case.
        super.onResume();
        //班级共读列表
        HttpAPI.classBookshelfHttp("", classID, String.valueOf(pageNum), String.valueOf(pageSize), new Body(mContext));
        //课程列表
        HttpAPI.courseListHttp("courseList" + (++courseListNo), gradeName, "", schoolId, new Body(mContext));
    }

    // UI控件初始化
    private void initUI(View view) {
        //切换年级按钮
        relativeLayout_grade = (RelativeLayout) view.findViewById(R.id.relativeLayout_grade);
        // The grade button is the one view that uses this fragment as its click listener.
        relativeLayout_grade.setOnClickListener(this);
        textView_grade = (TextView) view.findViewById(R.id.textView_grade);//年级
        imageView_gradeArrow = (ImageView) view.findViewById(R.id.imageView_gradeArrow);//年级向上的箭头
        // Tag 0 marks the arrow and popup as closed and 1 as open; onClick reads this tag to
        // choose which way to turn the arrow.
        imageView_gradeArrow.setTag(0);

        //年级向上的箭头旋转动画
        spinner_up = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);

        // Grades 1 to 6. Each name must parse as an integer, because the grade label and the popup
        // rows both call parseInt on it. A view made again for this fragment starts the list
        // over.
        classInfos.clear();
        classInfos.add(new ClassInfo("1"));
        classInfos.add(new ClassInfo("2"));
        classInfos.add(new ClassInfo("3"));
        classInfos.add(new ClassInfo("4"));
        classInfos.add(new ClassInfo("5"));
        classInfos.add(new ClassInfo("6"));
        try {
            //在没有进入的时候是空的(登陆的时候就存储)
            // 第一个年级&班级&学校
            schoolId = mUserinfo.getSchoolId();
            gradeName = mUserinfo.getGradeName();
            classID = mUserinfo.getClassId();
            // Example: a stored grade name "3" parses to 3, goes through
            // NumberFormatUtil.formatInteger, and the label shows that result followed by 年级. If
            // the name is not numeric, parseInt throws and the catch prints it. The label then
            // keeps its layout text, and the three fields already assigned stay assigned.
            String gradeNumeral = NumberFormatUtil.formatInteger(Integer.parseInt(gradeName));
            textView_grade.setText(gradeNumeral + "年级");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化tabHost
    private void initTable(View view) {
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup must come before addTab when the TabHost is found by id instead of being hosted by
        // a TabActivity.
        tabHost.setup();
        //加载布局
        View tab1 = getLayoutInflater().inflate(R.layout.tabmini_book_shelf, null);
        // Both indicators are inflated from the same layout and differ only in label text.
        // updateTab later finds tab_label and tab_line inside each one.
        TextView textView1 = (TextView) tab1.findViewById(R.id.tab_label);
        textView1.setText("班级");
        View tab2 = getLayoutInflater().inflate(R.layout.tabmini_book_shelf, null);
        TextView textView2 = (TextView) tab2.findViewById(R.id.tab_label);
        textView2.setText("课程");

        // onTabChanged compares against the tags "tab1" and "tab2". The content ids point at views
        // in the fragment's layout.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(tab1).setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(tab2).setContent(R.id.tab2));

        // Styles the indicators for the starting tab. The change listener is attached only after
        // this, so the grade button's first visibility comes from the layout, not from the branch
        // below.
        tabHost.setCurrentTab(0);
        updateTab(tabHost);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                //切换成功之后会自动调用改方法
                tabHost.setCurrentTabByTag(tabId);
                updateTab(tabHost);
                // The class request does not use gradeName, so the grade button is hidden on that
                // tab. INVISIBLE, unlike GONE, keeps the button's layout space.
                if ("tab1".equals(tabId)) {//班级
                    relativeLayout_grade.setVisibility(View.INVISIBLE);
                } else if ("tab2".equals(tabId)) {//课程
                    relativeLayout_grade.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Walks every indicator in the order the tabs were added, so index i matches getCurrentTab.
     * The current tab gets the first label color and a visible tab_line; the others get the second
     * color with tab_line hidden.
     */
    private void updateTab(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) view.findViewById(R.id.tab_label);
            ImageView iv = (ImageView) view.findViewById(R.id.tab_line);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(0xfffeffff);
                iv.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(0xffb1eed2);
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initListView(View view) {
        mListView1 = (ListView) view.findViewById(R.id.listview1);
        // layout_empty1 is shown in place of the list while the adapter holds no items.
        mListView1.setEmptyView(layout_empty1);
        home_foot1 = LayoutInflater.from(mContext).inflate(R.layout.home_foot, null);
        // Headers and footers are added before setAdapter, because on older Android versions
        // setAdapter wraps the adapter to make room for them. The footer is set GONE right after,
        // so its row exists but shows nothing until data arrives.
        mListView1.addFooterView(home_foot1);
        home_foot1.setVisibility(View.GONE);
        mListViewAdapter1 = new ListViewAdapter1(LayoutInflater.from(mContext), R.layout.item_class_book_shelf);
        mListView1.setAdapter(mListViewAdapter1);
        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so position indexes the adapter directly; the footer row
                // carries no item.
                if (position >= mListViewAdapter1.getCount()) {
                    return;
                }
                // getItem returns Object, hence the cast. The id goes under "bookID", the same key
                // the course rows' book clicks use.
                ClassBookShelf.DataBean.ListBean data = (ClassBookShelf.DataBean.ListBean) mListViewAdapter1.getItem(position);
                Intent intent = new Intent(mContext, StudentBookDetailActivity.class);
                intent.putExtra("bookID", data.getId());
                startActivity(intent);
            }
        });


        mListView2 = (ListView) view.findViewById(R.id.listview2);
        mListView2.setEmptyView(layout_empty2);
        // With this header, ListView positions run one ahead of adapter indexes. This list sets no
        // item click listener; book taps are handled by listeners set on each row in getView.
        View book_shelf_head = LayoutInflater.from(mContext).inflate(R.layout.book_shelf_head, null);
        mListView2.addHeaderView(book_shelf_head);
        home_foot2 = LayoutInflater.from(mContext).inflate(R.layout.home_foot, null);
        mListView2.addFooterView(home_foot2);
        home_foot2.setVisibility(View.GONE);

        mListViewAdapter2 = new ListViewAdapter2(LayoutInflater.from(mContext), R.layout.item_book_shelf);
        mListView2.setAdapter(mListViewAdapter2);
    }


    //班级所有书籍列表
    public class ListViewAdapter1 extends BaseAdapter {
        /**
         * Owned by the adapter. setData and addData copy the given elements into this list, so the
         * caller's list object is not kept.
         */
        private List<ClassBookShelf.DataBean.ListBean> mList = new ArrayList<ClassBookShelf.DataBean.ListBean>();
        private LayoutInflater layoutInflater;
        private int layoutId = -1;

        private ListViewAdapter1(LayoutInflater layoutInflater, int layoutId) {
            this.layoutInflater = layoutInflater;
            this.layoutId = layoutId;
        }

        /**
         * Replaces every row with the elements of data and redraws.
         */
        private void setData(List<ClassBookShelf.DataBean.ListBean> data) {
            this.mList.clear();
            this.mList.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Appends after the current rows, keeping them.
         */
        private void addData(List<ClassBookShelf.DataBean.ListBean> list) {
            this.mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not follow an item across setData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row gets its views looked up once and stored in its tag. A recycled
            // convertView reuses that ViewHolder without calling findViewById again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(this.layoutId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView_book = (RoundedImageView) convertView.findViewById(R.id.imageView_book);
                viewHolder.textView_bookName = (TextView) convertView.findViewById(R.id.textView_bookName);
                viewHolder.textView_author = (TextView) convertView.findViewById(R.id.textView_author);
                viewHolder.textView_publisher = (TextView) convertView.findViewById(R.id.textView_publisher);
                viewHolder.textView_recommend = (TextView) convertView.findViewById(R.id.textView_recommend);
                viewHolder.textView_read_num = (TextView) convertView.findViewById(R.id.textView_read_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ClassBookShelf.DataBean.ListBean bookInfo = mList.get(position);
            // Any exception while binding is printed, and the row is returned as far as binding
            // got. A recycled row may then keep its previous item's text in the fields that were
            // not yet set.
            try {
                GlideUtil.showUrldontAnimate(mContext, bookInfo.getImage(), R.drawable.bookshelfbackground, viewHolder.imageView_book);
                viewHolder.textView_bookName.setText(bookInfo.getName());
                viewHolder.textView_author.setText(bookInfo.getAuthor());
                viewHolder.textView_publisher.setText(bookInfo.getPublisher());
                viewHolder.textView_recommend.setText("班级共读");
                // Example: a readCounts of 12 gives 本班12人在读.
                viewHolder.textView_read_num.setText("本班" + String.valueOf(bookInfo.getReadCounts()) + "人在读");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            RoundedImageView imageView_book;
            TextView textView_bookName, textView_author, textView_publisher, textView_recommend, textView_read_num;
        }

    }

    //课程中所有书籍列表
    public class ListViewAdapter2 extends BaseAdapter {
        /**
         * Themes gathered from every courseDetail reply of the current round. The event handler
         * appends to this list directly and then notifies.
         */
        private List<CourseDetail.DataBean.ThemeListBean> mList = new ArrayList<>();
        private LayoutInflater layoutInflater;
        private int layoutId = -1;

        public ListViewAdapter2(LayoutInflater layoutInflater, int layoutId) {
            this.layoutInflater = layoutInflater;
            this.layoutId = layoutId;
        }

        /**
         * Called with an empty list at the start of each course round, which drops the themes of
         * the previous round.
         */
        private void setData(List<CourseDetail.DataBean.ThemeListBean> data) {
            this.mList.clear();
            this.mList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(this.layoutId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.linearLayout_1 = (LinearLayout) convertView.findViewById(R.id.linearLayout_book_1);
                viewHolder.linearLayout_2 = (LinearLayout) convertView.findViewById(R.id.linearLayout_book_2);
                viewHolder.linearLayout_3 = (LinearLayout) convertView.findViewById(R.id.linearLayout_book_3);
                viewHolder.textView_chapter = (TextView) convertView.findViewById(R.id.textView_chapter);
                viewHolder.textView_describe = (TextView) convertView.findViewById(R.id.textView_describe);
                viewHolder.textView_book_1 = (TextView) convertView.findViewById(R.id.textView_book_1);
                viewHolder.textView_book_2 = (TextView) convertView.findViewById(R.id.textView_book_2);
                viewHolder.textView_book_3 = (TextView) convertView.findViewById(R.id.textView_book_3);
                viewHolder.imageView_book_1 = (RoundedImageView) convertView.findViewById(R.id.imageView_book_1);
                viewHolder.imageView_book_2 = (RoundedImageView) convertView.findViewById(R.id.imageView_book_2);
                viewHolder.imageView_book_3 = (RoundedImageView) convertView.findViewById(R.id.imageView_book_3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the three click listeners below can capture it. Rebinding a
            // recycled row sets new listeners for the new theme.
            final CourseDetail.DataBean.ThemeListBean mThemeListBean = mList.get(position);
            try {
                viewHolder.textView_chapter.setText(mThemeListBean.getTitle());//章节
                try {
                    // Example: a subTitle "a;b;c" with gradeName "2" splits into three parts and
                    // shows "b", at index 2 - 1. A non-numeric grade or too few parts throws here.
                    // The inner catch keeps that from skipping the book fields below, and the
                    // description keeps its earlier text.
                    String[] descriptions = mThemeListBean.getSubTitle().split(";");
                    //不同年级显示不同的描述文字
                    viewHolder.textView_describe.setText(descriptions[Integer.parseInt(gradeName) - 1]);//描述
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each row reads exactly the first three books of the theme. With fewer, get
                // throws, the outer catch prints it, and the rest of the row, listeners included,
                // keeps its earlier content.
                viewHolder.textView_book_1.setText(mThemeListBean.getBookList().get(0).getName());//书名1
                GlideUtil.showUrldontAnimate(mContext, mThemeListBean.getBookList().get(0).getImage(), R.drawable.bookshelfbackground, viewHolder.imageView_book_1);//封面1
                viewHolder.textView_book_2.setText(mThemeListBean.getBookList().get(1).getName());//书名2
                GlideUtil.showUrldontAnimate(mContext, mThemeListBean.getBookList().get(1).getImage(), R.drawable.bookshelfbackground, viewHolder.imageView_book_2);//封面2
                viewHolder.textView_book_3.setText(mThemeListBean.getBookList().get(2).getName());//书名3
                GlideUtil.showUrldontAnimate(mContext, mThemeListBean.getBookList().get(2).getImage(), R.drawable.bookshelfbackground, viewHolder.imageView_book_3);//封面3
                // Each listener reads the book id only when clicked, from the captured theme, at
                // the same index as its title and cover.
                viewHolder.linearLayout_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, StudentBookDetailActivity.class);
                        intent.putExtra("bookID", mThemeListBean.getBookList().get(0).getId());
                        startActivity(intent);
                    }
                });
                viewHolder.linearLayout_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, StudentBookDetailActivity.class);
                        intent.putExtra("bookID", mThemeListBean.getBookList().get(1).getId());
                        startActivity(intent);
                    }
                });
                viewHolder.linearLayout_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, StudentBookDetailActivity.class);
                        intent.putExtra("bookID", mThemeListBean.getBookList().get(2).getId());
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout linearLayout_1, linearLayout_2, linearLayout_3;
            TextView textView_chapter, textView_describe, textView_book_1, textView_book_2, textView_book_3;
            RoundedImageView imageView_book_1, imageView_book_2, imageView_book_3;
        }
    }


    /**
     * Delivered on the main thread, where adapters and views may be changed. Every Bundle posted
     * on the default bus arrives here. A bundle with true isSuccess but an unknown voidName ends
     * at the default case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getBoolean returns false for a missing key, so a bundle without isSuccess is
            // only logged.
            if (!bundle.getBoolean("isSuccess")) {
                //服务器返回错误
                Log.i(TAG, "!bundle.getBoolean(\"isSuccess\")");
                return;
            }
            String voidName = bundle.getString("voidName");
            if (voidName == null) {
                return;
            }
            // Removes the round number only when it equals the current courseListNo. Example: with
            // courseListNo 3, "courseList3" and "courseDetail3" become "courseList" and
            // "courseDetail", while a late "courseList2" keeps its name and hits default.
            if (voidName.equals("courseList" + courseListNo)) {
                voidName = "courseList";
            } else if (voidName.equals("courseDetail" + courseListNo)) {
                voidName = "courseDetail";
            }
            switch (voidName) {
                case "classBookshelf":
                    ClassBookShelf data = (ClassBookShelf) bundle.getSerializable("data");
                    List<ClassBookShelf.DataBean.ListBean> list = data.getData().getList();
                    // The class list is replaced on every reply rather than appended; the request
                    // asks for page 1 with a page size of 999.
                    mListViewAdapter1.setData(list);
                    int count = data.getData().getCount();
                    int size = data.getData().getPageSize();
                    // Rounds the page count up. A count of 25 with page size 10 gives 2 + 1 = 3
                    // pages; a count of 20 gives exactly 2.
                    maxPageNum = count / size + (count % size == 0 ? 0 : 1);
                    // This footer is only ever made visible, never hidden again, so after one
                    // non-empty reply it stays for the life of this view.
                    if (list.size() > 0) {
                        home_foot1.setVisibility(View.VISIBLE);
                    }
                    break;

                case "courseList":
                    mCourseList = (CourseList) bundle.getSerializable("data");
                    // Sends one detail request per course. The second list starts empty and each
                    // courseDetail reply appends its themes, so every course of the grade shows.
                    mListViewAdapter2.setData(new ArrayList<CourseDetail.DataBean.ThemeListBean>());
                    for (int i = 0; i < mCourseList.getData().getList().size(); i++) {
                        String id = mCourseList.getData().getList().get(i).getId();
                        // Every detail request carries the same round tag and the current
                        // gradeName. Themes then appear in the order their replies are handled
                        // here.
                        HttpAPI.courseDetailHttp("courseDetail" + courseListNo, id, gradeName, new Body(mContext));
                    }
                    break;

                case "courseDetail":
                    mCourseDetail = (CourseDetail) bundle.getSerializable("data");
                    // Appends straight into the adapter's list instead of calling setData, so
                    // themes from earlier courses in the same round stay.
                    mListViewAdapter2.mList.addAll(mCourseDetail.getData().getThemeList());
                    mListViewAdapter2.notifyDataSetChanged();
                    // As with the class list, the footer is shown after a non-empty reply and is
                    // not hidden later.
                    if (mCourseDetail.getData().getThemeList().size() > 0) {
                        home_foot2.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With tag 0 (closed), the arrow turns up and the popup drops below the button if it
            // is not already showing. With tag 1 (open), the arrow turns back and a showing popup
            // is dismissed, which calls the dismiss listener set in initPopupWindow.
            case R.id.relativeLayout_grade:
                //修改上下箭头
                if ((Integer) imageView_gradeArrow.getTag() == 0) {
                    imageView_gradeArrow.startAnimation(spinner_up);
                    imageView_gradeArrow.setTag(1);
                    if (mPopWindow != null && !mPopWindow.isShowing()) {
                        //设置PopupWindow的View在底部锚点的x,y方向的偏移
                        mPopWindow.showAsDropDown(v, 0, 0);
                    }
                } else {
                    imageView_gradeArrow.startAnimation(spinner_down);
                    imageView_gradeArrow.setTag(0);
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }


    private void initPopupWindow(LayoutInflater inflater) {
        //设置PopupWindow使用的布局文件
        View view = inflater.inflate(R.layout.pop_list_grade, null);
        // Built once per view and reused; later code only shows or dismisses it.
        mPopWindow = new PopupWindow(view);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listView_grade);
        // The adapter receives classInfos itself, so the rows are the six grades that initUI
        // fills, and initUI must run first.
        PopWindowAdapter popAdapter = new PopWindowAdapter(LayoutInflater.from(mContext), R.layout.item_pop_grade, classInfos);
        listView.setAdapter(popAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup list has no header, so position maps straight onto classInfos. Only
                // the course request is sent again, because the class request does not use
                // gradeName.
                gradeName = classInfos.get(position).getGradeName();
                String gradeNumeral = NumberFormatUtil.formatInteger(Integer.parseInt(gradeName));
                textView_grade.setText(gradeNumeral + "年级");
                //课程列表
                HttpAPI.courseListHttp("courseList" + (++courseListNo), gradeName, "", schoolId, new Body(mContext));
                // Dismissing here also runs the dismiss listener below, which resets the arrow.
                mPopWindow.dismiss();
            }
        });
        // 设置PopupWindow可获得焦点
        mPopWindow.setFocusable(true);
        // 设置PopupWindow外部不可触摸
        mPopWindow.setOutsideTouchable(false);
        // 设置PopupWindow弹出窗体的背景
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        //popupWindow消失监听方法
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every dismiss, including after a grade pick, and replays the button click so
            // the arrow and its tag follow the popup. When the tag is still 1, the replay takes
            // onClick's else branch: it turns the arrow down and sets the tag to 0. The popup is
            // no longer showing, so dismiss is not called a second time.
            @Override
            public void onDismiss() {
                //控件恢复原样
                relativeLayout_grade.performClick();
            }
        });
    }

    /**
     * Rows of the grade popup; each shows one grade name as a numeral label followed by 年级.
     */
    public class PopWindowAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private int layoutId = -1;
        private List<ClassInfo> lists;

        /**
         * Keeps the passed list itself, so lists and the fragment's classInfos are one object.
         */
        public PopWindowAdapter(LayoutInflater layoutInflater, int layoutId, ArrayList<ClassInfo> list) {
            this.layoutInflater = layoutInflater;
            this.layoutId = layoutId;
            this.lists = list;
        }

        /**
         * Because lists is classInfos, the clear here also empties the fragment's grade list
         * before data is copied in.
         */
        public void setData(ArrayList<ClassInfo> data) {
            this.lists.clear();
            this.lists.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
        }

        /**
         * BaseAdapter reports empty when getCount() is 0, which is when classInfos has no entries.
         */
        @Override
        public boolean isEmpty() {
            return super.isEmpty();
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(this.layoutId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView_grade = (TextView) convertView.findViewById(R.id.textView_grade);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Uses the same conversion as the grade button label. For example, the row for "4"
            // shows the formatted 4 followed by 年级.
            String gradeNumeral = NumberFormatUtil.formatInteger(Integer.parseInt(lists.get(position).getGradeName()));
            viewHolder.textView_grade.setText(gradeNumeral + "年级");
            return convertView;
        }

        class ViewHolder {
            public TextView textView_grade;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering along with the view stops replies from reaching the adapters and views of
        // a destroyed view; the next onCreateView registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
