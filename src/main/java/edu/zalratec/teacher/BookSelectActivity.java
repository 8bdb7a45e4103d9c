/*
 * Shows a searchable book list that the user filters by grade and by typed text, and hands the
 * chosen book back to the caller. Every request goes through HttpAPI.bookListHttp with a tag of
 * "bookList" plus an ever-increasing counter. Replies come back as Bundle events on the main
 * thread through EventBus, and only the one whose tag matches the latest counter replaces the
 * list. The grade popup and the search box both send the current grade and key, so the two filters
 * combine. Tapping a book finishes the activity with result code 2 and the book's fields as
 * extras.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.adapter.BookDspAdapter;
import edu.zalratec.adapter.ClassRoomAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.BookInfo;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.receivedData.R_bookList;
import edu.zalratec.student.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookSelectActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back_lyt;
	private EditText search_text;
	private ListView booklist;
	BookDspAdapter bookDspAdapter;
	private LinearLayout grade_select_lyt;
	private TextView grade_textview;
	ArrayList<BookInfo> datas = new ArrayList<BookInfo>();
	String TAG="BookSelectActivity";
    public Context mContext;
  	private ImageButton detailed_imgbtn;
  	private PopupWindow detailed_pop;
  	private ListView poplist;
  	private ClassRoomAdapter popAdapter;
  	private TabHost mTabHost = null;
  	private TabWidget mTabWidget = null;
  	private Animation spinner_up,spinner_down;
  	private ArrayList<ClassInfo> popdata=new ArrayList<ClassInfo>();
  	private String key="";
  	private String gradeName="";
  	// Number of the latest book list request, sent in its tag; a reply with an older number
  	// answers an outdated search.
  	private int bookListNo=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookselect);
		mContext=this;
		// Registering before the first request gives its reply, posted as a Bundle event, a
		// subscriber to reach.
		EventBus.getDefault().register(this);
		initUI();
		initSpinnerPop();
		Body body = new Body(this);
		Log.i(TAG, "body:"+ body.toString());
		// The first load sends an empty grade and an empty key, so the list starts unfiltered
		// under tag "bookList1".
		HttpAPI.bookListHttp("bookList"+(++bookListNo), "", "", "", "", "", body);
		
	}

	private void initUI(){
		
		back_lyt=(RelativeLayout) findViewById(R.id.back_lyt);
		search_text=(EditText) findViewById(R.id.search_text);
		grade_select_lyt=(LinearLayout) findViewById(R.id.grade_select_lyt);
		grade_textview=(TextView) findViewById(R.id.grade_textview);
		detailed_imgbtn=(ImageButton) findViewById(R.id.detailed_imgbtn);
		// The image button's tag records the popup state, 0 for closed and 1 for open; onClick
		// reads it to choose between opening and closing.
		grade_select_lyt.setTag(0);
		detailed_imgbtn.setTag(0);
		spinner_up=AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_up);
		spinner_down=AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);
		booklist=(ListView) findViewById(R.id.booklist);
		grade_select_lyt.setOnClickListener(this);
		back_lyt.setOnClickListener(this);
		initMyTabHost();
		bookDspAdapter = new BookDspAdapter(mContext);
		bookDspAdapter.setData(datas);
		booklist.setAdapter(bookDspAdapter);
		booklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				// These extra keys and result code 2 are what the calling activity receives in its
				// result.
				intent.putExtra("bookId", datas.get(position).getId());
				intent.putExtra("bookname", datas.get(position).getName());
				intent.putExtra("bookconcern", datas.get(position).getPublisher());
				intent.putExtra("author", datas.get(position).getAuthor());
				intent.putExtra("bookcoverUrl", datas.get(position).getImage());
				setResult(2, intent);
				finish();
			}
		});
		search_text.addTextChangedListener(watcher);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_lyt:
			finish();
			break;
		case R.id.grade_select_lyt:
			// The tag holds a boxed Integer, so the cast and unboxing work only while every setTag
			// call passes an int.
			if((Integer)detailed_imgbtn.getTag()==0){
				detailed_imgbtn.startAnimation(spinner_up);
				detailed_imgbtn.setTag(1);
				if(detailed_pop!=null&&!detailed_pop.isShowing()){
					detailed_pop.showAsDropDown(v, 0, 0);
				}
			}else{
				detailed_imgbtn.startAnimation(spinner_down);
				detailed_imgbtn.setTag(0);
				if(detailed_pop!=null&&detailed_pop.isShowing()){
					detailed_pop.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Two tabs are added over the layout's tab1 and tab2 containers, but the tab strip is hidden,
	 * so the user sees no tab indicators.
	 */
	public void initMyTabHost() {
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		/**
		 * 初始化
		 */
		mTabHost.setup();

		mTabWidget = mTabHost.getTabWidget();
		
		LayoutInflater inflater = getLayoutInflater();
		View oneview = inflater.inflate(R.layout.tabwidget_layout, null);
		TextView tab_lable = (TextView) oneview.findViewById(R.id.tab_lable);
		tab_lable.setText("课程");
		
		View twoview = inflater.inflate(R.layout.tabwidget_layout, null);
		TextView tab_lable2 = (TextView) twoview.findViewById(R.id.tab_lable);
		tab_lable2.setText("班级");
		
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
			.setContent(R.id.tab1)
			.setIndicator(oneview));
		mTabHost.addTab(mTabHost.newTabSpec("tab2")
			.setContent(R.id.tab2)
			.setIndicator(twoview));

		mTabHost.getTabWidget().setVisibility(View.GONE);
		
	}
	
	private void initSpinnerPop(){
		// The first entry has an empty grade id, so picking it sends no grade filter; the others
		// send ids "1" to "6".
		popdata.add(new ClassInfo("全部", "", "全部"));
		popdata.add(new ClassInfo("一年级", "1", "一年级"));
		popdata.add(new ClassInfo("二年级", "2", "二年级"));
		popdata.add(new ClassInfo("三年级", "3", "三年级"));
		popdata.add(new ClassInfo("四年级", "4", "四年级"));
		popdata.add(new ClassInfo("五年级", "5", "五年级"));
		popdata.add(new ClassInfo("六年级", "6", "六年级"));
		View view = LayoutInflater.from(mContext).inflate(R.layout.detailed_pop, null);
		detailed_pop = new PopupWindow(mContext);
		detailed_pop.setContentView(view);
		detailed_pop.setWidth(LayoutParams.WRAP_CONTENT);
		detailed_pop.setHeight(LayoutParams.WRAP_CONTENT);
		poplist = (ListView) view.findViewById(R.id.namelist);
		popAdapter=new ClassRoomAdapter(mContext, popdata);
		poplist.setAdapter(popAdapter);
		poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				grade_textview.setText(popdata.get(position).getName());
				// gradeName stores the grade id, not the label shown in grade_textview, because
				// the id is what the request carries.
				gradeName=popdata.get(position).getGradeId();
				detailed_pop.dismiss();
				Body body = new Body(mContext);
				// The current search key is sent with the new grade so that picking a grade keeps
				// the text filter.
				HttpAPI.bookListHttp("bookList"+(++bookListNo), gradeName, "", "", "", key, body);
			}
		});
		detailed_pop.setFocusable(true);
		detailed_pop.setOutsideTouchable(false);
		// Without a background drawable, a PopupWindow on older platform versions does not react
		// to the back key.
		detailed_pop.setBackgroundDrawable(new BitmapDrawable());
		detailed_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(popdata.size()>0){
					detailed_imgbtn.setVisibility(View.VISIBLE);
				}else{
					detailed_imgbtn.setVisibility(View.GONE);
					if(detailed_pop!=null&&detailed_pop.isShowing()){
						detailed_pop.dismiss();
					}
				}
				// performClick sends the close through onClick, which turns the arrow and flips
				// its tag from whatever state it holds.
				grade_select_lyt.performClick();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps EventBus from holding the finished activity and delivering replies
		// to it.
		EventBus.getDefault().unregister(this);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			Log.e(TAG, "bundle != nul:" + bundle.toString());
			String voidName = bundle.getString("voidName");
			boolean isSuccess = bundle.getBoolean("isSuccess");
			String result = bundle.getString("result");
			Log.i(TAG, "isSuccess:" + isSuccess);
			// A reply is applied only if its tag equals the newest one; for example, typing "ab"
			// sends bookList2 then bookList3, and a late bookList2 reply fails the check against
			// "bookList3".
			if (isSuccess&&("bookList"+bookListNo).equals(voidName)) {

				R_bookList data= (R_bookList)bundle.getSerializable("data");
				
				Log.i(TAG, "data:" + data.toString());
				// The list is cleared and refilled rather than appended to, because each reply is
				// a complete result for its filter.
				datas.clear();
				datas.addAll(data.getData());
				Log.i(TAG, "datas.size():" + datas.size());
				bookDspAdapter.setData(datas);
				bookDspAdapter.notifyDataSetChanged();
			} else {
				Log.i(TAG, "login fail:" + result);
				// Failures of outdated requests are only logged; a toast appears only for the
				// newest request.
				if(("bookList"+bookListNo).equals(voidName)){
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.i(TAG, "onTextChanged:" + s.toString());
			// Every keystroke sends a request with the current grade. Only the reply to the last
			// one is applied, whatever order the replies arrive in.
			key=s.toString();
			Body body = new Body(mContext);
			Log.i(TAG, "body:" + body.toString());
			// The counter is raised before it is used, so this request's tag becomes the one the
			// reply must match.
			HttpAPI.bookListHttp("bookList"+(++bookListNo),gradeName,"", "", "", key, body);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.i(TAG, "beforeTextChanged:" + s.toString());
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "afterTextChanged:" + s.toString());
			
		}
	}; 
	
}
