/*
 * Hosts the teacher's two tabs in a FragmentTabHost. initUI builds one tab per entry of the
 * parallel fragment, icon and title arrays. getTabItemView inflates each tab's indicator and also
 * captures that tab's padding_view. A tab-change listener then shows the selected tab's padding
 * view and hides the other. onCreate only logs or toasts about the cached user; the tabs are built
 * either way.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.fragment.HomeFragment;
import edu.zalratec.fragment.MeFragment;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;
import edu.zalratec.widget.FragmentTabHost;

/**
 * 老师主界面：首页（HomeFragment）和我的（MeFragment）两个标签，与 StudentMainActivity 相同的方式。
 */
public class MainActivity extends BaseActivity {
	public Context mContext;
	/**
	 * fragmentArray、iconArray、titleArray 一一对应
	 */
	private Class<?> fragmentArray[] = null;
	private FragmentTabHost mTabHost;
	private int iconArray[] = null;
	private String titleArray[] = null;

	/** 每个标签的 padding_view，选中的那个显示 */
	TextView padding_view0;
	TextView padding_view1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContext = this;

		if (EduApplication.I.readObject("edu.user") == null) {
			Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
		} else {
			Log.e("MainActivity", EduApplication.I.readObject("edu.user").toString());
		}

		initUI();
	}

	private void initUI() {
		fragmentArray = new Class[]{HomeFragment.class, MeFragment.class};
		iconArray = new int[]{R.drawable.tab_studenthome_selector, R.drawable.tab_studentme_selector};
		titleArray = new String[]{"首页", "我的"};
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.container);
		mTabHost.getTabWidget().setDividerDrawable(null);
		for (int i = 0; i < fragmentArray.length; i++) {
			// The tab id is the fragment's simple class name, e.g. "HomeFragment", and
			// onTabChanged compares against exactly that.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(fragmentArray[i].getSimpleName()).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Only these two ids are handled, and both padding views must already have been
				// captured by getTabItemView.
				if (tabId.equals(fragmentArray[0].getSimpleName())) {
					padding_view0.setVisibility(View.VISIBLE);
					padding_view1.setVisibility(View.GONE);
				} else if (tabId.equals(fragmentArray[1].getSimpleName())) {
					padding_view0.setVisibility(View.GONE);
					padding_view1.setVisibility(View.VISIBLE);
				}
			}
		});
		mTabHost.setCurrentTab(0);
		// Set directly after setCurrentTab so the first tab's padding view shows from the start,
		// without depending on a change event.
		padding_view0.setVisibility(View.VISIBLE);
		padding_view1.setVisibility(View.GONE);
	}

	private View getTabItemView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_studenttab_item, null);
		// The padding view is captured only when the title is non-empty; both titles here are
		// non-empty, so both fields get set.
		if (!TextUtils.isEmpty(titleArray[index])) {
			ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
			TextView textView = (TextView) view.findViewById(R.id.tab_text);
			textView.setText(titleArray[index]);
			imageView.setAdjustViewBounds(true);
			imageView.setImageDrawable(mContext.getResources().getDrawable(iconArray[index]));
			// Index 0 goes to padding_view0 and any other index goes to padding_view1, which fits
			// exactly two tabs.
			if (index == 0) {
				padding_view0 = (TextView) view.findViewById(R.id.padding_view);
			} else {
				padding_view1 = (TextView) view.findViewById(R.id.padding_view);
			}
		}
		return view;
	}
}
