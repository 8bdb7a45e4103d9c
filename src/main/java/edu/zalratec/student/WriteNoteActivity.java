/*
 * Lets the user write a note for the book whose ID comes in the "bookID" intent extra, with a
 * title, content, one of three note types, a share flag and up to five picked images, then submits
 * it through HttpAPI.submitNoteHttp. Pressing release checks the text, shows the progress dialog
 * and posts SUBMIT to mHandler, which either submits at once or starts one UploadUtil upload per
 * path in mData. UploadUtil callbacks become messages for handler, where each successful reply
 * adds its returned strings to images and counts submitImageNum down; at zero the note is
 * submitted with images. The server's answer arrives as an EventBus Bundle in onEventMainThread,
 * which closes the dialog and shows a popup whose button finishes the activity.
 */
package edu.zalratec.student;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.receivedData.BaseArrayData;
import edu.zalratec.model.receivedData.SimpleData;
import edu.zalratec.photo.ImageWallActivity;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.utils.UploadUtil;
import edu.zalratec.view.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UploadUtil.OnUploadProcessListener so that each upload reports back here; those
 * callbacks are forwarded to handler rather than acting directly.
 */
public class WriteNoteActivity extends BaseActivity implements View.OnClickListener,UploadUtil.OnUploadProcessListener {
    private static String TAG = "WriteNoteActivity";
    private ScrollView sv_note;
    private LinearLayout ll_ok;
    private ImageView iv_back;
    private TextView tv_title,tv_release,tv_type,tv_pic,tv_audio,tv_video;
    private EditText et_title,et_content;
    private CheckBox cb_sync,cb_1,cb_2,cb_3;
    private PopupWindow mPopWin_note_type;
    private Button btn_ok;
    /**
     * Replaced in onCreate by the "bookID" extra, which is null if the starting intent did not
     * carry it.
     */
    private String bookID = "";
    /**
     * str_noteType is "0", "1" or "2", matching cb_1, cb_2 and cb_3 in the type popup;
     * str_shareFlag becomes "1" when cb_sync is checked at release time, otherwise "0".
     */
    private String str_title = "", str_content = "", str_noteType = "0",str_shareFlag = "0";
    private ProgressDialog progressDialog;
    private Context mContext;
    /**
     * Paths of the picked images, in the order the adapter shows them; the upload loop reads it
     * and ImageWallActivity receives it as the current selection.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private ArrayList<String> cameraData = new ArrayList<>();
    /**
     * At most five images can be picked on the image wall.
     */
    int limit = 5;
    private int PHOTO_REQ = 1;
    /**
     * SUBMIT is handled by mHandler; the upload codes are sent to handler.
     */
    protected static final int SUBMIT = 1;
    protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
    protected static final int UPLOAD_INIT_PROCESS = 4;// 上传初始化
    protected static final int UPLOAD_IN_PROCESS = 5; // 上传中
    private GridView gridView;
    private MyGridAdapter gridAdapter;
    /**
     * Number of uploads still awaited. It is set to mData.size() on submit and drops by one per
     * upload response with code 0. The note is sent when it reaches 0, so 3 images count 3, 2, 1,
     * 0. A response with a nonzero code does not count down; it closes the progress dialog and
     * shows a toast.
     */
    int submitImageNum = 0;
    /**
     * Comma-joined strings returned by the uploads, cleared at each SUBMIT; replies carrying ["a"]
     * and then ["b","c"] give "a,b,c".
     */
    private String images = "";
    private String uploadImgUrl = "http://203.0.113.70:20007/ajax/uploadImg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_write_note);
        mContext = this;
        // Needed for onEventMainThread to receive the submit reply; onDestroy unregisters.
        EventBus.getDefault().register(this);
        sv_note = (ScrollView)findViewById(R.id.sv_note);
        ll_ok = (LinearLayout)findViewById(R.id.ll_ok);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_release = (TextView)findViewById(R.id.tv_release);
        tv_release.setOnClickListener(this);
        et_title = (EditText)findViewById(R.id.et_title);
        et_content = (EditText)findViewById(R.id.et_content);
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        cb_sync = (CheckBox)findViewById(R.id.cb_sync);
        tv_pic = (TextView)findViewById(R.id.tv_pic);
        tv_pic.setOnClickListener(this);
        tv_audio = (TextView)findViewById(R.id.tv_audio);
        tv_audio.setOnClickListener(this);
        tv_video = (TextView)findViewById(R.id.tv_video);
        tv_video.setOnClickListener(this);
        btn_ok = (Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        bookID = getIntent().getStringExtra("bookID");
        // Builds the type popup once; later taps on tv_type only re-sync its checkboxes and show
        // it again.
        initPopWin_note_type();
        gridView = (GridView) findViewById(R.id.gridView);
        // The adapter keeps its own copy of mData, so every later change to mData has to be pushed
        // with setData or made through the adapter's delete button.
        gridAdapter = new MyGridAdapter(getLayoutInflater(),R.layout.item_grideview_write_note,mData);
        gridView.setAdapter(gridAdapter);
        progressDialog = new ProgressDialog(this);
        // Returning true consumes every key, back included, so keys cannot close the dialog during
        // a submit; a toast asks the user not to interrupt.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                Toast.makeText(mContext, "正在提交请不要中断", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
    /**
     * The three checkboxes act as a radio group: checking one unchecks the other two and makes
     * itself unclickable, so the checked box cannot be cleared by tapping it again.
     */
    private void initPopWin_note_type() {
        View v = getLayoutInflater().inflate(R.layout.pop_write_note, null);
        mPopWin_note_type = new PopupWindow(v);
        mPopWin_note_type.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWin_note_type.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        cb_1 = (CheckBox) v.findViewById(R.id.cb_1);
        cb_2 = (CheckBox) v.findViewById(R.id.cb_2);
        cb_3 = (CheckBox) v.findViewById(R.id.cb_3);
        // str_noteType is still "0" at this point in onCreate, so cb_1 starts checked.
        if("0".equals(str_noteType)) {
            cb_1.setChecked(true);
        }else if("1".equals(str_noteType)) {
            cb_2.setChecked(true);
        }else if("2".equals(str_noteType)) {
            cb_3.setChecked(true);
        }
        cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                if(isChecked) {
                    cb_2.setChecked(false);
                    cb_3.setChecked(false);
                    cb_1.setClickable(false);
                    cb_2.setClickable(true);
                    cb_3.setClickable(true);
                }
            }
        });
        cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                if(isChecked) {
                    cb_1.setChecked(false);
                    cb_3.setChecked(false);
                    cb_1.setClickable(true);
                    cb_2.setClickable(false);
                    cb_3.setClickable(true);
                }
            }
        });
        cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                if(isChecked) {
                    cb_1.setChecked(false);
                    cb_2.setChecked(false);
                    cb_1.setClickable(true);
                    cb_2.setClickable(true);
                    cb_3.setClickable(false);
                }
            }
        });
        // Only the confirm button copies the checked box into str_noteType and restyles tv_type;
        // cancel leaves str_noteType as it was, and the next opening re-checks the box that
        // matches it.
        TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cb_1.isChecked()){
                    str_noteType = "0";
                    tv_type.setText("读书笔记");
                    tv_type.setBackgroundResource(R.drawable.corner_green);
                }
                if(cb_2.isChecked()){
                    str_noteType = "1";
                    tv_type.setText("朗读表演");
                    tv_type.setBackgroundResource(R.drawable.corner_orange);
                }
                if(cb_3.isChecked()){
                    str_noteType = "2";
                    tv_type.setText("绘画编创");
                    tv_type.setBackgroundResource(R.drawable.corner_pink);
                }
                mPopWin_note_type.dismiss();
            }
        });
        TextView tv_cancel = (TextView)v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWin_note_type.dismiss();
            }
        });

        mPopWin_note_type.setFocusable(true);
        mPopWin_note_type.setOutsideTouchable(false);
        mPopWin_note_type.setBackgroundDrawable(new BitmapDrawable());
        // Undoes the 0.3 dimming that the tv_type click applies before showing this popup.
        mPopWin_note_type.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();			//获取窗口属性
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });


    }
    /**
     * Dims the window, covers it with the full-screen result popup, and finishes the activity when
     * its button is pressed; the dismiss listener restores full opacity.
     */
    private void showPopWin_note_submit() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();			//获取窗口属性
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        View v = getLayoutInflater().inflate(R.layout.pop_write_note_submit, null);
        final PopupWindow popWin = new PopupWindow(v);
        popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWin.dismiss();
                finish();
            }
        });
        popWin.setBackgroundDrawable(null);
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(false);
        popWin.showAtLocation(sv_note, Gravity.CENTER, 0, 0);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();			//获取窗口属性
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Delivered on the main thread. The Bundle needs "isSuccess", "voidName" and a SimpleData
     * under "data". "submitNote" with code 0 dismisses the progress dialog and shows the success
     * popup; a failed "submitNote" dismisses it and shows the reply's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Bundles for other calls fall through the switch below untouched, so only "submitNote"
        // replies change this screen.
        if(null == bundle) {return;}
        // On failure the dialog is closed only for a "submitNote" reply and only while it is still
        // showing, and the bundle's "result" string is shown as the message.
        if(!bundle.getBoolean("isSuccess")) {
            Log.i(TAG, "!bundle.getBoolean(\"isSuccess\")");
            if ("submitNote".equals(bundle.getString("voidName")) && progressDialog.isShowing()) {
                progressDialog.dismiss();
                Toast.makeText(mContext, bundle.getString("result"), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        String voidName = bundle.getString("voidName");
        if(voidName == null){return;}
        switch (voidName) {
            case "submitNote":
                SimpleData data = (SimpleData) bundle
                        .getSerializable("data");
                if (data == null) {
                    return;
                }
                // A code of 0 closes the progress dialog before the popup, so the two never show
                // together.
                if (data.getCode() == 0) {
                    tv_title.setText("提示");
                    if (null != progressDialog
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showPopWin_note_submit();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result intent or any other request or result code leaves the current selection
        // as it is.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQ && data != null) {
            ArrayList<String> select = data.getStringArrayListExtra("select");
            mData.clear();
            // The image wall's "select" list replaces the old selection rather than adding to it,
            // and setData then copies it into the adapter.
            mData.addAll(select);
            Log.e("wyf","mData:"+mData.size() +"   "  +  mData.toString());
            gridAdapter.setData(mData);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_release:
                // Only a completely empty title or content is rejected; text of spaces alone
                // passes.
                str_title = et_title.getText().toString();
                str_content = et_content.getText().toString();
                if("".equals(str_title)) {
                    Toast.makeText(this,"笔记标题不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if("".equals(str_content)) {
                    Toast.makeText(this,"笔记内容不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                str_shareFlag = cb_sync.isChecked()?"1":"0";
                progressDialog.setMessage("正在上传文件...");
                progressDialog.show();
                // Posting to mHandler defers the upload loop to a later turn of the main message
                // queue, after this click returns.
                mHandler.sendEmptyMessage(SUBMIT);
                break;
            case R.id.btn_ok:
                finish();
                break;
            case R.id.tv_type:
                // The dismiss listener set in initPopWin_note_type restores the dimming applied
                // here.
                WindowManager.LayoutParams lp = getWindow().getAttributes();			//获取窗口属性
                lp.alpha = 0.3f;
                getWindow().setAttributes(lp);
                // Resets the checkboxes to the saved type, discarding any choice left behind by a
                // cancelled popup.
                if("0".equals(str_noteType)) {
                    cb_1.setChecked(true);
                }else if("1".equals(str_noteType)) {
                    cb_2.setChecked(true);
                }else if("2".equals(str_noteType)) {
                    cb_3.setChecked(true);
                }
                mPopWin_note_type.showAtLocation(sv_note, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_pic:
                // Passes the current selection and the limit of five, so images already picked
                // stay selected on the wall.
                ImageWallActivity.launchForResult(this, mData, limit, PHOTO_REQ, false);
                break;
        }
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "getMessage==" + msg.toString());
            switch (msg.what) {
                case SUBMIT:
                    // The counter and images are reset each time, so a second release tap starts a
                    // fresh attempt that uploads every image again.
                    submitImageNum = mData.size();
                    images = "";
                    // With no images, the note goes out at once with an empty images value and no
                    // upload callbacks.
                    if(submitImageNum == 0){//无图片，直接提交
                        HttpAPI.submitNoteHttp("", str_noteType,str_content,str_shareFlag, bookID,str_title, "", "", "","", "",new Body(mContext));
                    }else {
                        // One upload starts per path; images collects the returned strings in the
                        // order their replies are handled.
                        for (String path : mData) {
                            Log.w("wyf", "toUploadFile==" + path);
                            toUploadFile(path,uploadImgUrl);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /** 上传文件 */
    private void toUploadFile(String fileName,String requestURL) {
        String fileKey = "pic";//参数名称
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
        Map<String, String> params = new HashMap<String, String>();
        uploadUtil.uploadFile( fileName,fileKey, requestURL,params);
    }
    /**
     * Only UPLOAD_FILE_DONE is acted on; msg.obj is the raw reply text, parsed as JSON into
     * BaseArrayData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE:
                    Log.e(TAG, "msg.obj :" + msg.obj);
                    try {
                        String responseMsg = "";
                        Gson gson = new Gson();
                        BaseArrayData data = gson.fromJson((String) msg.obj, BaseArrayData.class);
                        // Each reply with code 0 counts down once and appends every returned
                        // string; with two images, the first reply takes the counter from 2 to 1
                        // and the second takes it to 0 and submits.
                        if (0 == data.getCode()) {
                            submitImageNum--;
                            ArrayList<String > datas = (ArrayList<String>) data.getData();
                            Log.w(TAG, "datas:" + datas.toString());
                            for (int i = 0;i < datas.size();i++) {
                                if(images.length() == 0){
                                    images = datas.get(i);
                                }else {
                                    images += ","+datas.get(i);
                                }
                            }
                            Log.w("wyf","images:"+images);
                            // Submits only after the last expected reply, with all strings
                            // gathered so far.
                            if(submitImageNum == 0){
                                HttpAPI.submitNoteHttp("", str_noteType,str_content,str_shareFlag, bookID,str_title, images, "", "","", "",new Body(mContext));
                            }
                        } else {
                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            responseMsg = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
                                    + UploadUtil.getRequestTime() + "秒";
                            Toast.makeText(mContext,responseMsg,Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String    responseMsg = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
                                + UploadUtil.getRequestTime() + "秒";
                        Toast.makeText(mContext,responseMsg,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hands the result to handler, so parsing and UI updates run on handler's thread whatever
     * thread UploadUtil calls this from.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * handler's switch has no case for UPLOAD_IN_PROCESS or UPLOAD_INIT_PROCESS, so these messages
     * reach only super.handleMessage.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
        handler.sendMessage(msg);
    }

    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
        handler.sendMessage(msg);
    }


    /**
     * Grid of picked images with a delete button on each cell; it works on its own copy of the
     * paths and uses the position as the item ID.
     */
    private class MyGridAdapter extends BaseAdapter {
        private int layoutId;
        private LayoutInflater layoutInflater;
        private ArrayList<String> datas = new ArrayList<>();
        public MyGridAdapter(LayoutInflater layoutInflater,int layoutId, ArrayList<String> datas) {
            super();
            this.layoutInflater = layoutInflater;
            this.layoutId = layoutId;
            this.datas.clear();
            this.datas.addAll(datas);
        }
        public void setData(ArrayList<String> data) {
            datas.clear();
            datas.addAll(data);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cells are reused through the ViewHolder tag, and the delete listener is set again on
         * every bind so it captures this cell's current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(layoutId,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.iv_pic = (RoundedImageView) convertView.findViewById(R.id.iv_pic);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GlideUtil.showUrl(mContext, datas.get(position), R.drawable.img_default, viewHolder.iv_pic);
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the same index from both lists keeps them in step: deleting
                    // position 1 of [a, b, c] leaves [a, c] in datas and in mData, so the next
                    // submit uploads only those two.
                    datas.remove(position);
                    mData.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
        class ViewHolder {
            RoundedImageView iv_pic;
            ImageView iv_delete;
        }
    }

    /**
     * Unregisters before the activity is torn down, matching the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
