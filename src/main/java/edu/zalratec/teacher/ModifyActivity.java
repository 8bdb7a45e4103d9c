/*
 * Second step of password recovery. It keeps the phone and code extras from the previous step. A
 * submit with a non-empty password, typed the same way twice, sends modifyPasswordHttp and
 * disables the button. The reply comes back over EventBus with voidName "modifyPassword". Success
 * sets RESULT_OK and finishes; failure re-enables submit and shows the reply text.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.student.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找回密码第二步：用 GetBackActivity 传来的手机号和验证码设置新密码（输入两次）。
 * 成功后 RESULT_OK 返回。
 */
public class ModifyActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "ModifyActivity";
	public Context mContext;

	private RelativeLayout back_lyt;
	private TextView title;
	private EditText passwordEditText;
	private EditText passwordAgainEditText;
	private TextView submit_textview;

	private String phone;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		mContext = this;
		EventBus.getDefault().register(this);
		// Read once here and sent unchanged with the new password; if they are absent, null is
		// sent.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		initUI();
	}

	private void initUI() {
		back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
		title = (TextView) findViewById(R.id.title);
		passwordEditText = (EditText) findViewById(R.id.password);
		passwordAgainEditText = (EditText) findViewById(R.id.password_again);
		submit_textview = (TextView) findViewById(R.id.submit_textview);

		title.setText("设置新密码");

		back_lyt.setOnClickListener(this);
		submit_textview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_lyt:
				finish();
				break;
			case R.id.submit_textview:
				String password = passwordEditText.getText().toString();
				String again = passwordAgainEditText.getText().toString();
				// Only the first field is checked for emptiness; a blank second field then fails
				// the equality check instead.
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
				} else if (!password.equals(again)) {
					Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					HttpAPI.modifyPasswordHttp("", phone, code, password, new Body(this, false));
					// Stays disabled until the reply arrives, so repeated taps cannot send several
					// requests.
					submit_textview.setEnabled(false);
				}
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Bundle bundle) {
		if (null != bundle) {
			String voidName = bundle.getString("voidName");
			boolean isSuccess = bundle.getBoolean("isSuccess");
			String result = bundle.getString("result");
			switch (voidName) {
				case "modifyPassword":
					submit_textview.setEnabled(true);
					if (isSuccess) {
						Log.i(TAG, "result:" + result);
						Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_SHORT).show();
						// Set before finish so whoever started this screen for a result gets
						// RESULT_OK.
						setResult(RESULT_OK);
						finish();
					} else {
						Log.i(TAG, "modify fail:" + result);
						Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
