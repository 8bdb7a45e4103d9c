/*
 * Logs a user in and routes by role. If "edu.user" is already cached, onCreate opens that role's
 * main screen and never shows the form. Otherwise it loads AccountHistory, fills the form and list
 * from it, and registers for EventBus replies. A login click sends loginHttp and disables the
 * button. The reply comes back as a Bundle with voidName "login"; on success the user is cached,
 * the account is remembered and the main screen opens. A RESULT_OK from password recovery clears
 * the password field.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.AccountHistory;
import edu.zalratec.model.UserInfo;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;
import edu.zalratec.student.StudentMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录：账号、密码，下面列出记住的账号（AccountHistory），点一个填入账号和密码。
 * 登录成功后把用户存为 "edu.user"，按角色打开学生或老师的主界面。
 * 已有保存的用户时直接进入其主界面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** 找回密码（GetBackActivity / ModifyActivity）的请求码 */
	public static final int BGETBACKCODE = 101;

	private static String TAG = "LoginActivity";
	public Context mContext;

	private RelativeLayout back_lyt;
	private TextView title;
	private EditText accountEditText;
	private EditText passwordEditText;
	private ListView history_listview;
	private TextView login_btn;
	private TextView forget_textview;

	/**
	 * Loaded from the cache in onCreate, or a new empty instance, so it is never null once the
	 * form is shown.
	 */
	private AccountHistory accountHistory;
	private ArrayAdapter<String> historyAdapter;
	/**
	 * These hold the values sent with the last request, so the reply handler remembers what was
	 * submitted, not what the fields show now.
	 */
	private String account;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已登录过：直接进入该用户的主界面
		UserInfo userInfo = (UserInfo) EduApplication.I.readObject("edu.user");
		if (userInfo != null) {
			openMain(userInfo);
			// Finishing here keeps the login screen out of the back stack behind the main screen.
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		mContext = this;
		// Registered before any request can be sent; onDestroy does the matching unregister.
		EventBus.getDefault().register(this);

		accountHistory = (AccountHistory) EduApplication.I.readObject(AccountHistory.key);
		if (accountHistory == null) {
			accountHistory = new AccountHistory();
		}
		initUI();
	}

	private void initUI() {
		back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
		title = (TextView) findViewById(R.id.title);
		accountEditText = (EditText) findViewById(R.id.account);
		passwordEditText = (EditText) findViewById(R.id.password);
		history_listview = (ListView) findViewById(R.id.history_listview);
		login_btn = (TextView) findViewById(R.id.login_btn);
		forget_textview = (TextView) findViewById(R.id.forget_textview);

		title.setText("登录");

		// 最近登录的账号先填上
		String lastAccount = accountHistory.read();
		accountEditText.setText(lastAccount);
		passwordEditText.setText(accountHistory.getPassword(lastAccount));

		// 记住的账号列表，点一个填入账号和密码
		historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accountHistory.getAccount());
		history_listview.setAdapter(historyAdapter);
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes getAccount() by the clicked position, so it relies on that list being in
				// the order the adapter was given.
				String acc = accountHistory.getAccount().get(position);
				accountEditText.setText(acc);
				passwordEditText.setText(accountHistory.getPassword(acc));
			}
		});

		back_lyt.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		forget_textview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_lyt:
				finish();
				break;
			case R.id.login_btn:
				// Only the account is trimmed; the password is sent exactly as typed, spaces
				// included.
				account = accountEditText.getText().toString().trim();
				password = passwordEditText.getText().toString();
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					// The result is not returned here; it arrives in onEvent as a Bundle with
					// voidName "login".
					HttpAPI.loginHttp("", account, password, new Body(this, false));
					// 回复到来之前不能再点
					login_btn.setEnabled(false);
				}
				break;
			case R.id.forget_textview:
				Intent intent = new Intent(mContext, GetBackActivity.class);
				// onActivityResult reacts only when this request code comes back with RESULT_OK.
				startActivityForResult(intent, BGETBACKCODE);
				break;
		}
	}

	/**
	 * 学生进入 StudentMainActivity，老师进入 MainActivity
	 */
	private void openMain(UserInfo userInfo) {
		Intent intent = new Intent();
		// Any role other than exactly "teacher", including null, opens the student screen.
		if ("teacher".equals(userInfo.getRole())) {
			intent.setClass(this, MainActivity.class);
		} else {
			intent.setClass(this, StudentMainActivity.class);
		}
		startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Bundle bundle) {
		if (null != bundle) {
			String voidName = bundle.getString("voidName");
			boolean isSuccess = bundle.getBoolean("isSuccess");
			String result = bundle.getString("result");
			switch (voidName) {
				case "login":
					// Re-enabled on both success and failure, so a failed attempt can be retried.
					login_btn.setEnabled(true);
					if (isSuccess) {
						Log.i(TAG, "result:" + result);
						// The reply body is parsed with Gson and cached before routing, so later
						// screens that read "edu.user" find it.
						UserInfo userInfo = new Gson().fromJson(result, UserInfo.class);
						EduApplication.I.saveObject(userInfo, "edu.user");
						// 记住账号，并把它放到最前面
						accountHistory.save(account, password, userInfo);
						// save must run first so that indexOf finds the account; update then acts
						// on that index.
						accountHistory.update(accountHistory.getAccount().indexOf(account));
						openMain(userInfo);
						finish();
					} else {
						Log.i(TAG, "login fail:" + result);
						// On failure the reply text itself is shown to the user.
						Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 密码已重设：记住的旧密码不再有效
		if (resultCode == RESULT_OK && requestCode == BGETBACKCODE) {
			passwordEditText.setText("");
			Toast.makeText(mContext, "密码已修改，请用新密码登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
