/*
 * Shows the user's photo, name, school name and class name from the UserInfo stored under the key
 * "edu.user". onCreate fills every field, and onResume reloads the object and redraws only the
 * photo. Tapping the icon row opens ImageWallActivity for one image, and the chosen path comes
 * back through onActivityResult into mData, which is passed in as the current selection on the
 * next launch.
 */
package edu.zalratec.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.model.UserInfo;
import edu.zalratec.photo.ImageWallActivity;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "UserInfoActivity";
    private UserInfo mUserinfo;
    private ImageView imageView_back;
    private RelativeLayout relativeLayout_user_icon;
    private RoundedImageView imageview_user_icon;
    private TextView imageview_user_name;
    private TextView imageview_user_school;
    private TextView imageview_user_subject;
    private Context mContext;
    /**
     * Holds the path returned by the image wall; the next launch of ImageWallActivity receives it,
     * so the last pick shows as already selected.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private ArrayList<String> cameraData = new ArrayList<>();
    /**
     * Caps the image wall at a single selection, since only one photo is chosen here.
     */
    int limit = 1;
    private int PHOTO_REQ = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mContext = this;
        // The texts are set only here, so a changed name, school or class name appears only when
        // the activity is recreated, not on resume.
        mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(this);
        relativeLayout_user_icon = (RelativeLayout) findViewById(R.id.relativeLayout_user_icon);
        relativeLayout_user_icon.setOnClickListener(this);
        imageview_user_icon = (RoundedImageView) findViewById(R.id.imageview_user_icon);
        GlideUtil.showUrl(this, mUserinfo.getPhoto(), R.drawable.ico_account, imageview_user_icon);
        imageview_user_name = (TextView) findViewById(R.id.imageview_user_name);
        imageview_user_name.setText(mUserinfo.getName() );
        imageview_user_school = (TextView) findViewById(R.id.imageview_user_school);
        imageview_user_school.setText(mUserinfo.getSchoolName() );
        imageview_user_subject = (TextView) findViewById(R.id.imageview_user_subject);
        imageview_user_subject.setText(mUserinfo.getClassName() );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.relativeLayout_user_icon:
                ImageWallActivity.launchForResult(this, mData, limit, PHOTO_REQ);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code or a non-OK result code are ignored.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQ) {
            if(null == data) {
                return;
            }
            ArrayList<String> select = data.getStringArrayListExtra("select");
            // A missing or empty selection closes this screen rather than keeping the previous
            // mData.
            if(null == select || select.isEmpty()) {
                finish();
                return;
            }
            mData.clear();
            mData.addAll(select);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the photo is loaded twice; on
        // later resumes this picks up a photo stored in the meantime.
        mUserinfo = (UserInfo)EduApplication.I.readObject("edu.user");
        Log.i(TAG, "mUserinfo.getPhoto(): "+mUserinfo.getPhoto());
        GlideUtil.showUrl(mContext, mUserinfo.getPhoto(),R.drawable.ico_account,imageview_user_icon);
    }
}
