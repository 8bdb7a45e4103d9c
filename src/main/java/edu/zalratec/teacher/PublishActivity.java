/*
 * Collects a teacher's task and submits it. onCreate builds the form and adds one checkbox per
 * class of the cached user. Picking a book stores its id, shows its details, clears the practices
 * and requests bookDetail, whose reply is flattened into the practice list. Picking introductions
 * replaces the earlier choice. publish() joins the checked class ids, all introduction ids and,
 * for homework only, the selected practice ids into comma-separated strings. It then validates,
 * disables submit and sends setTask; the reply either closes the screen or re-enables submit.
 */
package edu.zalratec.teacher;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.zalratec.adapter.PracticeAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.IntroductionInfo;
import edu.zalratec.model.PracticeInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.InScrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老师发布任务：类型 阅读 "0" / 作业 "1"，标题、内容、截止日期、班级（来自 "edu.user"）、
 * 图书（BookSelectActivity，结果码 2）、导读视频（IntroductionSelectActivity，结果码 3），
 * 作业还要从所选图书的练习里勾选（bookDetail 回复的 fragmentList[].exerciseList[]）。
 * 发布用 setTask，成功后关闭。
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "PublishActivity";
    /**
     * Request codes for the two pickers. onActivityResult also checks each picker's own result
     * code: 2 for books, 3 for introductions.
     */
    private static final int BOOK_REQ = 1;
    private static final int INTRO_REQ = 2;
    private Context mContext;
    private RelativeLayout back_lyt;
    private TextView title;
    private TextView publish_submit;
    private RadioGroup publish_type_group;
    private EditText publish_title_edit;
    private EditText publish_content_edit;
    private TextView publish_end_text;
    private LinearLayout publish_class_lyt;
    private RelativeLayout publish_book_lyt;
    private ImageView publish_book_cover;
    private TextView publish_book_name;
    private TextView publish_book_author;
    private RelativeLayout publish_intro_lyt;
    private TextView publish_intro_text;
    private LinearLayout publish_practice_lyt;
    private InScrollListView publish_practice_list;
    private TextView publish_practice_empty;

    private PracticeAdapter practiceAdapter;
    /**
     * This is the one list handed to the adapter; it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<PracticeInfo> practiceInfos = new ArrayList<>();
    /** 勾选的练习，按勾选顺序，key 为练习 id */
    private Map<String, PracticeInfo> selectedPractices = new LinkedHashMap<>();
    /**
     * classChecks[i] is the checkbox for classInfos[i], and publish relies on this index pairing
     * to map checks back to class ids.
     */
    private ArrayList<ClassInfo> classInfos = new ArrayList<>();
    private ArrayList<CheckBox> classChecks = new ArrayList<>();
    /**
     * Replaced on each introduction pick, and every entry is sent; there is no separate tick
     * selection.
     */
    private ArrayList<IntroductionInfo> introductionInfos = new ArrayList<>();

    /** "0" 阅读，"1" 作业 */
    private String taskType = "0";
    /**
     * Empty until a book is picked; publish refuses to send while it is empty.
     */
    private String bookId = "";
    /** yyyy-MM-dd HH:mm:ss，未选时为空 */
    private String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        mContext = this;
        // Registered before any request, so the bookDetail and setTask replies reach onEvent.
        EventBus.getDefault().register(this);
        initUI();

        // Classes come only from the cached user. Without it no class boxes exist, so publish can
        // never pass the class check.
        if (EduApplication.I.readObject("edu.user") == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        } else {
            UserInfo mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
            classInfos.addAll(mUserinfo.getClassList());
            initClasses();
        }
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        back_lyt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("发布任务");
        publish_submit = (TextView) findViewById(R.id.publish_submit);
        publish_submit.setOnClickListener(this);

        publish_type_group = (RadioGroup) findViewById(R.id.publish_type_group);
        publish_title_edit = (EditText) findViewById(R.id.publish_title_edit);
        publish_content_edit = (EditText) findViewById(R.id.publish_content_edit);
        publish_end_text = (TextView) findViewById(R.id.publish_end_text);
        publish_end_text.setOnClickListener(this);
        publish_class_lyt = (LinearLayout) findViewById(R.id.publish_class_lyt);
        publish_book_lyt = (RelativeLayout) findViewById(R.id.publish_book_lyt);
        publish_book_lyt.setOnClickListener(this);
        publish_book_cover = (ImageView) findViewById(R.id.publish_book_cover);
        publish_book_name = (TextView) findViewById(R.id.publish_book_name);
        publish_book_author = (TextView) findViewById(R.id.publish_book_author);
        publish_intro_lyt = (RelativeLayout) findViewById(R.id.publish_intro_lyt);
        publish_intro_lyt.setOnClickListener(this);
        publish_intro_text = (TextView) findViewById(R.id.publish_intro_text);
        publish_practice_lyt = (LinearLayout) findViewById(R.id.publish_practice_lyt);
        publish_practice_list = (InScrollListView) findViewById(R.id.publish_practice_list);
        publish_practice_empty = (TextView) findViewById(R.id.publish_practice_empty);

        publish_book_name.setText("选择图书");
        publish_end_text.setText("选择截止日期");
        publish_intro_text.setText("选择导读视频");

        practiceAdapter = new PracticeAdapter(mContext);
        practiceAdapter.setData(practiceInfos);
        practiceAdapter.setListener(new PracticeAdapter.OnChooseListener() {
            @Override
            public void onChoose(PracticeInfo info) {
                // Keyed by practice id, so choosing the same practice again keeps one entry at its
                // first position.
                selectedPractices.put(info.getPracticeId(), info);
            }

            @Override
            public void onRemoveChoose(PracticeInfo info) {
                selectedPractices.remove(info.getPracticeId());
            }
        });
        publish_practice_list.setAdapter(practiceAdapter);

        // 阅读任务不带练习，练习区只在作业时显示
        publish_type_group.check(R.id.publish_type_read);
        publish_practice_lyt.setVisibility(View.GONE);
        publish_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, the read button included, sets reading and hides the practices.
                // Selected practices are kept, but publish ignores them unless homework is chosen
                // again.
                if (checkedId == R.id.publish_type_work) {
                    taskType = "1";
                    publish_practice_lyt.setVisibility(View.VISIBLE);
                } else {
                    taskType = "0";
                    publish_practice_lyt.setVisibility(View.GONE);
                }
            }
        });
    }

    /** 每个班一个勾选框 */
    private void initClasses() {
        // Clears first, so calling this again does not duplicate the boxes.
        publish_class_lyt.removeAllViews();
        classChecks.clear();
        for (int i = 0; i < classInfos.size(); i++) {
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setText(classInfos.get(i).getName());
            checkBox.setTextSize(15);
            publish_class_lyt.addView(checkBox);
            classChecks.add(checkBox);
        }
    }

    private void showDatePicker() {
        // The dialog opens on today's date.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at zero, hence month + 1. For example, month index 2 and
                // day 5 give "-03-05" after the year.
                String date = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // 截止到当天结束
                endTime = date + " 23:59:59";
                publish_end_text.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void publish() {
        // Both are trimmed; only the title is required, and the content may be empty.
        String taskTitle = publish_title_edit.getText().toString().trim();
        String content = publish_content_edit.getText().toString().trim();
        StringBuilder classIds = new StringBuilder();
        // Joins the ids of checked classes with commas. For example, checking the first and third
        // of classes with ids 7, 8 and 9 gives "7,9".
        for (int i = 0; i < classChecks.size(); i++) {
            if (classChecks.get(i).isChecked()) {
                if (classIds.length() > 0) classIds.append(",");
                classIds.append(classInfos.get(i).getId());
            }
        }
        StringBuilder introductionIds = new StringBuilder();
        // Every chosen introduction is sent; with none chosen the string stays empty, and publish
        // accepts that.
        for (int i = 0; i < introductionInfos.size(); i++) {
            if (introductionIds.length() > 0) introductionIds.append(",");
            introductionIds.append(introductionInfos.get(i).getIntroductionId());
        }
        StringBuilder exerciseIds = new StringBuilder();
        // Practice ids are gathered only for homework, in the map's insertion order.
        if ("1".equals(taskType)) {
            for (String id : selectedPractices.keySet()) {
                if (exerciseIds.length() > 0) exerciseIds.append(",");
                exerciseIds.append(id);
            }
        }

        // The checks run in this order and stop at the first failure: title, end date, class,
        // book, then practices for homework.
        if (TextUtils.isEmpty(taskTitle)) {
            Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            Toast.makeText(mContext, "请选择截止日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (classIds.length() == 0) {
            Toast.makeText(mContext, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            Toast.makeText(mContext, "请选择图书", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("1".equals(taskType) && exerciseIds.length() == 0) {
            Toast.makeText(mContext, "请选择练习", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before sending. Only a failed setTask reply enables it again, since success
        // closes the screen.
        publish_submit.setEnabled(false);
        HttpAPI.setTaskHttp("", taskType, taskTitle, content, endTime, classIds.toString(), bookId,
                introductionIds.toString(), exerciseIds.toString(), new Body(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt://标题返回按钮
                finish();
                break;
            case R.id.publish_submit:
                publish();
                break;
            case R.id.publish_end_text:
                showDatePicker();
                break;
            case R.id.publish_book_lyt:
                Intent intent = new Intent();
                intent.setClass(mContext, BookSelectActivity.class);
                startActivityForResult(intent, BOOK_REQ);
                break;
            case R.id.publish_intro_lyt:
                Intent introIntent = new Intent();
                introIntent.setClass(mContext, IntroductionSelectActivity.class);
                startActivityForResult(introIntent, INTRO_REQ);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BookSelectActivity 以结果码 2 返回所选图书
        if (requestCode == BOOK_REQ && resultCode == 2 && data != null) {
            bookId = data.getStringExtra("bookId");
            publish_book_name.setText(data.getStringExtra("bookname"));
            publish_book_author.setText(data.getStringExtra("author") + "  " + data.getStringExtra("bookconcern"));
            GlideUtil.showUrl(mContext, data.getStringExtra("bookcoverUrl"), R.drawable.bookshelfbackground, publish_book_cover);
            // 换了书，之前的练习作废，取这本书的练习
            practiceInfos.clear();
            selectedPractices.clear();
            practiceAdapter.setData(practiceInfos);
            // The empty hint shows until the bookDetail reply fills the list.
            publish_practice_empty.setVisibility(View.VISIBLE);
            // The reply is handled in onEvent under "bookDetail".
            HttpAPI.bookDetailHttp("", bookId, new Body(mContext));
        }
        // IntroductionSelectActivity 以结果码 3 返回所选导读
        if (requestCode == INTRO_REQ && resultCode == 3 && data != null) {
            // The new list replaces the earlier choice entirely. Names are joined with "、" for
            // display, and an empty pick brings back the prompt text.
            ArrayList<IntroductionInfo> infos = data.getParcelableArrayListExtra("infos");
            introductionInfos.clear();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < infos.size(); i++) {
                introductionInfos.add(infos.get(i));
                if (names.length() > 0) names.append("、");
                names.append(infos.get(i).getName());
            }
            publish_intro_text.setText(names.length() > 0 ? names.toString() : "选择导读视频");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        if (bundle == null)
            return;
        String voidName = bundle.getString("voidName");
        boolean isSuccess = bundle.getBoolean("isSuccess");
        String result = bundle.getString("result");
        switch (voidName) {
            case "bookDetail": //所选图书的练习
                if (isSuccess) {
                    // Each fragmentList entry adds its exerciseList entries, in order, to one flat
                    // list. A missing fragmentList or exerciseList adds nothing.
                    JSONObject book = JSONObject.parseObject(result);
                    JSONArray fragmentList = book.getJSONArray("fragmentList");
                    ArrayList<PracticeInfo> practices = new ArrayList<>();
                    for (int i = 0; fragmentList != null && i < fragmentList.size(); i++) {
                        JSONArray exerciseList = fragmentList.getJSONObject(i).getJSONArray("exerciseList");
                        for (int j = 0; exerciseList != null && j < exerciseList.size(); j++) {
                            JSONObject exercise = exerciseList.getJSONObject(j);
                            // Each practice starts unchecked (false), and fastjson's getIntValue
                            // gives 0 when "times" is absent.
                            practices.add(new PracticeInfo(exercise.getString("id"), exercise.getString("type"),
                                    exercise.getString("name"), exercise.getString("content"),
                                    exercise.getIntValue("times"), false));
                        }
                    }
                    Log.i(TAG, "practices:" + practices.size());
                    // Refills the shared list in place; selectedPractices was already cleared when
                    // the book was picked, so no old choice carries over.
                    practiceInfos.clear();
                    practiceInfos.addAll(practices);
                    practiceAdapter.setData(practiceInfos);
                    publish_practice_empty.setVisibility(practiceInfos.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Log.i(TAG, "bookDetail error:" + result);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                }
                break;
            case "setTask":
                if (isSuccess) {
                    Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                    // Success closes the screen, so submit stays disabled.
                    finish();
                } else {
                    publish_submit.setEnabled(true);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no reply handler runs after this point.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
