/*
 * Builds the student's "me" page: onCreateView inflates the layout, registers this fragment as
 * click listener on five rows, and fills the avatar, name and school/class line from the user
 * object stored under "edu.user". onClick routes row taps by view id to another activity or a
 * short toast. onResume reads the stored user again and reloads only the avatar, so name and
 * school text stay as they were when the view was created. onCreateView runs before onResume, so
 * the avatar view field is set by the time onResume uses it.
 */
package edu.zalratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.model.UserInfo;
import edu.zalratec.student.AboutUsActivity;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;
import edu.zalratec.student.SettingActivity;
import edu.zalratec.student.UserInfoActivity;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

public class StudentMeFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag for the log line written in onResume.
     */
    private static String TAG = "MeFragment";
    private Context mContext;
    /**
     * Each of these five rows has this fragment as its click listener, so onClick must have a case
     * for every id it should react to.
     */
    private RelativeLayout relativeLayout_user_info, relativeLayout_collection, relativeLayout_about_us, relativeLayout_help, relativeLayout_settings;
    private TextView imageview_user_name, user_school_class;
    private RoundedImageView imageview_user_icon;
    private UserInfo mUserinfo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mContext = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.student_me_fragment_v1, container, false);
        relativeLayout_user_info = (RelativeLayout) view.findViewById(R.id.relativeLayout_user_info);
        relativeLayout_user_info.setOnClickListener(this);
        relativeLayout_collection = (RelativeLayout) view.findViewById(R.id.relativeLayout_collection);
        relativeLayout_collection.setOnClickListener(this);
        relativeLayout_about_us = (RelativeLayout) view.findViewById(R.id.relativeLayout_about_us);
        relativeLayout_about_us.setOnClickListener(this);
        relativeLayout_help = (RelativeLayout) view.findViewById(R.id.relativeLayout_help);
        relativeLayout_help.setOnClickListener(this);
        relativeLayout_settings = (RelativeLayout) view.findViewById(R.id.relativeLayout_settings);
        relativeLayout_settings.setOnClickListener(this);
        // Same storage key that onResume reads, so both see the same saved user object.
        mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");

        imageview_user_icon = (RoundedImageView) view.findViewById(R.id.imageview_user_icon);
        // Loads the stored photo URL into the rounded avatar through GlideUtil, passing the
        // account icon drawable as an argument.
        GlideUtil.showUrl(mContext, mUserinfo.getPhoto(), R.drawable.ico_account, imageview_user_icon);
        imageview_user_name = (TextView) view.findViewById(R.id.imageview_user_name);
        imageview_user_name.setText(mUserinfo.getName());
        user_school_class = (TextView) view.findViewById(R.id.user_school_class);
        // School and class are joined with three spaces, e.g. "North School   Class 2".
        user_school_class.setText(mUserinfo.getSchoolName() + "   " + mUserinfo.getClassName());

        return view;
    }


    @Override
    public void onClick(View v) {
        // Chooses the action from the tapped view's resource id; ids not listed fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.relativeLayout_settings:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.relativeLayout_about_us:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
            case R.id.relativeLayout_user_info:
                startActivity(new Intent(mContext, UserInfoActivity.class));
                break;
            case R.id.relativeLayout_collection:
                // The collection and help rows show a short toast with fixed text instead of
                // opening a screen.
                Toast.makeText(mContext, "relativeLayout_collection", Toast.LENGTH_SHORT).show();
                break;
            case R.id.relativeLayout_help:
                Toast.makeText(mContext, "relativeLayout_help", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored user on every resume and reloads the avatar from its current photo
        // URL; the name and school/class text are not refreshed here.
        mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
        Log.i(TAG, "mUserinfo.getPhoto(): " + mUserinfo.getPhoto());
        GlideUtil.showUrl(mContext, mUserinfo.getPhoto(), R.drawable.ico_account, imageview_user_icon);
    }
}
