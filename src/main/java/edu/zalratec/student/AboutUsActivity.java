/*
 * Shows this app's label and version name, read from the package manager for its own package,
 * under a title bar whose back area closes the screen.
 */
package edu.zalratec.student;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.teacher.BaseActivity;

/**
 * 关于我们：应用名称和版本号（取自包信息）。
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "AboutUsActivity";

	private RelativeLayout back_lyt;
	private TextView title;
	private TextView app_name_textview;
	private TextView version_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
		title = (TextView) findViewById(R.id.title);
		app_name_textview = (TextView) findViewById(R.id.app_name_textview);
		version_textview = (TextView) findViewById(R.id.version_textview);

		title.setText("关于我们");
		back_lyt.setOnClickListener(this);

		PackageManager pm = getPackageManager();
		try {
			// Flag 0 asks for no extra package data, since only the label and the version name are
			// used. If the lookup throws, the error is only logged and both text views keep their
			// layout text.
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			app_name_textview.setText(info.applicationInfo.loadLabel(pm));
			version_textview.setText("版本 " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Only back_lyt has this listener; any other id falls through and does nothing.
		switch (v.getId()) {
			case R.id.back_lyt:
				finish();
				break;
		}
	}
}
