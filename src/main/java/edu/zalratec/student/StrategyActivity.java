/*
 * Shows one answering strategy. The title and body come straight from the launching intent's
 * "name" and "ansplan" string extras, and nothing is loaded or saved. The back area closes the
 * screen.
 */
package edu.zalratec.student;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.teacher.BaseActivity;

/**
 * 答题策略：标题为题目名称（extra "name"），正文为该题的答题策略（extra "ansplan"）。
 * 由 StudentBookDetailActivity 的 strategy1..3_text 打开。
 */
public class StrategyActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout back_lyt;
    private TextView title;
    private TextView strategy_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy);
        mContext = this;

        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        back_lyt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        strategy_content = (TextView) findViewById(R.id.strategy_content);

        // If an extra is missing, getStringExtra returns null, and the TextView then shows empty
        // text.
        title.setText(getIntent().getStringExtra("name"));
        strategy_content.setText(getIntent().getStringExtra("ansplan"));
    }

    @Override
    public void onClick(View v) {
        // Only the back area has this listener, so any other id falls to the empty default.
        switch (v.getId()) {
            case R.id.back_lyt://标题返回按钮
                finish();
                break;
            default:
                break;
        }
    }
}
