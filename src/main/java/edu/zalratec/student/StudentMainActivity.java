/*
 * The student home screen: a tab host with four tabs (home, bookshelf, class and me), each bound
 * to a fragment class and shown with an icon and a title. Within each tab's indicator, only the
 * selected tab's padding view is visible. The activity initializes the Umeng SDK, logs the stored
 * user if there is one, and reports resume and pause to MobclickAgent for analytics.
 */
package edu.zalratec.student;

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

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import edu.zalratec.fragment.StudentBookshelfFragment;
import edu.zalratec.fragment.StudentClassFragment;
import edu.zalratec.fragment.StudentHomeFragment;
import edu.zalratec.fragment.StudentMeFragment;
import edu.zalratec.model.UserInfo;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.widget.FragmentTabHost;

public class StudentMainActivity extends BaseActivity {
    public Context mContext;
    /**
     * These three arrays are read in parallel by tab index, so they must stay the same length and
     * order. The loop takes its count from fragmentArray.
     */
    private Class<?> fragmentArray[] = null;
    private FragmentTabHost mTabHost;
    public TextView tipView;
    private int iconArray[] = null;
    private String titleArray[] = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mContext = this;
        String pushSecret = "YOUR_UMENG_PUSH_SECRET";
        // This runs before initUI and before the onResume report to MobclickAgent.
        UMConfigure.init(mContext, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);

        initUI();

        // The stored user is read several times. The cast to UserInfo sits inside the try, so a
        // ClassCastException is logged rather than thrown.
        if (EduApplication.I.readObject("edu.user") == null) {
            Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Log.e("MainActivity", EduApplication.I.readObject("edu.user").toString());
                Log.e("MainActivity", ((UserInfo) EduApplication.I.readObject("edu.user")).toString());
            } catch (Exception e) {
                Log.e("MainActivity", e.toString());
            }
        }

    }

    /**
     * These are filled by getTabItemView while the tabs are built. onTabChanged and initUI assume
     * all four are non-null.
     */
    TextView padding_view0;
    TextView padding_view1;
    TextView padding_view2;
    TextView padding_view3;

    private void initUI() {

        // The arrays must be set before the loop, because getTabItemView reads titleArray and
        // iconArray.
        fragmentArray = new Class[]{StudentHomeFragment.class, StudentBookshelfFragment.class, StudentClassFragment.class, StudentMeFragment.class};
        iconArray = new int[]{R.drawable.tab_studenthome_selector, R.drawable.tab_studentbookshelf_selector, R.drawable.tab_studentclass_selector, R.drawable.tab_studentme_selector};
        titleArray = new String[]{"首页", "书库", "班级", "我的"};
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab. The fragments are placed into R.id.container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.container);
        mTabHost.getTabWidget().setDividerDrawable(null);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(fragmentArray[i].getSimpleName()).setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);

        }
        // In every branch exactly one padding view is visible. A tabId that matches no simple name
        // changes nothing.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.e("eeeeee", "tabId:" + tabId);
                if (tabId.equals(fragmentArray[0].getSimpleName())) {
                    padding_view0.setVisibility(View.VISIBLE);
                    padding_view1.setVisibility(View.GONE);
                    padding_view2.setVisibility(View.GONE);
                    padding_view3.setVisibility(View.GONE);
                } else if (tabId.equals(fragmentArray[1].getSimpleName())) {
                    padding_view0.setVisibility(View.GONE);
                    padding_view1.setVisibility(View.VISIBLE);
                    padding_view2.setVisibility(View.GONE);
                    padding_view3.setVisibility(View.GONE);
                } else if (tabId.equals(fragmentArray[2].getSimpleName())) {
                    padding_view0.setVisibility(View.GONE);
                    padding_view1.setVisibility(View.GONE);
                    padding_view2.setVisibility(View.VISIBLE);
                    padding_view3.setVisibility(View.GONE);
                } else if (tabId.equals(fragmentArray[3].getSimpleName())) {
                    padding_view0.setVisibility(View.GONE);
                    padding_view1.setVisibility(View.GONE);
                    padding_view2.setVisibility(View.GONE);
                    padding_view3.setVisibility(View.VISIBLE);
                }
            }
        });
        // The visibility is set directly below, so the starting state does not depend on the
        // listener firing for tab 0.
        mTabHost.setCurrentTab(0);
        padding_view0.setVisibility(View.VISIBLE);
        padding_view1.setVisibility(View.GONE);
        padding_view2.setVisibility(View.GONE);
        padding_view3.setVisibility(View.GONE);
    }

    private View getTabItemView(int index) {
        // The item is inflated without a parent. The tab widget attaches it through setIndicator.
        View view = LayoutInflater.from(this).inflate(R.layout.main_studenttab_item, null);
        // The padding view is captured only when the title is non-empty. All four titles are
        // non-empty, so each of the four fields is set.
        if (!TextUtils.isEmpty(titleArray[index])) {
            ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
            TextView textView = (TextView) view.findViewById(R.id.tab_text);
            textView.setText(titleArray[index]);
            imageView.setAdjustViewBounds(true);
            imageView.setImageDrawable(mContext.getResources().getDrawable(iconArray[index]));

            // Every inflated item has its own view with id padding_view. The index decides which
            // field receives it.
            switch (index) {
                case 0:
                    padding_view0 = (TextView) view.findViewById(R.id.padding_view);
                    break;
                case 1:
                    padding_view1 = (TextView) view.findViewById(R.id.padding_view);
                    break;
                case 2:
                    padding_view2 = (TextView) view.findViewById(R.id.padding_view);
                    break;
                case 3:
                    padding_view3 = (TextView) view.findViewById(R.id.padding_view);
                    break;
                default:
                    break;
            }
        }

        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with onPause so MobclickAgent can time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
