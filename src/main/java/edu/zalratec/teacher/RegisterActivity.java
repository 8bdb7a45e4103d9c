/*
 * Shows the activity_checkreader layout and handles taps by view id. Three ids open
 * HomeWorkActivity, ClassBookShelfActivity or StudentReadActivity, and back_lyt closes the screen.
 * onClick only runs for views that have this activity set as their click listener.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.student.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private RelativeLayout back_lyt;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkreader);
        mContext = this;
        initUI();
    }

    /**
     * back_lyt and title are looked up and kept in fields; no text or listener is set on them
     * here.
     */
    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.readwork_textview:
                Intent intent = new Intent();
// 指定intent要启动的类
                intent.setClass(mContext, HomeWorkActivity.class);
                startActivity(intent);

                break;

            case R.id.bookshelf_textview:
                // This reuses the intent variable declared in the first case, since all cases of
                // the switch share one scope.
                intent = new Intent();
                intent.setClass(mContext, ClassBookShelfActivity.class);
                startActivity(intent);
                break;

            case R.id.sturead_textview:
                intent = new Intent();
                intent.setClass(mContext, StudentReadActivity.class);
                startActivity(intent);
                break;

            case R.id.back_lyt:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
