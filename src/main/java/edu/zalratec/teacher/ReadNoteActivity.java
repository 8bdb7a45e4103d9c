/*
 * Shows one reading note, whose fields all arrive as intent extras, and lets the viewer read and
 * post comments, like or unlike the note and, when they wrote it, delete it. initUI builds two
 * list headers (the note itself and a comment-count line) and must run before the first
 * comment-list request, because that is where noteId is set. Server replies are handled in
 * onEventMainThread, which receives Bundles over EventBus and branches on their "voidName" key to
 * update likeState, the like count or the comment adapter. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package edu.zalratec.teacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.UserInfo;
import edu.zalratec.model.receivedData.CommentList;
import edu.zalratec.model.receivedData.CommentNote;
import edu.zalratec.model.receivedData.SimpleData;
import edu.zalratec.photo.NetImagePreviewActivity;
import edu.zalratec.student.EduApplication;
import edu.zalratec.student.R;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.view.MyGridView;
import edu.zalratec.view.RoundedImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadNoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only by the log line written when a reply reports failure.
     */
    private String TAG = "ReadNoteActivity";
    private Context mContext;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    private EditText editText;
    private View head2;
    private TextView tv_likeCount;
    /**
     * Holds LIKETHENOTE or UNLIKETHENOTE. An empty extra becomes "0", but a missing extra stays
     * null. In that case the thumb icon is never set and a tap shows a toast instead of sending a
     * request.
     */
    private String likeState = "";
    /**
     * Filled from the intent in initUI and sent with every comment, like, unlike and delete
     * request.
     */
    private String noteId = "";
    /**
     * Compared with the signed-in user's id to decide whether the delete icon is shown.
     */
    private String stuId = ""; //发表笔记的学生Id 用来判断这个笔记的主人
    /**
     * After initUI this is "0", "1", or null when the extra is missing. It only chooses the badge
     * visibility and the reward button icon.
     */
    private String rewardBadge = ""; //奖励标识符
    private String NOREWARD = "0";//没有奖励
    private String REWARD = "1";//有奖励
    private String LIKETHENOTE = "1"; //点过赞
    private String UNLIKETHENOTE = "0"; //没点过赞
    private ImageView iv_rewardBadge;
    private ImageView iv_give_reward;
    private ImageView iv_thumb;
    private MyGridView gridView;
    /**
     * Image URLs of the note, in display order. The grid adapter keeps its own copy, so any change
     * here must be followed by gridAdapter.setData. The preview screen is given this list and the
     * tapped position.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private MyGridAdapter gridAdapter;
    /**
     * Read from application storage under the key "edu.user". initUI calls getId on it when stuId
     * is non-null, so it has to be loaded before initUI runs.
     */
    private UserInfo mUserinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_note);
        mContext = this;
        // Registered before the first request goes out, so the Bundle handler is already
        // subscribed when a reply is posted.
        EventBus.getDefault().register(this);
        mUserinfo = (UserInfo)EduApplication.I.readObject("edu.user");
        initUI();
        // Placed after initUI because noteId is only set there. The same request is sent again
        // after a comment is posted successfully, which refreshes the whole list.
        HttpAPI.commentListHttp("", noteId, "999", "1", new Body(mContext));
    }

    private void initUI() {
        String bookName = getIntent().getStringExtra("bookName");
        String title = getIntent().getStringExtra("title");
        String stuPhoto = getIntent().getStringExtra("stuPhoto");
        String stuName = getIntent().getStringExtra("stuName");
        String className = getIntent().getStringExtra("className");
        String updateDate = getIntent().getStringExtra("updateDate");
        String content = getIntent().getStringExtra("content");
        rewardBadge = getIntent().getStringExtra("rewardBadge");
        // Maps an empty extra to NOREWARD. A missing extra stays null, so neither badge branch
        // below runs and the badge keeps its layout visibility.
        rewardBadge = "".equals(rewardBadge) ? NOREWARD : rewardBadge;
        // A missing extra gives -1, and that value is shown as the like count unchanged.
        int likeCount = getIntent().getIntExtra("likeCount", -1);
        String image = getIntent().getStringExtra("image");
        final String audioUrl = getIntent().getStringExtra("audioUrl");
        String audioTimeSpan = getIntent().getStringExtra("audioTimeSpan");
        final String videoUrl = getIntent().getStringExtra("videoUrl");
        // The value is read and thrown away; video duration is not shown anywhere.
        getIntent().getStringExtra("videoTimeSpan");
        likeState = getIntent().getStringExtra("likeState");
        // Same mapping as rewardBadge: "" becomes "0" and null stays null.
        likeState = "".equals(likeState) ? UNLIKETHENOTE : likeState;
        noteId = getIntent().getStringExtra("noteId");
        stuId = getIntent().getStringExtra("stuId");
        ImageView imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(this);
        TextView tv_bookName = (TextView) findViewById(R.id.tv_bookName);
        tv_bookName.setText(bookName);
        ImageView iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_collect.setOnClickListener(this);
        iv_collect.setVisibility(View.INVISIBLE);
        ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        // The delete icon appears only when the note's author id equals the signed-in user's id. A
        // null stuId hides it.
        if (stuId != null && stuId.equals(mUserinfo.getId())) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
        iv_thumb.setOnClickListener(this);
        if (LIKETHENOTE.equals(likeState)) {
            iv_thumb.setImageResource(R.drawable.note_like);
        } else if (UNLIKETHENOTE.equals(likeState)) {
            iv_thumb.setImageResource(R.drawable.note_unlike);
        }
        iv_give_reward = (ImageView) findViewById(R.id.iv_give_reward);
        iv_give_reward.setOnClickListener(this);
        // The reward button is always hidden, but its icon is still chosen from rewardBadge
        // further down.
        iv_give_reward.setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.editText);
        // On the keyboard's send action, an empty comment only shows a toast; otherwise the text
        // is posted. The box is cleared only after a successful "commentNote" reply, so text from
        // a failed post stays for a retry. Returning false leaves the key event to the default
        // handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {//发送
                    if ("".equals(v.getText().toString())) {
                        Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        HttpAPI.commentNoteHttp("", noteId, v.getText().toString(), new Body(mContext));
                    }
                }
                return false;
            }
        });
        mListView = (ListView) findViewById(R.id.listView);
        //设置适配器
        mListViewAdapter = new ListViewAdapter(getLayoutInflater(), R.layout.item_list_read_note);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Header holding the note itself. It is inflated without a parent and attached to the list
        // at the end of initUI.
        View head1 = LayoutInflater.from(this).inflate(R.layout.item_head1_read_note, null);
        gridView = (MyGridView) head1.findViewById(R.id.gridView_image);
        // mData is still empty at this point, so the grid starts with no cells and is filled in
        // the image branch below.
        gridAdapter = new MyGridAdapter(getLayoutInflater(), R.layout.item_grideview_read_note, mData);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NetImagePreviewActivity.launchForResult(mContext, mData, position);
            }
        });
        // Second header. onEventMainThread casts it to TextView, so the root of
        // item_head2_read_note must be a TextView.
        head2 = LayoutInflater.from(this).inflate(R.layout.item_head2_read_note, null);
        ((TextView) head1.findViewById(R.id.tv_title)).setText(title);
        GlideUtil.showUrl(mContext, stuPhoto, R.drawable.img_default, (RoundedImageView) head1.findViewById(R.id.user_head));
        ((TextView) head1.findViewById(R.id.name)).setText(String.valueOf(stuName));
        ((TextView) head1.findViewById(R.id.lvl)).setVisibility(View.GONE);
        ((TextView) head1.findViewById(R.id.tv_class_name)).setText(String.valueOf(className));
        ((TextView) head1.findViewById(R.id.tv_date)).setText(updateDate);
        ((TextView) head1.findViewById(R.id.tv_content)).setText(content);
        iv_rewardBadge = (ImageView) head1.findViewById(R.id.iv_rewardBadge);
        if (NOREWARD.equals(rewardBadge)) {
            iv_rewardBadge.setVisibility(View.GONE);
            iv_give_reward.setImageResource(R.drawable.give_reward);
        } else if (REWARD.equals(rewardBadge)) {
            iv_rewardBadge.setVisibility(View.VISIBLE);
            iv_give_reward.setImageResource(R.drawable.give_no_reward);
        }
        tv_likeCount = (TextView) head1.findViewById(R.id.tv_likeCount);
        // Shows the count exactly as it came from the intent. The like and unlike handlers later
        // parse this text back into a number.
        tv_likeCount.setText(String.valueOf(likeCount));
        TextView textView_voice = (TextView) head1.findViewById(R.id.textView_voice);
        // Looks up the same id as gridView, so both fields refer to the same grid.
        GridView gridView_image = (GridView) head1.findViewById(R.id.gridView_image);
        ImageView imageView_video = (ImageView) head1.findViewById(R.id.imageView_video);
        // The catch covers a non-numeric audioTimeSpan and a null image extra. A null image passes
        // the empty check below, then throws at replace. In both cases the views keep whatever
        // visibility was set before the exception.
        try {
            // Only one kind of media is shown, checked in the order image, audio, video; a
            // non-empty image hides any audio or video.
            if (!"".equals(image)) {
                //当图片不为空
                textView_voice.setVisibility(View.GONE);
                gridView_image.setVisibility(View.VISIBLE);
                imageView_video.setVisibility(View.GONE);
                // URLs may be separated by '|' or ','. For example, "a.jpg|b.jpg,c.jpg" gives
                // three entries; trailing empty pieces are dropped by split.
                String[] urls = image.replace("|", ",").split(",");
                ArrayList<String> data = new ArrayList<String>(Arrays.asList(urls));
                mData.clear();
                mData.addAll(data);
                // Copies the refreshed list into the adapter and redraws the grid; without this
                // call the grid stays empty.
                gridAdapter.setData(mData);
                Log.e("wyf", mData.toString());
            } else if (!"".equals(audioUrl)) {
                //当语音不为空
                textView_voice.setVisibility(View.VISIBLE);
                gridView_image.setVisibility(View.GONE);
                imageView_video.setVisibility(View.GONE);
                // The span is split into minutes and seconds. For example, 125 becomes 125/60 = 2
                // and 125%60 = 5, shown as 2'5''. Text that is not a number throws here, so the
                // voice view stays visible with no text and no click listener.
                int time = Integer.parseInt(audioTimeSpan);
                textView_voice.setText(time / 60 + "\'" + time % 60 + "\'\'");
                textView_voice.setClickable(true);
                textView_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            mp.setDataSource(audioUrl);
                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    player.start();
                                }
                            });
                            // Each tap makes its own player, released once it has played through.
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            // Preparing asynchronously keeps loading off the main thread; playback
                            // begins in the onPrepared callback.
                            mp.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (!"".equals(videoUrl)) {
                //当视频不为空
                textView_voice.setVisibility(View.GONE);
                gridView_image.setVisibility(View.GONE);
                imageView_video.setVisibility(View.VISIBLE);
                imageView_video.setClickable(true);
                imageView_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follows the same create, prepare, start and release sequence as the
                        // audio branch, with the video URL as the source.
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            mp.setDataSource(videoUrl);
                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    player.start();
                                }
                            });
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mp.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // With no image, audio or video, all three media views are hidden.
                textView_voice.setVisibility(View.GONE);
                gridView_image.setVisibility(View.GONE);
                imageView_video.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The headers take list positions 0 and 1, so in the item click listener comment positions
        // start at 2.
        mListView.addHeaderView(head1);
        mListView.addHeaderView(head2);
    }

    /**
     * 处理另一个地方的请求返回值
     *
     * @param bundle
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // ThreadMode.MAIN delivers on the UI thread, so views can be updated directly. Any Bundle
        // posted on the default bus arrives here; a name not listed below is ignored.
        if (bundle == null)
            return;
        // A failed request is only logged; no toast is shown and no state changes.
        if (!bundle.getBoolean("isSuccess")) {
            Log.i(TAG, "!bundle.getBoolean(\"isSuccess\")");
            return;
        }
        String voidName = bundle.getString("voidName");
        if (voidName == null)
            return;
        switch (voidName) {
            case "commentList":  //评论列表
                CommentList mCommentList = (CommentList) bundle.getSerializable("data");
                if (mCommentList == null)
                    return;
                // Code 0 means success. The whole list is replaced and the header shows the count,
                // e.g. 3 comments give "评论 3".
                if (mCommentList.getCode() == 0) {
                    List<CommentList.DataBean.ListBean> mList = mCommentList.getData().getList();
                    ((TextView) head2).setText("评论 " + mList.size());
                    mListViewAdapter.setData(mList);
                }
                break;
            case "commentNote": //评论笔记
                CommentNote mCommentNote = (CommentNote) bundle.getSerializable("data");
                if (mCommentNote == null)
                    return;
                if (mCommentNote.getCode() == 0) {
                    // Fetches the list again instead of adding the new comment locally, so the
                    // count and order come from the server.
                    HttpAPI.commentListHttp("", noteId, "999", "1", new Body(mContext));
                    editText.getText().clear();
                    Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case "likeTheNote":  //点赞
                SimpleData mSimpleData = (SimpleData) bundle.getSerializable("data");
                if (mSimpleData == null)
                    return;
                if (mSimpleData.getCode() == 0) {
                    // likeState changes only after the server confirms, so the next tap sends an
                    // unlike. The count is read back from its TextView and increased, e.g. "5"
                    // becomes "6".
                    likeState = LIKETHENOTE;
                    iv_thumb.setImageResource(R.drawable.note_like);
                    tv_likeCount.setText(String.valueOf(Integer.parseInt((String) tv_likeCount.getText()) + 1));
                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mSimpleData.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "unLikeTheNote":  //取消点赞
                SimpleData unLikeTheNoteData = (SimpleData) bundle.getSerializable("data");
                if (unLikeTheNoteData == null)
                    return;
                if (unLikeTheNoteData.getCode() == 0) {
                    // Mirrors the like case: the state goes back to "0" and the displayed count
                    // drops by one, e.g. "6" becomes "5".
                    likeState = UNLIKETHENOTE;
                    iv_thumb.setImageResource(R.drawable.note_unlike);
                    tv_likeCount.setText(String.valueOf(Integer.parseInt((String) tv_likeCount.getText()) - 1));
                    Toast.makeText(mContext, "取消点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, unLikeTheNoteData.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "deleteNote":  //删除笔记
                SimpleData deleteNoteData = (SimpleData) bundle.getSerializable("data");
                if (deleteNoteData == null)
                    return;
                // Only code 0 closes the screen. Code 203 shows the server's message, and any
                // other code is ignored silently.
                if (deleteNoteData.getCode() == 0) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (deleteNoteData.getCode() == 203) {
                    Toast.makeText(mContext, deleteNoteData.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.iv_delete:
                // Nothing is sent until the positive button is pressed; the reply is handled in
                // the "deleteNote" case.
                new AlertDialog.Builder(mContext).setTitle("确认删除")//设置对话框标题
                        .setMessage("确定删除笔记吗？")//设置显示的内容
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//添加"Yes"按钮
                                HttpAPI.deleteNoteHttp("", noteId, new Body(mContext));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//添加取消
                            }
                        }).show();//在按键响应事件中显示此对话框
                break;
            case R.id.iv_thumb:
                // The request depends on the current likeState, which changes only when a reply
                // succeeds. Until a reply arrives, each tap sends the same request again.
                if (UNLIKETHENOTE.equals(likeState)) { //没点赞过
                    HttpAPI.likeTheNoteHttp("", noteId, new Body(mContext));
                } else if (LIKETHENOTE.equals(likeState)) {  //点过赞
                    HttpAPI.unLikeTheNoteHttp("", noteId, new Body(mContext));
                } else { //啥也没有
                    // Reached when likeState is null or holds an unexpected value.
                    Toast.makeText(mContext, "我不知道自己是不是喜欢这本书了", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no further Bundle is delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //评论列表adapter
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Adapter for the comment rows under the two headers. It keeps its own list, filled only
         * through setData.
         */
        private LayoutInflater layoutInflater;
        private int layoutId;
        private List<CommentList.DataBean.ListBean> mList = new ArrayList<>();

        public ListViewAdapter(LayoutInflater layoutInflater, int layoutId) {
            this.layoutInflater = layoutInflater;
            this.layoutId = layoutId;
        }

        /**
         * Copies the given list instead of keeping a reference, so later changes to the caller's
         * list do not affect the rows until setData is called again.
         */
        public void setData(List<CommentList.DataBean.ListBean> data) {
            mList.clear();
            mList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A fresh row is inflated only when no recycled view is passed in. Its child views are
            // cached in a ViewHolder stored as the tag, so later reuse skips the findViewById
            // calls.
            if (view == null) {
                view = layoutInflater.inflate(layoutId, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.user_head = (RoundedImageView) view.findViewById(R.id.user_head);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.lvl = (TextView) view.findViewById(R.id.lvl);
                viewHolder.user_class = (TextView) view.findViewById(R.id.user_class);
                viewHolder.textView_comment = (TextView) view.findViewById(R.id.textView_comment);
                viewHolder.textView_date = (TextView) view.findViewById(R.id.tv_date);
                viewHolder.iv_thumbup = (ImageView) view.findViewById(R.id.iv_thumbup);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            //view dispose
            CommentList.DataBean.ListBean data = mList.get(position);
            // When a comment has both a teacher and a student, the teacher is shown. The class
            // column then shows the fixed label "老师".
            if (data.getTeacher() != null) { //教师
                Log.e("wyf", "教师评论 ");
                GlideUtil.showUrl(mContext, data.getTeacher().getPhoto(), R.drawable.img_default, viewHolder.user_head);
                viewHolder.name.setText(data.getTeacher().getName());
                viewHolder.lvl.setVisibility(View.GONE);
                viewHolder.user_class.setText("老师");
                viewHolder.textView_comment.setText(data.getContent());
                viewHolder.textView_date.setText(data.getUpdateDate());
                // INVISIBLE rather than GONE, so the thumb still takes up its space in the row
                // layout.
                viewHolder.iv_thumbup.setVisibility(View.INVISIBLE);
            } else if (data.getStudent() != null) { //学生
                Log.e("wyf", "学生评论 ");
                GlideUtil.showUrl(mContext, data.getStudent().getPhoto(), R.drawable.img_default, viewHolder.user_head);
                viewHolder.name.setText(data.getStudent().getName());
                viewHolder.lvl.setVisibility(View.GONE);
                viewHolder.user_class.setText(data.getStudent().getClassName());
                viewHolder.textView_comment.setText(data.getContent());
                viewHolder.textView_date.setText(data.getUpdateDate());
                viewHolder.iv_thumbup.setVisibility(View.INVISIBLE);
            } else {
                // The row's views are left unchanged. For a recycled view this means the previous
                // comment's contents stay visible, and the toast is shown again on every redraw of
                // that row.
                Toast.makeText(mContext, position + "position评论异常，非教师/学生", Toast.LENGTH_SHORT).show();
            }
            return view;
        }

        /**
         * Cache of one comment row's child views, stored as that row's tag.
         */
        class ViewHolder {
            TextView lvl;
            RoundedImageView user_head;
            TextView name;
            TextView user_class;
            TextView textView_comment;
            TextView textView_date;
            ImageView iv_thumbup;
        }
    }

    /**
     * Grid adapter for the note's images, one cell per URL.
     */
    private class MyGridAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private int layoutId;
        /**
         * The adapter's own copy of the URLs; neither the constructor nor setData keeps the
         * caller's list.
         */
        private ArrayList<String> datas = new ArrayList<>();

        public MyGridAdapter(LayoutInflater layoutInflater, int layoutId, ArrayList<String> datas) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a cell only when no recycled view is passed in, and keeps its image view in
            // the tag for reuse.
            if (convertView == null) {
                convertView = layoutInflater.inflate(layoutId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iv_pic = (RoundedImageView) convertView.findViewById(R.id.iv_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //getView dispose
            GlideUtil.showUrl(mContext, datas.get(position), R.drawable.img_default, viewHolder.iv_pic);
            return convertView;
        }

        class ViewHolder {
            RoundedImageView iv_pic;
        }
    }
}
