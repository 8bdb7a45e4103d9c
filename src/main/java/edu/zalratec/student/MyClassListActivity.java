/*
 * Lists the teacher's classes from the stored UserInfo as the groups of an ExpandableListView and
 * loads a class's students only when it is expanded. Expanding sets currentGroup, clears students
 * and sends classStudentList through HttpAPI. The reply arrives on EventBus as a Bundle, and
 * onEvent fills students and refreshes the adapter. The adapter gives children only to
 * currentGroup, so the one students list serves whichever group is open; the registration from
 * onCreate lasts until onDestroy.
 */
package edu.zalratec.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.ClassInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.teacher.BaseActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老师的班级管理：班级来自登录时保存的 UserInfo（"edu.user"）。展开一个班级取它的学生
 * （classStudentList），一次只展开一个班。班级行的“班级动态”打开 StudentClassActivity；
 * 点学生打开 StudentDetailActivity，在那里删除学生后（deleteStudent 的回复也会到这里）重新取这个班的学生。
 */
public class MyClassListActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "MyClassListActivity";
    private Context mContext;
    private RelativeLayout back_lyt;
    private TextView title;
    private ExpandableListView myclass_listview;
    private MyClassAdapter adapter;
    /**
     * Filled once in onCreate; groups index it directly and it is never reloaded.
     */
    private ArrayList<ClassInfo> classInfos = new ArrayList<>();
    /** 展开的班级的学生，每项有 id、name、loginName */
    private ArrayList<JSONObject> students = new ArrayList<>();
    /** 当前展开的班级，-1 表示都收着 */
    private int currentGroup = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclasslist);
        mContext = this;
        // Stays registered while StudentDetailActivity is on top, which is how a deleteStudent
        // reply sent from there reaches onEvent here.
        EventBus.getDefault().register(this);
        initUI();

        // If nothing is stored, only the toast shows and classInfos stays empty, so the empty view
        // is displayed.
        if (EduApplication.I.readObject("edu.user") == null) {
            Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        } else {
            UserInfo mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
            classInfos.addAll(mUserinfo.getClassList());
            adapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        back_lyt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("班级管理");

        myclass_listview = (ExpandableListView) findViewById(R.id.myclass_listview);
        // myclass_empty shows while classInfos has no entries.
        myclass_listview.setEmptyView(findViewById(R.id.myclass_empty));
        adapter = new MyClassAdapter();
        myclass_listview.setAdapter(adapter);
        myclass_listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 收起之前展开的班级，清掉旧学生，再取这个班的学生
                if (currentGroup != -1 && currentGroup != groupPosition) {
                    myclass_listview.collapseGroup(currentGroup);
                }
                currentGroup = groupPosition;
                students.clear();
                // Redraws before the request so the newly opened group shows no rows from the
                // previous class while the reply is pending.
                adapter.notifyDataSetChanged();
                loadStudents();
            }
        });
        myclass_listview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Collapsing any group other than the open one changes nothing.
                if (currentGroup == groupPosition) {
                    currentGroup = -1;
                    students.clear();
                }
            }
        });
        myclass_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // childPosition indexes students, which only ever holds the open group's students.
                JSONObject student = students.get(childPosition);
                Intent intent = new Intent();
                intent.setClass(mContext, StudentDetailActivity.class);
                intent.putExtra("name", student.getString("name"));
                intent.putExtra("loginName", student.getString("loginName"));
                // Read with getString, so a numeric id in the JSON reaches StudentDetailActivity
                // as text.
                intent.putExtra("id", student.getString("id"));
                startActivity(intent);
                return true;
            }
        });
    }

    private void loadStudents() {
        // Reads classInfos at currentGroup, so it may run only while a group is open;
        // classInfos.get(-1) would throw. The reply comes back to onEvent with voidName
        // "classStudentList".
        HttpAPI.classStudentListHttp("", classInfos.get(currentGroup).getId(), new Body(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt://标题返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        if (bundle == null)
            return;
        String voidName = bundle.getString("voidName");
        boolean isSuccess = bundle.getBoolean("isSuccess");
        String result = bundle.getString("result");
        // Every Bundle posted here needs voidName, since a switch on a null String throws
        // NullPointerException.
        switch (voidName) {
            case "classStudentList":
                Log.i(TAG, "isSuccess:" + isSuccess);
                if (isSuccess) {
                    // 回复到达前班级已收起，就不再显示
                    if (currentGroup == -1) {
                        return;
                    }
                    // result has to be a JSON object with a "list" array; each element is kept as
                    // a raw JSONObject holding id, name and loginName.
                    JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("list");
                    students.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        students.add(jsonArray.getJSONObject(i));
                    }
                    Log.i(TAG, "students:" + students.size());
                    // 删除学生后人数随之变化
                    classInfos.get(currentGroup).setStudentCount(students.size());
                    // Redraws the open group's row with the new count, together with its student
                    // rows.
                    adapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "error:" + result);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                }
                break;
            case "deleteStudent":
                // 学生已在 StudentDetailActivity 删除：重新取展开班级的学生
                if (isSuccess && currentGroup != -1) {
                    loadStudents();
                } else if (!isSuccess) {
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops further events reaching the finishing activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 组：班级；子项：展开的那个班的学生 */
    private class MyClassAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return classInfos.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Example: with currentGroup 2 and 5 loaded students, group 2 reports 5 children and
            // every other group reports 0.
            return groupPosition == currentGroup ? students.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns positions, not data; the view methods read classInfos and students directly.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions that shift when the lists change, so they are not stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so every text and the click listener are set again on each
                // bind.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.myclass_item, parent, false);
            }
            TextView myclass_name = (TextView) convertView.findViewById(R.id.myclass_name);
            TextView myclass_count = (TextView) convertView.findViewById(R.id.myclass_count);
            TextView myclass_news = (TextView) convertView.findViewById(R.id.myclass_news);
            final ClassInfo info = classInfos.get(groupPosition);
            myclass_name.setText(info.getName());
            myclass_count.setText(info.getStudentCount() + "名学生");
            // The listener uses the final info of this bind, so it opens the class of the row
            // currently shown.
            myclass_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, StudentClassActivity.class);
                    intent.putExtra("classId", info.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.myclass_student_item, parent, false);
            }
            TextView myclass_student_name = (TextView) convertView.findViewById(R.id.myclass_student_name);
            TextView myclass_student_login = (TextView) convertView.findViewById(R.id.myclass_student_login);
            JSONObject student = students.get(childPosition);
            myclass_student_name.setText(student.getString("name"));
            myclass_student_login.setText(student.getString("loginName"));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets onChildClick fire for student rows.
            return true;
        }
    }
}
