/*
 * Lists the news of the currently picked class from the user's stored class list and grows that
 * list page by page. A pick from the popup, or the view being made again, clears activeInfos,
 * resets paging and sends a numbered request through HttpAPI. onEventMainThread appends each
 * matching reply to activeInfos, which backs one ActiveAdapter shown by both the home list and the
 * details list. Either list's scroll callbacks set isLoad, and a stop at the bottom sends loadData
 * for the next page under the same class number. EventBus registration in onActivityCreated pairs
 * with unregistration in onDestroyView.
 */
package edu.zalratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.ActiveAdapter;
import edu.zalratec.adapter.ClassRoomAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.ActiveInfo;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.teacher.CheckReaderActivity;
import edu.zalratec.teacher.PublishActivity;
import edu.zalratec.utils.ViewUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab that lists news for the selected class, five items per page. Requests go out through
 * HttpAPI, and results come back as EventBus Bundles tagged "classNews" and the class pick's
 * number. Scrolling to the bottom and stopping loads the next page.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {

    private LinearLayout class_select_lyt, publish_lyt, check_lyt;
    private TextView class_name;
    private TextView createclass_textview, details_class_name;
    TextView title;
    private ImageButton detailed_imgbtn, details_detailed_imgbtn;
    private PopupWindow detailed_pop;
    private ListView poplist;
    private ListView active_listview, deatails_active_listview;
    private Context mContext;
    private Animation spinner_up, spinner_down;
    /**
     * The onActivityCreated pass replaces this with the user's classes and hands the new list to
     * popAdapter. The popup's item clicks index this field, so they read the same list the adapter
     * was last given.
     */
    private ArrayList<ClassInfo> popdata = new ArrayList<>();
    private ClassRoomAdapter popAdapter;
    ActiveAdapter activeAdapter;
    /**
     * Only cleared and appended to, never reassigned. Both list views show it through
     * activeAdapter.
     */
    ArrayList<ActiveInfo> activeInfos = new ArrayList<>();
    private RelativeLayout empty_lyt, home_lyt, details_lyt;
    RelativeLayout noactive_lyt, back_lyt;
    private LinearLayout details_classname_lyt;
    /**
     * The class every request is for, including next-page requests from loadData. An empty value
     * means the user has no classes.
     */
    String currentClassId;
    // Numbers the class picks (and views made again); a news reply asked for under an earlier one is dropped.
    private int classNewsNo = 0;
    String TAG = "HomeFragment";
    int pageNum = 1;//当前页数
    /**
     * pageNum * pageSize is the item count expected once every requested page has come back full.
     * For example, 2 * 5 = 10 after two full pages.
     */
    int pageSize = 5; //每页条数
    boolean isLoad = false; //是否已滑动到底部,滑动停止时据此判断是否加载下一页

    /**
     * initUI and initSpinnerPop must both run before the user is read, because lines below use
     * class_name from the first and popAdapter from the second.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws.
        mContext = ((BaseActivity) getActivity());
        // EventBus rejects a second registration of the same subscriber. Pairing this with the
        // unregister in onDestroyView keeps it to one registration per view.
        EventBus.getDefault().register(this);
        // A view made again for the same fragment starts over from page 1 with an empty list.
        activeInfos.clear();
        pageNum = 1;
        classNewsNo++;

        initUI();
        initSpinnerPop();

        // When no user object is stored, only a toast is shown. No request goes out, and the list
        // stays empty.
        if (EduApplication.I.readObject("edu.user") == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Log.e("MainActivity", EduApplication.I.readObject("edu.user").toString());
                UserInfo mUserinfo = ((UserInfo) EduApplication.I.readObject("edu.user"));
                Log.e("MainActivity", mUserinfo.toString());

                popdata = new ArrayList<>();
                // A null class list throws here, and the catch below only logs it.
                popdata.addAll(mUserinfo.getClassList());
                Log.i(TAG, "popdata.size():" + popdata.size());
                popAdapter.setData(popdata);
                popAdapter.notifyDataSetChanged();
                // The first class in the stored list becomes the current class. An empty list gives
                // an empty id; a null id throws here, and the exception is only logged.
                class_name.setText(popdata.isEmpty() ? "" : popdata.get(0).getName());
                currentClassId = popdata.isEmpty() ? "" : popdata.get(0).getId();
                // With no class, the empty layout is shown and no news is requested.
                if (currentClassId.isEmpty()) {
                    empty_lyt.setVisibility(View.VISIBLE);
                } else {
                    Body body = new Body(mContext);
                    // On the first view with a class, classNewsNo is 1, so this sends tag
                    // "classNews1", page "1" and size "5".
                    HttpAPI.classNewsHttp("classNews" + classNewsNo, currentClassId, "" + pageNum, "" + pageSize, body);
                }
            } catch (Exception e) {
                // Any failure in this block leaves the screen as initUI set it, with no request
                // sent.
                Log.e("MainActivity", e.toString());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached here and the fragment manager
        // adds the returned view itself.
        return inflater.inflate(R.layout.home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Uses getView(), so it can run only after onCreateView has returned a view. The tag on each
     * arrow button records its state: 0 means collapsed and 1 means expanded.
     */
    private void initUI() {
        empty_lyt = (RelativeLayout) getView().findViewById(R.id.empty_lyt);
        createclass_textview = (TextView) getView().findViewById(R.id.createclass_textview);
        createclass_textview.setOnClickListener(this);
        empty_lyt.setVisibility(View.GONE);
        home_lyt = (RelativeLayout) getView().findViewById(R.id.home_lyt);

        publish_lyt = (LinearLayout) getView().findViewById(R.id.publish_lyt);
        check_lyt = (LinearLayout) getView().findViewById(R.id.check_lyt);
        class_name = (TextView) getView().findViewById(R.id.class_name);
        class_select_lyt = (LinearLayout) getView().findViewById(R.id.class_select_lyt);
        detailed_imgbtn = (ImageButton) getView().findViewById(R.id.detailed_imgbtn);

        publish_lyt.setOnClickListener(this);
        check_lyt.setOnClickListener(this);
        class_select_lyt.setOnClickListener(this);
        class_select_lyt.setTag(0);
        detailed_imgbtn.setOnClickListener(this);
        detailed_imgbtn.setTag(0);
        spinner_up = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);

        noactive_lyt = (RelativeLayout) getView().findViewById(R.id.noactive_lyt);
        active_listview = (ListView) getView().findViewById(R.id.active_listview);
        activeAdapter = new ActiveAdapter(mContext);

        activeAdapter.setData(activeInfos);
        active_listview.setAdapter(activeAdapter);

        details_lyt = (RelativeLayout) getView().findViewById(R.id.details_lyt);

        deatails_active_listview = (ListView) getView().findViewById(R.id.deatails_active_listview);
        // Tapping a home item hides the home layout and shows the details layout. Both list views
        // get the same adapter, so the details list shows the same accumulated news.
        active_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                home_lyt.setVisibility(View.GONE);
                details_lyt.setVisibility(View.VISIBLE);
                active_listview.setAdapter(activeAdapter);
                deatails_active_listview.setAdapter(activeAdapter);
            }
        });

        // Both lists feed the same isLoad flag and the same paging check, so a bottom stop in
        // either one can load the next page.
        active_listview.setOnScrollListener(this);
        deatails_active_listview.setOnScrollListener(this);

        back_lyt = (RelativeLayout) getView().findViewById(R.id.back_lyt);
        details_classname_lyt = (LinearLayout) getView().findViewById(R.id.details_classname_lyt);
        back_lyt.setOnClickListener(this);
        details_classname_lyt.setOnClickListener(this);

        title = (TextView) getView().findViewById(R.id.title);
        title.setText("班级动态");
        details_class_name = (TextView) getView().findViewById(R.id.details_class_name);
        details_detailed_imgbtn = (ImageButton) getView().findViewById(R.id.details_detailed_imgbtn);
        details_detailed_imgbtn.setOnClickListener(this);
        details_detailed_imgbtn.setTag(0);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header toggle reads and flips detailed_imgbtn's tag, not the header's own tag.
            // At 0 it rotates the arrow up and shows the popup 64dp left of and 12dp above the
            // header's drop-down position. Otherwise it rotates the arrow down and closes the
            // popup.
            case R.id.class_select_lyt: {
                if ((int) detailed_imgbtn.getTag() == 0) {
                    detailed_imgbtn.startAnimation(spinner_up);
                    detailed_imgbtn.setTag(1);
                    if (detailed_pop != null && !detailed_pop.isShowing()) {
                        detailed_pop.showAsDropDown(v, -ViewUtil.dp2px(mContext, 64), -ViewUtil.dp2px(mContext, 12));
                    }
                } else {
                    detailed_imgbtn.startAnimation(spinner_down);
                    detailed_imgbtn.setTag(0);
                    if (detailed_pop != null && detailed_pop.isShowing()) {
                        detailed_pop.dismiss();
                    }
                }
            }
            break;
            case R.id.publish_lyt:
                Intent intent = new Intent();
                intent.setClass(mContext, PublishActivity.class);
                startActivity(intent);
                break;
            case R.id.check_lyt:
                Intent checkIntent = new Intent();
                checkIntent.setClass(mContext, CheckReaderActivity.class);
                startActivity(checkIntent);
                break;
            // Only hides the empty-state layout. No class is created here.
            case R.id.createclass_textview:
                empty_lyt.setVisibility(View.GONE);
                break;
            // Returns from the details layout to the home layout. Both keep the same list data.
            case R.id.back_lyt:
                home_lyt.setVisibility(View.VISIBLE);
                details_lyt.setVisibility(View.GONE);
                break;
            // The same toggle as the home header, but driven by details_detailed_imgbtn's tag,
            // with the popup dropped directly under the header.
            case R.id.details_classname_lyt: {
                if ((int) details_detailed_imgbtn.getTag() == 0) {
                    details_detailed_imgbtn.startAnimation(spinner_up);
                    details_detailed_imgbtn.setTag(1);
                    if (detailed_pop != null && !detailed_pop.isShowing()) {
                        detailed_pop.showAsDropDown(v, 0, 0);
                    }
                } else {
                    details_detailed_imgbtn.startAnimation(spinner_down);
                    details_detailed_imgbtn.setTag(0);
                    if (detailed_pop != null && detailed_pop.isShowing()) {
                        detailed_pop.dismiss();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e("HKX", isVisibleToUser + "");
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e("HKX", hidden + "");
        super.onHiddenChanged(hidden);
    }

    /**
     * The popup is built once per view. popdata starts here as an empty list shared with
     * popAdapter until onActivityCreated supplies the user's classes.
     */
    private void initSpinnerPop() {
        popdata = new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(R.layout.detailed_pop, null);
        detailed_pop = new PopupWindow(mContext);
        detailed_pop.setContentView(view);

        poplist = (ListView) view.findViewById(R.id.namelist);
        popAdapter = new ClassRoomAdapter(mContext, popdata);
        poplist.setAdapter(popAdapter);
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick resets everything that depends on the class: both name labels, the list,
                // paging and currentClassId.
                class_name.setText(popdata.get(position).getName());
                detailed_pop.dismiss();
                activeInfos.clear();
                details_class_name.setText(popdata.get(position).getName());
                pageNum = 1;
                pageSize = 5;
                Body body = new Body(mContext);
                currentClassId = popdata.get(position).getId();
                // classNewsNo goes up before the tag is built. If it was 1, this request is tagged
                // "classNews2", and a late "classNews1" reply for the previous class no longer
                // matches in onEventMainThread and is ignored.
                HttpAPI.classNewsHttp("classNews" + (++classNewsNo), currentClassId, "" + pageNum, "" + pageSize, body);
            }
        });
        detailed_pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        detailed_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        detailed_pop.setAnimationStyle(R.style.popwindow_anim_style);
        detailed_pop.setFocusable(true);
        detailed_pop.setOutsideTouchable(false);
        detailed_pop.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every close of the popup, including the close after an item pick. The arrow
        // button stays visible only while there are classes. A click is then performed on the
        // header of whichever layout is visible, which runs that header's toggle in onClick.
        detailed_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (popdata.size() > 0) {
                    detailed_imgbtn.setVisibility(View.VISIBLE);
                } else {
                    detailed_imgbtn.setVisibility(View.GONE);
                    if (detailed_pop != null && detailed_pop.isShowing()) {
                        detailed_pop.dismiss();
                    }
                }
                if (details_lyt.getVisibility() != View.VISIBLE) {
                    class_select_lyt.performClick();
                }
                if (details_lyt.getVisibility() == View.VISIBLE) {
                    details_classname_lyt.performClick();
                }
            }
        });

    }

    /**
     * Delivered on the main thread. Expects the keys "voidName", "isSuccess" and "result". Only
     * the current class pick's "classNews" replies are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String voidName = bundle.getString("voidName");
            // Only the tag carrying the current number is renamed to "classNews". A tag with an
            // older number keeps its own name, reaches the default case and is dropped.
            if (("classNews" + classNewsNo).equals(voidName)) {
                voidName = "classNews";
            }
            switch (voidName) {
                case "classNews":
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    String result = bundle.getString("result");
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {

                        // Of the paging fields read from the reply, only "list" reaches the
                        // screen. Paging stays driven by the local pageNum and pageSize.
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int pageNo = jsonObject.getIntValue("pageNo");
                        int pageSize = jsonObject.getIntValue("pageSize");
                        int count = jsonObject.getIntValue("count");
                        int pageNum = jsonObject.getIntValue("pageNum");
                        int firstResult = jsonObject.getIntValue("firstResult");
                        int maxResults = jsonObject.getIntValue("maxResults");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // The TypeToken keeps ArrayList<ActiveInfo> available at run time, so Gson
                        // builds ActiveInfo objects rather than generic maps.
                        Type listType = new TypeToken<ArrayList<ActiveInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<ActiveInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG, "pageInfos:" + pageInfos.size() + "   " + pageInfos);
                        // Pages accumulate: page 2 is added after page 1. The list is cleared only
                        // when another class is picked or the view is made again.
                        activeInfos.addAll(pageInfos);
                        activeAdapter.setData(activeInfos);
                        activeAdapter.notifyDataSetChanged();

                        // The no-news layout depends on the total accumulated so far, not on this
                        // page, so an empty later page does not bring it back.
                        if (activeInfos.size() > 0) {
                            noactive_lyt.setVisibility(View.GONE);
                        } else {
                            noactive_lyt.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Log.i(TAG, "login fail:" + result);
                        // On failure, the raw result text is shown to the user as the toast
                        // message.
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "taskList":
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem
                + "     visibleItemCount:" + visibleItemCount
                + "     totalItemCount:" + totalItemCount);
        // True when the last item is visible. For example, first item 2 plus 3 visible equals a
        // total of 5. An empty list gives 0 + 0 == 0, which is also true, but the size check in
        // onScrollStateChanged (0 vs 5) then blocks loading.
        isLoad = ((firstVisibleItem + visibleItemCount) == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "scrollState:" + scrollState);
        // A stop at the bottom requests the next page only when every page asked for has come back
        // full, so not while one is on its way nor after the last, short or empty, page.
        if (isLoad && activeInfos.size() == pageNum * pageSize) {
            // For example, page 1 returns 5 items, and 5 == 1 * 5 on an idle stop at the bottom,
            // so page 2 is requested. Until it arrives, 5 != 2 * 5 blocks repeats. If page 2
            // brings 3 items, the total is 8, not 10, so loading stops.
            if (scrollState == SCROLL_STATE_IDLE) {
                pageNum++;
                loadData();
            }
        }
    }

    /**
     * Reuses the current classNewsNo, so the reply counts only if no other class has been picked
     * in the meantime.
     */
    private void loadData() {
        Body body = new Body(mContext);
        HttpAPI.classNewsHttp("classNews" + classNewsNo, currentClassId, "" + pageNum, "" + pageSize, body);
    }


}
