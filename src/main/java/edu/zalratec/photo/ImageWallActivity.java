/*
 * Lets the user pick local images. onCreate reads the limit and the caller's preselected paths and
 * builds the grid, then loads images either at once or after the storage permission reply.
 * loadImages walks the Pictures and DCIM trees on a worker thread and hands the ordered path list
 * to the UI thread, which refreshes images and the adapter. Tapping a cell toggles its path in
 * select up to limit, and a cell shows as checked whenever select contains its path. Confirm
 * returns select as the result; back finishes without setting one, so the caller gets
 * RESULT_CANCELED.
 */
package edu.zalratec.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.student.R;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本机图片选择：网格列出 Pictures 和 DCIM 目录（含子目录）里的图片，调用方传入的已选图片预先勾上，
 * 最多选 limit 张。点“确定”以 RESULT_OK 返回，extra "select" 是完整的已选列表（绝对路径）。
 */
public class ImageWallActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ImageWallActivity";
    private static final int PERMISSION_REQ = 100;
    private Context mContext;
    private RelativeLayout back_lyt;
    private TextView title;
    private TextView confirm;
    private GridView imagewall_grid;
    private TextView imagewall_empty;
    private ImageWallAdapter adapter;

    /** 网格中的全部图片 */
    private ArrayList<String> images = new ArrayList<>();
    /** 已选图片，按选择顺序 */
    private ArrayList<String> select = new ArrayList<>();
    /**
     * Maximum number of selected images; onCreate replaces it with the "limit" extra, which also
     * defaults to 1.
     */
    private int limit = 1;

    /**
     * Same as the five-argument form with flag set to false.
     */
    public static void launchForResult(Activity activity, ArrayList<String> selected, int limit, int requestCode) {
        launchForResult(activity, selected, limit, requestCode, false);
    }

    /**
     * flag：调用方都传 false，从调用方看不出 true 的含义，这里不改变任何行为。
     */
    public static void launchForResult(Activity activity, ArrayList<String> selected, int limit, int requestCode, boolean flag) {
        Intent intent = new Intent(activity, ImageWallActivity.class);
        // The caller's list may be null, and onCreate then starts with nothing selected.
        intent.putStringArrayListExtra("selected", selected);
        intent.putExtra("limit", limit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagewall);
        mContext = this;

        limit = getIntent().getIntExtra("limit", 1);
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selected");
        // Preselected paths keep their order and count against limit. Example: with limit 2 and
        // three preselected paths, size 3 >= 2, so every new tap only shows the toast until the
        // user unticks some.
        if (selected != null) {
            select.addAll(selected);
        }

        // Must run before loading, so that adapter and imagewall_empty exist when the worker
        // thread posts its results.
        initUI();

        // Android 6.0 起读取存储要在运行时授权；授权结果回来后再扫描
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQ);
        } else {
            loadImages();
        }
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        back_lyt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("选择图片");
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        imagewall_empty = (TextView) findViewById(R.id.imagewall_empty);
        imagewall_grid = (GridView) findViewById(R.id.imagewall_grid);
        adapter = new ImageWallAdapter();
        imagewall_grid.setAdapter(adapter);
        imagewall_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes images, the same list that getCount reports, so this is the
                // tapped cell's path.
                String path = images.get(position);
                if (select.contains(path)) {
                    select.remove(path);
                } else {
                    // Only adding is capped; removing always works. Example: with limit 3 and 3
                    // selected, tapping a fourth cell shows the toast and leaves select unchanged.
                    if (select.size() >= limit) {
                        Toast.makeText(mContext, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    select.add(path);
                }
                // Redraws so every checkbox follows select, then updates the count on the confirm
                // button.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        // Shows the starting count, e.g. 2/9 for two preselected paths and limit 9.
        showCount();
    }

    private void showCount() {
        confirm.setText("确定(" + select.size() + "/" + limit + ")");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any reply to this request starts the scan; grantResults is not looked at here.
        if (requestCode == PERMISSION_REQ) {
            loadImages();
        }
    }

    /** 后台扫描目录，按修改时间从新到旧排列；已选但不在这些目录里的图片放在最前面 */
    private void loadImages() {
        // A plain thread does the recursive walk and the lastModified reads; the UI fields change
        // only inside the runOnUiThread block below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> files = new ArrayList<>();
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
                // Comparing b to a gives newest first: a file modified at 2000 ms sorts before one
                // modified at 1000 ms.
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                final ArrayList<String> paths = new ArrayList<>();
                // Preselected paths come first, in selection order, and only if the file still
                // exists. A deleted file gets no cell, but it stays in select, so it still counts
                // toward limit and is returned on confirm.
                for (int i = 0; i < select.size(); i++) {
                    if (new File(select.get(i)).exists()) {
                        paths.add(select.get(i));
                    }
                }
                for (int i = 0; i < files.size(); i++) {
                    String path = files.get(i).getAbsolutePath();
                    // Skips scanned files already placed from select, so a preselected image
                    // inside Pictures or DCIM appears once, at the front.
                    if (!paths.contains(path)) {
                        paths.add(path);
                    }
                }
                Log.i(TAG, "images:" + paths.size());
                // images is replaced only here, on the UI thread where the adapter reads it; the
                // empty view shows when no path is left.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(paths);
                        adapter.notifyDataSetChanged();
                        imagewall_empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Depth-first walk that appends matching files to out. A null directory, or one whose
     * listFiles returns null, adds nothing.
     */
    private static void scan(File dir, List<File> out) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            // Recurses into subdirectories at any depth, with no limit.
            if (f.isDirectory()) {
                scan(f, out);
            } else if (isImage(f.getName())) {
                out.add(f);
            }
        }
    }

    /**
     * Matches on the file extension alone, ignoring case, so IMG.JPG counts; the file's content is
     * not checked.
     */
    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt://标题返回按钮
                finish();
                break;
            case R.id.confirm:
                Intent intent = new Intent();
                // Sends back the whole select list, preselected entries included, in the order
                // they were added.
                intent.putStringArrayListExtra("select", select);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private class ImageWallAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the path; getView reads images itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates only when the grid has no recycled view to reuse; otherwise the ViewHolder
            // stored in the tag saves the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.imagewall_item, parent, false);
                holder = new ViewHolder();
                holder.imagewall_img = (ImageView) convertView.findViewById(R.id.imagewall_img);
                holder.imagewall_check = (CheckBox) convertView.findViewById(R.id.imagewall_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = images.get(position);
            GlideUtil.showUrl(mContext, new File(path), holder.imagewall_img);
            // Set on every bind so that a recycled cell cannot keep the previous image's tick.
            holder.imagewall_check.setChecked(select.contains(path));
            return convertView;
        }

        class ViewHolder {
            ImageView imagewall_img;
            CheckBox imagewall_check;
        }
    }
}
