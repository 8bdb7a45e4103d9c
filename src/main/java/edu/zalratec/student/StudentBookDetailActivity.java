/*
 * Shows one book's detail screen for a student: four tabs (guide, chapter close reading, extended
 * reading, interaction square), a reading-progress header and a bottom action bar that depends on
 * the book's reading status. onResume sends the book-detail and square requests, and their results
 * come back as EventBus Bundles on the main thread in onEventMainThread, keyed by "voidName". A
 * successful detail response stores mBookDetail and pageCount, fills the first three tabs and then
 * requests the read status. The status response rebuilds the "more" popup, the progress header and
 * the bottom buttons from mReadStatus. The shelf actions (remove, move to want-to-read) request
 * the status again when they succeed, so those three parts are rebuilt after every change.
 */
package edu.zalratec.student;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.MediaInfo;
import edu.zalratec.model.receivedData.BookDetail;
import edu.zalratec.model.receivedData.BookReadStatus;
import edu.zalratec.model.receivedData.BookSquare;
import edu.zalratec.model.receivedData.SimpleData;
import edu.zalratec.model.receivedData.WannaReadThisBook;
import edu.zalratec.photo.NetImagePreviewActivity;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.teacher.ReadNoteActivity;
import edu.zalratec.teacher.VideoRecordActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.utils.TimeUtil;
import edu.zalratec.utils.VideoFrame;
import edu.zalratec.view.RoundedImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the header, back, more, unfold and strategy views, and as the
 * focus listener for the four section labels of the close-reading tab. Most handlers read state
 * that arrives later over EventBus, so they check for it or are wired only after it exists.
 */
public class StudentBookDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private String TAG = "StudentBookDetailActivity";
    private Context mContext;
    /**
     * Set by onScroll to whether the last adapter position is on screen. onScrollStateChanged
     * reads it when scrolling stops.
     */
    private boolean isLoad = false;
    /**
     * Sent as the page number of the square request in onResume, which sets it back to 1 first.
     */
    private int pageNum = 1;
    private int pageSize = 999;
    /**
     * Compared with a note's reward badge in getView. A badge matching neither this nor REWARD
     * leaves the reward icon's visibility as the recycled row had it.
     */
    private String NOREWARD = "0";
    private String REWARD = "1";
    private BookDetail mBookDetail;
    private BookSquare mBookSquare;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    private TabHost tabHost;
    private LinearLayout tab2;
    private RelativeLayout tab2_fragment_lyt2;
    private RelativeLayout tab2_fragment_lyt3;
    private RelativeLayout tab2_fragment_lyt4;
    /**
     * Index into the fragment list for the section shown in the close-reading tab. onFocusChange
     * sets it to 0..3, and the strategy buttons use it to pick the fragment whose exercise they
     * open. It starts at 0, which matches the first setTab2UI(0) call.
     */
    private int tab2_fragment_position;
    private ScrollView fillscrollview;
    private String bookID = "";
    /**
     * Produced in initReadStatusUI with the pattern "0%", so it holds a whole percent such as
     * "25%". It is passed unchanged to the update and review plan screens.
     */
    private String readPercent = "";// 已读进度比例 9.9%
    /**
     * Stays -1 until a read-status response supplies the book status. A failed parse in that
     * response leaves the previous value.
     */
    private int pageLast = -1;// 已读页数
    /**
     * Taken from the detail response. It divides pageLast in initReadStatusUI and is passed to the
     * plan screens.
     */
    private int pageCount = -1;// 总页数
    private int remainDay = -1;// 剩余天数

    private TextView textView_section1;
    private TextView textView_section2;
    private TextView textView_section3;
    private TextView textView_section4;
    private LinearLayout linearLayout_back;
    private TextView textView_tab2_title1;
    private TextView textView_tab2_title2;
    private TextView textView_tab2_title3;
    private TextView textView_tab2_title4;
    private TextView textView_tab2_content1;
    private TextView textView_tab2_content2;
    private TextView textView_tab2_content3;
    private TextView textView_tab2_content4;
    private TextView textView_tab2_type2_1;
    private TextView textView_tab2_type2_2;
    private TextView textView_tab2_type2_3;
    private TextView textView_tab2_type3_1;
    private TextView textView_tab2_type3_2;
    private TextView textView_tab2_type3_3;
    private TextView textView_tab2_type4_1;
    private TextView textView_tab2_type4_2;
    private TextView textView_tab2_type4_3;
    private TextView textView_tab3_content1;
    private TextView textView_tab3_content2;
    private ImageView imageView_recommend1;
    private TextView textView_recommend1_name1;
    private TextView textView_recommend1_author1;
    private ImageView imageView_recommend2;
    private TextView textView_recommend1_name2;
    private TextView textView_recommend1_author2;
    private ImageView imageView_recommend3;
    private TextView textView_recommend1_name3;
    private TextView textView_recommend1_author3;

    private PopupWindow mPopWindow;// 更多弹窗
    /**
     * "-1" until the first status response. The values "0" to "3" select the popup entries, header
     * visibility and bottom layout. Any other value leads to the error toasts in initPopupWindow
     * and initBottomButton.
     */
    private String mReadStatus = "-1";// 图书阅读状态
    private RoundedImageView imageView_bookCover;
    private TextView textView_bookName;
    private TextView textView_author;
    private TextView textView_publisher;
    private TextView textView_tab1_content1;
    private TextView textView_tab1_content2;
    private ImageView imageView_unfold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound and the bus is registered before onResume sends any request, so no
        // response can arrive at views that are not yet looked up.
        setContentView(R.layout.activity_bookdetail);
        mContext = this;
        // Registered here and unregistered in onDestroy. Until then every Bundle posted on the
        // default bus reaches onEventMainThread.
        EventBus.getDefault().register(this);
        initUI();
        initListView();
        initTable();
        // Read after the view setup, because none of the init methods need it. It is set before
        // onResume, where it is first sent. It is null if the extra is missing.
        bookID = getIntent().getStringExtra("bookID");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from any screen started here fetches the
        // detail again. Its response, as event "bookDetail", triggers the status request, which
        // refreshes the header and buttons.
        HttpAPI.bookDetailHttp_boolshelf("", bookID, new Body(mContext));
        // pageSize is 999, so one request from page 1 is meant to bring back the whole square list.
        // setData then replaces the list rather than appending to it.
        pageNum = 1;
        HttpAPI.bookSquareHttp("", "" + pageSize, "" + pageNum, bookID, "", new Body(mContext));
    }

    /**
     * Looks up the views used by the close-reading tab, the extended-reading tab and the
     * recommendations. The header views for tab one are looked up later in setTab1UI.
     */
    private void initUI() {
        linearLayout_back = findViewById(R.id.linearLayout_back);
        linearLayout_back.setOnClickListener(this);
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setOnClickListener(this);
        // The four section labels react to focus gain, not clicks. A section is therefore chosen
        // when its label receives focus.
        textView_section1 = findViewById(R.id.textView_tab2_section1);
        textView_section1.setOnFocusChangeListener(this);
        textView_section2 = findViewById(R.id.textView_tab2_section2);
        textView_section2.setOnFocusChangeListener(this);
        textView_section3 = findViewById(R.id.textView_tab2_section3);
        textView_section3.setOnFocusChangeListener(this);
        textView_section4 = findViewById(R.id.textView_tab2_section4);
        textView_section4.setOnFocusChangeListener(this);

        tab2 = findViewById(R.id.tab2);
        tab2_fragment_lyt2 = findViewById(R.id.tab2_fragment_lyt2);
        tab2_fragment_lyt3 = findViewById(R.id.tab2_fragment_lyt3);
        tab2_fragment_lyt4 = findViewById(R.id.tab2_fragment_lyt4);
        textView_tab2_title1 = findViewById(R.id.textView_tab2_title1);
        textView_tab2_content1 = findViewById(R.id.textView_tab2_content1);
        textView_tab2_title2 = findViewById(R.id.textView_tab2_title2);
        textView_tab2_type2_1 = findViewById(R.id.textView_tab2_type2_1);
        textView_tab2_type2_2 = findViewById(R.id.textView_tab2_type2_2);
        textView_tab2_type2_3 = findViewById(R.id.textView_tab2_type2_3);
        textView_tab2_content2 = findViewById(R.id.textView_tab2_content2);
        textView_tab2_title3 = findViewById(R.id.textView_tab2_title3);
        textView_tab2_type3_1 = findViewById(R.id.textView_tab2_type3_1);
        textView_tab2_type3_2 = findViewById(R.id.textView_tab2_type3_2);
        textView_tab2_type3_3 = findViewById(R.id.textView_tab2_type3_3);
        textView_tab2_content3 = findViewById(R.id.textView_tab2_content3);
        textView_tab2_title4 = findViewById(R.id.textView_tab2_title4);
        textView_tab2_type4_1 = findViewById(R.id.textView_tab2_type4_1);
        textView_tab2_type4_2 = findViewById(R.id.textView_tab2_type4_2);
        textView_tab2_type4_3 = findViewById(R.id.textView_tab2_type4_3);
        textView_tab2_content4 = findViewById(R.id.textView_tab2_content4);

        textView_tab3_content1 = findViewById(R.id.textView_tab3_content1);
        textView_tab3_content2 = findViewById(R.id.textView_tab3_content2);

        imageView_recommend1 = findViewById(R.id.imageView_recommend1);
        textView_recommend1_name1 = findViewById(R.id.textView_recommend1_name1);
        textView_recommend1_author1 = findViewById(R.id.textView_recommend1_author1);
        imageView_recommend2 = findViewById(R.id.imageView_recommend2);
        textView_recommend1_name2 = findViewById(R.id.textView_recommend1_name2);
        textView_recommend1_author2 = findViewById(R.id.textView_recommend1_author2);
        imageView_recommend3 = findViewById(R.id.imageView_recommend3);
        textView_recommend1_name3 = findViewById(R.id.textView_recommend1_name3);
        textView_recommend1_author3 = findViewById(R.id.textView_recommend1_author3);

        // The unfold icon toggles the first fragment text between four lines and full height. The
        // tag state for this toggle is set in setTab2UI.
        imageView_unfold = findViewById(R.id.imageView_unfold);
        imageView_unfold.setOnClickListener(this);

        // The three strategy labels open StrategyActivity for exercise 0, 1 or 2 of the fragment
        // at tab2_fragment_position. They are handled in onClick.
        TextView strategy1_text = findViewById(R.id.strategy1_text);
        strategy1_text.setOnClickListener(this);
        TextView strategy2_text = findViewById(R.id.strategy2_text);
        strategy2_text.setOnClickListener(this);
        TextView strategy3_text = findViewById(R.id.strategy3_text);
        strategy3_text.setOnClickListener(this);
    }

    private void initListView() {
        // mListView must be assigned before the adapter is built, because the adapter's
        // constructor calls setHeight, and setHeight reads mListView's layout params.
        mListView = findViewById(R.id.lv_book_square);
        // The empty layout is shown in place of the list whenever the adapter reports zero rows,
        // for example before the square response arrives.
        mListView.setEmptyView(findViewById(R.id.layout_empty));
        mListViewAdapter = new ListViewAdapter(getLayoutInflater(), R.layout.item_listview_book_detail_square);
        mListView.setAdapter(mListViewAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads mBookDetail for the book name, which stays empty until the bookDetail
                // response has arrived. Every note field travels to ReadNoteActivity as an
                // individual extra.
                BookSquare.DataBean.ListBean data = (BookSquare.DataBean.ListBean) mListViewAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(mContext, ReadNoteActivity.class);
                intent.putExtra("bookName", mBookDetail == null ? null : mBookDetail.getData().getName());
                intent.putExtra("title", data.getTitle());
                intent.putExtra("stuPhoto", data.getStudent().getPhoto());
                intent.putExtra("stuName", data.getStudent().getName());
                intent.putExtra("className", data.getStudent().getClassName());
                intent.putExtra("updateDate", data.getUpdateDate());
                intent.putExtra("content", data.getContent());
                intent.putExtra("rewardBadge", data.getRewardBadge());
                intent.putExtra("likeCount", data.getLikeCount());
                intent.putExtra("image", data.getImage());// 多个图片（九宫图）
                intent.putExtra("audioUrl", data.getAudioUrl());// 音频地址
                intent.putExtra("audioTimeSpan", data.getAudioTimeSpan());
                intent.putExtra("videoUrl", data.getVideoUrl());// 视频地址
                intent.putExtra("videoTimeSpan", data.getVideoTimeSpan());//视频播放时长
                intent.putExtra("likeState", data.getLikeState());
                intent.putExtra("noteId", data.getId());
                intent.putExtra("stuId", data.getStudent().getId());
                startActivity(intent);
            }
        });

        // Tracks whether the list has reached its end. onScroll records the state, and
        // onScrollStateChanged advances pageNum by one when scrolling settles at the end. Neither
        // callback sends a request itself.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.e("dev", "scrollState:" + scrollState);
                if (isLoad && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageNum = pageNum + 1;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("dev", "firstVisibleItem:" + firstVisibleItem + "     visibleItemCount:" + visibleItemCount + "     totalItemCount:" + totalItemCount + "     isLastItemVisible:" + isLastItemVisible());
                // True when the last visible index reaches the total. For example, first 4 plus 6
                // visible equals 10 total means the row at index 9, the last one, is on screen.
                isLoad = firstVisibleItem + visibleItemCount == totalItemCount ? true : false;
            }
        });
    }

    /**
     * Reports whether the last row is fully on screen. A missing or empty adapter counts as
     * visible. Otherwise the bottom of the child for the last visible position is compared with
     * the list's bottom. The child check runs only when the last visible position is at least the
     * second-to-last index: with 10 rows, position 8 or 9 qualifies. The child index is clamped to
     * the child count so getChildAt stays in range. Any other case returns false.
     */
    protected boolean isLastItemVisible() {
        final Adapter adapter = mListView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else if (mListView.getLastVisiblePosition() >= adapter.getCount() - 1 - 1) {
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = mListView.getLastVisiblePosition();
            final int childIndex = lastVisiblePosition - mListView.getFirstVisiblePosition();
            final int childCount = mListView.getChildCount();
            final int index = Math.min(childIndex, childCount - 1);
            final View lastVisibleChild = mListView.getChildAt(index);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= mListView.getBottom();
            }
        }
        return false;
    }

    /**
     * Builds four tabs from the same indicator layout, each with its own label, and maps them to
     * content views tab1..tab4. Tab 0 is selected before updateTab so the first one starts styled
     * as current.
     */
    private void initTable() {
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        View view1 = getLayoutInflater().inflate(R.layout.tabmini_book_detail, null);
        TextView tab_label1 = view1.findViewById(R.id.tab_label);
        tab_label1.setText("图书导读");
        View view2 = getLayoutInflater().inflate(R.layout.tabmini_book_detail, null);
        TextView tab_label2 = view2.findViewById(R.id.tab_label);
        tab_label2.setText("篇章细读");
        View view3 = getLayoutInflater().inflate(R.layout.tabmini_book_detail, null);
        TextView tab_label3 = view3.findViewById(R.id.tab_label);
        tab_label3.setText("阅读扩展");
        View view4 = getLayoutInflater().inflate(R.layout.tabmini_book_detail, null);
        TextView tab_label4 = view4.findViewById(R.id.tab_label);
        tab_label4.setText("互动广场");
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(view1).setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(view2).setContent(R.id.tab2));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(view3).setContent(R.id.tab3));
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(view4).setContent(R.id.tab4));
        tabHost.setCurrentTab(0);
        updateTab(tabHost);

        // Scrolls the outer scroll view back to the top, both at setup and on every tab change, so
        // a new tab is not shown at the previous tab's scroll offset.
        fillscrollview = findViewById(R.id.fillscrollview);
        fillscrollview.smoothScrollTo(0, 0);

        // Tab switches reset the scroll and restyle the indicators through updateTab. The
        // indicator look depends on getCurrentTab, so updateTab must run after the selection
        // changes.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                fillscrollview.smoothScrollTo(0, 0);
                tabHost.setCurrentTabByTag(tabId);
                updateTab(tabHost);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            if (!bundle.getBoolean("isSuccess")) {
                Log.i(TAG, "!bundle.getBoolean(\"isSuccess\")");
            } else {
                String voidName = bundle.getString("voidName");
                if (voidName != null) {
                    switch (voidName) {
                        case "bookDetail"://图书详情
                            BookDetail data_bookDetail = (BookDetail) bundle.getSerializable("data");
                            mBookDetail = data_bookDetail;
                            // pageCount is stored here, before the status request below, so it is
                            // already set when initReadStatusUI divides by it.
                            pageCount = data_bookDetail.getData().getPageCount();

                            // Hides the section labels past the fragment count. With 2 fragments,
                            // labels 3 and 4 are hidden. With 0 fragments, labels 2 to 4 are
                            // hidden, and setTab2UI(0) then fails on get(0) and hides the whole
                            // tab.
                            if (mBookDetail.getData().getFragmentList().size() <= 3) {
                                textView_section4.setVisibility(View.GONE);
                            }
                            if (mBookDetail.getData().getFragmentList().size() <= 2) {
                                textView_section3.setVisibility(View.GONE);
                            }
                            if (mBookDetail.getData().getFragmentList().size() <= 1) {
                                textView_section2.setVisibility(View.GONE);
                            }
                            // The first three tabs are filled from mBookDetail. The close-reading
                            // tab opens on fragment 0.
                            setTab1UI();
                            setTab2UI(0);
                            setTab3UI();

                            // The read status is requested only after the detail arrives. This
                            // keeps mBookDetail and pageCount set when the status handler and the
                            // buttons it wires use them.
                            HttpAPI.bookReadStatusHttp("", bookID, new Body(mContext));
                            break;

                        case "bookSquare"://互动广场
                            // The square response replaces the whole note list through setTab4UI
                            // and setData, rather than adding to it.
                            mBookSquare = (BookSquare) bundle.getSerializable("data");
                            setTab4UI();
                            break;

                        case "bookReadStatus"://阅读状态
                            BookReadStatus data_bookReadStatus = (BookReadStatus) bundle.getSerializable("data");

                            // If the status data or its book status is missing, the exception is
                            // printed, and mReadStatus and pageLast keep their earlier values. The
                            // three rebuild calls below still run with those values.
                            try {
                                mReadStatus = data_bookReadStatus.getData().getReadStatus();
                                pageLast = data_bookReadStatus.getData().getBookStatus().getReadPagesNum();// 已读页数
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //更多弹窗初始化
                            initPopupWindow();

                            //阅读状态 UI初始化
                            initReadStatusUI(data_bookReadStatus.getData());

                            //下底按钮 状态初始化及点击事件
                            initBottomButton();
                            break;

                        case "removeBookshelfBook"://删除书架图书
                            SimpleData data_removeBookshelfBook = (SimpleData) bundle.getSerializable("data");
                            // A null model or a non-zero code counts as failure, and the Bundle's
                            // "result" text is toasted. On success the status is requested again,
                            // so the popup, header and buttons switch to the new state.
                            if (data_removeBookshelfBook == null || data_removeBookshelfBook.getCode() != 0) {
                                Toast.makeText(mContext, bundle.getString("result"), Toast.LENGTH_SHORT).show();
                            } else {
                                HttpAPI.bookReadStatusHttp("", bookID, new Body(mContext));
                                Toast.makeText(mContext, "图书已移出书架", Toast.LENGTH_LONG).show();
                            }
                            break;

                        case "wannaReadThisBook"://想读此书
                            // This response answers two actions: "want to read" from the bottom
                            // bar and "move to want-to-read" from the popup. Both take the same
                            // path: a failure toast, or a fresh status request followed by the
                            // "start reading" toast.
                            WannaReadThisBook data_WannaReadThisBook = (WannaReadThisBook) bundle.getSerializable("data");
                            if (data_WannaReadThisBook == null || data_WannaReadThisBook.getCode() != 0) {
                                Toast.makeText(mContext, bundle.getString("result"), Toast.LENGTH_SHORT).show();
                            } else {
                                HttpAPI.bookReadStatusHttp("", bookID, new Body(mContext));
                                Toast.makeText(mContext, "请开始阅读吧", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Styles each indicator by index. The current tab gets bold white text and a visible
     * underline. Every other tab gets a lighter color and an invisible underline, which still
     * keeps its space in the layout.
     */
    private void updateTab(final TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = view.findViewById(R.id.tab_label);
            ImageView iv = view.findViewById(R.id.tab_line);
            if (tabHost.getCurrentTab() == i) {
                tv.getPaint().setFakeBoldText(true);
                tv.setTextColor(0xffffffff);
                iv.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(0xffb1eed2);
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.textView_tab2_section1:
                    setTab2UI(0);
                    this.tab2_fragment_position = 0;
                    break;
                case R.id.textView_tab2_section2:
                    setTab2UI(1);
                    this.tab2_fragment_position = 1;
                    break;
                case R.id.textView_tab2_section3:
                    setTab2UI(2);
                    this.tab2_fragment_position = 2;
                    break;
                case R.id.textView_tab2_section4:
                    setTab2UI(3);
                    this.tab2_fragment_position = 3;
                    break;
                default:
                    break;
            }
        }
    }

    private void setTab1UI() {
        // Fills the header and the guide tab from the detail data. Nothing happens if the data
        // object is null.
        final BookDetail.DataBean bookDetailData = mBookDetail.getData();
        if (bookDetailData != null) {
            String bookname = bookDetailData.getName();
            String bookcoverUrl = bookDetailData.getImage();
            String bookconcern = bookDetailData.getPublisher();
            String author = bookDetailData.getAuthor();
            // These header views are looked up here rather than in initUI, so they stay null until
            // the first detail response.
            imageView_bookCover = (RoundedImageView) findViewById(R.id.imageView_bookCover);
            textView_bookName = (TextView) findViewById(R.id.textView_bookName);
            textView_author = (TextView) findViewById(R.id.textView_author);
            textView_publisher = (TextView) findViewById(R.id.textView_publisher);
            textView_tab1_content1 = (TextView) findViewById(R.id.textView_tab1_content1);
            textView_tab1_content2 = (TextView) findViewById(R.id.textView_tab1_content2);

            // Loads the cover by URL, with the shelf background as placeholder.
            GlideUtil.showUrl(mContext, bookcoverUrl, R.drawable.bookshelfbackground, imageView_bookCover);

            textView_bookName.setText(bookname);
            textView_author.setText(author);
            textView_publisher.setText(bookconcern);
            // The two full-width spaces indent the first line of each paragraph.
            textView_tab1_content1.setText("　　" + bookDetailData.getFragment1());
            textView_tab1_content2.setText("　　" + bookDetailData.getFragment2());

            RelativeLayout rl_guide = findViewById(R.id.rl_guide);
            // The guide overlay is hidden each time, and its click listener does nothing.
            rl_guide.setVisibility(View.GONE);
            rl_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ImageView iv_guide = findViewById(R.id.iv_guide);
            // Tapping the guide thumbnail opens the video screen with a one-item media list built
            // from the guide value, starting at position 0.
            iv_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoRecordActivity.class);
                    ArrayList<MediaInfo> tempmediaInfos = new ArrayList<>();
                    tempmediaInfos.add(new MediaInfo("", "1", "", bookDetailData.getGuide()));
                    intent.putExtra("mediainfos", tempmediaInfos);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                }
            });
            // The thumbnail is taken from the guide value appended to a fixed image base path.
            VideoFrame.setNetVideoBitmap("http://oss.example/images/" + bookDetailData.getGuide(), iv_guide);
        }
    }

    /**
     * Shows fragment `position` with up to three exercises. A null fragment list shows a toast and
     * hides the tab. Any exception, such as an index past the list end, also hides the tab. A null
     * fragment leaves the previous content in place.
     */
    private void setTab2UI(final int position) {
        // 显示对应的plan
        try {
            if (mBookDetail.getData().getFragmentList() == null) {
                Toast.makeText(mContext, "片段内容异常", Toast.LENGTH_SHORT).show();
                tab2.setVisibility(View.INVISIBLE);
            } else {
                BookDetail.DataBean.FragmentListBean fragment = mBookDetail.getData().getFragmentList().get(position);
                if (fragment != null) {
                    textView_tab2_title1.setText(fragment.getName());
                    textView_tab2_content1.setText(("        " + fragment.getContent()));

                    // Tag 0 means collapsed and 1 means expanded. onClick reads it when the unfold
                    // icon is tapped, and each new fragment starts collapsed.
                    textView_tab2_content1.setTag(0);//收起（0），展开（1）
                    // Posted so that getLineCount runs after the new text has been laid out.
                    // Before layout the count is not yet valid. Text over four lines is cut to
                    // four and gets the unfold icon. Shorter text hides the icon.
                    textView_tab2_content1.post(new Runnable() {
                        @Override
                        public void run() {
                            int lines = textView_tab2_content1.getLineCount();
                            if (lines > 4) {
                                textView_tab2_content1.setLines(4);
                                imageView_unfold.setVisibility(View.VISIBLE);
                            } else {
                                imageView_unfold.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Exercise slots 2 to 4 show exercises 0 to 2 in order. With 2 exercises,
                    // slots 2 and 3 are visible and slot 4 is hidden. The strategy buttons read
                    // the same indices, 0 to 2.
                    if (fragment.getExerciseList().size() > 0) {
                        tab2_fragment_lyt2.setVisibility(View.VISIBLE);
                        BookDetail.DataBean.FragmentListBean.ExerciseListBean plan2 = fragment.getExerciseList().get(0);
                        textView_tab2_title2.setText(plan2.getName());
                        textView_tab2_content2.setText("        " + fragment.getExerciseList().get(0).getContent());
                    } else {
                        tab2_fragment_lyt2.setVisibility(View.GONE);
                    }

                    if (fragment.getExerciseList().size() > 1) {
                        tab2_fragment_lyt3.setVisibility(View.VISIBLE);
                        BookDetail.DataBean.FragmentListBean.ExerciseListBean plan3 = fragment.getExerciseList().get(1);
                        textView_tab2_title3.setText(plan3.getName());
                        textView_tab2_content3.setText("        " + fragment.getExerciseList().get(1).getContent());
                    } else {
                        tab2_fragment_lyt3.setVisibility(View.GONE);
                    }

                    if (fragment.getExerciseList().size() > 2) {
                        tab2_fragment_lyt4.setVisibility(View.VISIBLE);
                        BookDetail.DataBean.FragmentListBean.ExerciseListBean plan4 = fragment.getExerciseList().get(2);
                        textView_tab2_title4.setText(plan4.getName());
                        textView_tab2_content4.setText("        " + fragment.getExerciseList().get(2).getContent());
                    } else {
                        tab2_fragment_lyt4.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            tab2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the extended-reading text and up to three recommendation cards. A null recommendation
     * leaves its card as it was. Nothing happens if the detail data is null.
     */
    private void setTab3UI() {
        BookDetail.DataBean bookDetailData = mBookDetail.getData();
        if (bookDetailData != null) {
            textView_tab3_content1.setText("        " + bookDetailData.getZhl());
            textView_tab3_content2.setText("        " + bookDetailData.getXtd());

            BookDetail.DataBean.Recommend1Bean recommend1 = bookDetailData.getRecommend1();
            BookDetail.DataBean.Recommend2Bean recommend2 = bookDetailData.getRecommend2();
            BookDetail.DataBean.Recommend3Bean recommend3 = bookDetailData.getRecommend3();
            if (recommend1 != null) {
                GlideUtil.showUrl(mContext, recommend1.getImage(), R.drawable.bookshelfbackground, imageView_recommend1);
                textView_recommend1_name1.setText(recommend1.getName());
                // Author and publisher share one view, separated by a line break.
                textView_recommend1_author1.setText("作者：" + recommend1.getAuthor() + "\n出版社：" + recommend1.getPublisher());
            }
            if (recommend2 != null) {
                GlideUtil.showUrl(mContext, recommend2.getImage(), R.drawable.bookshelfbackground, imageView_recommend2);
                textView_recommend1_name2.setText(recommend2.getName());
                textView_recommend1_author2.setText("作者：" + recommend2.getAuthor() + "\n出版社：" + recommend2.getPublisher());
            }
            if (recommend3 != null) {
                GlideUtil.showUrl(mContext, recommend3.getImage(), R.drawable.bookshelfbackground, imageView_recommend3);
                textView_recommend1_name3.setText(recommend3.getName());
                textView_recommend1_author3.setText("作者：" + recommend3.getAuthor() + "\n出版社：" + recommend3.getPublisher());
            }
        }
    }

    private void setTab4UI() {
        // Passes the square's note list to the adapter, which replaces its rows and resizes the
        // list.
        List<BookSquare.DataBean.ListBean> list = mBookSquare.getData().getList();
        mListViewAdapter.setData(list);
    }

    /**
     * Joins a count and a label into one styled string. initReadStatusUI uses it for the note
     * count, with " 篇笔记" as the suffix.
     */
    private SpannableStringBuilder stringCombine(String prefix, String suffix) {
        String text = prefix + suffix;
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        // Only the prefix part is enlarged, to 18 dp because the boolean is true. Example: "12" +
        // " 篇笔记" renders "12" at 18 dp and the rest at the view's own size.
        sp.setSpan(new AbsoluteSizeSpan(18, true), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    private void showDialog() {
        // The dialog is shown before its content is set. The content view is then sized to the
        // full display width and height.
        final Dialog dialog = new Dialog(this, R.style.ThemeDialog);
        dialog.show();

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_book_detail, null);

        BookDetail.DataBean bookDetailData = mBookDetail.getData();
        TextView textView_content = viewDialog.findViewById(R.id.textView_content);
        // Lists author, publisher, title, publish year and ISBN, one per line.
        textView_content.setText("作者：" + bookDetailData.getAuthor() + "\n出版社：" + bookDetailData.getPublisher() + "\n标题：" + bookDetailData.getName() + "\n出版年：" + bookDetailData.getPublishDate() + "\nisbn：" + bookDetailData.getIsbn());

        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(display.getWidth(), display.getHeight());
        dialog.setContentView(viewDialog, layoutParams);
        // A tap anywhere on the content view closes the dialog.
        viewDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a new popup on every status response and replaces mPopWindow. Its entries depend on
     * the status: "0" hides the more button; "1" and "3" show only "remove from shelf"; "2" also
     * shows the divider and "move to want-to-read". Any other value toasts and hides the more
     * button.
     */
    private void initPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(R.layout.pop_bookdetail, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout_more = findViewById(R.id.linearLayout_more);
        // The more button gets its listener only here, so a tap on it can reach onClick only after
        // mPopWindow has been created.
        linearLayout_more.setOnClickListener(this);

        TextView tv_removeshelf = contentView.findViewById(R.id.tv_removeshelf);
        View view_pop_line = contentView.findViewById(R.id.view_pop_line);
        TextView tv_wantread = contentView.findViewById(R.id.tv_wantread);
        if ("0".equals(mReadStatus)) {//无状态「无」
            linearLayout_more.setVisibility(View.INVISIBLE);
        } else if ("1".equals(mReadStatus)) {//想读「移除书架」
            linearLayout_more.setVisibility(View.VISIBLE);
            view_pop_line.setVisibility(View.GONE);
            tv_wantread.setVisibility(View.GONE);
        } else if ("2".equals(mReadStatus)) {//在读「移除书架、移到想读」
            linearLayout_more.setVisibility(View.VISIBLE);
            view_pop_line.setVisibility(View.VISIBLE);
            tv_wantread.setVisibility(View.VISIBLE);
        } else if ("3".equals(mReadStatus)) {//已读「移除书架」
            linearLayout_more.setVisibility(View.VISIBLE);
            view_pop_line.setVisibility(View.GONE);
            tv_wantread.setVisibility(View.GONE);
        } else {
            Toast.makeText(mContext, "initPopupWindow 图书状态异常 mReadStatus-" + mReadStatus, Toast.LENGTH_SHORT).show();
            linearLayout_more.setVisibility(View.INVISIBLE);
        }

//阅读状态 1想读、2在读、3已读、0无状态
        tv_removeshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(mReadStatus)) {//想读「移除书架」
                    removeShelf_WantReading();
                } else if ("2".equals(mReadStatus)) {//在读「移除书架」
                    removeShelf_OnReading();
                } else if ("3".equals(mReadStatus)) {//已读「移除书架」
                    removeShelf_AlreadyReading();
                } else
                    Toast.makeText(mContext, "initPopupWindow 图书阅读状态异常", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
            }
        });
        // This entry is visible only in status "2". It sends the want-to-read request after
        // confirmation.
        tv_wantread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//在读「移到想读」
                moveShelf_WantReading();
                mPopWindow.dismiss();
            }
        });

        // 设置好参数之后再show
        mPopWindow.setFocusable(true);// 如果不设置popwindow获取不到内部焦点
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Fills the progress header from the status response. The note-count link, percent read and
     * days left are each shown or hidden by mReadStatus. pageLast and pageCount must already be
     * set, as the comments on the event handler explain.
     */
    private void initReadStatusUI(BookReadStatus.DataBean data) {
        TextView tv_note_num = findViewById(R.id.textView_note_num);
        // Opens the note list with the key "bookId". The other screens started here use "bookID".
        tv_note_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, NoteListActivity.class);
                intent.putExtra("bookId", bookID);
                startActivity(intent);
            }
        });
        TextView tv_already_read = findViewById(R.id.textView_already_read);
        TextView tv_remain_day = findViewById(R.id.textView_remain_day);

        // The float cast keeps the fraction. For 45 of 180 pages: 0.25, formatted "25%".
        // DecimalFormat rounds half-even, so 0.125 gives "12%".
        float already_read = (float) pageLast / pageCount;
        DecimalFormat df = new DecimalFormat("0%");
        readPercent = df.format(already_read);

        // Progress past the page count is clamped. For example, 200 of 180 pages gives 1.11 and
        // shows "100%".
        readPercent = already_read > 1 ? "100%" : readPercent;
        Log.e("dev", "readPercent-" + readPercent + ",pageLast-" + pageLast + ",pageCount-" + pageCount + ",already_read-" + already_read);

//剩余时间 (剩多少天
        // Whole days from now to the plan's end, rounded up: 36 hours give 2. No plan end (or an
        // unparsable one) gives 0, and a passed end is floored to 0 here.
        try {
            remainDay = (int) Math.ceil((TimeUtil.stringToLong(data.getBookStatus().getEndReadingTime(), "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis()) / (24 * 60 * 60 * 1000d));
        } catch (Exception e) {
            remainDay = 0;
        }
        remainDay = remainDay > 0 ? remainDay : 0;

        tv_already_read.setText("已读 " + readPercent);
        tv_remain_day.setText("剩余 " + remainDay + "天");

        // Status "2" shows all three items. Status "3" hides the days left and always shows 100%,
        // whatever the page numbers. Any other status hides the whole header row.
        if ("2".equals(mReadStatus)) {
            tv_note_num.setVisibility(View.VISIBLE);
            tv_already_read.setVisibility(View.VISIBLE);
            tv_remain_day.setVisibility(View.VISIBLE);
        } else if ("3".equals(mReadStatus)) {
            tv_note_num.setVisibility(View.VISIBLE);
            tv_already_read.setVisibility(View.VISIBLE);
            tv_remain_day.setVisibility(View.INVISIBLE);
            tv_already_read.setText("已读 100%");
        } else {
            tv_note_num.setVisibility(View.INVISIBLE);
            tv_already_read.setVisibility(View.INVISIBLE);
            tv_remain_day.setVisibility(View.INVISIBLE);
        }

        // The note count from the status response is enlarged by stringCombine and followed by the
        // plain label.
        SpannableStringBuilder ssb = stringCombine(data.getNoteCounts(), " 篇笔记");
        tv_note_num.setText(ssb);

    }

    /**
     * Shows one of four bottom bars: Layout1 for status "0", Layout2 for "1", Layout3 for "2",
     * Layout4 for "3". Listeners are attached only to the visible bar's buttons. An unknown status
     * shows a toast and leaves every bar's visibility as it was.
     */
    private void initBottomButton() {
        LinearLayout Layout1 = findViewById(R.id.Layout1);
        LinearLayout Layout2 = findViewById(R.id.Layout2);
        LinearLayout Layout3 = findViewById(R.id.Layout3);
        LinearLayout Layout4 = findViewById(R.id.Layout4);

        RelativeLayout Layout1_1 = findViewById(R.id.Layout1_1);
        RelativeLayout Layout1_2 = findViewById(R.id.Layout1_2);

        RelativeLayout Layout2_1 = findViewById(R.id.Layout2_1);

        RelativeLayout Layout3_1 = findViewById(R.id.Layout3_1);
        RelativeLayout Layout3_2 = findViewById(R.id.Layout3_2);

        RelativeLayout Layout4_1 = findViewById(R.id.Layout4_1);
        RelativeLayout Layout4_2 = findViewById(R.id.Layout4_2);
//阅读状态 1想读、2在读、3已读、0无状态
        if ("0".equals(mReadStatus)) {
            Layout1.setVisibility(View.VISIBLE);
            Layout2.setVisibility(View.INVISIBLE);
            Layout3.setVisibility(View.INVISIBLE);
            Layout4.setVisibility(View.INVISIBLE);

            // Adds the book to want-to-read. The result arrives as the "wannaReadThisBook" event,
            // which refreshes the status.
            Layout1_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//想读此书
                    HttpAPI.wannaReadThisBookHttp("", bookID, new Body(mContext));

                }
            });
            // Opens plan creation with the page count and book id. pageCount is already set here,
            // because this is wired only after a status response, and that response follows the
            // detail response.
            Layout1_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//开始阅读

                    Intent intent = new Intent();
                    intent.setClass(mContext, EditReadPlanActivity.class);
                    intent.putExtra("pageCount", pageCount);
                    intent.putExtra("bookID", bookID);
                    startActivity(intent);
                }
            });
        } else if ("1".equals(mReadStatus)) {//想读
            Layout1.setVisibility(View.INVISIBLE);
            Layout2.setVisibility(View.VISIBLE);
            Layout3.setVisibility(View.INVISIBLE);
            Layout4.setVisibility(View.INVISIBLE);

            // Status "1" offers only "start reading", which opens the same plan screen as in
            // status "0".
            Layout2_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//开始阅读

                    Intent intent = new Intent();
                    intent.setClass(mContext, EditReadPlanActivity.class);
                    intent.putExtra("pageCount", pageCount);
                    intent.putExtra("bookID", bookID);
                    startActivity(intent);
                }
            });
        } else if ("2".equals(mReadStatus)) {//在读
            Layout1.setVisibility(View.INVISIBLE);
            Layout2.setVisibility(View.INVISIBLE);
            Layout3.setVisibility(View.VISIBLE);
            Layout4.setVisibility(View.INVISIBLE);

            // Opens the plan editor with the progress values computed in initReadStatusUI: pages
            // read, total pages, percent and days left.
            Layout3_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//修改计划

                    Intent intent = new Intent();
                    intent.setClass(StudentBookDetailActivity.this, UpdateReadPlanActivity.class);

                    intent.putExtra("bookID", bookID);
                    intent.putExtra("bookName", mBookDetail.getData().getName());
                    intent.putExtra("pageLast", pageLast);// 已读页数
                    intent.putExtra("pageCount", pageCount);// 总页数
                    intent.putExtra("readPercent", readPercent);// 已读进度比例
                    intent.putExtra("remainDay", remainDay);// 距离计划日天数

                    startActivity(intent);
                }
            });
            // Writing a note needs only the book id.
            Layout3_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//写读书笔记

                    Intent intent = new Intent();
                    intent.setClass(mContext, WriteNoteActivity.class);
                    intent.putExtra("bookID", bookID);
                    startActivity(intent);
                }
            });
        } else if ("3".equals(mReadStatus)) {//已读
            Layout1.setVisibility(View.INVISIBLE);
            Layout2.setVisibility(View.INVISIBLE);
            Layout3.setVisibility(View.INVISIBLE);
            Layout4.setVisibility(View.VISIBLE);

            // Opens the read-only plan view with the same extras as the plan editor in status "2".
            Layout4_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//查看计划

                    Intent intent = new Intent();
                    intent.setClass(StudentBookDetailActivity.this, ReviewReadPlanActivity.class);

                    intent.putExtra("bookID", bookID);
                    intent.putExtra("bookName", mBookDetail.getData().getName());
                    intent.putExtra("pageLast", pageLast);// 已读页数
                    intent.putExtra("pageCount", pageCount);// 总页数
                    intent.putExtra("readPercent", readPercent);// 已读进度比例
                    intent.putExtra("remainDay", remainDay);// 距离计划日天数

                    startActivity(intent);
                }
            });
            Layout4_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//写读书笔记

                    Intent intent = new Intent();
                    intent.setClass(mContext, WriteNoteActivity.class);
                    intent.putExtra("bookID", bookID);
                    startActivity(intent);
                }
            });
        } else {
            Toast.makeText(mContext, "图书状态异常mReadStatus" + mReadStatus, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before removing a want-to-read book. The confirm button sends the
     * remove request, and its result arrives as the "removeBookshelfBook" event. Cancel only
     * closes the dialog.
     */
    private void removeShelf_WantReading() {
        new AlertDialog.Builder(mContext).setTitle("确认删除")
                .setMessage("确定删除这本想读书籍吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpAPI.removeBookshelfBookHttp("", bookID, new Body(mContext));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Same remove request as for a want-to-read book. The message warns that the reading record is
     * cleared.
     */
    private void removeShelf_OnReading() {
        new AlertDialog.Builder(mContext).setTitle("确认删除")
                .setMessage("这本书你正在阅读，删除后你的阅读记录都会清除，确定删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpAPI.removeBookshelfBookHttp("", bookID, new Body(mContext));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Same remove request and flow as the other two remove confirmations. Only the message text
     * differs.
     */
    private void removeShelf_AlreadyReading() {
        new AlertDialog.Builder(mContext).setTitle("确认删除")
                .setMessage("删除后你的阅读记录都会清除，确定删除这本书籍吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpAPI.removeBookshelfBookHttp("", bookID, new Body(mContext));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Confirms moving a book that is being read back to want-to-read by sending the want-to-read
     * request. Its "wannaReadThisBook" result refreshes the status.
     */
    private void moveShelf_WantReading() {
        new AlertDialog.Builder(mContext).setTitle("确认移到想读")
                .setMessage("这本书你正在阅读，移到想读后你的阅读记录都会清除，确定移动吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpAPI.wannaReadThisBookHttp("", bookID, new Body(mContext));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.relativeLayout://显示 作者/出版社/标题

                // The detail dialog needs the book data, so taps before the detail response do
                // nothing.
                if (mBookDetail != null) showDialog();
                break;
            case R.id.linearLayout_back:
                finish();
                break;
            case R.id.linearLayout_more://更多弹窗
                // Opens the popup below the more button with no offset.
                this.mPopWindow.showAsDropDown(view, 0, 0);
                break;
            case R.id.imageView_unfold:

                // Tag 0, collapsed, lifts the line limit and shows the retract icon. Tag 1 goes
                // back to four lines and the unfold icon. Flipping the tag each time makes the
                // next tap do the opposite.
                if ((int) textView_tab2_content1.getTag() == 0) {
                    this.textView_tab2_content1.setMaxLines(Integer.MAX_VALUE);
                    this.imageView_unfold.setImageResource(R.drawable.retract);
                    textView_tab2_content1.setTag(1);
                } else {
                    this.textView_tab2_content1.setLines(4);
                    this.imageView_unfold.setImageResource(R.drawable.unfold);
                    textView_tab2_content1.setTag(0);
                }
                break;

            // Opens the answer plan of exercise 0 in the current section's fragment. Nothing
            // happens before the detail arrives. The other two strategy branches use exercises 1
            // and 2 the same way.
            case R.id.strategy1_text:
                if (mBookDetail == null) break;
                intent.setClass(this, StrategyActivity.class);
                intent.putExtra("name", mBookDetail.getData().getFragmentList().get(this.tab2_fragment_position).getExerciseList().get(0).getName());
                intent.putExtra("ansplan", mBookDetail.getData().getFragmentList().get(this.tab2_fragment_position).getExerciseList().get(0).getAnsplan());
                startActivity(intent);
                break;
            case R.id.strategy2_text:
                if (mBookDetail == null) break;
                intent.setClass(this, StrategyActivity.class);
                intent.putExtra("name", mBookDetail.getData().getFragmentList().get(this.tab2_fragment_position).getExerciseList().get(1).getName());
                intent.putExtra("ansplan", mBookDetail.getData().getFragmentList().get(this.tab2_fragment_position).getExerciseList().get(1).getAnsplan());
                startActivity(intent);
                break;
            case R.id.strategy3_text:
                if (mBookDetail == null) break;
                intent.setClass(this, StrategyActivity.class);
                intent.putExtra("name", mBookDetail.getData().getFragmentList().get(this.tab2_fragment_position).getExerciseList().get(2).getName());
                intent.putExtra("ansplan", mBookDetail.getData().getFragmentList().get(this.tab2_fragment_position).getExerciseList().get(2).getAnsplan());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the square notes in its own list. setData replaces the contents, addData appends, and
     * both then refresh the rows and resize mListView through setHeight.
     */
    private class ListViewAdapter extends BaseAdapter {
        private List<BookSquare.DataBean.ListBean> mList = new ArrayList<>();
        private LayoutInflater layoutInflater;
        private int layoutId;

        //"layoutId" 每一条记录的布局
        private ListViewAdapter(LayoutInflater layoutInflater, int layoutId) {
            // setHeight already runs here, while the list is empty, so mListView gets an initial
            // height: 0 rows give 0 + (0 - 1) × (-18) = 18.
            this.layoutInflater = layoutInflater;
            this.layoutId = layoutId;
            setHeight();
        }

        private void setData(List<BookSquare.DataBean.ListBean> data) {
            // The list is cleared and refilled, not reassigned, so the adapter keeps the same list
            // instance.
            this.mList.clear();
            this.mList.addAll(data);
            notifyDataSetChanged();
            setHeight();
        }

        private void addData(List<BookSquare.DataBean.ListBean> data) {
            this.mList.addAll(data);
            notifyDataSetChanged();
            setHeight();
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
        public int getViewTypeCount() {
            // getItemViewType below returns BaseAdapter's default of 0 for every row, so all rows
            // share one recycle pool.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
         * calls.
         */
        class ViewHolder {
            RoundedImageView imageView_1, imageView_2, imageView_3;
            RelativeLayout rl_image;
            TextView textView_voice, tv_num;
            ImageView imageView_video, imageView_reward;
            RoundedImageView imageview_user_icon;
            TextView textview_user_name, textview_user_lv, textview_user_class, textview_date;
            TextView textView_content;
            TextView textView_type, textView_like, textView_comment;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(layoutId, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.textView_voice = (TextView) convertView.findViewById(R.id.textView_voice);
                viewHolder.imageView_video = (ImageView) convertView.findViewById(R.id.imageView_video);
                viewHolder.rl_image = (RelativeLayout) convertView.findViewById(R.id.rl_image);
                viewHolder.imageView_1 = (RoundedImageView) convertView.findViewById(R.id.imageView_1);
                viewHolder.imageView_2 = (RoundedImageView) convertView.findViewById(R.id.imageView_2);
                viewHolder.imageView_3 = (RoundedImageView) convertView.findViewById(R.id.imageView_3);
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.imageview_user_icon = (RoundedImageView) convertView.findViewById(R.id.imageview_user_icon);
                viewHolder.imageView_reward = (ImageView) convertView.findViewById(R.id.imageView_reward);
                viewHolder.textview_user_name = (TextView) convertView.findViewById(R.id.textview_user_name);
                viewHolder.textview_user_lv = (TextView) convertView.findViewById(R.id.textview_user_lv);
                viewHolder.textview_user_class = (TextView) convertView.findViewById(R.id.textview_user_class);
                viewHolder.textview_date = (TextView) convertView.findViewById(R.id.textview_date);
                viewHolder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
                viewHolder.textView_type = (TextView) convertView.findViewById(R.id.textView_type);
                viewHolder.textView_like = (TextView) convertView.findViewById(R.id.textView_like);
                viewHolder.textView_comment = (TextView) convertView.findViewById(R.id.textView_comment);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                final BookSquare.DataBean.ListBean note = mList.get(position);

                GlideUtil.showUrl(mContext, note.getStudent().getPhoto(), R.drawable.ico_account, viewHolder.imageview_user_icon);

                if (NOREWARD.equals(note.getRewardBadge())) {//不奖励
                    viewHolder.imageView_reward.setVisibility(View.GONE);
                } else if (REWARD.equals(note.getRewardBadge())) {//奖励
                    viewHolder.imageView_reward.setVisibility(View.VISIBLE);
                }

                viewHolder.textview_user_name.setText(note.getStudent().getName());
                // The level text is always cleared.
                viewHolder.textview_user_lv.setText("");
                viewHolder.textview_user_class.setText(note.getStudent().getClassName());
                viewHolder.textview_date.setText(note.getUpdateDate());
                viewHolder.textView_content.setText(note.getContent());
                // The list shows at most two lines of each note. ReadNoteActivity receives the
                // full content.
                viewHolder.textView_content.setMaxLines(2);
                viewHolder.textView_type.setVisibility(View.VISIBLE);
                // Types "0", "1" and "2" get their own label and colored background. Any other
                // type makes the label invisible, which still keeps its space in the row.
                switch (note.getType()) {
                    case "0":
                        viewHolder.textView_type.setText("读书笔记");
                        viewHolder.textView_type.setBackgroundResource(R.drawable.corner_green);
                        break;
                    case "1":
                        viewHolder.textView_type.setText("朗读表演");
                        viewHolder.textView_type.setBackgroundResource(R.drawable.corner_orange);
                        break;
                    case "2":
                        viewHolder.textView_type.setText("绘画编创");
                        viewHolder.textView_type.setBackgroundResource(R.drawable.corner_pink);
                        break;
                    default:
                        viewHolder.textView_type.setVisibility(View.INVISIBLE);
                        break;
                }
                viewHolder.textView_like.setText(String.valueOf(note.getLikeCount()));
                viewHolder.textView_comment.setText(String.valueOf(note.getCommentCount()));

                // A row shows at most one media kind, checked in order: images, then audio, then
                // video, and otherwise none. A non-empty image field therefore hides the audio and
                // video views even when those fields are set.
                if (note.getImage() != null && !"".equals(note.getImage())) {
                    viewHolder.textView_voice.setVisibility(View.GONE);
                    viewHolder.rl_image.setVisibility(View.VISIBLE);
                    viewHolder.imageView_video.setVisibility(View.GONE);

                    // Splits on both "|" and ",". For example, "a|b,c,d" gives 4 URLs: the first
                    // three fill the thumbnails, and the counter shows 4. Counts of 3 or fewer
                    // hide the counter.
                    String[] strs = note.getImage().replace("|", ",").split(",");
                    int length = strs.length;
                    if (length > 3) {
                        viewHolder.tv_num.setVisibility(View.VISIBLE);
                        viewHolder.tv_num.setText(String.valueOf(length));
                    } else {
                        viewHolder.tv_num.setVisibility(View.GONE);
                    }
                    // Thumbnails 2 and 3 are hidden first, because a recycled row may still show
                    // them. They are then shown again only when there are enough URLs.
                    viewHolder.imageView_2.setVisibility(View.INVISIBLE);
                    viewHolder.imageView_3.setVisibility(View.INVISIBLE);
                    if (length > 2) {
                        GlideUtil.showUrl(mContext, strs[2], R.drawable.img_default, viewHolder.imageView_3);
                        viewHolder.imageView_3.setVisibility(View.VISIBLE);
                    }
                    if (length > 1) {
                        GlideUtil.showUrl(mContext, strs[1], R.drawable.img_default, viewHolder.imageView_2);
                        viewHolder.imageView_2.setVisibility(View.VISIBLE);
                    }
                    if (length > 0) {
                        GlideUtil.showUrl(mContext, strs[0], R.drawable.img_default, viewHolder.imageView_1);
                        viewHolder.imageView_1.setVisibility(View.VISIBLE);
                    }

                    // Every thumbnail opens the full URL list, starting at its own index: 0, 1 or
                    // 2.
                    final ArrayList<String> str_list = new ArrayList<>(Arrays.asList(strs));
                    viewHolder.imageView_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetImagePreviewActivity.launchForResult(mContext, str_list, 0);
                        }
                    });
                    viewHolder.imageView_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetImagePreviewActivity.launchForResult(mContext, str_list, 1);
                        }
                    });
                    viewHolder.imageView_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetImagePreviewActivity.launchForResult(mContext, str_list, 2);
                        }
                    });

                } else if (note.getAudioUrl() != null && !"".equals(note.getAudioUrl())) {
                    viewHolder.textView_voice.setVisibility(View.VISIBLE);
                    viewHolder.rl_image.setVisibility(View.GONE);
                    viewHolder.imageView_video.setVisibility(View.GONE);

                    // The time span is in seconds. 75 gives 75 / 60 = 1 and 75 % 60 = 15, shown as
                    // 1'15''. A non-numeric value throws here and ends up in the outer catch.
                    int time = Integer.parseInt(note.getAudioTimeSpan());
                    viewHolder.textView_voice.setText((time / 60) + "'" + (time % 60) + "''");
                    viewHolder.textView_voice.setClickable(true);
                    viewHolder.textView_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap creates its own player. It starts once the async prepare
                            // finishes and is released when playback completes.
                            MediaPlayer mp = new MediaPlayer();
                            try {
                                mp.setDataSource(note.getAudioUrl());
                                mp.setOnPreparedListener(MediaPlayer::start);
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (note.getVideoUrl() != null && !"".equals(note.getVideoUrl())) {
                    viewHolder.textView_voice.setVisibility(View.GONE);
                    viewHolder.rl_image.setVisibility(View.GONE);
                    viewHolder.imageView_video.setVisibility(View.VISIBLE);

                    viewHolder.imageView_video.setClickable(true);
                    viewHolder.imageView_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same player setup as the audio branch, this time with the
                            // video URL as the source.
                            MediaPlayer mp = new MediaPlayer();
                            try {
                                mp.setDataSource(note.getVideoUrl());
                                mp.setOnPreparedListener(MediaPlayer::start);
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    viewHolder.textView_voice.setVisibility(View.GONE);
                    viewHolder.rl_image.setVisibility(View.GONE);
                    viewHolder.imageView_video.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        /**
         * Sizes mListView to fit all rows, so it does not scroll inside the outer scroll view.
         * Each row is built fresh with a null convertView and measured unconstrained (spec 0 for
         * both sides). The heights are summed, and 18 px is subtracted per gap between rows. For
         * example, 3 rows of 200 px give 600 + 2 × (-18) = 564.
         */
        public void setHeight() {
            int height = 0;
            final int count = this.getCount();
            for (int i = 0; i < count; i++) {
                View temp = this.getView(i, null, mListView);
                temp.measure(0, 0);
                height += temp.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = height + (this.getCount() - 1) * (-18);
            mListView.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no later response reaches this activity's views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
