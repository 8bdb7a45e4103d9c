/*
 * Shows the read-plan update screen read-only: the parent's onCreate builds the screen, then this
 * one retitles it and hides the page-count input row.
 */
package edu.zalratec.student;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 查看计划：已读完的书的阅读进度和历次更新记录，只读。
 * 是 UpdateReadPlanActivity 的只读版本：同样的六个 extra、同样的布局和记录，标题为查看计划，隐藏页码输入这一行。
 */
public class ReviewReadPlanActivity extends UpdateReadPlanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("查看计划");
        ((View) findViewById(R.id.et_now_pages).getParent()).setVisibility(View.GONE);
    }
}
