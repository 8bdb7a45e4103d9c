/*
 * Shows the signed-in user's photo, name and school, read from the user object stored under
 * "edu.user", and opens one of four activities when its row is tapped. All setup happens in
 * onCreateView.
 */
package edu.zalratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.model.UserInfo;
import edu.zalratec.student.AboutUsActivity;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.MyClassListActivity;
import edu.zalratec.student.R;
import edu.zalratec.student.SettingActivity;
import edu.zalratec.student.UserInfoActivity;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

public class MeFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout relativeLayout_user_info;
    private RelativeLayout relativeLayout_class_manage;
    private RelativeLayout relativeLayout_settings;
    private RelativeLayout relativeLayout_about_us;
    private Context mContext;
    private static String TAG = "MeFragment";
    /**
     * Read once per view creation, so changes made elsewhere appear only when the view is made
     * again.
     */
    private UserInfo mUserinfo;
    private RoundedImageView imageview_user_icon;
    private TextView imageview_user_name, imageview_user_school;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The host must be a BaseActivity, and a user object must be stored under "edu.user", or the
     * cast or the getPhoto call throws. The view is inflated with attachToRoot false, so the
     * fragment manager attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = ((BaseActivity) getActivity());

        View view = inflater.inflate(R.layout.me_fragment, container, false);
        relativeLayout_user_info = (RelativeLayout) view.findViewById(R.id.relativeLayout_user_info);
        relativeLayout_user_info.setOnClickListener(this);
        relativeLayout_class_manage = (RelativeLayout) view.findViewById(R.id.relativeLayout_class_manage);
        relativeLayout_class_manage.setOnClickListener(this);
        relativeLayout_settings = (RelativeLayout) view.findViewById(R.id.relativeLayout_settings);
        relativeLayout_settings.setOnClickListener(this);
        relativeLayout_about_us = (RelativeLayout) view.findViewById(R.id.relativeLayout_about_us);
        relativeLayout_about_us.setOnClickListener(this);

        mUserinfo = ((UserInfo) EduApplication.I.readObject("edu.user"));
        imageview_user_icon = (RoundedImageView) view.findViewById(R.id.imageview_user_icon);
        // Passes the user's photo along with the ico_account drawable and the target view to
        // GlideUtil, which is shown here only as a call.
        GlideUtil.showUrl(mContext, mUserinfo.getPhoto(), R.drawable.ico_account, imageview_user_icon);
        imageview_user_name = (TextView) view.findViewById(R.id.imageview_user_name);
        imageview_user_name.setText(mUserinfo.getName());
        imageview_user_school = (TextView) view.findViewById(R.id.imageview_user_school);
        imageview_user_school.setText(mUserinfo.getSchoolName());

        return view;
    }

    /**
     * Each of the four rows starts its own activity with an explicit Intent, and any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout_class_manage:
                startActivity(new Intent(mContext, MyClassListActivity.class));
                break;
            case R.id.relativeLayout_settings:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.relativeLayout_about_us:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
            case R.id.relativeLayout_user_info:
                startActivity(new Intent(mContext, UserInfoActivity.class));
                break;
            default:
                break;
        }
    }
}
