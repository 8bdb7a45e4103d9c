/*
 * Shows the details of one reading task for a teacher: its title, date range and the classes it
 * was given to, taken from the launching intent, plus a status view with completed and unfinished
 * tabs and a content view with a media grid and a question strip. onCreate binds the views first,
 * then builds the class picker popup and the content view, and only then fills the picker from the
 * intent. The class picker is a dropdown PopupWindow whose open or closed state is tracked in the
 * arrow button's tag and toggled from onClick. The two text headers switch between the tab host
 * and the content scroll view, and media taps open either a dialog or the video screen.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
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

import edu.zalratec.adapter.ClassRoomAdapter;
import edu.zalratec.adapter.ContentListAdapter;
import edu.zalratec.adapter.MediaAdapter;
import edu.zalratec.adapter.ReadStautsAdapter;
import edu.zalratec.dialog.MediaDialog;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.ClassReadInfo;
import edu.zalratec.model.MediaInfo;
import edu.zalratec.model.PracticeInfo;
import edu.zalratec.student.R;
import edu.zalratec.view.HorizontalListView;
import edu.zalratec.view.InScrollListView;
import edu.zalratec.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReadDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Dropdown that lists the classes; it is built once in initSpinnerPop and opened or closed
	 * from onClick.
	 */
	private PopupWindow detailed_pop;
	private ImageButton detailed_imgbtn;
	private ListView poplist;
	private ClassRoomAdapter popAdapter;
	/**
	 * Shared by the popup adapter, the header label and the class-name summary; filled once in
	 * onCreate from the intent's class list.
	 */
	private ArrayList<ClassInfo> popdata = new ArrayList<ClassInfo>();

	/**
	 * Arrow rotations played on the dropdown button as the class popup opens or closes.
	 */
	private Animation spinner_up, spinner_down;
	private TextView title;
	private RelativeLayout back_lyt;
	private LinearLayout class_select_lyt;
	private TextView class_name;

	TextView task_title;
	TextView time_textview;
	TextView task_status;
	TextView classname_textview;
	private TextView status_textview;
	private TextView detail_textView;

	ScrollView content_scrollview;
	RelativeLayout readbook_lyt;
	TextView bookname_textview;
	TextView contenttype_textview;
	TextView content_textview;
	NoScrollGridView content_gridview;
	HorizontalListView contentlist_listview;

	private ScrollView fillscrollview;
	private TabHost mTabHost = null;
	private TabWidget mTabWidget = null;

	InScrollListView complete_listview;
	InScrollListView undfinish_listview;
	/**
	 * Rows for the completed tab and the unfinished tab, each bound to its own ReadStautsAdapter
	 * in initContentData.
	 */
	ArrayList<ClassReadInfo> completedatas = new ArrayList<ClassReadInfo>();
	ArrayList<ClassReadInfo> undfinishdatas = new ArrayList<ClassReadInfo>();
	ReadStautsAdapter completeAdapter;
	ReadStautsAdapter undfinishAdapter;

	public Context mContext;
	/**
	 * Grid items for the content view; the grid click handler reads this same list by position, so
	 * it must stay in grid order.
	 */
	ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext is set before initUI because initUI loads the arrow animations through it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_detail);
		mContext = this;
		// initSpinnerPop must run before the class list is applied below, since it creates
		// popAdapter.
		initUI();
		initSpinnerPop();
		initContentView();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The intent must carry a "bundle" extra; getBundleExtra returns null without one, and the
		// getString calls would then fail.
		String id = bundle.getString("id");
		String title = bundle.getString("title");
		String createdate = bundle.getString("createdate");
		String endtime = bundle.getString("endtime");
		// The "classList" entry must be an ArrayList of ClassInfo; another type fails the cast,
		// and a missing entry makes addAll throw.
		popdata.addAll((ArrayList<ClassInfo>) bundle.getSerializable("classList"));

		popAdapter.setData(popdata);
		// Assumes at least one class, since get(0) throws on an empty list; the first class is the
		// one shown as selected at start.
		class_name.setText(popdata.get(0).getName());
		task_title.setText(title);
		time_textview.setText(formatTime(createdate) + "  -  " + formatTime(endtime));
		String classnames = "";
		// Joins the class names with four spaces between them, so classes "A" and "B" give "A
		// B".
		for (int i = 0; i < popdata.size(); i++) {
			if(i==0){
				classnames = popdata.get(i).getName();
			}else{
				classnames += "    " + popdata.get(i).getName();
			}
			int studentcount = popdata.get(i).getStudentCount();
			int finishcount = popdata.get(i).getFinishedCount();
			int checkcount = popdata.get(i).getCheckedCount();
		}
		classname_textview.setText(classnames);

	}

	private void initUI() {
		back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
		title = (TextView) findViewById(R.id.title);
		class_name = (TextView) findViewById(R.id.class_name);
		class_select_lyt = (LinearLayout) findViewById(R.id.class_select_lyt);
		detailed_imgbtn = (ImageButton) findViewById(R.id.detailed_imgbtn);
		task_title = (TextView) findViewById(R.id.task_title);
		time_textview = (TextView) findViewById(R.id.time_textview);
		// task_status and status_textview are looked up by the same id, so both refer to the
		// status header view.
		task_status = (TextView) findViewById(R.id.status_textview);
		classname_textview = (TextView) findViewById(R.id.classname_textview);
		status_textview = (TextView) findViewById(R.id.status_textview);
		detail_textView = (TextView) findViewById(R.id.detail_textView);

		class_select_lyt.setTag(0);
		// Tag 0 means the class popup is closed and tag 1 means it is open; onClick reads and
		// flips this value.
		detailed_imgbtn.setTag(0);

		spinner_up = AnimationUtils.loadAnimation(mContext,
				R.anim.spinner_rotate_up);
		spinner_down = AnimationUtils.loadAnimation(mContext,
				R.anim.spinner_rotate_down);

		title.setText("阅读详情");
		fillscrollview = (ScrollView) findViewById(R.id.fillscrollview);

		back_lyt.setOnClickListener(this);
		class_select_lyt.setOnClickListener(this);
		status_textview.setOnClickListener(this);
		detail_textView.setOnClickListener(this);

		// initContentData uses fillscrollview and mTabHost, so it must run after both are looked
		// up here.
		initMyTabHost();
		initContentData();

	}

	private void initSpinnerPop() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.detailed_pop, null);
		detailed_pop = new PopupWindow(mContext);
		// The popup is sized to wrap its list, so its width follows the widest class name the
		// adapter shows.
		detailed_pop.setContentView(view);
		detailed_pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		detailed_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		poplist = (ListView) view.findViewById(R.id.namelist);
		popAdapter = new ClassRoomAdapter(mContext,
				popdata);
		poplist.setAdapter(popAdapter);
		poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The picked class only changes the header label; the status lists and content are
				// left as they are.
				class_name.setText(popdata.get(position)
						.getName());
				detailed_pop.dismiss();

			}
		});
		// A focusable popup takes key events, so the back key closes it instead of leaving the
		// screen.
		detailed_pop.setFocusable(true);
		detailed_pop.setOutsideTouchable(false);
		// Giving the popup a background drawable lets it close on the back key and on touches
		// outside it on older platform versions.
		detailed_pop.setBackgroundDrawable(new BitmapDrawable());
		detailed_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// When classes exist the arrow button stays visible; with none it is hidden and
				// the popup closed.
				if (popdata.size() > 0) {
					detailed_imgbtn.setVisibility(View.VISIBLE);
				} else {
					detailed_imgbtn.setVisibility(View.GONE);
					if (null != detailed_pop && detailed_pop.isShowing()) {
						detailed_pop.dismiss();
					}
				}
				// When the popup closes by an item pick or a touch while the tag is 1, this
				// simulated click takes onClick's open branch in reverse: it plays spinner_down
				// and sets the tag back to 0, so the arrow matches the closed popup.
				class_select_lyt.performClick();
			}
		});
	}

	public void initMyTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must be called before tabs are added to a TabHost found by id rather than created
		// by a TabActivity.
		mTabHost.setup();

		// 设置子view
		mTabWidget = mTabHost.getTabWidget();

		// Both tab indicators reuse the same layout and differ only in their label text.
		LayoutInflater layoutInflater = getLayoutInflater();
		View view1 = layoutInflater.inflate(R.layout.worktabwidget_layout,
				null);
		TextView progresslable1 = (TextView) view1
				.findViewById(R.id.tab_lable);
		progresslable1.setText("已完成30人");
		View view2 = layoutInflater.inflate(R.layout.worktabwidget_layout,
				null);
		TextView progresslable2 = (TextView) view2
				.findViewById(R.id.tab_lable);
		progresslable2.setText("未完成");

		// Each tab shows an existing child layout by id rather than a separate activity.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(view1)
				.setContent(R.id.tab1_lyt));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(view2)
				.setContent(R.id.tab2_lyt));

		int children = mTabHost.getTabWidget().getChildCount();

		// Every tab indicator is set to 240 by 120 pixels with 60 pixels of margin on each side,
		// so each takes 360 pixels of width in the tab row.
		for (int i = 0; i < children; i++) {
			View child = mTabHost.getTabWidget().getChildAt(i);
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
					240, 120);
			childParams.setMargins(60, 0, 60, 0);
			child.setLayoutParams(childParams);
		}
	}

	public void initContentData() {
		complete_listview = (InScrollListView) findViewById(R.id.complete_listview);
		undfinish_listview = (InScrollListView) findViewById(R.id.undfinish_listview);

		// 已完成
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马小马小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马小马小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		completedatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		// The adapter is given the whole list at once; it is set before the list view gets the
		// adapter so the first layout already has rows.
		completeAdapter = new ReadStautsAdapter(mContext);
		completeAdapter.setData(completedatas);
		complete_listview.setAdapter(completeAdapter);

		// 未完成
		undfinishdatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		undfinishdatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		undfinishdatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		undfinishdatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		undfinishdatas
				.add(new ClassReadInfo(
						"1",
						"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",
						"小马", "六年级一班", "95%", 5));
		undfinishAdapter = new ReadStautsAdapter(mContext);
		undfinishAdapter.setData(undfinishdatas);
		undfinish_listview.setAdapter(undfinishAdapter);

		// Starts the status view at the top, since the lists inside the scroll view can be taller
		// than the screen.
		fillscrollview.smoothScrollTo(0, 0);
		mTabHost.setCurrentTab(0);
		// Every tab switch scrolls back to the top so the newly shown list starts from its first
		// row.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				fillscrollview.smoothScrollTo(0, 0);
			}
		});

	}

	public void initContentView() {
		// The content view is bound here, apart from initUI, and its grid and strip are filled
		// right away.
		content_scrollview = (ScrollView)findViewById(R.id.content_scrollview);
		readbook_lyt = (RelativeLayout)findViewById(R.id.readbook_lyt);
		bookname_textview = (TextView)findViewById(R.id.bookname_textview);
		contenttype_textview = (TextView)findViewById(R.id.contenttype_textview);
		content_textview = (TextView)findViewById(R.id.content_textview);
		content_gridview = (NoScrollGridView)findViewById(R.id.content_gridview);
		contentlist_listview = (HorizontalListView)findViewById(R.id.contentlist_listview);
		String videourl ="http://media.example/mnt/data2/2016/12/28/9/44/d97f0d5336684f40acb0dfc55b9525d6/ee4205d8c44e48febec214712b6e0e14/acbcf8b5b39846dd8e99ca85889261a5.mp4?authorization=YOUR_AUTHORIZATION";
		// Type "0" entries are images and type "1" entries are videos; the grid click handler
		// branches on this field.
		mediaInfos.add(new MediaInfo("","0","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));
		mediaInfos.add(new MediaInfo("","0","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));
		mediaInfos.add(new MediaInfo("","0","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));
		mediaInfos.add(new MediaInfo("","1","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1573877618,1131564812&fm=27&gp=0.jpg",videourl));
		mediaInfos.add(new MediaInfo("","0","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg"));
		MediaAdapter adapter = new MediaAdapter(mContext);
		adapter.setData(mediaInfos);
		content_gridview.setAdapter(adapter);
		content_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				// pos indexes mediaInfos directly, so the grid adapter must show the items in list
				// order.
				MediaInfo mediaInfo = mediaInfos.get(pos);
				Log.i("works","info:" + mediaInfo.toString());
				int position = 0;
				// Images open in a dialog on this screen; any other type goes to the video screen.
				if (mediaInfo.getType().equals("0")) {
					MediaDialog dialog = new MediaDialog(mContext,mediaInfo);
					dialog.show();
				}
				else{
					Intent intent = new Intent();
					ArrayList<MediaInfo> videoInfos = new ArrayList<MediaInfo>();
					// Collects only the video entries and turns pos into an index within them:
					// with types 0,0,0,1,0 and a tap at pos 3, the video list holds one item by i
					// == 3, so position becomes 0.
					for(int i = 0;i < mediaInfos.size();i++){
						if(mediaInfos.get(i).getType().equals("1")){
							videoInfos.add(mediaInfos.get(i));
						}
						if(i == pos){
							position = videoInfos.size()-1;
						}
					}
					intent.setClass(mContext, VideoRecordActivity.class);
					intent.putExtra("position",position);
					// The video list goes into the intent as a Serializable extra, so MediaInfo
					// must be serializable for the list to be passed.
					intent.putExtra("mediainfos",videoInfos);
					mContext.startActivity(intent);
				}
			}
		});

		ArrayList<PracticeInfo> queslist=new ArrayList<PracticeInfo>();
		// The question strip gets twelve entries built alike, all with a zero count and a false
		// flag.
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		queslist.add(new PracticeInfo("1","","","",0,false));
		ContentListAdapter contentListAdapter = new ContentListAdapter(mContext);
		contentListAdapter.setData(queslist);
		contentlist_listview.setAdapter(contentListAdapter);
		contentlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap on a question only shows its position in a short toast.
				Toast.makeText(mContext, "position:" + position, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" time into just its date, so "2016-12-28 09:44:00" becomes
	 * "2016-12-28"; if parsing throws, the trace is printed and the input is returned unchanged.
	 */
	public String formatTime(String date){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date parsedDate = sdf.parse(date);
			// A new formatter is made for output since the input pattern still carries the time
			// fields.
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(parsedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public void onClick(View v) {
		// The handler is shared by all four clickable views and dispatches on the id of the view
		// that was clicked.
		switch (v.getId()) {

		// The two headers work as a toggle: the chosen one turns green, the other turns black, and
		// only its panel stays visible.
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
			break;

		case R.id.back_lyt:
			finish();
			break;

		case R.id.class_select_lyt:
			// Reads the open or closed tag set in initUI; the tag must stay an Integer or this
			// unboxing cast fails.
			if ((Integer) detailed_imgbtn.getTag() == 0) {
				detailed_imgbtn.startAnimation(spinner_up);
				detailed_imgbtn.setTag(1);
				// Each branch checks isShowing so a repeated show or dismiss call does nothing.
				if (detailed_pop != null && !detailed_pop.isShowing()) {
					// The popup is anchored just below the clicked class selector with no offset.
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

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
