/*
 * Shows a teacher the books on a class's shelf, with a drop-down for switching class. On start it
 * reads the stored user, fills the popup with that user's classes, selects the first class and
 * asks for its book list. Each later pick in the popup sends the same request for the picked
 * class. Replies arrive as Bundles on the EventBus and are handled on the main thread by
 * onEventMainThread, which tells them apart by their voidName tag. A book tap opens
 * ClassReadActivity for that book and class, and a delete tap sends a removal whose reply drops
 * the row. The adapter, the click listeners and the reply handler all work on the one
 * classBookinfos list.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.adapter.ClassBookAdapter;
import edu.zalratec.adapter.ClassRoomAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.BookInfo;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.model.receivedData.R_bookList;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassBookShelfActivity extends BaseActivity implements View.OnClickListener {



    private RelativeLayout back_lyt;
    private TextView title;

    private LinearLayout class_select_lyt;
    private ImageButton detailed_imgbtn;
    private TextView class_name;

    private Animation spinner_up;//旋转动画
    private Animation spinner_down;//旋转动画

    /**
     * Drop-down listing the user's classes. It is built in initSpinnerPop, and its open or closed
     * state is tracked by the tag on detailed_imgbtn.
     */
    private PopupWindow detailed_pop;
    private ClassRoomAdapter popAdapter;
    private ArrayList<ClassInfo> popdata = new ArrayList<>();
    private ListView poplist;

    private ListView book_listview;

    ClassBookAdapter classBookAdapter;

    String currentClassId;
    /**
     * This is the list object the book adapter is given. Replies change it in place and never
     * replace it, so positions from adapter callbacks index straight into it.
     */
    ArrayList<BookInfo> classBookinfos = new ArrayList<>();

    public Context mContext;
    String TAG = "ClassBookShelfActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classbookshelf);
        mContext = this;
        // Registered before any request goes out, so that no reply Bundle is posted while this
        // screen is not listening.
        EventBus.getDefault().register(this);
        initUI();

        initSpinnerPop();


        // Without a stored user no request is sent, so the class popup and the book list both stay
        // empty.
        if (EduApplication.I.readObject("edu.user") == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any exception here, for example get(0) on a user with no classes, is logged and told to
        // the user. The screen then shows no class and no books.
        try {
            UserInfo mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
            popdata = new ArrayList<>();
            popdata.addAll(mUserinfo.getClassList());
            // popdata was just replaced by a new list, so the adapter is pointed at it. The
            // popup's item listener reads popdata by position, and the adapter and the listener
            // must see the same list for a tapped row to match its class.
            popAdapter.setData(popdata);
            popAdapter.notifyDataSetChanged();
            class_name.setText(popdata.get(0).getName());
            // currentClassId is what the open and delete actions send, so it has to follow the
            // class shown in class_name.
            currentClassId = popdata.get(0).getId();
            Body body = new Body(mContext);
            // Only the class id argument is filled. The reply comes back tagged "classBookList"
            // plus classNo.
            HttpAPI.bookListHttp("classBookList" + classNo, "", "", popdata.get(0).getId(), "", "", body);


        } catch (Exception e) {
            Log.e("MainActivity", e.toString());
            Toast.makeText(mContext, "获取班级信息失败", Toast.LENGTH_SHORT).show();
        }

    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);

        class_name = (TextView) findViewById(R.id.class_name);

        class_select_lyt = (LinearLayout) findViewById(R.id.class_select_lyt);
        detailed_imgbtn = (ImageButton) findViewById(R.id.detailed_imgbtn);

        book_listview = (ListView) findViewById(R.id.book_listview);

        class_select_lyt.setTag(0);
        // The tag on detailed_imgbtn holds the popup state that onClick reads: 0 means closed with
        // the arrow down, 1 means open with the arrow up.
        detailed_imgbtn.setTag(0);

        spinner_up = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);


        back_lyt.setOnClickListener(this);
        class_select_lyt.setOnClickListener(this);


        title.setText("班级书架");



        //班级书架书籍
        classBookAdapter = new ClassBookAdapter(mContext);
        classBookAdapter.setData(classBookinfos);
        book_listview.setAdapter(classBookAdapter);

        classBookAdapter.setListener(new ClassBookAdapter.OnUnitClickListener() {
            @Override
            public void onUnitClick(int postion) {
                // postion is an index into classBookinfos, because the adapter was given that same
                // list.
                Toast.makeText(mContext, classBookinfos.get(postion).getName(), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.setClass(mContext, ClassReadActivity.class);
                intent.putExtra("bookId",classBookinfos.get(postion).getId());
                intent.putExtra("img",classBookinfos.get(postion).getImage());
                // The class id and name go with the book, so that ClassReadActivity can ask for
                // that class's reading status and label each student row with the class name.
                intent.putExtra("classId",currentClassId );
                intent.putExtra("classname",""+class_name.getText());
                startActivity(intent);

            }
        });
        classBookAdapter.setDelListener(new ClassBookAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(int position) {
                // The removal reply carries no book, so the row to drop is remembered here and
                // removed on a successful "classBookshelfRemoveBook".
                removing.add(classBookinfos.get(position));
                Body body = new Body(mContext);
                // The removal is sent for the class shown now, and its reply is handled in the
                // "classBookshelfRemoveBook" case.
                HttpAPI.classBookshelfRemoveBookHttp("",currentClassId,classBookinfos.get(position).getId(),body);
            }
        });

    }




    private void initSpinnerPop() {
        // Starts the popup on an empty list. onCreate later replaces it with the user's classes
        // and hands the new list to popAdapter.
        popdata = new ArrayList<>();
        //班级选择
        View view = LayoutInflater.from(mContext).inflate(R.layout.detailed_pop, null);
        detailed_pop = new PopupWindow(mContext);
        detailed_pop.setContentView(view);
        detailed_pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        detailed_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        poplist = (ListView) view.findViewById(R.id.namelist);
        popAdapter = new ClassRoomAdapter(mContext, popdata);
        poplist.setAdapter(popAdapter);
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes popdata, the list the adapter shows, so the picked row's name
                // and id belong to the same class.
                class_name.setText(popdata.get(position).getName());
                currentClassId = popdata.get(position).getId();
                detailed_pop.dismiss();

                Body body = new Body(mContext);
                // The count goes up before the request is sent. For example, a first pick turns 0
                // into 1 and tags the request "classBookList1", so a late reply still tagged
                // "classBookList0" no longer matches.
                classNo++;
                HttpAPI.bookListHttp("classBookList" + classNo, "", "", popdata.get(position).getId(), "", "", body);
            }
        });
        detailed_pop.setFocusable(true);
        detailed_pop.setOutsideTouchable(false);
        detailed_pop.setBackgroundDrawable(new BitmapDrawable());
        detailed_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // An empty class list hides the arrow, so there is nothing to tap that would open
                // an empty popup.
                if (popdata.size() > 0) {
                    detailed_imgbtn.setVisibility(View.VISIBLE);
                } else {
                    //没有数据隐藏下拉箭头并隐藏PopupWindow
                    detailed_imgbtn.setVisibility(View.GONE);
                    if (detailed_pop != null && detailed_pop.isShowing()) {
                        detailed_pop.dismiss();
                    }
                }
                // After an item pick the tag is still 1 when the popup closes. This synthetic
                // click then takes the else branch of onClick: it plays spinner_down, sets the tag
                // to 0, and finds the popup already closed.
                class_select_lyt.performClick();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt:
                finish();
                break;
            case R.id.class_select_lyt:
                // The tag is flipped together with the animation, so the next tap on the same
                // layout does the reverse.
                if ((Integer) (detailed_imgbtn.getTag()) == 0) {
                    detailed_imgbtn.startAnimation(spinner_up);
                    detailed_imgbtn.setTag(1);

                    //第一步打开PopupWindow
                    if (detailed_pop != null && !detailed_pop.isShowing()) {
                        detailed_pop.showAsDropDown(v, 0, 0);
                    }
                } else {
                    detailed_imgbtn.startAnimation(spinner_down);
                    detailed_imgbtn.setTag(0);
                    if (detailed_pop != null && detailed_pop.isShowing()) {
                        detailed_pop.dismiss();
                    }
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (null != bundle) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            boolean isSuccess = bundle.getBoolean("isSuccess");
            String result = bundle.getString("result");
            R_bookList data;
            // Only the reply for the latest class pick reaches its case; one for a class picked
            // before falls to default, so it does not replace the new class's books.
            if (("classBookList" + classNo).equals(voidName)) {
                // The current tag is mapped onto the "bookList" case. A Bundle whose voidName is
                // "bookList" itself also reaches that case.
                voidName = "bookList";
            }
            switch (voidName) {
                case "bookList":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        data = (R_bookList) bundle.getSerializable("data");
                        Log.i(TAG, "data:" + data.toString());

                        // clear and addAll keep the same list object, so the adapter and the click
                        // listeners keep indexing the rows now on screen.
                        classBookinfos.clear();
                        classBookinfos.addAll(data.getData());

                        Log.i(TAG, "datas.size():" + classBookinfos.size());

                        classBookAdapter.setData(classBookinfos);
                        classBookAdapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case "classBookshelfRemoveBook":
                    Log.i(TAG, "isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // Drops the oldest row still waiting for its removal, by object, so a
                        // later tap or a class switch does not move it. The reply carries no book
                        // id; when every removal succeeds, the tapped rows go whatever order the
                        // replies come in.
                        classBookinfos.remove(removing.remove(0));
                        classBookAdapter.setData(classBookinfos);
                        classBookAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    } else {
                        // A failed removal still takes the oldest entry out of the pending queue,
                        // so that later replies pair with the taps made after it. The row stays in
                        // the list.
                        removing.remove(0);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }

    }
    /**
     * Rows whose shelf removal is pending, oldest first, added in onDelClick.
     */
    ArrayList<BookInfo> removing = new ArrayList<>();
    /** Number of the latest class pick, sent in the book list request's tag. */
    int classNo = 0;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering replies to this activity after it is gone.
        EventBus.getDefault().unregister(this);
    }
}
