/*
 * A settings screen whose only action is logging out. Logging out deletes the cached current user,
 * finishes every screen in the application's activity stack and starts the login screen. Back just
 * closes this screen.
 */
package edu.zalratec.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.teacher.LoginActivity;

/**
 * 设置：退出登录。删除保存的用户 "edu.user"，结束所有界面，回到登录。
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "SettingActivity";
	private Context mContext;

	private RelativeLayout back_lyt;
	private TextView title;
	private TextView logout_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;

		back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
		title = (TextView) findViewById(R.id.title);
		logout_textview = (TextView) findViewById(R.id.logout_textview);

		title.setText("设置");

		back_lyt.setOnClickListener(this);
		logout_textview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_lyt:
				finish();
				break;
			case R.id.logout_textview:
				// 记住的账号（AccountHistory）保留，登录页还会列出
				EduApplication.I.delCache("edu.user");
				EduApplication.I.finishAllActivity();
				// With "edu.user" deleted, LoginActivity shows its form instead of opening a main
				// screen at once.
				startActivity(new Intent(mContext, LoginActivity.class));
				break;
		}
	}
}
