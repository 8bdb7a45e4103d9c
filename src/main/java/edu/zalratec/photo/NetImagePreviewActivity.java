/*
 * Shows a list of image addresses full screen, one per page. launchForResult packs the list and
 * the start index into extras, and onCreate reads them, attaches PreviewAdapter and jumps to the
 * index. The title shows the position plus one over the total and follows page changes; the back
 * area or a tap on any image closes the screen.
 */
package edu.zalratec.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.student.R;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;

import java.util.ArrayList;

/**
 * 网络图片全屏预览：extra "urls" 中的图片放在 ViewPager 里，从 "index" 那一张开始，左右滑动切换。
 * 图片经 GlideUtil.showUrl 加载，所以相对路径和本地文件也能显示。
 */
public class NetImagePreviewActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout back_lyt;
    private TextView title;
    private ViewPager preview_pager;
    /**
     * onCreate replaces this with the "urls" extra; getCount and the title both read its size.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private int index = 0;

    /**
     * 打开预览。调用方都不读结果，所以只是 startActivity；不是 Activity 的 context 需要 NEW_TASK。
     */
    public static void launchForResult(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, NetImagePreviewActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netimage_preview);
        mContext = this;

        urls = getIntent().getStringArrayListExtra("urls");
        index = getIntent().getIntExtra("index", 0);

        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        back_lyt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        preview_pager = (ViewPager) findViewById(R.id.preview_pager);
        preview_pager.setAdapter(new PreviewAdapter());
        // position is zero-based, hence the +1.
        preview_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText((position + 1) + "/" + urls.size());
            }
        });
        // The title is also set directly, because setCurrentItem reports no page change when the
        // pager is already on index, as for 0. Example: index 2 of 5 images reads 3/5.
        preview_pager.setCurrentItem(index);
        title.setText((index + 1) + "/" + urls.size());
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

    /** 每页一个 ImageView，点图片关闭预览 */
    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is built fresh; destroyItem removes pages that ViewPager no longer keeps.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Added to the container at full size before the image is requested, so the load has a
            // laid-out target.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GlideUtil.showUrl(mContext, urls.get(position), R.drawable.img_default, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
