/*
 * Join-class screen with a search field, a clear button and a hidden class_info panel that
 * search_btn shows and clear_img hides again. It reads the cached user object saved under edu.user
 * before building the UI. It also listens on EventBus for a setTask result, which closes the
 * screen on success or shows the returned text on failure.
 */
package edu.zalratec.student;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.model.UserInfo;
import edu.zalratec.teacher.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinClassActivity extends BaseActivity implements  View.OnClickListener{
	String TAG="JionClassActivity";
	private TextView title,search_btn;
	private ImageView clear_img;
	private EditText search_text;
	private RelativeLayout back_lyt,class_info;
	private TextView class_name,school_teacher_name,jion_text;
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		mContext=this;
		EventBus.getDefault().register(this);

		//--------------------初始化--------------------
		if (EduApplication.I.readObject("edu.user") == null){
			Toast.makeText(mContext,"获取用户信息失败",Toast.LENGTH_SHORT).show();
			return;
		}else {
			try{
				UserInfo userInfo= (UserInfo) EduApplication.I.readObject("edu.user");
			}catch (Exception e){
				Log.e("MainActivity",e.toString());
			}
			initUI();
		}
	}

	private void initUI() {
		back_lyt= (RelativeLayout) findViewById(R.id.back_lyt);
		title= (TextView)findViewById(R.id.title);
		search_btn= (TextView) findViewById(R.id.search_btn);
		search_text= (EditText) findViewById(R.id.search_text);
		clear_img= (ImageView) findViewById(R.id.clear_img);

		title.setText("加入班级");

		class_info= (RelativeLayout) findViewById(R.id.class_info);
		class_name= (TextView) findViewById(R.id.class_name);
		school_teacher_name= (TextView) findViewById(R.id.school_teacher_name);
		jion_text= (TextView) findViewById(R.id.jion_text);

		back_lyt.setOnClickListener(this);
		clear_img.setOnClickListener(this);
		search_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.search_btn:
				// The search button only reveals class_info; it does not read search_text here.
				class_info.setVisibility(View.VISIBLE);
				break;
			case R.id.clear_img:
				search_text.setText("");
				// Clearing also hides the panel again, undoing what search_btn shows.
				class_info.setVisibility(View.GONE);
				break;
			case R.id.back_lyt:
				finish();
				break;
			default:break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle!=null){
			Log.e(TAG,"bundle != nul:"+bundle.toString());
			String voidName = bundle.getString("voidName");
			boolean isSuccess = bundle.getBoolean("isSuccess");
			// result is the message shown when setTask reports failure.
			String result = bundle.getString("result");
			switch (voidName){
				case "setTask":
					Log.i(TAG,"isSuccess:"+isSuccess);
					if (isSuccess){
						finish();
					}else {
						Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
					}
					break;

				case "":
					Log.i(TAG,"isSuccess:"+isSuccess);
					break;

			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the register in onCreate, which runs even when the user cache is
		// missing.
		EventBus.getDefault().unregister(this);
	}

	
}
