/*
 * Plays one audio or video item from a list of MediaInfo passed in the intent. Type "1" plays
 * through the VideoView and type "2" through a MediaPlayer that this activity creates; any other
 * type leaves both views as the layout defines them and starts nothing. onCreate reads the extras,
 * wires the views in initUI and then starts asynchronous preparation. The prepared callbacks set
 * the shared prepared flag and start playback on their own. togglePlay and onPause do nothing
 * until that flag is set, and onDestroy releases the player and stops the VideoView.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import edu.zalratec.model.MediaInfo;
import edu.zalratec.student.R;

import java.util.ArrayList;

/**
 * 名为录制，实为播放：extra "mediainfos" 是同一类型的 MediaInfo 列表，"position" 是要播放的那一项。
 * 类型 "1" 用 VideoView 播放视频，类型 "2" 用 MediaPlayer 播放音频；record_play 切换播放和暂停。
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "VideoRecordActivity";
    private Context mContext;
    private RelativeLayout back_lyt;
    private TextView title;
    private VideoView record_video;
    private LinearLayout record_audio_lyt;
    private TextView record_play;

    private ArrayList<MediaInfo> mediaInfos;
    /**
     * position, type and url are copied from the selected item in onCreate; type picks the branch
     * in onCreate, togglePlay and onPause.
     */
    private int position = 0;
    private String type = "";
    private String url = "";
    /** 音频用的播放器，视频时为 null */
    private MediaPlayer mediaPlayer;
    /** prepare 完成之前不能 start/pause */
    private boolean prepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        mContext = this;

        // Both extras are needed: the list must be present and position must index into it,
        // otherwise the get below throws before any view is set up.
        position = getIntent().getIntExtra("position", 0);
        mediaInfos = (ArrayList<MediaInfo>) getIntent().getSerializableExtra("mediainfos");
        MediaInfo info = mediaInfos.get(position);
        type = info.getType();
        url = info.getUrl();
        Log.i(TAG, "type:" + type + "  url:" + url + "  position:" + position + "/" + mediaInfos.size());

        // initUI has to run first because both branches below use title, record_video and
        // record_audio_lyt.
        initUI();

        if ("1".equals(type)) {//视频
            // The label is 1-based, so position 0 in a list of 3 shows 1/3.
            title.setText("视频 " + (position + 1) + "/" + mediaInfos.size());
            record_video.setVisibility(View.VISIBLE);
            record_audio_lyt.setVisibility(View.GONE);
            playVideo();
        } else if ("2".equals(type)) {//音频
            title.setText("音频 " + (position + 1) + "/" + mediaInfos.size());
            record_video.setVisibility(View.GONE);
            record_audio_lyt.setVisibility(View.VISIBLE);
            playAudio();
        }
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        back_lyt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        record_video = (VideoView) findViewById(R.id.record_video);
        record_audio_lyt = (LinearLayout) findViewById(R.id.record_audio_lyt);
        record_play = (TextView) findViewById(R.id.record_play);
        record_play.setOnClickListener(this);
        // This loading text stays until a prepared, completion or error callback replaces it.
        record_play.setText("加载中");
    }

    private void playVideo() {
        // The prepared callback starts playback by itself, so the user does not tap to start. The
        // flag it sets is what lets togglePlay react afterwards.
        record_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                record_video.start();
                record_play.setText("暂停");
            }
        });
        record_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The label is reset so it matches togglePlay, which sees isPlaying false and
                // calls start on the next tap.
                record_play.setText("播放");
            }
        });
        record_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "video error what:" + what + " extra:" + extra);
                record_play.setText("播放失败");
                Toast.makeText(mContext, "视频播放失败", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled. The VideoView then shows no error
                // dialog of its own and does not call the completion listener.
                return true;
            }
        });
        // The listeners are attached before the URI is set, so a fast prepare or error is not
        // missed.
        record_video.setVideoURI(Uri.parse(url));
    }

    private void playAudio() {
        // The player is kept in a field because togglePlay, onPause and onDestroy act on it later.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player is created on the main thread, so its callbacks arrive there and may
                // touch views directly.
                prepared = true;
                mp.start();
                record_play.setText("暂停");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                record_play.setText("播放");
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "audio error what:" + what + " extra:" + extra);
                // Clearing the flag makes later taps on record_play do nothing after a failure.
                prepared = false;
                record_play.setText("播放失败");
                Toast.makeText(mContext, "音频播放失败", Toast.LENGTH_SHORT).show();
                // Returning true means the completion listener is not called after the error.
                return true;
            }
        });
        try {
            // setDataSource can throw for a bad path or URL. The catch shows the failure, and
            // prepared stays false.
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; playback starts in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            record_play.setText("播放失败");
            Toast.makeText(mContext, "音频播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 播放中则暂停，否则（暂停或播完）开始播放 */
    private void togglePlay() {
        if (!prepared) {
            return;
        }
        if ("1".equals(type)) {
            if (record_video.isPlaying()) {
                record_video.pause();
                record_play.setText("播放");
            } else {
                record_video.start();
                record_play.setText("暂停");
            }
        } else if ("2".equals(type)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                record_play.setText("播放");
            } else {
                mediaPlayer.start();
                record_play.setText("暂停");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt://标题返回按钮
                finish();
                break;
            case R.id.record_play:
                togglePlay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开界面时暂停，回来后由用户点播放继续
        if (prepared && "1".equals(type) && record_video.isPlaying()) {
            record_video.pause();
            record_play.setText("播放");
        } else if (prepared && "2".equals(type) && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            record_play.setText("播放");
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers video items, which never create a player; setting the field to
        // null stops any later use of the released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Stopping the VideoView before super.onDestroy releases its internal player while the
        // view is still attached.
        record_video.stopPlayback();
        super.onDestroy();
    }
}
