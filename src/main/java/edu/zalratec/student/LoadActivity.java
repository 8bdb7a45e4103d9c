/*
 * First-run guide that pages through three images in a ViewPager and then opens LoginActivity.
 * Reaching the last page saves a loadover flag, which makes later starts skip straight to login.
 */
package edu.zalratec.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import edu.zalratec.adapter.LoadAdapter;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.teacher.LoginActivity;
import edu.zalratec.utils.SPUtil;

import java.util.ArrayList;

/**
 * 引导界面
 */
public class LoadActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "LoadActivity";

	private Context mContext;
	ArrayList<Integer> drawableIds=new ArrayList<Integer>();
	LoadAdapter loadAdapter;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引导看过一次后直接进入登录（已登录的用户由登录页转到主界面）
		if ((Boolean) SPUtil.getParam(this, "loadover", false)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		// Later starts return before this point, so no guide layout is built for them.
		setContentView(R.layout.activity_load);
		mContext=this;

		// The order matters: load3 is index 2, the page that onPageChoose treats as the end of the
		// guide.
		drawableIds.add(R.drawable.load1);
		drawableIds.add(R.drawable.load2);
		drawableIds.add(R.drawable.load3);

		loadAdapter=new LoadAdapter(this);
		loadAdapter.setData(drawableIds);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(loadAdapter);
		loadAdapter.setListener(new LoadAdapter.OnPageChooseListener() {
			@Override
			public void onPageChoose(int item) {
				Log.i(TAG,"item:"+item);
				// 2 is the last of the three pages added above; changing the number of images
				// means changing this index too.
				if(item==2){
					SPUtil.setParam(LoadActivity.this,"loadover",true);
					Intent intent = new Intent();
					// NEW_TASK together with CLEAR_TASK removes this activity and anything below
					// it from the task, so Back from login does not return to the guide.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.imageView_back:
				finish();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
