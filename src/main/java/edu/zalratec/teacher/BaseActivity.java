/*
 * Base class for these screens. onCreate adds the activity to EduApplication's stack and onDestroy
 * passes it to finishActivity, which lets logout's finishAllActivity close them all together.
 */
package edu.zalratec.teacher;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import edu.zalratec.student.EduApplication;

/**
 * 所有界面的基类：把界面放进 EduApplication 的 Activity 栈，退出登录时一并结束。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EduApplication.I.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EduApplication.I.finishActivity(this);
	}
}
