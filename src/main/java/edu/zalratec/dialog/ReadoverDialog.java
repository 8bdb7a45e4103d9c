/*
 * Shows a bottom sheet for quick grading of one task or one work, headed by "快速批阅" and the item's
 * name, with four reward icons that pick a level from 0 to 3. Both constructors size the window to
 * the full display width and route every button to the single onClick. A reward tap highlights
 * only that icon and records its level in taskLevel. Confirm hands the recorded level to the
 * listener set through setListener and closes the dialog, while cancel only closes it.
 */
package edu.zalratec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.zalratec.model.TaskInfo;
import edu.zalratec.model.WorksInfo;
import edu.zalratec.student.R;

/**
 * 快速批阅的等级选择
 */
public class ReadoverDialog extends Dialog implements View.OnClickListener {
    LinearLayout lyt;
    TextView name;
    ImageView reward_a, reward_b, reward_c, reward_d;
    TextView cancel, confirm;
    private Context mContext;
    private OnReadOverClickListener onReadOverClickListener;
    WorksInfo worksInfo;
    /**
     * Only the reward taps change this. Confirming without any tap reports 0, the level of
     * reward_a, even though no icon is highlighted.
     */
    int taskLevel = 0; //选中的等级，默认0

    /**
     * One listener is held, and each call replaces it. With none set, confirm just closes the
     * dialog.
     */
    public void setListener(OnReadOverClickListener l) {
        onReadOverClickListener = l;
    }

    /**
     * Receives the level chosen at confirm: reward_a gives 0, reward_b 1, reward_c 2 and reward_d
     * 3.
     */
    public interface OnReadOverClickListener {
        void onUnitClick(int level);
    }

    /**
     * The TaskInfo is used only for the heading and is not kept, so worksInfo stays null for
     * dialogs built this way.
     */
    public ReadoverDialog(Context context, TaskInfo info) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.readover_dialog);
        mContext = context;

        Window dialogWindow = this.getWindow();
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int dispWidth = metric.widthPixels;
        // Bottom gravity, full display width and wrap-content height together lay the dialog out
        // as a sheet along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = dispWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        lyt = (LinearLayout) findViewById(R.id.lyt);
        name = (TextView) findViewById(R.id.name);
        reward_a = (ImageView) findViewById(R.id.reward_a);
        reward_b = (ImageView) findViewById(R.id.reward_b);
        reward_c = (ImageView) findViewById(R.id.reward_c);
        reward_d = (ImageView) findViewById(R.id.reward_d);
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);

        name.setText("快速批阅  " + info.getName());

        // All six views share this class's onClick, which tells them apart by view id.
        reward_a.setOnClickListener(this);
        reward_b.setOnClickListener(this);
        reward_c.setOnClickListener(this);
        reward_d.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }


    /**
     * Matches the TaskInfo constructor step for step, except that it keeps the WorksInfo in
     * worksInfo and reads the heading from there.
     */
    public ReadoverDialog(Context context, WorksInfo info) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.readover_dialog);
        mContext = context;
        this.worksInfo = info;

        Window dialogWindow = this.getWindow();
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int dispWidth = metric.widthPixels;
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = dispWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        lyt = (LinearLayout) findViewById(R.id.lyt);
        name = (TextView) findViewById(R.id.name);
        reward_a = (ImageView) findViewById(R.id.reward_a);
        reward_b = (ImageView) findViewById(R.id.reward_b);
        reward_c = (ImageView) findViewById(R.id.reward_c);
        reward_d = (ImageView) findViewById(R.id.reward_d);
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);

        name.setText("快速批阅  " + worksInfo.getName());

        reward_a.setOnClickListener(this);
        reward_b.setOnClickListener(this);
        reward_c.setOnClickListener(this);
        reward_d.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click clears all four backgrounds first, so at most one icon is highlighted at a
        // time. Cancel and confirm clear them too, just before the dismiss.
        reward_a.setBackgroundColor(Color.TRANSPARENT);
        reward_b.setBackgroundColor(Color.TRANSPARENT);
        reward_c.setBackgroundColor(Color.TRANSPARENT);
        reward_d.setBackgroundColor(Color.TRANSPARENT);
        switch (v.getId()) {
            case R.id.reward_a:
                taskLevel = 0;
                reward_a.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_d));
                break;
            case R.id.reward_b:
                taskLevel = 1;
                reward_b.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_d));
                break;
            case R.id.reward_c:
                taskLevel = 2;
                reward_c.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_d));
                break;
            case R.id.reward_d:
                taskLevel = 3;
                reward_d.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_d));
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // The listener runs before dismiss, so it sees the dialog still showing. If no
                // listener is set, confirm behaves like cancel.
                if (onReadOverClickListener != null) onReadOverClickListener.onUnitClick(taskLevel);
                dismiss();
                break;
            default:
                break;

        }
    }
}
