/*
 * Shows one book's notes for the signed-in student, under a header with the book's cover, author,
 * publisher, note count, read percentage and remaining days. onCreate registers with EventBus and
 * reads the stored user. initView then builds the list and its header, and initData picks a
 * source. A NoteInfo in the launching intent's "data" bundle fills noteListAdapter at once;
 * otherwise a "bookId" extra starts book-detail and note-list requests. HttpAPI replies arrive as
 * Bundles in onEventMainThread, keyed by "voidName", and fill the header, append to notes or swap
 * adapters. Whether noteInfo is set decides which fields an item click passes to ReadNoteActivity.
 */
package edu.zalratec.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.zalratec.adapter.NoteListAdapter;
import edu.zalratec.adapter.NotesAdapter;
import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.model.BookInfo;
import edu.zalratec.model.FragmentInfo;
import edu.zalratec.model.NoteInfo;
import edu.zalratec.model.NoteListInfo;
import edu.zalratec.model.UserInfo;
import edu.zalratec.model.receivedData.BaseArrayData;
import edu.zalratec.model.receivedData.BookReadStatus;
import edu.zalratec.teacher.BaseActivity;
import edu.zalratec.teacher.ReadNoteActivity;
import edu.zalratec.utils.GlideUtil;
import edu.zalratec.utils.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteListActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Notes gathered from getStuNoteListOfABook replies; each reply is appended, never replaced.
     * It backs notesAdapter and the item-click branch used when noteInfo is null.
     */
    ArrayList<NoteListInfo> notes = new ArrayList<>();
    /************************************此界面内部*******************************************/

    String taskType = "";
    String taskState = "0";
    /**
     * Sent with the note-list request in initData, and advanced by one each time the list comes to
     * rest at its bottom.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Set by onScroll to whether the last row is on screen, and read by onScrollStateChanged when
     * scrolling stops.
     */
    boolean isLoad = false;
    String bookType = "0";
    String bookState = "0";
    /************************************此界面内部*******************************************/


    private RelativeLayout back_lyt;
    /**
     * next_text is the view with id type_textview, used here as the button that opens
     * WriteNoteActivity.
     */
    private TextView title, next_text;

    private ListView note_listview;
    public Context mContext;
    /**
     * noteListAdapter shows noteInfo.getNoteList(), and notesAdapter shows the notes field; only
     * one is attached to the list at a time.
     */
    NoteListAdapter noteListAdapter;
    NotesAdapter notesAdapter;

    String TAG = "NoteListActivity";

    ImageView bookcover;
    TextView author, bookconcern, num_text, progress_text, surplus_text;
    ProgressBar bar;
    Body body;
    UserInfo mUserinfo;
    String bookId;
    BookInfo book;
    /**
     * When non-null, selects the passed-in path: the header comes from its first book and clicks
     * read from its note list. It is set either from the intent or from a getNoteBookList reply.
     */
    NoteInfo noteInfo;
    /**
     * The divisor for the read percentage. It comes from the passed-in book or from a bookDetail
     * reply, and stays 0 until one of these sets it.
     */
    int bookPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notelist);

        mContext = this;
        // Registration comes before initData because the requests it sends reply through EventBus,
        // and a post made while this activity is unregistered would not reach onEventMainThread.
        EventBus.getDefault().register(this);

        try {
            // If reading the stored user throws, the error is only logged and mUserinfo stays
            // null.
            mUserinfo = (UserInfo) EduApplication.I.readObject("edu.user");
        } catch (Exception e) {
            Log.e("MainActivity", e.toString());
        }
        initView();
        initData();

    }


    public void initView() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);
        next_text = (TextView) findViewById(R.id.type_textview);
        back_lyt.setOnClickListener(this);
        next_text.setOnClickListener(this);
        next_text.setText("写笔记");

        note_listview = (ListView) findViewById(R.id.note_listview);
        // The header is inflated without a parent and added before initData sets any adapter,
        // which older ListView versions require; it then occupies list position 0.
        View note_head = LayoutInflater.from(mContext).inflate(R.layout.note_head, null);

        note_listview.addHeaderView(note_head);
        bookcover = (ImageView) note_head.findViewById(R.id.bookcover);
        author = (TextView) note_head.findViewById(R.id.author);
        bookconcern = (TextView) note_head.findViewById(R.id.bookconcern);

        num_text = (TextView) note_head.findViewById(R.id.num_text);
        progress_text = (TextView) note_head.findViewById(R.id.progress_text);
        surplus_text = (TextView) note_head.findViewById(R.id.surplus_text);

        bar = (ProgressBar) note_head.findViewById(R.id.bar);

        note_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, ReadNoteActivity.class);
                Log.e("eee", "position:" + position);
                // the header view takes list position 0
                position = position - 1;
                if (position < 0) {
                    return;
                }
                // This branch reads noteInfo.getNoteList() at the shifted position, the same list
                // noteListAdapter was given, so the row clicked and the note opened match.
                if (noteInfo != null) {
                    intent.putExtra("bookName", book.getName());
                    intent.putExtra("stuPhoto", mUserinfo.getPhoto());
                    intent.putExtra("stuName", mUserinfo.getName());

                    intent.putExtra("className", mUserinfo.getClassName());

                    intent.putExtra("title", noteInfo.getNoteList().get(position).getTitle());
                    intent.putExtra("updateDate", noteInfo.getNoteList().get(position).getUpdateDate());
                    intent.putExtra("content", noteInfo.getNoteList().get(position).getContent());
                    intent.putExtra("rewardBadge", noteInfo.getNoteList().get(position).getRewardBadge());
                    intent.putExtra("likeCount", noteInfo.getNoteList().get(position).getLikeCount());
                    intent.putExtra("image", noteInfo.getNoteList().get(position).getImage());

                    intent.putExtra("audioUrl", noteInfo.getNoteList().get(position).getAudioUrl());
                    intent.putExtra("audioTimeSpan", noteInfo.getNoteList().get(position).getAudioTimeSpan());

                    intent.putExtra("videoUrl", noteInfo.getNoteList().get(position).getVideoUrl());
                    intent.putExtra("videoTimeSpan", noteInfo.getNoteList().get(position).getVideoTimeSpan());

                    intent.putExtra("noteId", noteInfo.getNoteList().get(position).getId());
                    intent.putExtra("stuId", mUserinfo.getId());
                    intent.putExtra("likeState", noteInfo.getNoteList().get(position).getLikeState());

                    startActivity(intent);
                } else if (notes != null) {
                    intent.putExtra("stuPhoto", mUserinfo.getPhoto());
                    intent.putExtra("stuName", mUserinfo.getName());

                    intent.putExtra("className", mUserinfo.getClassName());

                    intent.putExtra("title", notes.get(position).getNoteTitle());
                    intent.putExtra("updateDate", notes.get(position).getCreateTime());
                    intent.putExtra("content", notes.get(position).getNoteContent());
                    intent.putExtra("likeCount", notes.get(position).getLikeCounts());
                    // The image list is flattened to one comma-separated String, so ["a.jpg",
                    // "b.jpg"] becomes "a.jpg,b.jpg".
                    intent.putExtra("image", TextUtils.join(",", notes.get(position).getImageList()));

                    intent.putExtra("audioUrl", notes.get(position).getAudioUrl());
                    // Prefixing "" turns the span into a String extra.
                    intent.putExtra("audioTimeSpan", "" + notes.get(position).getAudioTimeSpan());

                    intent.putExtra("videoUrl", notes.get(position).getVideoUrl());
                    intent.putExtra("videoTimeSpan", notes.get(position).getVideoTimeSpan());
                    intent.putExtra("noteId", notes.get(position).getId());
                    intent.putExtra("stuId", mUserinfo.getId());
                    // This path has no book object, so the book name is taken from the title text
                    // that the bookDetail reply set.
                    intent.putExtra("bookName", title.getText().toString());
                    intent.putExtra("likeState", notes.get(position).getLikeState());
                    startActivity(intent);
                }

            }
        });

        note_listview.setOnScrollListener(this);
    }

    public void initData() {
        noteListAdapter = new NoteListAdapter(mContext);
        notesAdapter = new NotesAdapter(mContext);
        try {
            // If the intent has no "data" bundle, calling getSerializable on null throws, the
            // catch leaves noteInfo null, and the request path below runs.
            noteInfo = (NoteInfo) getIntent().getBundleExtra("data").getSerializable("noteInfo");
        } catch (Exception e) {
            e.printStackTrace();
            noteInfo = null;
        }

        if (noteInfo != null) {
            try {
                // Only the first book of the NoteInfo is used. If any of these calls throw, the
                // header keeps whatever was set before the failure.
                book = noteInfo.getBook().get(0);
                bookId = book.getId();
                title.setText(book.getName());
                GlideUtil.showUrldontAnimate(mContext, book.getImage().trim(), R.drawable.bookshelfbackground, bookcover);
                author.setText(book.getAuthor());
                bookconcern.setText(book.getPublisher());
            } catch (Exception e) {
                e.printStackTrace();
            }
            num_text.setText(noteInfo.getNoteCounts() + "");
            bookPages = book.getPageCount();
            noteListAdapter.setData(noteInfo.getNoteList());
            note_listview.setAdapter(noteListAdapter);

            // The book details arrived with the NoteInfo, so only the read status is requested;
            // its reply needs bookPages, which is set above.
            HttpAPI.bookReadStatusHttp("", book.getId(), new Body(mContext));
        } else {
            note_listview.setAdapter(notesAdapter);
            bookId = getIntent().getStringExtra("bookId");
            Log.e(TAG, "postHttp...................");
            // Each request reports back through EventBus as a Bundle whose "voidName" is
            // bookDetail or getStuNoteListOfABook.
            HttpAPI.bookDetailHttp("", bookId, new Body(mContext));
            // Integer.MAX_VALUE is sent as the string "2147483647" beside pageNum, which is "1"
            // here.
            HttpAPI.getStuNoteListOfABookHttp("", bookId, Integer.MAX_VALUE + "", pageNum + "", new Body(mContext));
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.type_textview:
                intent = new Intent();
                intent.setClass(mContext, WriteNoteActivity.class);
                // The book id is passed under the key "bookID".
                intent.putExtra("bookID",bookId);
                startActivity(intent);
                break;
            case R.id.back_lyt:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ThreadMode.MAIN delivers each posted Bundle on the main thread, so every branch below
     * updates views directly. A voidName that matches no case is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            boolean isSuccess = bundle.getBoolean("isSuccess");

            String result = bundle.getString("result");
            switch (voidName) {
                case "bookDetail":
                    Log.e(TAG, "bookDetail isSuccess:" + isSuccess);
                    if (isSuccess) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int pageNo = jsonObject.getIntValue("pageNo");
                        int pageSize = jsonObject.getIntValue("pageSize");
                        int count = jsonObject.getIntValue("count");
                        int pageNum = jsonObject.getIntValue("pageNum");
                        int firstResult = jsonObject.getIntValue("firstResult");
                        int maxResults = jsonObject.getIntValue("maxResults");
                        title.setText(jsonObject.getString("name"));

                        GlideUtil.showUrldontAnimate(mContext, jsonObject.getString("image").trim(), R.drawable.bookshelfbackground, bookcover);
                        author.setText(jsonObject.getString("author"));
                        bookconcern.setText(jsonObject.getString("publisher"));
                        // bookPages is set before the read-status request is sent, so the
                        // percentage in its reply is computed against this book's page count.
                        bookPages = jsonObject.getIntValue("pageCount");

                        // A new Body built on this activity carries the reply back here through
                        // EventBus.
                        HttpAPI.bookReadStatusHttp("", bookId, new Body(NoteListActivity.this));

                        JSONArray jsonArray = jsonObject.getJSONArray("fragmentList");
                        Type listType = new TypeToken<ArrayList<FragmentInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<FragmentInfo> fragments = gson.fromJson(jsonArray.toString(), listType);
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "getStuNoteListOfABook":
                    Log.e(TAG, "getStuNoteListOfABook isSuccess:" + isSuccess);
                    if (isSuccess) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int totalSize = jsonObject.getIntValue("totalSize");
                        Log.i(TAG, "totalSize:" + totalSize);
                        JSONArray jsonArray = jsonObject.getJSONArray("noteList");
                        Type listType = new TypeToken<ArrayList<NoteListInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<NoteListInfo> pageInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG, "getStuNoteListOfABook pageInfos.size():" + pageInfos.size());
                        // Appending means the count grows with each reply: 3 held notes plus a
                        // reply of 2 shows 5.
                        notes.addAll(pageInfos);
                        num_text.setText("" + notes.size());
                        // The list built above is handed to notesAdapter, and notifyDataSetChanged
                        // then redraws the rows.
                        notesAdapter.setData(notes);

                        notesAdapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "getNoteBookList":
                    Log.e(TAG, "getNoteBookList isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // The payload arrives as a serialized BaseArrayData whose data is an
                        // org.json array. It is turned back into text so Gson can map it to
                        // NoteInfo objects.
                        BaseArrayData data = (BaseArrayData) bundle.getSerializable("data");
                        org.json.JSONArray jsonArray = (org.json.JSONArray) data.getData();
                        Log.i(TAG, "jsonArray:" + jsonArray.toString());
                        Type listType = new TypeToken<ArrayList<NoteInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<NoteInfo> noteInfos = gson.fromJson(jsonArray.toString(), listType);
                        Log.i(TAG, "noteInfos.size():" + noteInfos.size());
                        // Only the first entry is used, if there is one. Switching to noteListAdapter
                        // also switches item clicks to the noteInfo branch.
                        if (noteInfos.isEmpty()) {
                            break;
                        }
                        noteInfo = noteInfos.get(0);
                        if (noteInfo != null) {
                            // As in initData, only the first book of the entry fills the header.
                            book = noteInfo.getBook().get(0);

                            title.setText(book.getName());

                            GlideUtil.showUrldontAnimate(mContext, book.getImage().trim(), R.drawable.bookshelfbackground, bookcover);
                            author.setText(book.getAuthor());
                            bookconcern.setText(book.getPublisher());

                            num_text.setText(noteInfo.getNoteCounts() + "");
                            noteListAdapter.setData(noteInfo.getNoteList());
                            note_listview.setAdapter(noteListAdapter);
                        }

                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "bookReadStatus":
                    Log.e(TAG, "bookReadStatus isSuccess:" + isSuccess);
                    // A failed reply carries no status to show, only its message.
                    if (!isSuccess) {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    BookReadStatus data_bookReadStatus = (BookReadStatus) bundle.getSerializable("data");
                    // Multiplying before dividing keeps integer precision: 45 pages read of 300
                    // gives 4500 / 300 = 15, whereas 45 / 300 * 100 would give 0.
                    int progress = data_bookReadStatus.getData().getBookStatus().getReadPagesNum() * 100 / bookPages;
                    bar.setProgress(progress);
                    progress_text.setText(progress + "%已读");

                    long readTime_long = 0;
                    int readTime_int = 0;
                    try {
                        long startTime, endTime;
                        // The span runs from now to the parsed end-of-reading time, so a past end
                        // time gives a negative value. A span of minus 1.5 days rounds up to -1.
                        startTime = System.currentTimeMillis();
                        endTime = TimeUtil.stringToLong(data_bookReadStatus.getData().getBookStatus().getEndReadingTime(), "yyyy-MM-dd HH:mm:ss");
                        readTime_long = endTime - startTime;
                        // The span is rounded up to whole days: 36 hours is 1.5 days and shows as
                        // 2. If the end time fails to parse, readTime_int stays 0 and the text
                        // shows 0 days.
                        readTime_int = (int) Math.ceil((double) readTime_long / (1000 * 60 * 60 * 24));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    surplus_text.setText("剩余" + readTime_int + "天");

                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering replies to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.e(TAG, "firstVisibleItem:" + firstVisibleItem + "     visibleItemCount:" + visibleItemCount
                + "     totalItemCount:" + totalItemCount);
        // Rows are counted with the header included. For example, first 3 plus 7 visible equals a
        // total of 10, so the last row is showing and isLoad becomes true.
        isLoad = (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "scrollState:" + scrollState);
        // Paging runs only when a scroll comes to rest with the last row visible. It advances
        // pageNum before calling loadData, so loadData sees the next page number.
        if (isLoad && scrollState == SCROLL_STATE_IDLE) {
            pageNum++;
            loadData();
        }
    }


    private void loadData() {
        Log.i(TAG, "loadData.....");
    }

}
