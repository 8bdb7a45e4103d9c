/*
 * Draws a horizontal back button: an arrow icon followed by a text label, both created in code
 * inside this LinearLayout. The text color and icon come from the back_view styled attributes,
 * falling back to white and icon_back when these are not set. Both children follow the container's
 * pressed state, so their state-dependent drawables and colors react when the whole button is
 * touched.
 */
package edu.zalratec.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.zalratec.student.R;
import edu.zalratec.utils.ViewUtil;

public class BackView extends LinearLayout{
    private final String TAG = "BackView";

    private ImageView ivBack;
    private TextView tvBack;

    /**
     * Resource ids used when the layout XML leaves back_icon or back_textColor unset.
     */
    private int default_drawable = R.drawable.icon_back;
    private int default_color = R.color.color_ffffff;

    private int drawable = 0;
    private int color = default_color;

    /**
     * The attributes are read before initView, because initView applies color and drawable to the
     * children it creates.
     */
    public BackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources resource = getResources();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.back_view, defStyle,
                0);
        // The default is a color resource id, so it is resolved to an actual color before being
        // passed as the fallback.
        color = typedArray.getColor(R.styleable.back_view_back_textColor, resource.getColor(default_color));
        drawable = typedArray.getResourceId(R.styleable.back_view_back_icon, default_drawable);

        Log.i(TAG, "BackView: color = " + color + " drawable = " + drawable);
        typedArray.recycle();

        initView();
    }

    public BackView(Context context) {
        this(context, null);
    }

    public BackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setBackgroundResource(R.drawable.drawable_black33);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The same horizontal padding is applied on both sides, and the arrow's size and right
        // margin below are also passed through ViewUtil.x.
        setPadding(ViewUtil.x(getContext(), 22), 0, ViewUtil.x(getContext(), 22), 0);

        ivBack = new ImageView(getContext());
        LayoutParams arrowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.width = ViewUtil.x(getContext(), 21);
        arrowLayoutParams.height = ViewUtil.x(getContext(), 37);
        arrowLayoutParams.rightMargin = ViewUtil.x(getContext(), 8);
        ivBack.setLayoutParams(arrowLayoutParams);
        ivBack.setBackgroundResource(drawable);
        addView(ivBack);

        tvBack = new TextView(getContext());
        tvBack.setText(R.string.back);
        tvBack.setTextColor(color);
        tvBack.setTextSize(ViewUtil.font(getContext(), 32));
        addView(tvBack);
    }

    public void setText(String text) {
        tvBack.setText(text);
    }

    /**
     * Forwards the pressed state to the icon and the label; the null checks cover calls made
     * before initView has created them.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Log.i(TAG, "setPressed: pressed=" + pressed);
        if (ivBack != null)
            ivBack.setPressed(pressed);
        if (tvBack != null)
            tvBack.setPressed(pressed);
    }
}
