/*
 * Keeps one Fragment per tab tag in a container view and switches tabs with hide and show inside a
 * FragmentTransaction. setup must run before addTab, since addTab uses the stored Context and
 * FragmentManager. onTabChanged builds transactions only while attached, and onAttachedToWindow
 * first recovers fragments the FragmentManager already holds by tag, hides those that are not
 * current, then runs doTabChanged for the current tag. A tab's fragment is created the first time
 * that tab is shown.
 */
package edu.zalratec.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 与 support 包的 FragmentTabHost 用法相同：setup(Context, FragmentManager, containerId) 后用
 * addTab(TabSpec, Class, Bundle) 加入标签。不同之处：切换标签时只隐藏/显示 Fragment，
 * 从不 detach，每个标签的 Fragment 一直存活（它们在 onCreateView/onActivityCreated 里注册 EventBus）。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private final ArrayList<TabInfo> mTabs = new ArrayList<>();
	private FrameLayout mRealTabContent;
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private TabHost.OnTabChangeListener mOnTabChangeListener;
	/**
	 * Tab whose fragment is shown; null until a tab is shown, or after switching to a tag that
	 * matches no tab.
	 */
	private TabInfo mLastTab;
	/**
	 * True between attach and detach; before that, tab changes only reach the outer listener and
	 * the fragment work waits for onAttachedToWindow.
	 */
	private boolean mAttached;

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * TabHost 要求每个标签有内容，这里给一个空 View，真正的内容是 Fragment
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 布局里须有 @android:id/tabs、@android:id/tabcontent 和 containerId 指定的 FrameLayout
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		if (mRealTabContent == null) {
			// Searched among this host's descendants, so the container must sit inside the TabHost
			// layout; setup throws if it is absent.
			mRealTabContent = (FrameLayout) findViewById(mContainerId);
			if (mRealTabContent == null) {
				throw new IllegalStateException("No tab content FrameLayout found for id " + mContainerId);
			}
		}
		// Registers with TabHost directly, because the override below only stores an outside
		// listener, which onTabChanged calls after its own work.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args);

		if (mAttached) {
			// 已经挂到窗口上时，恢复出来的同名 Fragment 先隐藏，切到它时再显示
			info.fragment = mFragmentManager.findFragmentByTag(tag);
			// Hiding it keeps a restored fragment from showing over the current tab; doTabChanged
			// shows it again when its tab is chosen.
			if (info.fragment != null && !info.fragment.isHidden()) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.hide(info.fragment);
				ft.commit();
			}
		}

		mTabs.add(info);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		String currentTag = getCurrentTabTag();
		FragmentTransaction ft = null;
		// Activity 重建时 FragmentManager 已恢复了这些 Fragment：找回它们，非当前的隐藏
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tab = mTabs.get(i);
			tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isHidden()) {
				if (tab.tag.equals(currentTag)) {
					mLastTab = tab;
				} else {
					if (ft == null) {
						ft = mFragmentManager.beginTransaction();
					}
					ft.hide(tab.fragment);
				}
			}
		}
		mAttached = true;
		// ft may already hold hides, and doTabChanged appends to it so everything goes in one
		// commit; executePendingTransactions then applies it at once rather than later from the
		// main thread queue.
		ft = doTabChanged(currentTag, ft);
		if (ft != null) {
			ft.commit();
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAttached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				ft.commit();
			}
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
		TabInfo newTab = null;
		// There is no break, so with duplicate tags the last tab added wins.
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tab = mTabs.get(i);
			if (tab.tag.equals(tag)) {
				newTab = tab;
			}
		}
		// Re-selecting the current tab builds no transaction and returns ft as given, possibly
		// null.
		if (mLastTab != newTab) {
			if (ft == null) {
				ft = mFragmentManager.beginTransaction();
			}
			// 上一个只隐藏，不 detach
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.hide(mLastTab.fragment);
			}
			if (newTab != null) {
				if (newTab.fragment == null) {
					// Added under its tab tag, which is how findFragmentByTag finds it again after
					// the activity is recreated.
					newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
					ft.add(mContainerId, newTab.fragment, newTab.tag);
				} else {
					ft.show(newTab.fragment);
				}
			}
			mLastTab = newTab;
		}
		return ft;
	}
}
